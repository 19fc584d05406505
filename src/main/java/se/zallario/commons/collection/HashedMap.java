package se.zallario.commons.collection;

/**
 * This class is a simple implementation of a map in java.
 * <p>
 * It is fast but not thread-safe. No attempt to synchronize the methods in
 * this class is made.
 * 
 */
public class HashedMap
{

	/**
	 * Number of elements in the map.
	 */
	private int size;

	/**
	 * Kept so that clear() goes back to the original capacity and drops any growth.
	 */
	private int initSize;

	/**
	 * Main structure is iplemented as an array of linked key/value-pairs.
	 */
	private Entry[] table;

	/**
	 * Load factor, when exceeded the size will increase, set to 75%.
	 */
	private float loadFactor;

	/**
	 * The treashold when the table should grow.
	 */
	private int threshold;

	/**
	 * Construct a new map with a certain initial size and a certain 
	 * load factor.
	 * 
	 * @param initSize The initial size.
	 * @param loadFactor The load factor.
	 */
	public HashedMap( int initSize, float loadFactor )
	{
		if (initSize < 0)
			throw new IllegalArgumentException( "initial size below zero: " + initSize );
		// This limit lets the first growth, size * 2 + 1, still fit in an int.
		if (initSize > Integer.MAX_VALUE / 2)
			throw new IllegalArgumentException( "size too big for map: " + initSize );
		if (loadFactor <= 0 || Float.isNaN( loadFactor ))
			throw new IllegalArgumentException( "load factor zero or nan: " + loadFactor );
		this.loadFactor = loadFactor;
		// The defaults of 13 slots and 0.75 give a threshold of 9, because (int) 9.75 is 9.
		threshold = (int)(initSize * loadFactor);
		table = new Entry[Math.max( initSize, 1 )];
		this.initSize = initSize;
		size = 0;
	}
	
	/**
	 * Construct a new map with a certain initial size
	 */
	public HashedMap( int initSize ) 
	{ this( initSize, .75f ); }

	/**
	 * Construct a new map.
	 */
	public HashedMap( )
	{ this( 13, .75f ); }

	/**
	 * Clear the map of all of its values.
	 */
	public void clear()
	{ 
		// Returns to the constructor's capacity, not to the grown one.
		table = new Entry[Math.max( initSize, 1 )];
		threshold = (int)(initSize * loadFactor);
		size = 0; 
	}

	/**
	 * Put a key/value pair into the map.
	 * 
	 * @param key The key for the value.
	 * @param value The value.
	 */
	public void put( Object key, Object value )
	{
		if (key == null)
			throw new IllegalArgumentException( "null keys are not allowed" );
		// Runs before the insert and compares against the current count, so a table holds at most
		// threshold entries before it grows. It also grows when the put only replaces a key.
		checkSize();
		// Checked before place(), which overwrites the value of a matching key in place, so each
		// key is counted once.
		boolean replaced = exists( key );
		Entry e = createEntry( key, value );
		// A new key goes to the head of its bucket chain.
		place( e, table );
		if (!replaced)
			size ++;
	}

	/**
	 * Get a value from the map, using the key for the map.
	 *
	 * @param key The key to search map for.
	 * @return The found value, or <code>null</code> if not found.
	 */
	public Object get( Object key )
	{
		if (key == null)
			throw new IllegalArgumentException( "null keys are not allowed" );
		int hash = hash( key, table.length );
		Entry e = table[hash];
		while(e != null) {
			if (e.key.equals( key ))
				return e.value;
			e = e.next;
		}
		return null;
	}

	/**
	 * Find out whether a key exists in the map.
	 * 
	 * @param key The key to search map for.
	 * @return True if the key exists, otherwise false.
	 */
	public boolean exists( Object key )
	{
		if (key == null)
			throw new IllegalArgumentException( "null keys are not allowed" );
		int hash = hash( key, table.length );
		Entry e = table[hash];
		while(e != null) {
			if (e.key.equals( key ))
				return true;
			e = e.next;
		}
		return false;
	}

	/**
	 * Remove a key/value pair from the map.
	 * 
	 * @param key The key to search map for.
	 * @return The removed value, if found, otherwise <code>null</code>.
	 */
	public Object remove( Object key )
	{
		if (key == null)
			throw new IllegalArgumentException( "null keys are not allowed" );
		int hash = hash( key, table.length );
		Entry e = table[hash], last = null;
		while(e != null) {
			if (e.key.equals( key )) {
				if (last != null) {
					last.next = e.next;
				} else {
					// Removing the chain head makes the next entry the bucket head, or empties the
					// bucket.
					if (e.next != null)
						table[hash] = e.next;
					else
						table[hash] = null;
				}
				size --;
				return e.value;
			} else {
				last = e;
				e = e.next;
			}
		}
		return null;
	}
	
