// Stand-in for xUtils 2.x ResponseInfo (not served by any registry): only the result AppHttp reads.
package com.lidroid.xutils.http;

/**
 * Keeps only result, while xUtils' ResponseInfo also carries the response's status code and
 * headers.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
