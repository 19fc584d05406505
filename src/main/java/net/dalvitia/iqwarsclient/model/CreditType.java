/*
 * Two kinds of credits, REAL and PLAY, kept apart in balances and winnings.
 */
package net.dalvitia.iqwarsclient.model;

public enum CreditType {

	REAL,
	PLAY
}
