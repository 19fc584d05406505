/*
 * Tests the two path types. StringPath drops outer slashes, lists its prefixes from the root and
 * splits off its last segment. ContextPath reads a leading slash as relative and its absence as
 * absolute, prints the flag back in the opposite form, and keeps the flag through getParent and
 * the child constructor. Equality and ordering are also checked.
 */
package se.zallario.commons.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathTest {

    @Test
    void stringPathEnumeratesFromTheRoot() {
        // Leading and trailing slashes vanish. enumerate yields each prefix shortest first, so
        // "a/b/c" gives three entries.
        StringPath p = new StringPath("/a/b/c/");
        assertEquals(List.of("a", "a/b", "a/b/c"),
                Collections.list(p.enumerate()).stream().map(Object::toString).toList());
        assertEquals("c", p.getName());
        assertEquals("a/b", p.getParent().toString());
        // "z" sorts before "a/b", so the order is not plain string order.
        assertTrue(new StringPath("z").compareTo(new StringPath("a/b")) < 0);
        assertTrue(new StringPath("a/b").compareTo(new StringPath("a/c")) < 0);
    }

    @Test
    void contextPathKeepsItsRelativeFlag() {
        ContextPath abs = new ContextPath("a/b");
        ContextPath rel = new ContextPath("/a/b");
        assertTrue(abs.isAbsolute());
        assertEquals("/a/b", abs.toString());
        assertFalse(rel.isAbsolute());
        assertEquals("a/b", rel.toString());
        assertFalse(((ContextPath) rel.getParent()).isAbsolute());
        assertEquals("a/b/c", new ContextPath(rel, "c").toString());
        assertEquals("/a/b/c", new ContextPath(abs, "c").toString());
        assertNotEquals(abs, rel);
        // For the same segments, the relative path sorts before the absolute one.
        assertTrue(rel.compareTo(abs) < 0);
    }

    @Test
    void pathsWithCollidingHashesDiffer() {
        // "Aa" and "BB" share the String hash 2112 (65*31+97 = 66*31+66), so equals must compare
        // content, not just hashes.
        assertNotEquals(new StringPath("Aa"), new StringPath("BB"));
        assertNotEquals(new ContextPath("Aa"), new ContextPath("BB"));
    }
}
