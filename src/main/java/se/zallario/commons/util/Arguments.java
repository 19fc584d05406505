/*
 * Throws IllegalArgumentException with the message "null " followed by the given name when the
 * checked value is null.
 */
package se.zallario.commons.util;

public class Arguments {

	private Arguments() {}
	
	public static void notNull(Object o, String name) throws IllegalArgumentException {
		if ( o == null ) {
			throw new IllegalArgumentException("null " + name);
		}
	}
}
