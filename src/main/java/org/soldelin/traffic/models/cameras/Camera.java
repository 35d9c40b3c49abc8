/*
 * Serializable Gson model of one traffic camera: its id, group id, position, image, roadway and
 * location name, each read from short JSON keys.
 */
package org.soldelin.traffic.models.cameras;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Camera Model
 **/
public class Camera implements Serializable {
    @SerializedName("id")
    public int Id;
    @SerializedName("gid")
    public int GroupId;
    @SerializedName("lat")
    public double Latitude;
    @SerializedName("lon")
    public double Longitude;
    @SerializedName("img")
    public String Image;
    @SerializedName("rwn")
    public String RoadWay;
    @SerializedName("nam")
    public String Location;
    /**
     * MarkerType and Icon have no annotation, so Gson matches them only by their exact field
     * names; otherwise they stay 0 until code sets them.
     */
    public int MarkerType;
    public int Icon;
}
