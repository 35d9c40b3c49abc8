/*
 * Gson model of one street incident read by short keys; MarkerType has no annotation, so it stays
 * 0 unless the JSON has a "MarkerType" key or code sets it.
 */
package org.soldelin.traffic.models.incidents;

import com.google.gson.annotations.SerializedName;

/**
 * Street Model
 **/
public class Streets {
    @SerializedName("lat")
    public double Latitude;
    @SerializedName("lon")
    public double Longitude;
    @SerializedName("sum")
    public String Summary;
    @SerializedName("toi")
    public int IncidentType;
    @SerializedName("rwn")
    public String RoadWay;
    @SerializedName("dc")
    public String DateCreated;
    public int MarkerType;
}
