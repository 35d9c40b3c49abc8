/*
 * Response envelope for travel times: the s key holds the segment list, and d, e and v match the
 * other feeds' envelopes.
 */
package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TravelTimes {

    @SerializedName("s")
    public List<TravelTime> TravelTime;

    /**
     * Unannotated, so Gson fills it only from a RoadNameList key; otherwise it stays null.
     */
    public List<RoadsList> RoadNameList;

    @SerializedName("d")
    public String DateCreated;

    @SerializedName("e")
    public String Error;

    @SerializedName("v")
    public String Version;

}
