/*
 * Describes one dms sign read by Gson: id, lat and lon give its position, and loc, msg and rwn
 * give location, message and roadway text. Serializable permits Java serialization of the whole
 * record.
 */
package org.soldelin.traffic.models.signs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class dms implements Serializable {

    @SerializedName("id")
    public int Id;

    @SerializedName("lat")
    public double Latitude;

    @SerializedName("lon")
    public double Longitude;

    @SerializedName("loc")
    public String Location;

    @SerializedName("msg")
    public String Message;

    public String Message1;
    public String Message2;

    @SerializedName("rwn")
    public String RoadWay;

    public int Icon;
    public int MarkerType;

}
