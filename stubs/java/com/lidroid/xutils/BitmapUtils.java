// Stands in for xUtils 2's BitmapUtils (com.lidroid.xutils): display() loads an image from a URL or a file path on a
// background thread and puts it on the ImageView on the main looper (no cache: the disk cache arguments are kept only).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private final DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>();
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	/** The last uri asked for each view, so a recycled list row shows only its own image. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context, String diskCachePath, int diskCacheSize) {
	}

	public void display(final ImageView container, final String uri) {
		wanted.put(container, uri);
		if (uri == null || uri.length() == 0) return;
		new Thread(() -> {
			Bitmap bitmap = null;
			try {
				InputStream in = uri.matches("(?i)https?://.*") ? new URL(uri).openStream()
						: new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				// a missing image leaves the view as it is
			}
			final Bitmap loaded = bitmap;
			if (loaded != null) new Handler(Looper.getMainLooper()).post(() -> {
				if (uri.equals(wanted.get(container)))
					callBack.onLoadCompleted(container, uri, loaded, config, BitmapLoadFrom.URI);
			});
		}, "BitmapUtils").start();
	}
}
