// Stands in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils.bitmap.callback): where a shown bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom { URI }
