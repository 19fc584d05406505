package se.zallario.commons.collection;

/**
 * This interface provides operations for an iteration over a collection 
 * of data.
 * <p>
 * This interface is essentially a java.util.Iterator port made as a 
 * interface and with some more safety checks.
 * <p>
 * For documentation regarding the methods listed, please refer to 
 * the corresponding java.util.Iterator methods.
 * 
 */
public interface Iteration
{
	
	/**
	 * Remove the current element from the underlying collection.
	 */
	public void remove();
	
	/**
	 * Checks if there are more elements in this iteration.
	 * 
	 * @return True if there are more elements we can iterate over.
	 */
	public boolean hasNext();

	/**
	 * Get the next object from the iteration.
	 * 
	 * @return The next object.
	 */
	public Object getNext(); 
}
