// Stands in for xUtils 2's HttpException (com.lidroid.xutils.exception): why a request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
