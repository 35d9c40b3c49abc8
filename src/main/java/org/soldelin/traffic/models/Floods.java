/*
 * Gson-mapped flood response: single-letter JSON keys carry the creation date, version, error text
 * and the list of Flood entries.
 */
package org.soldelin.traffic.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Floods {
    @SerializedName("d")
    public String DateCreated;

    @SerializedName("v")
    public String Version;

    @SerializedName("fl")
    public List<Flood> Floods;

    @SerializedName("e")
    public String Error;
}
