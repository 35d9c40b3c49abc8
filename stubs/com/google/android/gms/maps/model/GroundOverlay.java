// Stand-in for the Google Maps renderer's GroundOverlay (not available here): an image laid over a GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> owner;
    private final LatLngBounds bounds;
    private final float transparency;

    /** Made by GoogleMap.addGroundOverlay; remove() takes it out of owner, that map's list. */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        if (options.image == null || options.bounds == null) {
            throw new IllegalArgumentException("image and position are required");
        }
        this.owner = owner;
        this.bounds = options.bounds;
        this.transparency = options.transparency;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }
}
