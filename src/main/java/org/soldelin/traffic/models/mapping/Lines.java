package org.soldelin.traffic.models.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Line Model
 **/
public class Lines {
    @SerializedName("v")
    public String Version;
    @SerializedName("e")
    public String Error;
    /**
     * Filled by Modeller.buildHighwayLines from the "hs" array; null when that array is absent
     * or empty.
     */
    public List<Line> Lines;
    @SerializedName("d")
    public String DateCreated;
}
