/*
 * Keeps Closure records in an Integer-keyed HashMap alongside a list of map marker options; both
 * public fields start null.
 */
package org.soldelin.traffic.models.markers;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.soldelin.traffic.models.road.Closure;

public class RoadClosureMarkers {

    public HashMap<Integer, Closure> roadClosureHashMap;
    public List<MarkerOptions> roadClosureMarkerOptions;

}
