/*
 * Gson wrapper holding the list of Ferry entries found under JSON key "f".
 */
package org.soldelin.traffic.models.ferry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ferry Model
 **/
public class Ferries {
    @SerializedName("f")
    public List<Ferry> ferries;
}
