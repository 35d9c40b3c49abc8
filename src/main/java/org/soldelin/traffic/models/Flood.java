/*
 * Gson-mapped flood point and radius; longitude comes from the key "lng", not "lon".
 */
package org.soldelin.traffic.models;

import com.google.gson.annotations.SerializedName;

public class Flood {
    @SerializedName("lng")
    public double Longitude;

    @SerializedName("lat")
    public double Latitude;

    @SerializedName("rad")
    public double radius;
}
