/*
 * One area temperature with coordinates; lat and lon are boxed Double, so they stay null rather
 * than 0.0 when the JSON omits them.
 */
package org.soldelin.traffic.models.weather;

import com.google.gson.annotations.SerializedName;

public class Area {

    @SerializedName("temp")
    public int temp;

    @SerializedName("lat")
    public Double lat;

    @SerializedName("lon")
    public Double lon;

}
