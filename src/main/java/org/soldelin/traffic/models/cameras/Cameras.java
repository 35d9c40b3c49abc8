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
     * Filled by Modeller.buildCameras, not by Gson: one entry per road in Cameras, sorted by
     * name. buildMapCameras leaves it null.
     */
    public List<RoadsList> RoadNameList;
    @SerializedName("d")
    public String DateCreated;
}
