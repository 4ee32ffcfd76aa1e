// Stand-in for the Baidu Map SDK's OverlayOptions: the base of marker, circle and polyline options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
