package com.welvevio.sszlib.utils.point;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The datum conversions behind the "navigate" buttons, checked at a known point in Beijing. */
public class PointUtilsTest {

    @Test
    public void bd09ToGcj02AtKnownPoint() {
        // BD-09 39.915, 116.404 lies at GCJ-02 39.90865673957631, 116.39762729119315; both must
        // lead to the same WGS-84 point.
        WGSPointer converted = PointUtils.bd09_To_Gcj02(39.915, 116.404).toExactWGSPointer();
        WGSPointer same = new GCJPointer(39.90865673957631, 116.39762729119315).toExactWGSPointer();
        assertEquals(same.getLatitude(), converted.getLatitude(), 1e-9);
        assertEquals(same.getLongitude(), converted.getLongitude(), 1e-9);
    }

    @Test
    public void gcj02ToWgs84UndoesTheOffset() {
        // WGS-84 39.915, 116.404 lies at GCJ-02 39.91640428150164, 116.41024449916938.
        WGSPointer wgs = new GCJPointer(39.91640428150164, 116.41024449916938).toExactWGSPointer();
        assertEquals(39.915, wgs.getLatitude(), 1e-8);
        assertEquals(116.404, wgs.getLongitude(), 1e-8);
    }

    @Test
    public void noOffsetOutsideChina() {
        WGSPointer wgs = new GCJPointer(48.8584, 2.2945).toExactWGSPointer();
        assertEquals(48.8584, wgs.getLatitude(), 0);
        assertEquals(2.2945, wgs.getLongitude(), 0);
    }
}
