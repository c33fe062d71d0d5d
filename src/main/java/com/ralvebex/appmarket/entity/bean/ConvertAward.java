/*
 * Mutable record of nine fields, built either empty and filled through setters or all at once
 * through the full constructor; no value is checked.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 兑换记录
 * 
 */
public class ConvertAward {
	private int convertID;
	/**
	 * Unlike the other id fields, userID is a String, so comparing two of them needs equals rather
	 * than ==.
	 */
	private String userID;
	private int awardID;
	private int convertNumber;
	/**
	 * Stored as text and never parsed, so its format is whatever the caller supplies.
	 */
	private String awardTime;
	private String expressName;
	private String expressIdentifier;
	private int addressID;
	/**
	 * An int with no range check; the class gives its values no meaning.
	 */
	private int deliveryCondition;

	public int getConvertID() {
		return convertID;
	}

	public void setConvertID(int convertID) {
		this.convertID = convertID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getAwardID() {
		return awardID;
	}

	public void setAwardID(int awardID) {
		this.awardID = awardID;
	}

	public int getConvertNumber() {
		return convertNumber;
	}

	public void setConvertNumber(int convertNumber) {
		this.convertNumber = convertNumber;
	}

	public String getAwardTime() {
		return awardTime;
	}

	public void setAwardTime(String awardTime) {
		this.awardTime = awardTime;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public String getExpressIdentifier() {
		return expressIdentifier;
	}

	public void setExpressIdentifier(String expressIdentifier) {
		this.expressIdentifier = expressIdentifier;
	}

	public int getAddressID() {
		return addressID;
	}

	public void setAddressID(int addressID) {
		this.addressID = addressID;
	}

	public int getDeliveryCondition() {
		return deliveryCondition;
	}

	public void setDeliveryCondition(int deliveryCondition) {
		this.deliveryCondition = deliveryCondition;
	}

	public ConvertAward() {
		super();
	}

	/**
	 * Arguments follow the field declaration order. Because several arguments are adjacent ints,
	 * swapping awardID and convertNumber, for example, still compiles without error.
	 */
	public ConvertAward(int convertID, String userID, int awardID,
			int convertNumber, String awardTime, String expressName,
			String expressIdentifier, int addressID, int deliveryCondition) {
		super();
		this.convertID = convertID;
		this.userID = userID;
		this.awardID = awardID;
		this.convertNumber = convertNumber;
		this.awardTime = awardTime;
		this.expressName = expressName;
		this.expressIdentifier = expressIdentifier;
		this.addressID = addressID;
		this.deliveryCondition = deliveryCondition;
	}

}
