/*
 * Exercises three collection classes through the library's own Iteration interface: a hashed map
 * keyed by boxed ints, a linked list of strings, and a map keyed by QualifiedName that can be
 * listed or cleared one namespace at a time. Each test builds fresh data through the map and list
 * helpers, and the namespaces u and v are the only two used. Besides normal use, the tests check
 * the exceptions for bad capacities, indices, null keys or values, and iterators with nothing left
 * to return or remove.
 */
package se.zallario.commons.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import se.zallario.commons.name.Namespace;
import se.zallario.commons.name.NamespaceFactory;
import se.zallario.commons.name.QualifiedName;

class CollectionTest {

    /**
     * NamespaceFactory hands out one instance per URI, so these fields refer to the same
     * namespaces in every test instance.
     */
    private final Namespace u = NamespaceFactory.getInstance().getNamespace("u");
    private final Namespace v = NamespaceFactory.getInstance().getNamespace("v");

    @Test
    void hashedMapStoresAndIterates() {
        HashedMap m = new HashedMap();
        for (int i = 0; i < 100; i++) {
            m.put(i, "v" + i);
        }
        // Key 7 already exists, so the value is replaced and the size stays at 100.
        m.put(7, "seven");
        assertEquals(100, m.size());
        assertEquals("seven", m.get(7));
        int seen = 0;
        // seen grows once per returned key, removed ones included, so it proves the iterator still
        // visits all 100 while removing.
        for (Iteration it = m.keys(); it.hasNext(); seen++) {
            // The even keys 0, 2, ..., 98 are removed through the iterator, 50 of them, leaving
            // the 50 odd keys.
            if ((Integer) it.getNext() % 2 == 0) {
                it.remove();
            }
        }
        assertEquals(100, seen);
        assertEquals(50, m.size());
        assertFalse(m.exists(4));
        // Key 5 is odd and so survived; remove returns its old value.
        assertEquals("v5", m.remove(5));
        assertNull(m.get(5));
    }

    @Test
    void hashedMapRefusesBadArguments() {
        // A load factor of zero is refused, as is a negative capacity below.
        assertThrows(IllegalArgumentException.class, () -> new HashedMap(13, 0f));
        assertThrows(IllegalArgumentException.class, () -> new HashedMap(-1));
        assertThrows(IllegalArgumentException.class, () -> new HashedMap().put(null, "x"));
        Iteration it = new HashedMap().keys();
        // On an empty map both getNext and a remove before any getNext throw.
        assertThrows(NoSuchIterationElementException.class, it::getNext);
        assertThrows(NoSuchIterationElementException.class, it::remove);
    }

    @Test
    void linkListKeepsItsOrder() {
        LinkList l = list("a", "b", "c");
        assertEquals("b", l.get(1));
        assertEquals(2, l.indexOf("c"));
        // Traced: a,b,c becomes z,a,b,c; set at index 2 swaps b for B and returns b; removing c
        // and then index 0 leaves a,B.
        l.addFirst("z");
        assertEquals("b", l.set(2, "B"));
        l.remove("c");
        assertEquals("z", l.remove(0));
        assertEquals("a,B", text(l));
    }

    @Test
    void linkListInsertsAndRemovesInPlace() {
        LinkList l = list("a", "b");
        l.addAt(1, "X");
        assertEquals("a,X,b", text(l));
        LinkList m = list("a", "b", "c", "d");
        // Traced: a,b,c,d gets X before d, S at the front, then E at index 6, which equals the
        // size and so appends.
        m.addAt(3, "X");
        m.addAt(0, "S");
        m.addAt(6, "E");
        assertEquals("S,a,b,c,X,d,E", text(m));
        // Removing a value that is absent, even from an empty list, changes nothing and does not
        // throw.
        m.remove("none");
        assertEquals(7, m.size());
        LinkList empty = new LinkList();
        empty.remove("x");
        assertEquals(-1, empty.indexOf("x"));
        // With seven elements addAt accepts 0 to 7, while get accepts only 0 to 6.
        assertThrows(ListIndexOutOfBoundsException.class, () -> m.addAt(8, "Y"));
        assertThrows(ListIndexOutOfBoundsException.class, () -> m.get(7));
        assertThrows(IllegalArgumentException.class, () -> m.addAt(0, null));
    }

    @Test
    void qualifiedNameMapGroupsByNamespace() {
        QualifiedNameMap m = map();
        // u:a already holds 1, so this replaces it with 4 and the size stays 3.
        m.put(new QualifiedName(u, "a"), 4);
        assertEquals(3, m.size());
        assertEquals(4, m.get(new QualifiedName(u, "a")));
        // The copy is taken before the clear, and the later checks show the clear does not reach
        // it.
        QualifiedNameMap copy = (QualifiedNameMap) m.clone();
        m.clear(u);
        assertEquals(1, m.size());
        // Once a namespace has no names left, names returns null rather than an empty iteration.
        assertNull(m.names(u));
        assertEquals(3, m.remove(new QualifiedName(v, "a")));
        assertEquals(0, m.size());
        assertEquals(3, copy.size());
        Iteration it = copy.names(v);
        assertEquals(new QualifiedName(v, "a"), it.getNext());
        assertFalse(it.hasNext());
    }

    @Test
    void qualifiedNameMapIterationRemovesTheNameItReturned() {
        QualifiedNameMap one = new QualifiedNameMap();
        one.put(new QualifiedName(u, "a"), 1);
        Iteration it = one.names();
        it.getNext();
        it.remove();
        assertEquals(0, one.size());
        // remove works once per returned name; a second call before another getNext throws.
        assertThrows(NoSuchIterationElementException.class, it::remove);
        QualifiedNameMap m = map();
        // Removing each name as it is returned takes effect at once, and iteration still reaches
        // all three names across both namespaces.
        for (it = m.names(); it.hasNext();) {
            QualifiedName n = (QualifiedName) it.getNext();
            it.remove();
            assertFalse(m.contains(n));
        }
        assertEquals(0, m.size());
        assertFalse(m.names().hasNext());
    }

    private QualifiedNameMap map() {
        QualifiedNameMap m = new QualifiedNameMap();
        m.put(new QualifiedName(u, "a"), 1);
        m.put(new QualifiedName(u, "b"), 2);
        m.put(new QualifiedName(v, "a"), 3);
        return m;
    }

    private static LinkList list(String... values) {
        LinkList l = new LinkList();
        for (String s : values) {
            l.addLast(s);
        }
        return l;
    }

    private static String text(LinkList l) {
        StringBuilder b = new StringBuilder();
        for (Iteration it = l.values(); it.hasNext();) {
            // A comma goes before every value but the first, giving forms like "a,B".
            b.append(b.length() == 0 ? "" : ",").append(it.getNext());
        }
        return b.toString();
    }
}
