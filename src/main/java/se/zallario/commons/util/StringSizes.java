/*
 * Turns strings like "1.5kb", a decimal number then a unit suffix b, kb, m or g, into bytes using
 * binary factors from a table built at class load.
 */
package se.zallario.commons.util;

import java.util.Map;
import java.util.TreeMap;

public class StringSizes {
    private static final Map<String, Long> QUANTIFIERS = new TreeMap<>();

    public static long toBytes(String size)
                   throws NumberFormatException
    {
        if (size == null)
            throw new IllegalArgumentException("null size");
        int mark;
        for (mark = 0; mark < size.length(); mark++) {
            char ch = size.charAt(mark);
            // Digits and dots both stay in the number, so "1.5kb" splits into "1.5" and "kb".
            if (! Character.isDigit(ch) && ch != '.')
                break;
        }
        String amount = size.substring(0, mark);
        String token  = (mark == size.length()) ? null : size.substring(mark);
        Long quant    = (token == null) ? null : QUANTIFIERS.get(token.toLowerCase());
        if (quant == null)
            throw new NumberFormatException("Unknown quantifier: " + token);
        // Float times long is a float, and the cast truncates: "1.5kb" gives 1.5 * 1024 = 1536.
        return (long) (Float.parseFloat(amount) * quant.longValue());
    }

    private StringSizes() {
        // This class contains only static methods
    }

    static {
        final long k = 1024L;
        QUANTIFIERS.put("b",  1L);
        QUANTIFIERS.put("kb", k);
        QUANTIFIERS.put("m",  k * k);
        QUANTIFIERS.put("g",  k * k * k);
    }
}
