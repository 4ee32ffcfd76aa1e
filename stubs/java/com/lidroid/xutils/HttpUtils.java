// Stands in for xUtils 2's HttpUtils (com.lidroid.xutils): send() starts the request (a POST, the only method the app
// uses) on a background thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(url, params, callBack);
		new Thread(handler, "HttpUtils").start();
		return handler;
	}
}
