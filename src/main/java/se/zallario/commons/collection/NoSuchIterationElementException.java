package se.zallario.commons.collection;

/**
 * Thrown if there is an attempt to retrieve data when there is none, or to
 * remove an already removed object.
 * 
 */
public class NoSuchIterationElementException extends IllegalStateException 
{

	private static final long serialVersionUID = 3977862869138551861L;

	/**
	 * As an IllegalStateException, it is caught by handlers for that type.
	 */
	public NoSuchIterationElementException()
	{ super(); }

	public NoSuchIterationElementException(String s)
	{ super(s); }

}
