/*
 * Describes one road closure as read from JSON by Gson, which maps short keys onto fields, for
 * example blat/blon and elat/elon onto start and end coordinates. Serializable lets a whole
 * Closure pass through Java serialization, so every field type here must stay serializable.
 */
package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Closure implements Serializable {

    public int Icon;
    public int MarkerType;

    @SerializedName("gid")
    public int GroupId;

    @SerializedName("id")
    public int Id;

    @SerializedName("blat")
    public double StartLatitude;

    @SerializedName("blon")
    public double StartLongitude;

    @SerializedName("elat")
    public double EndLatitude;

    @SerializedName("elon")
    public double EndLongitude;

    @SerializedName("rwn")
    public String RoadWay;

    @SerializedName("dir")
    public String SDirection;

    /**
     * The dir key fills the String SDirection, so this int Direction is separate and is not parsed
     * from that text.
     */
    public int Direction;

    @SerializedName("det")
    public String Detour;

    @SerializedName("dur")
    public String Duration;

    /**
     * Dates, duration and the Active flag stay raw strings; nothing in this class parses or checks
     * them.
     */
    @SerializedName("csd")
    public String StartDate;

    @SerializedName("ced")
    public String EndDate;

    @SerializedName("loc")
    public String Location;

    @SerializedName("la")
    public String LanesAffected;

    @SerializedName("ft")
    public String RoadType;

    @SerializedName("cd")
    public String Description;

    @SerializedName("active")
    public String Active;

}
