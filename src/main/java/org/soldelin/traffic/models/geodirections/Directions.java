/*
 * Top-level Gson model of a directions response: the DirectionRoute list under "routes".
 */
package org.soldelin.traffic.models.geodirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Directions {
    @SerializedName("routes")
    public List<DirectionRoute> routes;
}
