/*
 * Serializable award record filled through its no-arg constructor and setters; no setter checks
 * its input, and toString prints every field.
 */
package com.ralvebex.appmarket.entity.bean;

import java.io.Serializable;

/**
 * 奖品实体类
 * 
 * 
 */
public class Award implements Serializable{
	private int awardID;
	private String awardName;
	/**
	 * Kept as a double, so toString shows a price of 10 as 10.0.
	 */
	private double awardPrice;
	private String awardContent;
	private String instructions;
	private String awardImge;
	/**
	 * A plain int with no range check; nothing in the class gives its values a meaning.
	 */
	private int allowConvert;

	public Award() {
		super();
	}

	public int getAwardID() {
		return awardID;
	}

	public void setAwardID(int awardID) {
		this.awardID = awardID;
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public double getAwardPrice() {
		return awardPrice;
	}

	public void setAwardPrice(double awardPrice) {
		this.awardPrice = awardPrice;
	}

	public String getAwardContent() {
		return awardContent;
	}

	public void setAwardContent(String awardContent) {
		this.awardContent = awardContent;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getAwardImge() {
		return awardImge;
	}

	public void setAwardImge(String awardImge) {
		this.awardImge = awardImge;
	}

	public int getAllowConvert() {
		return allowConvert;
	}

	public void setAllowConvert(int allowConvert) {
		this.allowConvert = allowConvert;
	}

	/**
	 * Lists all seven fields in declaration order, and a null string field prints as null.
	 */
	@Override
	public String toString() {
		return "Award [awardID=" + awardID + ", awardName=" + awardName
				+ ", awardPrice=" + awardPrice + ", awardContent="
				+ awardContent + ", instructions=" + instructions
				+ ", awardImge=" + awardImge + ", allowConvert=" + allowConvert
				+ "]";
	}
	
}
