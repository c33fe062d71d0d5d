/*
 * Downloads a remote key=value text once and turns the two entries for this app's channel into
 * boolean switches. The first getInstance call starts a Loader thread and joins it, so the caller
 * blocks until the download ends or times out. Loader fills the static lines map, and getInstance
 * reads that map only after the join. All exceptions are swallowed, so a failed download leaves
 * both switches false.
 */
package com.ralvebex.appmarket.entity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralvebex.appmarket.utils.SwitcherUrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 读取开关状态
 * 
 * 
 */
public class Switcher {

	private static Switcher switcher;
	private static Map<String, String> lines;
	public static String Url = SwitcherUrlUtil.getU();
	/**
	 * Value of the "&lt;channel&gt;flag" switch; "open" sets it, "close" clears it.
	 */
	public boolean flag = false;
	/**
	 * Value of the "&lt;channel&gt;coverflag" switch; "open" sets it, "close" clears it.
	 */
	public boolean overFlag = false;	
	/**
	 * Returns the flag switch.
	 * 
	 */
	public boolean isflag() {
		return flag;

	}
	/**
	 * Reads the value as a string first and falls back to an int when it is null, so a missing key
	 * gives "0". If metaData itself is absent, the exception is caught and null is returned.
	 */
	private  String getchannel(Activity context){
		String msg=null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        msg=appInfo.metaData.getString("BaiduMobAd_CHANNEL");
	        if(msg==null)
	        {
	        	int msgInt=appInfo.metaData.getInt("BaiduMobAd_CHANNEL");
	        	msg=msgInt+"";
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return msg;
	}

	/**
	 * 获取Switcher实例，首次调用时启动线程下载开关配置并等待其结束。
	 * @return Switcher实例
	 */
	public static Switcher getInstance(Activity activity) {
		// If join is interrupted, the exception is caught before switcher is assigned, so the
		// method returns null and the next call downloads again.
		if (switcher == null)
		{
			try {
				Loader realLoader = new Loader();
				realLoader.start();
				realLoader.join();
				switcher = new Switcher();
				String channel=switcher.getchannel(activity);
				String flag=null;
				String overflag=null;
				// Map keys are unique, so each key matches at most once. With channel "7", the
				// keys looked up are "7flag" and "7coverflag".
				Set<Map.Entry<String, String>> entrys = lines.entrySet();
				for(Map.Entry<String, String> e:entrys){
					String key=e.getKey();
					if(key.equals(channel+"flag")){
						flag=e.getValue();
						continue;
					}
					if(key.equals(channel+"coverflag"))
					{
						overflag=e.getValue();
					}
				}
				// A missing key, or any value other than open or close, leaves the default false.
				if ("close".equalsIgnoreCase(flag)) {
					switcher.flag = false;
				} else if ("open".equalsIgnoreCase(flag)) {
					switcher.flag = true;			
				} 
				
				if ("close".equalsIgnoreCase(overflag)) {
					switcher.overFlag = false;
				} else if ("open".equalsIgnoreCase(overflag)) {
					switcher.overFlag = true;
				}
			}catch (Exception e){}
		}

		return switcher;
	}

	public static class Loader extends Thread {
		@Override
		public void run() {
			realDown();
		}
		private void realDown() {
			// Each run replaces the shared map, so a failed request leaves the map empty instead
			// of holding older entries.
			lines= new HashMap<String, String>();
			HttpURLConnection httpUrlConnection = null;
			InputStream inputStream = null;
			try {
				URL url = new URL(Url);
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				httpUrlConnection.setConnectTimeout(15000);
				httpUrlConnection.setReadTimeout(30000);
				httpUrlConnection.connect();
				int httpCode = httpUrlConnection.getResponseCode();
				// Only a 2xx response body is parsed.
				if (httpCode >= 200 && httpCode < 300) {
					inputStream = httpUrlConnection.getInputStream();
					BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));

					String temp;
					while ((temp = bufferReader.readLine()) != null) {
						if (temp.contains("=")) {
							// URL values may contain '=' themselves, so everything after the key is joined
							if (temp.contains("http://")||temp.contains("url")||temp.contains("Url")||temp.contains("URL")) {
								String[] splits=temp.split("=", -1);
								String key=splits[0];
								if (splits.length > 1) {
									StringBuffer sb = new StringBuffer();
									for (int i = 1; i < splits.length; i++) {
										sb.append(splits[i]);
										if(i+1==splits.length)
											lines.put(key, sb.toString());	
										else
											sb.append("=");
									}
								}
							} else {
								String[] splits=temp.split("=");
								// Without a limit, trailing empty parts are dropped, so "k=" gives
								// one part and "k=a=b" gives three, and both are skipped. In both
								// branches a repeated key keeps its last value.
								if(splits.length==2){
									String key=splits[0];
									String value=splits[1];
									lines.put(key, value);
								}

							}
						}

					}

				}
			} catch (Exception e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			}
			return;
		}

	}

}
