/*
 * Holds highway Incident records in an Integer-keyed HashMap next to a list of their map marker
 * options; both fields start out null.
 */
package org.soldelin.traffic.models.markers;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.soldelin.traffic.models.incidents.Incident;

public class HighwayIncidentMarkers {

    public HashMap<Integer, Incident> highwayIncidentsHashMap;
    public List<MarkerOptions> highwayIncidentMarkerOptions;

}
