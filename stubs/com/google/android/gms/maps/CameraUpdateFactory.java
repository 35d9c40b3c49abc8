// Stand-in for the Google Maps renderer's CameraUpdateFactory (not available here): makes the camera changes the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(latLng, zoom);
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(latLng, current.zoom);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(current.target, zoom);
            }
        });
    }

    /** Centres the bounds and picks the closest zoom that shows them whole inside the map view, less padding px on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                double[] size = map.viewSizeDp();
                float density = map.density();
                double width = Math.max(1, size[0] - 2 * padding / density);
                double height = Math.max(1, size[1] - 2 * padding / density);
                // Web Mercator: the whole world is 256 dp wide at zoom 0 and doubles with each zoom step.
                double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
                double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                double zoomX = lngFraction > 0 ? log2(width / 256.0 / lngFraction) : Double.MAX_VALUE;
                double zoomY = latFraction > 0 ? log2(height / 256.0 / latFraction) : Double.MAX_VALUE;
                double zoom = Math.min(zoomX, zoomY);
                return new CameraPosition(bounds.getCenter(), zoom == Double.MAX_VALUE ? current.zoom : (float) zoom);
            }
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
