/*
 * Pairs a group id with a roadway name, read from the same gid and rwn keys that Closure uses.
 */
package org.soldelin.traffic.models.road;

import com.google.gson.annotations.SerializedName;

public class RoadsList {

    @SerializedName("gid")
    public int GroupId;

    @SerializedName("rwn")
    public String RoadWay;

}
