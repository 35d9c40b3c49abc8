/*
 * Top-level weather response combining current conditions with forecast, history and area lists.
 * It uses the d, e and v envelope keys that the other feeds also use, and any list absent from the
 * JSON stays null.
 */
package org.soldelin.traffic.models.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Weather {

    @SerializedName("current")
    public Current Current;

    @SerializedName("forecast")
    public List<Forecast> Forecast;

    @SerializedName("history")
    public List<History> History;

    @SerializedName("areas")
    public List<Area> Area;

    @SerializedName("d")
    public String DateCreated;

    @SerializedName("e")
    public String Error;

    @SerializedName("v")
    public String Version;

}
