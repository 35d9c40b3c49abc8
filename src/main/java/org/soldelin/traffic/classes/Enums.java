/*
 * Groups the app's enumerations: kinds of data with the codes the server knows them by, API
 * endpoints, screens, fragments, callback ids and menu entries.
 */
package org.soldelin.traffic.classes;

public class Enums {

    /**
     * Kinds of data; the numeric type is the code sent to the server in "t".
     */
    public enum RoadWayTypes {
        ALERTS(1),
        HIGHWAYINCIDENTS(2),
        STREETINCIDENTS(3),
        HIGHWAYSPEEDS(4),
        STREETSPEEDS(5),
        ROADCLOSURES(6),
        CONSTRUCTION(7),
        CAMERAS(8),
        DMS(9),
        FERRIES(10),
        FLOODING(11),
        WEATHER(12);

        /**
         * Set explicitly rather than taken from ordinal(), so reordering or inserting constants
         * leaves the codes sent to the server unchanged.
         */
        private final int numericType;

        RoadWayTypes(int numericType) {
            this.numericType = numericType;
        }

        public int getNumericType() {
            return numericType;
        }
    }

    public enum urlTypes {
        /**
         * Names an endpoint for the URL lookup; for example, postCall is the one a roadside
         * assistance call is posted to.
         */
        get, cctv, check, post, radar, radarh, postComment, getIncident, postCall, token
    }

    public enum activityTypes {
        maps, incidents, alerts, construction, cameras, closures, traveltimes, weatherdetails, mapsroute
    }

    public enum fragmentTypes {
        mapdetails, details, weather, radar, cameradetails, mapmapdetails
    }

    public enum callBackIds {
        startActivity, showUserLocation, loadMap
    }

    public enum menuItems {
        TrafficMap, Incidents, ReportIncidents, Weather, RoadClosures, RoadWork, TravelTimes, TrafficCameras, Settings, About
    }
}
