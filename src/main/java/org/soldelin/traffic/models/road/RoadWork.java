/*
 * Holds one road-work entry with the same JSON key mapping as Closure but without the cd and
 * active keys. Unlike Closure, it does not implement Serializable.
 */
package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

public class RoadWork {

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
     * Direction is a separate int; the dir key goes to the String SDirection.
     */
    public int Direction;

    @SerializedName("det")
    public String Detour;

    @SerializedName("dur")
    public String Duration;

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

}
