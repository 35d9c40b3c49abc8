/*
 * Gson envelope of an alerts response: version, error text and creation date, with the Alert
 * entries under key "a".
 */
package org.soldelin.traffic.models.alerts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Alerts Model
 **/
public class Alerts {
    @SerializedName("v")
    public String Version;
    @SerializedName("e")
    public String Error;
    @SerializedName("a")
    public List<Alert> Alerts;
    @SerializedName("d")
    public String DateCreated;
}
