/*
 * Plain bean of five fields, each with a getter and setter. times and same are ints, while reward,
 * price and charge stay strings, so any parsing of them happens in the callers; unset strings read
 * as null.
 */
package com.obtalor.gamecenter.sdk.offline.models;

/**
 * What the draw number times gives: same equal wheels with reward, and its price and charge point.
 * Values are kept as written in lottery_config.xml.
 */
public class LotteryNumber {
	private int times;
	private int same;
	private String reward;
	private String price;
	private String charge;

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getSame() {
		return same;
	}

	public void setSame(int same) {
		this.same = same;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}
}
