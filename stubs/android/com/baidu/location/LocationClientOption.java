// Stand-in for the Baidu Location SDK: options for LocationClient. Only the scan span is acted
// on (report period in ms); the other settings are stored.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean openGps;
    int scanSpan;
    String coorType;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setCoorType(String coorType) { this.coorType = coorType; }
}
