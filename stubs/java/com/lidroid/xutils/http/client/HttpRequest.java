// Stands in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client): only its HttpMethod names are used, and
// the app sends POST only.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod { POST }
}
