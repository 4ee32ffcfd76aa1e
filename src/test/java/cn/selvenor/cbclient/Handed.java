/*
 * Records what the app hands to the map, chart, share, WeChat and Weibo libraries in five static
 * lists that tests assert on. Each nested class is a Robolectric shadow that a test enables in its
 * @Config. It appends to a list, then runs the real method through a @ForType reflector interface
 * whose @Direct calls reach the shadowed class's own code. The WeChat and Weibo factories instead
 * return a proxy that logs one method's argument. The lists outlive each test and are emptied only
 * by clear().
 */
package cn.selvenor.cbclient;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import cn.selvenor.cbclient.util.MapUtil;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.model.LatLng;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * What the app hands the outside SDKs, whose stand-ins keep none of it: Robolectric shadows (a test
 * names the ones it reads in its @Config) record each hand-over, then let the app's or the stand-in's
 * own code run on. Host.reset() empties the records.
 */
public final class Handed {
	/** What the screens drew on their maps through MapUtil, one line a mark: "icon_st lng,lat", "circle lng,lat metres", "line lng,lat ...". */
	public static final List<String> drawn = new ArrayList<String>();
	/** The data sets of the charts made, in order. */
	public static final List<XYMultipleSeriesDataset> charts = new ArrayList<XYMultipleSeriesDataset>();
	/** OnekeyShare shares shown, as "platform: text". */
	public static final List<String> shares = new ArrayList<String>();
	/** Messages sent to WeChat. */
	public static final List<SendMessageToWX.Req> wechat = new ArrayList<SendMessageToWX.Req>();
	/** Requests sent to Weibo. */
	public static final List<Object> weibo = new ArrayList<Object>();

	private Handed() {
	}

	/**
	 * Host.reset() calls this, so each test starts with empty records. Without it, the static
	 * lists would keep marks from earlier tests in the same JVM.
	 */
	static void clear() {
		drawn.clear();
		charts.clear();
		shares.clear();
		wechat.clear();
		weibo.clear();
	}

	/**
	 * Longitude comes first, then latitude, joined by a comma with no space: latitude 31.2 and
	 * longitude 121.5 give "121.5,31.2".
	 */
	private static String at(LatLng p) {
		return p.longitude + "," + p.latitude;
	}

	@Implements(MapUtil.class)
	public static class Map {
		@Implementation
		protected static void drawBitmap(LatLng latLng, int drawableId) {
			// getResourceEntryName turns the drawable id into its bare resource name, so a mark
			// reads "icon_st 121.5,31.2" instead of a number.
			drawn.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(drawableId) + " " + at(latLng));
			// Forwarding through the reflector runs MapUtil's real drawing. Calling
			// MapUtil.drawBitmap here would enter this shadow again.
			reflector(MapCalls.class).drawBitmap(latLng, drawableId);
		}

		@Implementation
		protected static void drawCircle(LatLng latLng, int fillColor, int strokeColor, int radius) {
			drawn.add("circle " + at(latLng) + " " + radius);
			reflector(MapCalls.class).drawCircle(latLng, fillColor, strokeColor, radius);
		}

		@Implementation
		protected static void drawPolyline(int width, int color, List<LatLng> points) {
			StringBuilder sb = new StringBuilder("line");
			for (LatLng p : points) {
				sb.append(' ').append(at(p));
			}
			// There is one entry per polyline, with points in list order; an empty list records
			// just "line".
			drawn.add(sb.toString());
			reflector(MapCalls.class).drawPolyline(width, color, points);
		}
	}

	@ForType(MapUtil.class)
	interface MapCalls {
		@Static @Direct void drawBitmap(LatLng latLng, int drawableId);

		@Static @Direct void drawCircle(LatLng latLng, int fillColor, int strokeColor, int radius);

		@Static @Direct void drawPolyline(int width, int color, List<LatLng> points);
	}

	@Implements(ChartFactory.class)
	public static class Chart {
		@Implementation
		protected static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
			charts.add(dataset);
			return reflector(ChartCalls.class).getLineChartView(context, dataset, renderer);
		}
	}

	@ForType(ChartFactory.class)
	interface ChartCalls {
		@Static @Direct GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer);
	}

	@Implements(OnekeyShare.class)
	public static class Share {
		/**
		 * Robolectric injects the OnekeyShare this shadow belongs to. Each instance has its own
		 * shadow, so text and platform are kept per share.
		 */
		@RealObject OnekeyShare real;
		private String text, platform;

		@Implementation
		protected void setText(String text) {
			this.text = text;
			reflector(ShareCalls.class, real).setText(text);
		}

		@Implementation
		protected void setPlatform(String platform) {
			this.platform = platform;
			reflector(ShareCalls.class, real).setPlatform(platform);
		}

		@Implementation
		protected void show(Context context) {
			// This uses the last values set on this instance; an unset field prints as "null",
			// e.g. "null: hello".
			shares.add(platform + ": " + text);
			reflector(ShareCalls.class, real).show(context);
		}
	}

	@ForType(OnekeyShare.class)
	interface ShareCalls {
		@Direct void setText(String text);

		@Direct void setPlatform(String platform);

		@Direct void show(Context context);
	}

	@Implements(WXAPIFactory.class)
	public static class WeChat {
		@Implementation
		protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
			// The real factory still builds the API; the caller gets a proxy around it that adds
			// each sendReq argument to wechat.
			return recording(IWXAPI.class, reflector(WeChatCalls.class).createWXAPI(context, appId, checkSignature), "sendReq", wechat);
		}
	}

	@ForType(WXAPIFactory.class)
	interface WeChatCalls {
		@Static @Direct IWXAPI createWXAPI(Context context, String appId, boolean checkSignature);
	}

	@Implements(WeiboShareSDK.class)
	public static class Weibo {
		@Implementation
		protected static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
			return recording(IWeiboShareAPI.class, reflector(WeiboCalls.class).createWeiboAPI(context, appKey), "sendRequest", weibo);
		}
	}

	@ForType(WeiboShareSDK.class)
	interface WeiboCalls {
		@Static @Direct IWeiboShareAPI createWeiboAPI(Context context, String appKey);
	}

	/** api, with the argument of each call to method added to log. */
	@SuppressWarnings("unchecked")
	private static <T> T recording(Class<T> type, T api, String method, List<?> log) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			// Methods match by name only, so every overload with that name is logged, and only its
			// first argument is kept.
			if (m.getName().equals(method)) {
				((List<Object>) log).add(args[0]);
			}
			try {
				return m.invoke(api, args);
			} catch (InvocationTargetException e) {
				// Throwing the cause, not the reflection wrapper, lets callers see the API's own
				// exception as they would without the proxy.
				throw e.getCause();
			}
		}));
	}
}
