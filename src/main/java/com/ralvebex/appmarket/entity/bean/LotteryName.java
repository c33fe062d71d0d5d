/*
 * Holds two strings for a lottery entry; with no no-arg constructor, both must be supplied at
 * creation, and the setters can replace them later.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 抽奖用户名
 * 
 * 
 */
public class LotteryName {
	private String lottery_Telephone; // 抽奖用户名
	private String lottery_Name; // 抽奖奖品名

	public LotteryName(String lotteryTelephone, String lotteryName) {
		super();
		lottery_Telephone = lotteryTelephone;
		lottery_Name = lotteryName;
	}

	public String getLottery_Telephone() {
		return lottery_Telephone;
	}

	public void setLottery_Telephone(String lottery_Telephone) {
		this.lottery_Telephone = lottery_Telephone;
	}

	public String getLottery_Name() {
		return lottery_Name;
	}

	public void setLottery_Name(String lottery_Name) {
		this.lottery_Name = lottery_Name;
	}

}
