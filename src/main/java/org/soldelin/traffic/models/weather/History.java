/*
 * History entry mapping the name and time keys onto two strings.
 */
package org.soldelin.traffic.models.weather;

import com.google.gson.annotations.SerializedName;

public class History {

    @SerializedName("name")
    public String Name;

    @SerializedName("time")
    public String Time;

}
