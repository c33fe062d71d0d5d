/*
 * One earnings record: an amount and its date as text, as LotteryCenterActivity lists them.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 收益明细
 * 
 */
public class MoneyDetils {
	private double money;
	private String produceDate;

	public double getMoney() {
		return money;
	}

	public String getProduceDate() {
		return produceDate;
	}
}
