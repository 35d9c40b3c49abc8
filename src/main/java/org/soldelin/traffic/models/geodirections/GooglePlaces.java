/*
 * Gson model of a place autocomplete response: predictions, each with a full description and a
 * main and secondary text split.
 */
package org.soldelin.traffic.models.geodirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GooglePlaces {
    public class structured_formatting {
        @SerializedName("main_text")
        public String main_text;
        @SerializedName("secondary_text")
        public String secondary_text;
    }
    public class Predictions {
        @SerializedName("description")
        public String description;
        @SerializedName("structured_formatting")
        public structured_formatting structured_formatting;
    }
    /**
     * predictionsList stays null, not empty, when the JSON has no "predictions" key.
     */
    @SerializedName("predictions")
    public List<Predictions> predictionsList;
}
