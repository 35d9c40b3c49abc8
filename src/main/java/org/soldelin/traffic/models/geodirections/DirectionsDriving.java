/*
 * Plain model of a summarised driving trip, with no Gson keys: endpoints, total distance and
 * duration, per-step directions and the route as LatLng points.
 */
package org.soldelin.traffic.models.geodirections;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.soldelin.traffic.models.Coordinate;

public class DirectionsDriving {
    public String from;
    public String to;
    public int distance;
    public int duration;
    public Coordinate startingLocation;
    public Coordinate endingLocation;
    public List<DirectionsDrivingDirection> directions;
    public List<LatLng> polyline;
}
