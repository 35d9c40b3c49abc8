package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Closures {

    @SerializedName("r")
    public List<Closure> Closures;

    /**
     * Filled by Modeller.buildRoads, not by Gson: one entry per road in Closures, sorted by name.
     */
    public List<RoadsList> RoadNameList;

    @SerializedName("d")
    public String DateCreated;

    @SerializedName("e")
    public String Error;

    @SerializedName("v")
    public String Version;

}
