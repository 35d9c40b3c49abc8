package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Closures {

    @SerializedName("r")
    public List<Closure> Closures;

    /**
     * Unannotated, so only a JSON key literally named RoadNameList fills it.
     */
    public List<RoadsList> RoadNameList;

    @SerializedName("d")
    public String DateCreated;

    @SerializedName("e")
    public String Error;

    @SerializedName("v")
    public String Version;

}
