package com.welvevio.sszlib.utils.point;

/**
 * A point in GCJ-02.
 */
public class GCJPointer {

    private final double latitude;
    private final double longitude;

    public GCJPointer(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The WGS-84 point whose GCJ-02 offset lands on this one. The offset has no closed inverse,
     * so the guess is corrected until it maps back within 1e-9 degrees.
     */
    public WGSPointer toExactWGSPointer() {
        if (PointUtils.outOfChina(latitude, longitude)) {
            return new WGSPointer(latitude, longitude);
        }
        double lat = latitude;
        double lng = longitude;
        for (int i = 0; i < 30; i++) {
            double[] gcj = PointUtils.wgs84_To_Gcj02(lat, lng);
            double dLat = latitude - gcj[0];
            double dLng = longitude - gcj[1];
            lat += dLat;
            lng += dLng;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) {
                break;
            }
        }
        return new WGSPointer(lat, lng);
    }
}
