/*
 * Holds strings shared across the app: the keys under which settings are stored, the tags under
 * which fragments are added and looked up, the store link, fixed message texts and the drawer row
 * names. A stored value or an added fragment can be found again only with the same string, so
 * changing a key or tag leaves anything saved under the old one unreachable.
 */
package org.soldelin.traffic.classes;

/**
 * Preference keys, fragment tags and fixed texts.
 */
public class ConstantsString {

    // Preference keys
    public static final String NoShowRegionalBox = "NoShowRegionalBox";
    /**
     * Each key's text equals its constant's name, so a key seen in stored settings points straight
     * to its constant.
     */
    public static final String incidentsActive = "incidentsActive";
    public static final String roadspeedsActive = "roadspeedsActive";
    public static final String weatherActive = "weatherActive";
    public static final String dmsActive = "dmsActive";
    public static final String roadClosureActive = "roadClosureActive";
    public static final String roadWorkActive = "roadWorkActive";
    public static final String trafficCameraActive = "trafficCameraActive";
    public static final String ferryActive = "ferryActive";
    public static final String floodActive = "floodActive";
    public static final String trackingActive = "trackingActive";
    public static final String ShowNoUse = "ShowNoUse";
    public static final String MapMode = "MapMode";
    public static final String MapType = "MapType";
    public static final String ZoomLevel = "ZoomLevel";
    public static final String SurveyAlert = "SurveyAlert";

    // Fragment tags
    public static final String MapRouting = "MapRouting";
    public static final String MoreSettingsTitle = "MoreSettingsTitle";
    public static final String MapSettingsTitle = "MapSettingsTitle";
    public static final String RoadAssistanceTitle = "RoadAssistanceTitle";
    public static final String NoUseAgree = "NoUseAgree";
    public static final String ContactUsTitle = "ContactUsTitle";

    /**
     * A market: link opens the app's page in a store app and works only on a device with an app
     * that handles that scheme.
     */
    public static final String MarketUrl = "market://details?id=org.soldelin.traffic";

    public static final String WeatherRadar = "Weather radar is currently unavailable.";
    public static final String FloodingAlert = "Roadway Flooding Alert";
    /**
     * Fixed message text; the distance it states is not computed in this class.
     */
    public static final String FloodingAlertEntry = "A roadway flooding site was reported within 3 miles of your location.";

    // Drawer rows in order; index 2 is the weather row, which is built from the weather data.
    public static final String[] menuNames = new String[]{
            "Traffic Map",
            "Incidents",
            "Weather",
            "Road Closures",
            "Road Work",
            "Travel Times",
            "Traffic Cameras",
            "Settings",
            "About"
    };
}
