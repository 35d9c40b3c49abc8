/*
 * Holds street Incident records in an Integer-keyed HashMap next to their marker options, the same
 * shape as HighwayIncidentMarkers; fields start null.
 */
package org.soldelin.traffic.models.markers;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.soldelin.traffic.models.incidents.Incident;

public class StreetIncidentMarkers {

    public List<MarkerOptions> streetIncidentMarkerOptions;
    public HashMap<Integer, Incident> streetIncidentsHashMap;

}
