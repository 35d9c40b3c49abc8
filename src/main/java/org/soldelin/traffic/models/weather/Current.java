/*
 * Current conditions read by Gson, where several JSON keys differ from field names. For example,
 * feeltemp fills HeatIndex, slp fills Barometer, rain fills RainPer and hex fills ImgHex.
 * Temperatures, wind and humidity are ints, while barometer and visibility are doubles.
 */
package org.soldelin.traffic.models.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Current {

    @SerializedName("name")
    public String Where;

    @SerializedName("des")
    public String Summary;

    @SerializedName("weather")
    public String Weather;

    @SerializedName("temp")
    public int Now;

    @SerializedName("ltemp")
    public int Low;

    @SerializedName("htemp")
    public int High;

    @SerializedName("feeltemp")
    public int HeatIndex;

    @SerializedName("windchill")
    public int WindChill;

    @SerializedName("winds")
    public int WindSpeed;

    @SerializedName("windd")
    public String WindDirection;

    @SerializedName("gust")
    public int WindGusts;

    @SerializedName("humidity")
    public int Humidity;

    @SerializedName("slp")
    public double Barometer;

    @SerializedName("rain")
    public int RainPer;

    @SerializedName("img")
    public int ImgId;

    @SerializedName("hex")
    public String ImgHex;

    @SerializedName("visibility")
    public double Visibility;

    /**
     * Two separate night flags come from isNight and isNoaaNight; neither is derived from the
     * other or from the sunrise and sunset strings.
     */
    @SerializedName("isNight")
    public boolean IsNight;

    @SerializedName("sunrise")
    public String SunRise;

    @SerializedName("sunset")
    public String SunSet;

    @SerializedName("isNoaaNight")
    public boolean IsNoaaNight;

    /**
     * Missing hazards leave this list null, not empty.
     */
    @SerializedName("hazards")
    public List<Hazards> Hazards;

}
