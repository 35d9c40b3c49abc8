/*
 * Gson model of one route: its overview polyline, reusing DirectionLeg.polyline, and its legs.
 */
package org.soldelin.traffic.models.geodirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectionRoute {
    @SerializedName("overview_polyline")
    public DirectionLeg.polyline overview_polyline;
    @SerializedName("legs")
    public List<DirectionLeg> legs;
}
