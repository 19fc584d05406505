/*
 * Divides credits by 100 and prints two fixed decimals, so 1234 becomes 12.34 and 5 becomes 0.05.
 */
package net.dalvitia.iqwarsclient.utils;

import java.text.DecimalFormat;

public class StringFormater {

	public static String convertCreditsToUSD(int credits) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(credits / 100.0);

	}
}
