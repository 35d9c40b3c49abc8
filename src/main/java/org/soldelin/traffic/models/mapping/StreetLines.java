package org.soldelin.traffic.models.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * StreetLine Model
 **/
public class StreetLines {
    @SerializedName("v")
    public String Version;
    @SerializedName("e")
    public String Error;
    /**
     * Filled by Modeller.buildStreetLines from the "ss" array; null when that array is absent
     * or empty.
     */
    public List<StreetLine> Lines;
    @SerializedName("d")
    public String DateCreated;
}
