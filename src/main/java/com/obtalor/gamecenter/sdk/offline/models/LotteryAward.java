/*
 * Bean with a getter and setter per field. award is null until setAward runs, and the map is
 * stored and returned as the same reference, so callers share it.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import java.util.HashMap;

/**
 * The award for a number of equal wheels (same). For same 0 or 2 the map holds one entry under
 * that key ("id_amount,id_amount"); for same 3 it maps an item type to its amount.
 */
public class LotteryAward {
	private int same;
	private HashMap<Integer, String> award;

	public int getSame() {
		return same;
	}

	public void setSame(int same) {
		this.same = same;
	}

	public HashMap<Integer, String> getAward() {
		return award;
	}

	public void setAward(HashMap<Integer, String> award) {
		this.award = award;
	}
}
