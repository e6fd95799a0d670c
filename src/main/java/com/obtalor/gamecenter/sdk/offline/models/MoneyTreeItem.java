/*
 * Plain bean with a getter and setter per field. id and type are ints, while name and amount are
 * strings that read as null until set.
 */
package com.obtalor.gamecenter.sdk.offline.models;

/**
 * One money-tree reward from tree_config.xml; amount is kept as text.
 */
public class MoneyTreeItem {
	private int id;
	private int type;
	private String name;
	private String amount;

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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
