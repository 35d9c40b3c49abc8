/*
 * Response envelope whose r list is typed as Closure, not RoadWork, and which shares the d, e and
 * v keys with the other feeds.
 */
package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoadWorks {

    @SerializedName("r")
    public List<Closure> Closures;

    public List<RoadsList> RoadNameList;

    @SerializedName("d")
    public String DateCreated;

    @SerializedName("e")
    public String Error;

    @SerializedName("v")
    public String Version;

}
