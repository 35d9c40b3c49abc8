/*
 * Response envelope for dms signs: dm holds the sign list, with the d, e and v keys shared by the
 * other feeds.
 */
package org.soldelin.traffic.models.signs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class dmss {

    @SerializedName("dm")
    public List<dms> Dmss;

    @SerializedName("d")
    public String DateCreated;

    @SerializedName("e")
    public String Error;

    @SerializedName("v")
    public String Version;

}
