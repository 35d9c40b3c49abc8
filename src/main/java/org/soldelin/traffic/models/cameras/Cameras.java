package org.soldelin.traffic.models.cameras;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.soldelin.traffic.models.road.RoadsList;

/**
 * Camera Model
 **/
public class Cameras {
    @SerializedName("v")
    public String Version;
    @SerializedName("e")
    public String Error;
    @SerializedName("tc")
    public List<Camera> Cameras;
    /**
     * This field has no annotation, so Gson reads the key "RoadNameList" verbatim, unlike the
     * short keys around it.
     */
    public List<RoadsList> RoadNameList;
    @SerializedName("d")
    public String DateCreated;
}
