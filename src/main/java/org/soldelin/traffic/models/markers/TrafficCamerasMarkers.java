/*
 * Keeps traffic Camera records in an Integer-keyed HashMap together with a list of map marker
 * options; both fields start out null.
 */
package org.soldelin.traffic.models.markers;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.soldelin.traffic.models.cameras.Camera;

public class TrafficCamerasMarkers {

    public List<MarkerOptions> trafficCameraMarkerOptions;
    public HashMap<Integer, Camera> trafficCamerasHashMap;

}
