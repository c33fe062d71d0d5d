/*
 * The user's total coins as a double and the remaining free draw count.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 用户金币总数及免费抽奖次数
 * 
 */
public class UserMoney {
	private double totalMoney;
	private int drawNumber;

	public double getTotalMoney() {
		return totalMoney;
	}

	public int getDrawNumber() {
		return drawNumber;
	}
}
