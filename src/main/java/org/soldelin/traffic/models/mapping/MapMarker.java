/*
 * Map marker model whose JSON keys match the capitalised field names; Latitude and Longitude are
 * boxed, so they may be null.
 */
package org.soldelin.traffic.models.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * Mapping Model
 **/
public class MapMarker {
    @SerializedName("Latitude")
    public Double Latitude;
    @SerializedName("Longitude")
    public Double Longitude;
    @SerializedName("Title")
    public String Title;
    @SerializedName("Icon")
    public int Icon;
}
