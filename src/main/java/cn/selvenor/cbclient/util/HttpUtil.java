package cn.selvenor.cbclient.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking POST used off the UI thread: the JSON goes as the form field "json", the same form the
 * xUtils callers send. Only one request is tracked, so cancel() stops the latest one.
 */
public class HttpUtil {

	private static volatile HttpURLConnection current;

	/**
	 * Returns the response body, or null on any error or non-2xx status.
	 */
	public static String doPost(String url, String json) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			current = c;
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
			if (current == c) {
				current = null;
			}
		}
	}

	/**
	 * Disconnects the running request; its doPost then returns null.
	 */
	public static void cancel() {
		HttpURLConnection c = current;
		if (c != null) {
			c.disconnect();
		}
	}
}
