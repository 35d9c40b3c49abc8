/*
 * Gson model of one step in a leg, reusing the nested distance, duration and polyline holders of
 * DirectionLeg.
 */
package org.soldelin.traffic.models.geodirections;

import com.google.gson.annotations.SerializedName;

public class DirectionStep {
    @SerializedName("distance")
    public DirectionLeg.distance distance;
    @SerializedName("duration")
    public DirectionLeg.duration duration;
    /**
     * Holds the "html_instructions" text, so it may contain HTML markup.
     */
    @SerializedName("html_instructions")
    public String directions;
    @SerializedName("polyline")
    public DirectionLeg.polyline polyline;
    @SerializedName("maneuver")
    public String maneuver;
}
