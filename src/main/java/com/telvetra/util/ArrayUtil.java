package com.telvetra.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A set of methods to make the use of arrays slightly more
 * palatable. None of these methods are performance optimized. 
 */
public class ArrayUtil {
	
	/**
	 * Only static helpers here, so the class is never instantiated.
	 */
	private ArrayUtil() {}
	
	/**
	 * Expand an int array with one item.
	 * A new one will be allocated, and items copied.
	 * 
	 * @param original Original array content
	 * @param addition The int value to add
	 * @return A new int[] with the new element appended 
	 */
	public static int[] add(int[] original, int addition) {
		int len = original.length;
		// Always a new array one longer than the original, which is left untouched; e.g. {} plus 7
		// gives {7}.
		int[] next = new int[len + 1];
		System.arraycopy(original, 0, next, 0, len);
		next[len] = addition;
		return next;
	}
	
	/**
	 * Join two arrays into one.
	 * 
	 * @param original The first array
	 * @param additions The array to append
	 * @return A new int[] containing members of both arrays, in order
	 */
	public static int[] concat(int[] original, int[] additions) {
		int len = original.length;
		// len doubles as the write index: original {1,2} and additions {3} start len at 2, so 3
		// lands in next[2].
		int[] next = new int[len + additions.length];
		System.arraycopy(original, 0, next, 0, len);
		for (int member : additions) {
			next[len++] = member;
		}
		return next;
	}
	
	/**
	 * Expand an array with one item.
	 * A new one will be allocated, and items copied.
	 * 
	 * @param <T> The type of arrays
	 * @param original Original array content
	 * @param addition The item to add
	 * @return A new array with the new element appended 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] add(T[] original, T addition) {
		int len = original.length;
		// The new array takes the runtime component type of original, not of T. If a String[] is
		// passed as Object[], it stays a String[], and adding a non-String throws
		// ArrayStoreException.
		T[] next = (T[]) Array.newInstance(original.getClass().getComponentType(), len + 1);
		System.arraycopy(original, 0, next, 0, len);
		next[len] = addition;
		return next;
	}
	
	/**
	 * Expand an array with a collection of items.
	 * 
	 * @param <T> The type of arrays
	 * @param original Original array content
	 * @param addition The items to add
	 * @return A new array with the new elements appended 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] add(T[] original, Collection<T> addition) {
		int len = original.length;
		// Size is fixed from addition.size() before iterating, so the collection must not change
		// while it is copied.
		T[] next = (T[]) Array.newInstance(original.getClass().getComponentType(), len + addition.size());
		System.arraycopy(original, 0, next, 0, len);
		for (T member : addition) {
			next[len++] = member;
		}
		return next;
	}
	
	/**
	 * Remove an element from an array.
	 * All occurrences of the element are removed, and a new array
	 * is always returned.
	 * 
	 * @param <T> The type of arrays
	 * @param original Original array content
	 * @param removal The element to remove
	 * @return A new array with the element removed 
	 */
	public static <T> T[] rem(T[] original, T removal) {
		int len = original.length;
		List<T> list = new ArrayList<T>(len);
		for (T t : original) {
			// Matching uses equals, so every equal element is dropped, not only the same instance.
			// If nothing matches, a same-length copy is still returned.
			if (!Objects.equals(t, removal)) {
				list.add(t);
			}
		}
		@SuppressWarnings("unchecked")
		T[] next = (T[]) Array.newInstance(original.getClass().getComponentType(), list.size());
		int count = 0;
		for (T t : list) {
			next[count++] = t;
		}
		return next;
	}
	
	/**
	 * Concatenate two arrays into a new array
	 * 
	 * @param <T> type of elements
	 * @param one The first array
	 * @param two The second array
	 * @return a new array containing members of both arrays, in order
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] concat(T[] one, T[] two) {
		// Component type comes from one only; elements of two must fit it.
		T[] next = (T[]) Array.newInstance(one.getClass().getComponentType(), one.length + two.length);
		System.arraycopy(one, 0, next, 0, one.length);
		System.arraycopy(two, 0, next, one.length, two.length);
		return next;
	}
}
