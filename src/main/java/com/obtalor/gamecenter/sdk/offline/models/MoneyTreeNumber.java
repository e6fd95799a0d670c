/*
 * Plain bean of three fields, each with a getter and setter. percent is a plain int, and charge is
 * a string that stays null until set.
 */
package com.obtalor.gamecenter.sdk.offline.models;

/**
 * For shake number times: the percent chance and the charge point, from tree_config.xml.
 */
public class MoneyTreeNumber {
	private int times;
	private int percent;
	private String charge;

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}
}
