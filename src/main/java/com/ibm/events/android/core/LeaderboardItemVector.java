/*
 * Typed PVector of LeaderboardItem rows that both leaderboard feed handlers fill and return.
 */
package com.ibm.events.android.core;

public class LeaderboardItemVector extends PVector<LeaderboardItem> {

	private static final long serialVersionUID = 1L;

	public LeaderboardItemVector()  {
		super();
	}
	
}
