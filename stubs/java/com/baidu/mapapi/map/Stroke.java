// Stand-in for the Baidu Map SDK's Stroke: the outline width and colour of a circle.
package com.baidu.mapapi.map;

public class Stroke {
    public Stroke(int strokeWidth, int color) {
    }
}
