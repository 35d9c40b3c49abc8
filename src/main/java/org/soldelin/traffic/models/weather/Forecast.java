/*
 * One forecast day from Gson: day is text while dow is a separate int, with low, high and rain as
 * ints and hex filling ImgHex.
 */
package org.soldelin.traffic.models.weather;

import com.google.gson.annotations.SerializedName;

public class Forecast {

    @SerializedName("day")
    public String Day;

    @SerializedName("img")
    public int ImgId;

    @SerializedName("hex")
    public String ImgHex;

    @SerializedName("weather")
    public String Weather;

    @SerializedName("des")
    public String Description;

    @SerializedName("low")
    public int Low;

    @SerializedName("high")
    public int High;

    @SerializedName("rain")
    public int RainPer;

    @SerializedName("dow")
    public int Dow;
}
