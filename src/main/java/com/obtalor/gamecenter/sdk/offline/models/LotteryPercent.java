/*
 * Plain bean; all three values are ints that start at 0 and change only through their setters.
 */
package com.obtalor.gamecenter.sdk.offline.models;

/**
 * The chance (pencent) of a draw with same equal wheels of item type; like MoneyTreePercent plus
 * same.
 */
public class LotteryPercent {
	private int same;
	/**
	 * The field keeps the spelling pencent, as do its accessors.
	 */
	private int pencent;
	private int type;

	public int getSame() {
		return same;
	}

	public void setSame(int same) {
		this.same = same;
	}

	public int getPencent() {
		return pencent;
	}

	public void setPencent(int pencent) {
		this.pencent = pencent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
