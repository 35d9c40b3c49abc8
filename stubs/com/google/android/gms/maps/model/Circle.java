// Stand-in for the Google Maps renderer's Circle (not available here): a circle kept on a GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final LatLng center;

    /** Made by GoogleMap.addCircle; remove() takes it out of owner, that map's list. */
    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.center = options.center;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }
}
