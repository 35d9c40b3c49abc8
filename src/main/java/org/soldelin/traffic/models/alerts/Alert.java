/*
 * Gson model of one traffic alert; each field is read from the short JSON key in its annotation,
 * and Alerts holds a list of these.
 */
package org.soldelin.traffic.models.alerts;

import com.google.gson.annotations.SerializedName;

/**
 * Alerts Model
 **/
public class Alert {
    @SerializedName("id")
    public int Id;
    @SerializedName("lat")
    public Double Latitude;
    @SerializedName("lon")
    public Double Longitude;
    @SerializedName("dc")
    public String DateCreated;
    @SerializedName("url")
    public String Url;
    /**
     * Description reads the "sum" key and Summary reads "des", so go by the annotation, not the
     * field name.
     */
    @SerializedName("sum")
    public String Description;
    @SerializedName("toa")
    public int TOA;
    @SerializedName("iid")
    public int IncidentId;
    @SerializedName("des")
    public String Summary;
}
