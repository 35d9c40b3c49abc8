/*
 * Groups ferry map data: a list of marker options, a list of LatLng points and a HashMap of Ferry
 * records keyed by Integer, all null until assigned.
 */
package org.soldelin.traffic.models.markers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.soldelin.traffic.models.ferry.Ferry;

public class FerryMarkers {

    public List<MarkerOptions> ferryMarkerOptions;
    public List<LatLng> latLngs;
    public HashMap<Integer, Ferry> ferryHashMap;

}
