// Stand-in for the Baidu Map SDK: holds only the location display mode enum the app refers to.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }
}
