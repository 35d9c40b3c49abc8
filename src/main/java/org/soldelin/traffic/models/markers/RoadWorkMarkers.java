/*
 * Holds road-work markers, but its HashMap stores Closure records, the same type
 * RoadClosureMarkers uses, not RoadWork; fields start null.
 */
package org.soldelin.traffic.models.markers;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.soldelin.traffic.models.road.Closure;

public class RoadWorkMarkers {

    public HashMap<Integer, Closure> roadWorkHashMap;
    public List<MarkerOptions> roadWorkMarkerOptions;

}
