// Stand-in for the Baidu location SDK; the class comment below says what it does.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: the options of a LocationClient. GPS, mode and coordinate
 * type are accepted as given; Android's last known fix is used whatever they say.
 */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms one fix per start, otherwise a fix every span until stop. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
