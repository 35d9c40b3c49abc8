/*
 * Hazard entry whose type key fills Name and whose uri key fills Url.
 */
package org.soldelin.traffic.models.weather;

import com.google.gson.annotations.SerializedName;

public class Hazards {

    @SerializedName("type")
    public String Name;

    @SerializedName("uri")
    public String Url;

}
