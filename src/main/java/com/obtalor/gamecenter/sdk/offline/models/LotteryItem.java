/*
 * Plain bean: every field has a getter and setter, and nothing else happens. Fields stay at 0 or
 * null until their setters run, so amount reads 0 for an item not yet won.
 */
package com.obtalor.gamecenter.sdk.offline.models;

/**
 * One prize on the lottery wheel, from lottery_config.xml; amount is set when it is won.
 */
public class LotteryItem {
	private int id;
	private int type;
	private String name;
	private String icon;
	private int amount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
