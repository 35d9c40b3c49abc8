// Stand-in for the Google Maps renderer's PatternItem (not available here): one piece of a stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    /** Length of this piece in pixels. */
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
