package se.zallario.commons.collection;

import se.zallario.commons.name.Namespace;
import se.zallario.commons.name.QualifiedName;

/**
 * Map implementation to provide map functinality to the qualified names.
 */
public class QualifiedNameMap implements Cloneable 
{

	/**
	 * The number of elements in the map.
	 */
	private int size;

	/**
	 * Two levels: each namespace maps to a HashedMap of names. Created on the first put and null
	 * until then.
	 */
	private HashedMap spaces = null;

	/**
	 * Copies each mapping into a new map; the stored values are shared with this map, not cloned.
	 */
	@Override
	public Object clone()
	{
		QualifiedNameMap clone = new QualifiedNameMap();
		if(spaces == null)
			return clone;
		
		Iteration i = names();
		while(i.hasNext()) {
			QualifiedName name = (QualifiedName)i.getNext();
			Object o = get( name );
			clone.put( name, o );
		}
		
		return clone;
	}

	/**
	 * Check if the map already contains the specified name.
	 * 
	 * @param name The name to check for.
	 * 
	 * @return True is the name exists, otherwise false.
	 */
	public boolean contains( QualifiedName name ) 
	{ return get( name ) != null; }
	
	/**
	 * Get an object for a name.
	 * 
	 * @param name The name to look up the object for.
	 * @return The object for the name, if no such name exist null will
	 *         be returned.
	 * 
	 * @throws NullPointerException If the name is <code>null</code>
	 */
	public Object get(QualifiedName name)
	{
		if (spaces == null)
			return null;
		Namespace ns = name.getNamespace();
		HashedMap nested = (HashedMap)spaces.get( ns );
		return nested == null ? null : nested.get( name );
	}
	
	/**
	 * Remove a name from the map. If this action was successful the size will
	 * decrease.
	 * 
	 * @param name The name to remove. 
	 * @return The removed object.
	 */
	public Object remove( QualifiedName name )
	{
		if (spaces == null)
			return null;
		Namespace ns = name.getNamespace();
		HashedMap nested = (HashedMap)spaces.get( ns );
		Object o = nested == null ? null : nested.remove( name );
		// The namespace is dropped once its last name goes, so no nested map is ever left empty.
		if (nested != null && nested.size() == 0) spaces.remove( ns );
		if (o != null) size --;
		return o;
	}

	/**
	 * Erase all names og a certain namespace in the map. If the namespace does
	 * not exist or has no names for some other reason, no cleaning will be 
	 * made.
	 * 
	 * @param ns The namespace to clean up.
	 */
	public void clear( Namespace ns )
	{
		if (spaces == null)
			return;
		HashedMap m = (HashedMap)spaces.remove( ns );
		// The total drops by the number of names that namespace held.
		if (m != null) size -= m.size();
	}
	
	/**
	 * Clear this QualifiedNameMap of all entries.
	 */
	public void clear( )
	{
		if (spaces != null) spaces.clear();
		// A null spaces returns the map to its never-used state.
		spaces = null;
		size = 0;
	}

	/**
	 * Add a new name to the map.
	 * 
	 * @param name The name to map the value by.
	 * @param obj The object stored in the map.
	 */
	public void put(QualifiedName name, Object obj)
	{
		if (spaces == null)
			spaces = new HashedMap();
		Namespace ns = name.getNamespace();
		HashedMap nested = (HashedMap)spaces.get( ns );
		if (nested == null) {
			nested = new HashedMap();
			spaces.put( ns, nested );
		}
		// Checked before the put so that replacing an existing name keeps size unchanged.
		boolean isNew = !nested.exists( name );
		nested.put( name, obj );
		if (isNew) size ++;
	}

	/**
	 * Get an iteration over all the names in the map.
	 * 
	 * @return An iteration for all of the names in the map.
	 */
	public Iteration names() 
	{
		class It implements Iteration {
			private Iteration curr;
			private HashedMap currMap;
			private Iteration keys; 
			private Namespace currNs;
			
			public It()
			{
				// Starts on the first namespace. This relies on every nested map holding at least
				// one name, or getNext() would fail on an empty one.
				if (spaces != null && spaces.size() > 0) {
					keys = spaces.keys();
					currNs = (Namespace)keys.getNext();
					currMap = (HashedMap)spaces.get( currNs );
					curr = currMap.keys();
				}
			}

			@Override
			public boolean hasNext() 
			{ return curr != null && (curr.hasNext() || keys.hasNext()); }

			@Override
			public Object getNext()
			{
				if (!hasNext())
					throw new NoSuchIterationElementException("no such element");
				// Moves to the next namespace only when the current one has run out, so remove()
				// still acts on the namespace of the name last returned.
				if (!curr.hasNext()) {
					currNs = (Namespace)keys.getNext();
					currMap = (HashedMap)spaces.get( currNs );
					curr = currMap.keys();
				}
				return curr.getNext();
			}

			@Override
			public void remove()
			{ 
				if (curr == null)
					throw new NoSuchIterationElementException("no such element");
				curr.remove();
				// The count is kept here because the nested key iteration bypasses this map's
				// remove().
				size --;
				if (currMap.size() == 0) 
					keys.remove();
			}
			
		}
		return new It();
	}

	/**
	 * Get an iteration over all the names in the map that belong to a certain
	 * namespace.
	 * <p>
	 * if the namespace have no names, either because it does not exist or some
	 * other reason, no iteration will be returned.
	 * 
	 * @return An iteration for all of the names in the map under the specified
	 *         namespace.
	 */
	public Iteration names( final Namespace ns )
	{ 
		final HashedMap nested = spaces == null ? 
			null : (HashedMap)spaces.get( ns );
		
		// An absent namespace gives null, not an empty iteration.
		if (nested == null)
			return null;
		
		return new Iteration() {
		
			private Iteration nest = nested.keys();
			
			@Override
			public boolean hasNext()
			{ return nest != null && nest.hasNext(); }

			@Override
			public Object getNext()
			{
				if (nest == null)
					throw new NoSuchIterationElementException("no such element");
				return nest.getNext();
			}
			
			@Override
			public void remove()
			{ 
				if (nest == null)
					throw new NoSuchIterationElementException("no such element");
				nest.remove();
				size --;
				// An emptied namespace is dropped and this iteration is closed.
				if (nested.size() == 0) {
					nest = null;
					spaces.remove( ns );
				}
			}
		};
	}
	
	/**
	 * Get the number of names stored in the map.
	 * 
	 * @return The number of names mapped.
	 */
	public int size() 
	{ return size; }
}
