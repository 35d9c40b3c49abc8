/*
 * Describes one travel-time segment read by Gson. Time, Delay and Length arrive as strings, while
 * Speed, Direction and LaneType are ints. Here dir is numeric, unlike Closure's string dir, and
 * coo supplies the polyline coordinates as a PolylineLines list.
 */
package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.soldelin.traffic.models.mapping.PolylineLines;

public class TravelTime implements Serializable {

    @SerializedName("gid")
    public int GroupId;

    @SerializedName("rd")
    public String RoadWay;

    @SerializedName("ft")
    public String SegmentName;

    @SerializedName("tt")
    public String Time;

    @SerializedName("dly")
    public String Delay;

    @SerializedName("len")
    public String Length;

    @SerializedName("sp")
    public int Speed;

    @SerializedName("dir")
    public int Direction;

    @SerializedName("fac")
    public int LaneType;

    @SerializedName("coo")
    public List<PolylineLines> PolyLineCoorOff;

    public int SpeedColor;
    public String DirectionName;

}
