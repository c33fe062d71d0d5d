/*
 * Reads the asset file named by fileName once and exposes values from its first three lines as
 * public fields. A line's position decides which field it fills, not its key: the first line fills
 * packageName, the second mainClassName, and the third goes through HttpUrlTable.onServer into
 * url. The constructor does the reading, so getInstance returns an instance whose fields are
 * already filled.
 */
package com.ralvebex.appmarket.entity;

import android.content.Context;

import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取assets目录中的配置文件
 *
 */
public class AssetsLoader {
	private  static String fileName="packageconfig.txt";
	private static AssetsLoader assertsLoader;
	public String packageName="";
	public String mainClassName;
	public String url;
	private Context context;
	private AssetsLoader(Context context){
		this.context=context;
		readPackageName();
	}

	private void readPackageName(){
		InputStream is =null;
		BufferedReader bf = null;
		try{
			is = context.getAssets().open(fileName);
			bf = new BufferedReader(new InputStreamReader(is));
			String temp;
			// Counts every line, including lines without '=', so a blank first line moves each
			// value down one field.
			int index=1;
			while((temp=bf.readLine())!=null){
				if(temp.contains("=")){
					String[] splits = temp.split("=");
					// A line such as "k=a=b" or "k=" does not split into exactly two parts, so it
					// leaves the field unchanged and packageName stays empty.
					if(splits.length==2){
						if(index==1){
							packageName =splits[1];
						}
						if(index==2){
							mainClassName=splits[1];
						}
					}
					if(index==3){
						// The third line keeps everything after its first '=', so "u=a=b" yields
						// "a=b".
						url=HttpUrlTable.onServer(temp.substring(temp.indexOf("=")+1));
					}
				}
				index++;
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally {
			if (is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bf!=null){
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps the Context from the first call, and later calls return the same object without using
	 * their argument.
	 */
	public static AssetsLoader getInstance(Context context){
		if(assertsLoader==null){
			assertsLoader = new AssetsLoader(context);
		}

		return assertsLoader;
	}

}
