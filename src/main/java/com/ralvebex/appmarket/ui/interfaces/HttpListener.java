package com.ralvebex.appmarket.ui.interfaces;

/*
 * 根据T的数据类型完成，
 * 只有onSuccess是抽象方法，onFinish非抽象则不用重写
 * 
 */
public abstract class HttpListener<T> {
	/**
	 * 执行成功
	 */
	public abstract void onSuccess(T t);


	/**
	 * 执行完毕
	 */
	public void onFinish() {};

}
