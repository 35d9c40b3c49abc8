/*
 * Gson model of one leg of a directions route, with nested holders for the encoded polyline,
 * distance value, duration value and a lat/lng location; DirectionRoute and DirectionStep reuse
 * these nested types.
 */
package org.soldelin.traffic.models.geodirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectionLeg {

    public class polyline {
        @SerializedName("points")
        public String points;
    }

    public class distance {
        @SerializedName("value")
        public int value;
    }

    public class duration {
        @SerializedName("value")
        public int value;
    }

    public class location {
        @SerializedName("lat")
        public double Latitude;
        @SerializedName("lng")
        public double Longitude;
    }
    @SerializedName("distance")
    public distance distance;
    /**
     * durationnorm takes the plain "duration" key, while the field named duration takes
     * "duration_in_traffic", so reading duration gives the traffic figure.
     */
    @SerializedName("duration")
    public duration durationnorm;
    @SerializedName("duration_in_traffic")
    public duration duration;
    @SerializedName("start_location")
    public location startLocation;
    @SerializedName("end_location")
    public location endLocation;
    @SerializedName("steps")
    public List<DirectionStep> steps;

}
