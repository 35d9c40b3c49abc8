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
     * Read from the key "Lines" verbatim, unlike the short keys beside it.
     */
    public List<Line> Lines;
    @SerializedName("d")
    public String DateCreated;
}
