/*
 * Gson model of one street polyline with lane type, direction and vertex list; unlike Line, its
 * Color comes from the JSON key "cl" and it has no speed.
 */
package org.soldelin.traffic.models.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * StreetLine Model
 **/
public class StreetLine {
    @SerializedName("fac")
    public int LaneType;
    @SerializedName("dir")
    public int Direction;
    @SerializedName("coo")
    public List<PolylineLines> PolyLineCoorOff;
    @SerializedName("cl")
    public int Color;
}
