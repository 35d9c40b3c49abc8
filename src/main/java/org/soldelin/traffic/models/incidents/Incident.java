/*
 * Serializable model of one incident read by Gson from short JSON keys: position, summary,
 * accident and incident type codes, roadway and cross street, blocked lane counts by lane kind,
 * vehicles involved and created and cleared dates. Incidents keeps a separate list of these for
 * each incident kind, and IncidentCategory groups them under a title.
 */
package org.soldelin.traffic.models.incidents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Incident Model
 **/
public class Incident implements Serializable {
    @SerializedName("id")
    public int Id;
    @SerializedName("lat")
    public double Latitude;
    @SerializedName("lon")
    public double Longitude;
    @SerializedName("sum")
    public String Summary;
    @SerializedName("acc")
    public String AccidentDetails;
    @SerializedName("toa")
    public int AccidentType;
    @SerializedName("name")
    public String IncidentName;
    @SerializedName("toi")
    public int IncidentType;
    @SerializedName("la")
    public String Lanes;
    @SerializedName("flb")
    public int FrontageLanes;
    @SerializedName("hlb")
    public int HovLanes;
    @SerializedName("mlb")
    public int MainLanes;
    @SerializedName("omb")
    public int OpposingLanes;
    @SerializedName("rwn")
    public String RoadWay;
    @SerializedName("rlb")
    public int RampLanes;
    @SerializedName("vi")
    public int VehiclesInvolved;
    @SerializedName("dm")
    public String DateCleared;
    /**
     * A boxed Integer, so a missing "dir" key leaves it null rather than 0, and unboxing it
     * without a check would throw.
     */
    @SerializedName("dir")
    public Integer Direction;
    @SerializedName("cs")
    public String CrossStreet;
    @SerializedName("slb")
    public int ShoulderLanes;
    @SerializedName("osb")
    public int OpposingShoulderLanes;
    @SerializedName("dc")
    public String DateCreated;
    /**
     * These last four fields have no annotation, so Gson matches them only by their exact names;
     * otherwise they keep Java defaults until code sets them.
     */
    public int Icon;
    public boolean Cleared;
    public int MarkerType;
    public String AccidentName;
}
