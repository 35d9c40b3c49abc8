// Stand-in for the Google Maps renderer's OnMapReadyCallback (not available here): told when a map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
