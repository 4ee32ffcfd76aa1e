// Stands in for xUtils 2's HttpHandler (com.lidroid.xutils.http): one POST request, sent with HttpURLConnection on its
// own thread (form or multipart body from RequestParams), whose end is told to the RequestCallBack on the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHandler<T> implements Runnable {
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(String url, RequestParams params, RequestCallBack<T> callBack) {
		this.url = url;
		this.params = params == null ? new RequestParams() : params;
		this.callBack = callBack;
	}

	/** The reply of a cancelled request reaches no callback. */
	public void cancel() {
		// The request still runs to its end and only its callback is dropped, while xUtils'
		// HttpHandler also aborts the request in flight.
		cancelled = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		ResponseInfo<T> info = null;
		HttpException error = null;
		try {
			boolean multipart = false;
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.names.size(); i++) {
				Object v = params.values.get(i);
				multipart |= v instanceof File;
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(params.names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			String boundary = "----xu" + System.nanoTime();
			// Every request goes out as a POST, since no HttpMethod reaches this handler, unlike
			// xUtils, which sends the method the caller chose.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			if (multipart) writeMultipart(out, boundary);
			else out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			String text = in == null ? "" : new String(readAll(in), "UTF-8");
			if (code / 100 == 2) info = new ResponseInfo<T>((T) text);
			else error = new HttpException(c.getResponseMessage() != null ? c.getResponseMessage() : "HTTP " + code, null);
			c.disconnect();
		} catch (IOException e) {
			error = new HttpException(String.valueOf(e.getMessage()), e);
		}
		final ResponseInfo<T> ok = info;
		final HttpException failed = error;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (cancelled) return;
			if (ok != null) callBack.onSuccess(ok);
			else callBack.onFailure(failed, failed.getMessage());
		});
	}

	private void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (int i = 0; i < params.names.size(); i++) {
			Object v = params.values.get(i);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.names.get(i) + "\"";
			if (v instanceof File) head += "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream";
			out.write((head + "\r\n\r\n").getBytes("UTF-8"));
			out.write(v instanceof File ? readAll(new FileInputStream((File) v)) : String.valueOf(v).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