	/**
	 * Get the size of the map, measured in key/value-pairs.
	 * 
	 * @return The number of key/value-pairs in the map.
	 */
	public int size() 
	{ return size; }
	
	/**
	 * Get an iteration over the keys in the map.
	 * 
	 * @return An iteration over the map's keys.
	 */
	public Iteration keys() 
	{ 
		// Walks the buckets in index order and each chain from front to back, so keys do not come
		// back in insertion order.
		class Iterator implements Iteration
		{
			private int index;

			private Entry next = null;

			private Entry current = null;
	
			public Iterator()
			{
				index = 0;
				current = null;
				// The next entry is fetched ahead of time, so hasNext() is only a null check.
				next = findNext();
			}
	
			@Override
			public void remove()
			{
				if(current == null)
					throw new NoSuchIterationElementException("current " +
						"element does not exist, already removed?");
		
				// Removal goes through the map by key. The next entry was fetched before this, so
				// the walk goes on from it.
				HashedMap.this.remove(current.key);
				current = null;
			}
	
			@Override
			public Object getNext()
			{
				if(next == null)
					throw new NoSuchIterationElementException("iteration " +
						"does not have more elements");
		
				current = next;
				next = findNext();
			
				return current.key;
			}
	
			@Override
			public boolean hasNext()
			{ return next != null; }

			private Entry findNext()
			{
				Entry el = null;
				// Finishes the current chain before moving on; index always points one past the
				// last bucket read.
				if (next != null)
					el = next.next;
				while(el == null && index < table.length)
					el = table[index ++];		
				return el;
			}
		}

		return new Iterator();
	}

	/* - Private Methods - */

	/**
	 * Check size of table. If too small, grow it.
	 */
	private void checkSize()
	{ if (size >= threshold) growTable(); }

	/**
	 * Create an entry. Will only create the entry, not hash it, so this is 
	 * more of a "help method".
	 *  
	 * @param key The key in the key/value-pair.
	 * @param value The value in the key/value-pair.
	 * @return The created entry.
	 */
	private Entry createEntry( Object key, Object value ) 
	{
		Entry e = new Entry();
		e.key = key;
		e.value = value;
		return e;
	}

	/**
	 * Place a new entry in a table. 
	 * 
	 * @param e The entry to be placed.
	 * @param arr The array to place the table in.
	 */
	private void place( Entry e, Entry[] arr )
	{
		int hash = hash( e.key, arr.length );
		Entry old = arr[hash];
		if (old == null)
			arr[hash] = e;
		else {
			Entry tmp = old;
			while(old != null) {
				if (old.key.equals( e.key )) {
					old.value = e.value;
					return;
				}
				old = old.next;
			}
			e.next = tmp;
			arr[hash] = e;
		}
	}

	/**
	 * Find out the right position in the table to place an element with the 
	 * current key. Will create an even distribution of the keys across the 
	 * table.
	 * <p>
	 * The method uses the key.hashCode() as a base for the position, which
	 * means that the number of buckets and the commin key types will influence
	 * the performance.
	 * 
	 * @param o The object to be placed, will be used as key.
	 * @param size The size (length) of the array to place the object in.
	 * @return The position in the array.
	 */
	private int hash( Object o, int size )
	{
		// ">>> 1" drops the sign so the remainder is never negative. For example, hashCode -1
		// becomes 2147483647, which lands in bucket 10 of 13. Hash codes 2k and 2k + 1 share a
		// bucket.
		return (o.hashCode() >>> 1) % size;
	}
	
	/**
	 * Grow the table, this method should be called lazily when the
	 * load factor is exceded.
	 */
	private void growTable()
	{
		int size = table.length;
		// Capacity grows as 2n + 1, so 13 becomes 27 and then 55, and the threshold at 27 slots is
		// 20.
		int newSize = (size * 2 + 1);
		Entry[] newArr = new Entry[newSize];
		for(int i = 0; i < size; i++) {
			Entry curr = table[i];
			while(curr != null) {
				Entry tmp = curr.next;
				// The entry must be unlinked first. Otherwise place() would keep the old chain
				// hanging off it whenever it lands in an empty bucket.
				curr.next = null;
				place( curr, newArr );
				curr = tmp;
			}
		}
		threshold = (int)(newSize * loadFactor);
		// The table is swapped only after every entry has been rehashed.
		table = newArr;
	}
	
	/* - Help class - */

	private static class Entry
	{
		private Object key;

		private Object value;

		private Entry next;
	}
}
