/*
 * Checks the name classes: NamespaceFactory returns one Namespace per URI and builds child
 * namespaces from a parent and a name, while LocalName, QualifiedName and PrefixedName define
 * printing, equality, ordering and their errors on null input. The factory is a single shared
 * instance, so namespaces made here stay in the same factory that other tests use.
 */
package se.zallario.commons.name;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NameTest {

    private final NamespaceFactory f = NamespaceFactory.getInstance();

    @Test
    void namespacesAreInternedByUri() {
        Namespace a = f.getNamespace("urn:a");
        assertSame(a, f.getNamespace("urn:a"));
        // A child URI is the parent URI, a slash and the name.
        assertEquals("urn:a/b", f.getNamespace(a, "b").getURI());
        // A parent URI ending in "/" gets no second slash, so both calls resolve to the same
        // interned namespace.
        assertSame(f.getNamespace("urn:a/b"), f.getNamespace(f.getNamespace("urn:a/"), "b"));
        assertThrows(IllegalArgumentException.class, () -> f.getNamespace(null, "b"));
    }

    @Test
    void qualifiedNamesPrintOrderAndCheck() {
        Namespace u = f.getNamespace("u");
        // A name prints as prefix:local[URI], and with a null prefix the "p:" part is left out.
        assertEquals("p:n[u]", new PrefixedName("p", u, "n").toString());
        assertEquals("n[u]", new PrefixedName(null, u, "n").toString());
        // The prefix plays no part in equality, so a prefixed name equals the plain qualified
        // name.
        assertEquals(new QualifiedName(u, "n"), new PrefixedName("p", u, "n"));
        // A name without a namespace sorts before one with a namespace; within one namespace,
        // local names decide, so a comes before b.
        assertTrue(new QualifiedName(null, "b").compareTo(new QualifiedName(u, "a")) < 0);
        assertTrue(new QualifiedName(u, "a").compareTo(new QualifiedName(u, "b")) < 0);
        // The two null checks are told apart by their messages, "null name" and "null local name".
        assertEquals("null name",
                assertThrows(InvalidNameException.class, () -> new LocalName(null)).getMessage());
        assertEquals("null local name", assertThrows(InvalidNameException.class,
                () -> new QualifiedName(u, (LocalName) null)).getMessage());
    }

    @Test
    void namesDifferByNamespace() {
        // These URIs share a String hash code, yet the namespaces still differ.
        assertNotEquals(f.getNamespace("Aa"), f.getNamespace("BB"));
        Namespace u = f.getNamespace("u");
        // A null namespace is a value of its own: it differs from u, and two names without a
        // namespace are equal.
        assertNotEquals(new QualifiedName(null, "n"), new QualifiedName(u, "n"));
        assertEquals(new QualifiedName(null, "n"), new QualifiedName(null, "n"));
    }
}
