package com.welvevio.sszlib.utils.point;

/**
 * A point in WGS-84, the datum of GPS and of geo: URIs.
 */
public class WGSPointer {

    private final double latitude;
    private final double longitude;

    public WGSPointer(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
