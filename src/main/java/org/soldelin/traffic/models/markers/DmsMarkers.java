/*
 * Pairs Google Maps marker options for dms signs with a HashMap of dms records keyed by Integer;
 * both fields stay null until assigned.
 */
package org.soldelin.traffic.models.markers;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.soldelin.traffic.models.signs.dms;

public class DmsMarkers {

    public List<MarkerOptions> dmsMarkerOptions;
    public HashMap<Integer, dms> dmsHashMap;

}
