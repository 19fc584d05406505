/*
 * Turns strings like "90s", a whole number then a unit suffix, into milliseconds by multiplying
 * the number by the suffix's factor from a table built at class load.
 */
package se.zallario.commons.util;

import java.util.Map;
import java.util.TreeMap;

public class StringDurations {
    private static final Map<String, Long> QUANTIFIERS = new TreeMap<>();

    public static long toMillis(String time)
                   throws NumberFormatException
    {
        if (time == null)
            throw new IllegalArgumentException("null time");
        int mark;
        for (mark = 0; mark < time.length(); mark++) {
            char ch = time.charAt(mark);
            if (! Character.isDigit(ch))
                break;
        }
        String amount = time.substring(0, mark);
        String token = (mark == time.length()) ? null : time.substring(mark);
        // Bare numbers and unknown suffixes both reach the exception below; lookup is
        // case-insensitive, so "5M" is five minutes.
        Long quant = (token == null) ? null : QUANTIFIERS.get(token.toLowerCase());
        if (quant == null)
            throw new NumberFormatException("Unknown quantifier: " + token);
        // An empty number, as in "ms", makes parseInt throw; otherwise "90s" gives 90 * 1000 =
        // 90000.
        return Integer.parseInt(amount) * quant.longValue();
    }

    private StringDurations() {
        // This class contains only static methods
    }

    static {
        long sec = 1000L;
        QUANTIFIERS.put("ms", 1L);
        QUANTIFIERS.put("s",  sec);
        QUANTIFIERS.put("m",  60L * sec);
        QUANTIFIERS.put("h",  3600L * sec);
        QUANTIFIERS.put("d",  86400L * sec);
    }
}
