/*
 * Wraps the server's delivery-address endpoints: one GET that lists a user's addresses and three
 * form POSTs that add, edit and delete one. All instances share the one static client, so requests
 * run one at a time in the order they are issued. Only the list fetch reports back to a caller;
 * the writes just log, so a caller learns their effect by fetching the list afterwards.
 */
package com.ralvebex.appmarket.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.DeliveryAddress;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class UserAddressHttp {
	/** 网络客户端对象 **/
	private static AsyncHttpClient client = new AsyncHttpClient();
	// 所有实例共用一个单线程客户端: 增删改先于随后的地址列表请求到达服务器
	static {
		client.setThreadPool(Executors.newSingleThreadExecutor());
	}
	
	/**
	 * Sends userID as a query parameter; the reply body is JSON for a list of DeliveryAddress. A
	 * blank body becomes an empty list, so onSuccess never receives null from that branch.
	 */
	public void getDeliveryAddressList(final String userID, final HttpListener<List<DeliveryAddress>> listener) {
		RequestParams params = new RequestParams();
		params.put("userID", userID);
		String url = HttpUrlTable.Address.getDeliveryAddressListUrl;
		client.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				List<DeliveryAddress> list = null;
				if(UtilTool.isStrNull(result)) {
					list = new ArrayList<DeliveryAddress>();
				}else {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds DeliveryAddress objects rather than generic maps.
					list = gson.fromJson(result, new TypeToken<List<DeliveryAddress>>(){}.getType());
				}
				// A null listener turns the call into fire-and-forget.
				if(listener != null) {
					listener.onSuccess(list);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure calls only onFinish and success calls only onSuccess, so a listener must
				// treat onFinish without a list as the error case.
				if(listener != null) {
					listener.onFinish();
				}
			}
		});
	}

	/**
	 * Posts the five fields as form values, with defaultAddress sent as its integer text; no
	 * listener is taken, so the result is visible only in the log.
	 */
	public void addDeliveryAddress(String userID, String deliveryName, String deliveryphone, String address, int defaultAddress) {
		RequestParams params = new RequestParams();
		params.put("userID", userID);
		params.put("deliveryName", deliveryName);
		params.put("deliveryphone", deliveryphone);
		params.put("address", address);
		params.put("defaultAddress", defaultAddress);
		
		String url = HttpUrlTable.Address.addDeliveryAddressUrl;
		client.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.d("add address success");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.d("add address fail");
			}
		});
	}

	/**
	 * Same fields as addDeliveryAddress plus addressID, which selects the record being replaced.
	 */
	public void editDeliveryAddress(int addressID, String userID, String deliveryName, String deliveryphone, String address, int defaultAddress) {
		RequestParams params = new RequestParams();
		params.put("addressID", addressID);
		params.put("userID", userID);
		params.put("deliveryName", deliveryName);
		params.put("deliveryphone", deliveryphone);
		params.put("address", address);
		params.put("defaultAddress", defaultAddress);
		
		String url = HttpUrlTable.Address.editDeliveryAddressUrl;
		client.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.d("edit address success");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.d("edit address fail");
			}
		});
	}
	
	/**
	 * Only addressID is sent; no userID goes with the delete.
	 */
	public void deleteDeliveryAddress(int addressID) {
		RequestParams params = new RequestParams();
		params.put("addressID", addressID);
		
		String url = HttpUrlTable.Address.deleteDeliveryAddressUrl;
		client.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.d("delete address success");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.d("delete address fail");
			}
		});
	}
}
