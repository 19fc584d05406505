package se.zallario.commons.collection;

/**
 * Implementation of a list, using a linked main structure.
 * <p>
 * This list implementation supports fast access, using a simple caching
 * scheme. You'll have the same "problem" as you'll have with a array, that 
 * the use of the get( int index ) will be slow when you don't access the  
 * objects in order. This is due to that objects are not directly coupled 
 * with indexes. 
 * <p>
 * This list caches the last index visited to achive a maximum access 
 * time of O(n). This means that if you run with this pattern
 * <code>
 *   for( int i = 0; i < list.size(), i++ )
 * 		Object o = list.get( i );
 * </code>
 * the whole iteration will have a complexity of <code>O(n)</code>.
 * 
 */
public class LinkList
{

	/**
	 * The element in front of the list.
	 */
	private Link head;

	/**
	 * The element at the back of the list, making a "double-linked" chain.
	 */
	private Link tail;

	/**
	 * The cached object from a previous look up, makes access time O(n).
	 */
	private Link cached;

	/**
	 * The cached index, this is used to determine which direction from cached
	 * element we should head to get to the correct element.
	 */
	private int cIndex;
	
	/**
	 * The size of the list.
	 */
	private int size;
	
	/**
	 * Create a new, empty linked list.
	 */
	public LinkList()
	{ clear(); }

	/**
	 * Clear the linked list from all of it's elements.
	 */
	public void clear()
	{
		// cIndex -1 and a null cached link mean no cache, so access() walks from an end.
		cached = null;
		tail = null;
		head = null;
		size = 0;
		cIndex = -1;
	}

	/**
	 * Returns an iteration of all the values in the list.
	 * 
	 * @return An iteration over the values of the linked list.
	 */
	public Iteration values() 
	{
		return new Iteration()
		{
			// The head is captured when the iteration is created.
			Link next = head;
			Link current = null;
			// The index of current, kept so remove() takes that very link.
			int index = -1;

			@Override
			public void remove()
			{
				if(current == null)
					throw new NoSuchIterationElementException("element does "
						+ "not exist, already removed?");

				LinkList.this.remove(index --);
				current = null;
			}

			@Override
			public Object getNext()
			{
				if (next == null)
					throw new NoSuchIterationElementException("iteration " +
						"does not have more elements");	
				current = next;
				index ++;
				// Advanced before returning, so removing current does not break the walk.
				next = next.next;
				return current.value;
			}

			@Override
			public boolean hasNext()
			{ return next != null; } 
		};
	}
	
	/**
	 * Put the values in this linked list to an array. If the capacity of the
	 * array is lower than that of the list, only the available ones will be 
	 * copied.
	 * 
	 * @param arr The array to put the values to.
	 */
	public void toArray( Object[] arr )
	{
		Link l = head;
		int count = 0;
		// Copies min(arr.length, size) values and leaves any later array slots untouched.
		while(count < arr.length && l != null) {
			arr[count ++] = l.value;
			l = l.next;
		}
	}

	public void addFirst( Object o )
	{
		size ++;
		// A new head shifts every index by one, so the cached index moves to keep naming the same
		// link.
		if (cIndex != -1) cIndex ++;
		if (head == null) {
			head = new Link( o );
			tail = head;
		} else {
			Link tmp = new Link( o );
			tmp.next = head;
			head.prev = tmp;
			head = tmp;
		}
	}

	/**
	 * Add an object at the specified index. This method will add the specified
	 * object at the indega "index" in the list, thus push back all the 
	 * elements after (and including) that index one step forward in the list.
	 * 
	 * @param index The position to place the object at.
	 * @param o The object to be placed in the specified position.
	 * 
	 * @throws ListIndexOutOfBoundsException When the index is below 0 or
	 * 	above the end of the list.
	 */
	public void addAt( int index, Object o )
	{
		if(index < 0 || index > size)
			throw new ListIndexOutOfBoundsException("index out of bounds, " +
				"index " + index + ", size " + size);
		
		if(o == null)
			throw new IllegalArgumentException("null object");

		// access(size) has no link to return, so appending is handled by addLast.
		if(index == size) {
			/* If last position, no need to do extensive work */
			addLast(o);
		} else {
			// prev is the link now at index; the new link goes in front of it.
			Link prev = access(index);
			size++;
			Link link = new Link(o);
			
			/* Place the link in the chain. */
			link.prev = prev.prev;
			// Inserting at 0 makes the new link the head.
			if(link.prev == null)
				head = link;
			else
				link.prev.next = link;
			
			link.next = prev;
			prev.prev = link;
			
			/* Make the link cached as it's easy to get */
			cIndex = index + 1;
			cached = prev;
		}
	}
	
	/**
	 * Add an object at the end of the list.
	 * 
	 * @param o The object to add to the list.
	 */
	public void addLast( Object o )
	{
		// Appending leaves every existing index unchanged, so the cache stays valid.
		size ++;
		if (head == null) {
			head = new Link( o );
			tail = head;
		} else {
			Link tmp = new Link( o );
			tmp.prev = tail;
			tail.next = tmp;
			tail = tmp;
		}
	}

	/**
	 * Get the object located face to face with the specified index. This method
	 * is quite inefficient and has worst case time <code>O(size() - 1)</code>.
	 * It is not recommended to use if this can be avoided.
	 * 
	 * @param index The index to look up.
	 * @return The object in position of the specified index.
	 * 
	 * @throws ListIndexOutOfBoundsException When index is below zero or above
	 * 	the size - 1.
	 */
	public Object get( int index ) 
	{
		if (index < 0 || index >= size)
			throw new ListIndexOutOfBoundsException("index out of bounds, " +
				"index " + index + ", size " + size);
		
		// Caching the result lets get(i + 1) after get(i) take a single step.
		Link tmp = access(index);
		cIndex = index;
		cached = tmp;
		return tmp.value;
	}

