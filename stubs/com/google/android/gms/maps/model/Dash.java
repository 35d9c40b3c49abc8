// Stand-in for the Google Maps renderer's Dash (not available here): a drawn piece of a stroke pattern.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public Dash(float length) {
        super(Math.max(0f, length));
    }
}
