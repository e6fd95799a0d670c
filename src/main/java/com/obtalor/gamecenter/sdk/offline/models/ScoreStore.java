/*
 * Five setters store the values as given, with no parsing or checks. imageType is an int, and the
 * other four values are strings kept as written.
 */
package com.obtalor.gamecenter.sdk.offline.models;

/**
 * One store entry of the score config XML (XmlConfigUtil). Only filled; nothing reads it back.
 */
public class ScoreStore {
	private String name;
	private int imageType;
	private String money;
	private String cmd;
	private String reward;

	public void setName(String name) {
		this.name = name;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}
}
