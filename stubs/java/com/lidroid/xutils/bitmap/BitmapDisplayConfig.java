// Stands in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils.bitmap): display options; none are set by the app.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
