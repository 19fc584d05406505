package se.zallario.commons.collection;

/**
 * This exception is thrown when an index out of bounds error occurs internally.
 */
public class ListIndexOutOfBoundsException extends RuntimeException
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after this class is recompiled.
	 */
	private static final long serialVersionUID = 3257562914767845431L;
	
	/**
	 * Create a new ListIndexOutOfBoundsException with a message.
	 * 
	 * @param msg The message/cause of the exception.
	 */
	public ListIndexOutOfBoundsException(String msg)
	{ super(msg); }
}
