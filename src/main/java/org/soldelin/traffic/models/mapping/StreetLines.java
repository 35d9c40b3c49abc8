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
     * Unannotated, so Gson reads the key "Lines" verbatim.
     */
    public List<StreetLine> Lines;
    @SerializedName("d")
    public String DateCreated;
}
