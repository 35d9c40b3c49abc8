/*
 * Gson model of one polyline vertex: latitude and longitude, plus x and y values read from keys
 * "x" and "y".
 */
package org.soldelin.traffic.models.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * Line Model
 **/
public class PolylineLines {
    @SerializedName("lat")
    public double Latitude;
    @SerializedName("lon")
    public double Longitude;
    @SerializedName("x")
    public double x;
    @SerializedName("y")
    public double y;
}
