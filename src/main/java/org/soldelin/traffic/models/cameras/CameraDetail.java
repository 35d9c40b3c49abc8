/*
 * Reduced camera model with image and roadway from JSON plus an unannotated MarkerType, held in
 * lists by IncidentDetails and MappingObjects.
 */
package org.soldelin.traffic.models.cameras;

import com.google.gson.annotations.SerializedName;

/**
 * Camera Model
 **/
public class CameraDetail {
    @SerializedName("img")
    public String Image;
    @SerializedName("rwn")
    public String RoadWay;
    public int MarkerType;
}
