// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre or zoom.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    MapStatusUpdate() {
    }
}
