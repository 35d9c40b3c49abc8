/*
 * Gson model of one highway polyline segment with lane type, direction, speed and its vertex list.
 */
package org.soldelin.traffic.models.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Line Model
 **/
public class Line {
    @SerializedName("fac")
    public int LaneType;
    @SerializedName("dir")
    public int Direction;
    @SerializedName("sp")
    public int Speed;
    @SerializedName("coo")
    public List<PolylineLines> PolyLineCoorOff;
    /**
     * Unlike StreetLine's "cl", there is no JSON key here, so the value comes only from a "Color"
     * key or from code.
     */
    public int Color;
}