	/**
	 * Set the element at a given index to a new value.
	 * 
	 * @param index The index to set the value for.
	 * @param o The object that should be placed at the position.
	 * 
	 * @return The object that was found at the specified index.
	 */
	public Object set( int index, Object o )
	{
		if(index < 0 || index >= size)
			throw new ListIndexOutOfBoundsException("index out of bounds, " +
				"index " + index + ", size " + size);
		
		if(o == null)
			throw new IllegalArgumentException("null object");
		
		Link link = access(index);
		
		Object old = link.value;
		link.value = o;
		return old;
	}

	/**
	 * Remove the object in a given position from the list. This method will 
	 * only remove object 
	 * 
	 * @param index The position to remove the object from.
	 * @return The removed object.
	 * 
	 * @throws ListIndexOutOfBoundsException When the index is below 0 or 
	 * 	more or equal than size.
	 * 
	 * @see #remove(Object)
	 */
	public Object remove( int index )
	{
		if(index < 0 || index >= size)
			throw new ListIndexOutOfBoundsException("index out of bounds, " +
				"index " + index + ", size " + size);
		
		Link tmp = access(index);
		Object o = tmp.value;
		
		if(tmp != head) tmp.prev.next = tmp.next;
		else head = tmp.next;
		
		if(tmp != tail) tmp.next.prev = tmp.prev;
		else tail = tmp.prev;
		
		size --;
		// The cache now names the link that moved into index. After removing the tail it is null,
		// which turns the cache off.
		cached = tmp.next; 
		cIndex = index;

		return o;
	}
	
	/**
	 * Remove an object from the list. This method will find the specified 
	 * object in the list and then remove it. If the object does not exist 
	 * in the list, no modification will be done to the list.
	 * <p>
	 * It is recomended to use the <code>remove(int)</code> method if the 
	 * index to the nested position is known, because it's in direct ration  
	 * slower.
	 * 
	 * @param o The object to remove.
	 * 
	 * @see #remove(int)
	 */
	public void remove( Object o )
	{
		// Only the first equal value is removed.
		int i = indexOf( o );
		if(i != -1) remove(i);
	}
	
	public int size()
	{ return size; }

	/**
	 * Get the index of the specified object. This method will iterate over the
	 * list to find out if the object exists, thus having <code>O(n)</code>
	 * complexity.
	 * 
	 * @param o The object to look up the index for.
	 * @return The index of the object in the list, given that the object
	 * 	 exists in the list. If not it will return -1.
	 */
	public int indexOf( Object o )
	{
		// Needed because indexOf(o, 0) rejects from = 0 on an empty list.
		if(size == 0)
			return -1;
		
		return indexOf(o, 0);
	}

	/**
	 * Just like <code>indexOf( Object o )</code> but you can start intermediate
	 * in the list to find the next index, it works like a cursor.
	 * 
	 * @param o The object to look up the index for.
	 * @param from The start index to try to find the object.
	 * 
	 * @return The index of the object in the list.
	 * 
	 * @see #indexOf(Object)
	 */
	public int indexOf( Object o, int from )
	{
		if (from < 0 || from >= size)
			throw new ListIndexOutOfBoundsException("index out of bounds, " +
				"from " + from + ", size " + size);

		if(o == null) 
			throw new IllegalArgumentException("null object");
				
		int count = -1;
		Link tmp = head;

		while(tmp != null) {
			if(count == -1) count = 0;
			// The scan always starts at the head and passes over matches before from, so the cost
			// is O(n) whatever from is. equals is called on the stored value.
			if (tmp.value.equals( o ) && count >= from) {
				// The found link is cached so that a following get or remove near it is cheap.
				cIndex = count;
				cached = tmp;
				return count;
			}
			count ++;
			tmp = tmp.next;
		}

		return -1;
	}
	
	/* - Private methods - */

	/**
	 * Go to a certain link in the list. The method will check if the value
	 * is next to the cached position and use it in that case. Otherwise this
	 * method will either go from the head or the tail of the list, thus making
	 * the worst case complexity <code>O(size() / 2)</code>. 
	 * 
	 * @param index The index to get the link at i in the chain. 
	 */
	private Link access( int index )
	{
		// The cache serves its own index and direct neighbours only; for example, cIndex 5 serves
		// 4, 5 and 6.
		if (cached != null && 
			Math.max(index, cIndex) - Math.min(index, cIndex) < 2) {
			if(index > cIndex)
				return cached.next;
			else if(index == cIndex)
				return cached;
			else
				return cached.prev;
		}
			
		/* Walk from the head or the tail, whichever is nearer */
		if(index < size / 2) {
			// With size 10, indexes 0 to 4 walk from the head.
			int count = 0;
			Link tmp = head;
			while(tmp != null) {
				if(count == index)
					return tmp;
				
				tmp = tmp.next;
				count ++;
			}
		} else {
			// The tail is at size - 1, so with size 10, index 7 takes two steps back from 9.
			int count = size - 1;
			Link tmp = tail;
			while(tmp != null) {
				if(count == index)
					return tmp;
			
				tmp = tmp.prev;
				count --;
			}
		}
		
		// Reached only when size disagrees with the real length of the chain.
		throw new InternalError("list length error: concurrent modification?");
	}
	
	/* - Help class - */
	
	private static class Link
	{
		private Object value;
		private Link next;
		private Link prev;
		
		private Link(Object val)
		{ value = val; }
	}
}
