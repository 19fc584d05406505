/*
 * Exercises ArrayUtil's rem, add and concat on int and String arrays, comparing each returned
 * array by content.
 */
package com.telvetra.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ArrayUtilTest {

    @Test
    void arraysGrowAndShrinkIntoNewArrays() {
        // rem removes every occurrence, not only the first: both a's go, leaving only b.
        assertArrayEquals(new String[] {"b"}, ArrayUtil.rem(new String[] {"a", "b", "a"}, "a"));
        assertArrayEquals(new int[] {1, 2, 3}, ArrayUtil.add(new int[] {1, 2}, 3));
        assertArrayEquals(new int[] {1, 2, 3}, ArrayUtil.concat(new int[] {1}, new int[] {2, 3}));
        assertArrayEquals(new String[] {"a", "b"}, ArrayUtil.add(new String[] {"a"}, "b"));
        // add also accepts a List, appending its elements in order.
        assertArrayEquals(new String[] {"a", "b", "c"}, ArrayUtil.add(new String[] {"a"}, List.of("b", "c")));
        assertArrayEquals(new String[] {"a", "b", "c"}, ArrayUtil.concat(new String[] {"a"}, new String[] {"b", "c"}));
    }
}
