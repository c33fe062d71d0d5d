/*
 * Pairs an award's name, price and image with a ConvertAward record; every value comes in through
 * a setter.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * Pairs award name, price and image with a conversion record.
 */
public class ConvertAwardView {

	private String awardName;
	private double awardPrice;
	private String awardImge;
	private ConvertAward convertAward;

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

	public String getAwardImge() {
		return awardImge;
	}

	public void setAwardImge(String awardImge) {
		this.awardImge = awardImge;
	}

	public ConvertAward getConvertAward() {
		return convertAward;
	}

	/**
	 * Stores the given reference itself, so later changes to that record are visible through
	 * getConvertAward.
	 */
	public void setConvertAward(ConvertAward convertAward) {
		this.convertAward = convertAward;
	}

}
