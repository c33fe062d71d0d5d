/*
 * One delivery address, passed as the "address" extra to AddAddressActivity. address holds
 * province, city, district and detail joined by "|", and defaultAddress is 1 for the default
 * address and 0 otherwise.
 */
package com.ralvebex.appmarket.entity.bean;

import java.io.Serializable;

/**
 * 收货地址
 * 
 */
public class DeliveryAddress implements Serializable {
	private int addressID;
	private String deliveryName;
	private String deliveryphone;
	private String address;
	private int defaultAddress;

	public int getAddressID() {
		return addressID;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getDeliveryphone() {
		return deliveryphone;
	}

	public String getAddress() {
		return address;
	}

	public int getDefaultAddress() {
		return defaultAddress;
	}
}
