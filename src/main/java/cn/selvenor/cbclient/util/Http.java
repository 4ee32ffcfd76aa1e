/*
 * Sends JSON POST requests on background threads and reports the outcome to one shared
 * OnHttpListener on the handler's thread. sendMsg checks connectivity, posts the JSON text through
 * HttpUtil.doPost, and passes the response or its absence to the handler inside a Message tagged
 * with the request url. The handler parses the body's status field and calls onSuccess or
 * onFailure. Context, listener and parsed response are static, so an instance must be created
 * through getInstance or the constructor before sendMsg can check the network.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.selvenor.cbclient.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {

	private static Http http = null;
	/**
	 * Assigned by the public constructor, so each new Http replaces the context every sender uses.
	 */
	private static Context context;
	private static HttpUtil httpUtil;
	/**
	 * Only one listener exists; setting a new one before an earlier request finishes sends that
	 * earlier result to the new listener.
	 */
	private static OnHttpListener httpListener;
	private static JSONObject data;

	private Http() {
	}

	public Http(Context mContext) {
		this.context = mContext;
		httpUtil = new HttpUtil();
	}

	public static void setOnHttpListener(OnHttpListener httpListener1) {
		httpListener = httpListener1;
	}

	public static Http getInstance(Context context) {

		if (http == null) {
			http = new Http(context);
		}
		return http;
	}

	static String result = null, url = null;

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that first
	 * initialises this class, and every callback runs there.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The url comes from the message rather than the static field, so each callback names
			// the request that produced it even when requests overlap.
			String url = msg.getData().getString("url");
			switch (msg.what) {
			case 0:
				try {
					String body = (String) msg.obj;
					data = new JSONObject(body);
					int status = data.getInt("status");
					// Status 1 passes the raw body to onSuccess, status 0 reports the server's
					// errorcode and errormsg, and any other status calls neither method.
					switch (status) {
					case 0: // failure
						String errormsg = data.getString("errormsg");
						String errorcode = data.getString("errorcode");
						httpListener.onFailure(url, errorcode, errormsg);
						break;
					case 1:
						httpListener.onSuccess(url, body);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON, or lacks the status field, is reported with code
					// "-2".
					httpListener.onFailure(url, "-2", "非法登录");
				}
				break;
			case 1:
				// An empty or null response body is reported with code "-1".
				httpListener.onFailure(url, "-1", "网络无响应");
				break;
			default:
				break;
			}
		};
	};

	public static void sendMsg(final String url, final JSONObject data) {
		Http.url = url;
		System.out.println("url:" + url + "data:" + data.toString());
		// With no listener registered the request is dropped entirely.
		if (httpListener != null) {
			if (NetUtil.isNetworkAvailable(context)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The POST runs off the calling thread, to the url passed to this call.
						String result = HttpUtil.doPost(url, data.toString());
						Message msg = new Message();
						msg.getData().putString("url", url);
						if (!TextUtils.isEmpty(result)) {
							msg.what = 0;
							msg.obj = result;
						} else {
							msg.what = 1;
						}
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				// When offline, the listener hears checkNet before the toast is shown, and no
				// thread is started.
				httpListener.checkNet(url);
				Toast.makeText(context, R.string.check_the_network_connection,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow as the other sendMsg, but the given listener first replaces the shared one, even
	 * when it is null.
	 */
	public static void sendMsg(final String url, final JSONObject data,
			OnHttpListener httpListener1) {
		httpListener = httpListener1;
		Http.url = url;
		System.out.println("url:" + url + "data:" + data.toString());
		if (httpListener != null) {
			if (NetUtil.isNetworkAvailable(context)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = HttpUtil.doPost(url, data.toString());
						Message msg = new Message();
						msg.getData().putString("url", url);
						if (!TextUtils.isEmpty(result)) {
							msg.what = 0;
							msg.obj = result;
						} else {
							msg.what = 1;
						}
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				httpListener.checkNet(url);
				Toast.makeText(context, R.string.check_the_network_connection,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void cancel() {
		HttpUtil.cancel();
	}

	/**
	 * onFailure codes "-1" and "-2" come from this class; other codes come from the server body.
	 */
	public interface OnHttpListener {
		public abstract void onSuccess(String url, String result);

		public abstract void onFailure(String url, String errorCode,
				String errorMsg);

		public abstract void checkNet(String url);
	}
}
