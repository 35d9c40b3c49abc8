/*
 * Gson-mapped point; the JSON keys "lon" and "lat" fill Longitude and Latitude.
 */
package org.soldelin.traffic.models;

import com.google.gson.annotations.SerializedName;

public class Coordinate {
    @SerializedName("lon")
    public double Longitude;

    @SerializedName("lat")
    public double Latitude;
}
