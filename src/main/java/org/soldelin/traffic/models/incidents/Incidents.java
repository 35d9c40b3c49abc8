package org.soldelin.traffic.models.incidents;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Incident Model
 **/
public class Incidents {
    @SerializedName("v")
    public String Version;
    @SerializedName("e")
    public String Error;
    /**
     * Each incident kind has its own list, filled by Modeller.buildHighwayIncidents. An absent
     * key gives an empty list; the lists stay null only when there is no "hi" object.
     */
    @SerializedName("accident")
    public List<Incident> Accidents;
    /**
     * Filled by Modeller.buildHighwayIncidents, not by Gson, through buildStreets from the
     * top-level "si" array. It stays null unless getStreets is true and a "hi" object is present.
     */
    public List<Incident> Street;
    @SerializedName("stall")
    public List<Incident> Stall;
    @SerializedName("roaddebris")
    public List<Incident> RoadDebris;
    @SerializedName("haz")
    public List<Incident> HazardousWaste;
    @SerializedName("fire")
    public List<Incident> VehicleFire;
    @SerializedName("ice")
    public List<Incident> Ice;
    @SerializedName("lostload")
    public List<Incident> LostLoad;
    @SerializedName("highwater")
    public List<Incident> HighWater;
    @SerializedName("d")
    public String DateCreated;
}
