package org.soldelin.traffic.classes;

/**
 * Fixed values of the app: the web API's address and paths, formats, the default map centre and
 * the radar image's corners. The base URLs are not final so the start and tests can point them at
 * another server.
 */
public class Constants {

    // Web API: every path is appended to ApiBaseUrl with no separator (Helpers.getApiUrl).
    public static String ApiBaseUrl = "http://localhost:8080/";
    public static final String UrlGet = "api/data";
    public static final String UrlCctv = "cctv/";
    public static final String UrlGetCheck = "api/check";
    public static final String UrlPost = "api/report";
    public static final String UrlRadarImage = "radar/image.png";
    public static final String UrlRadarHistory = "radar/history";
    public static final String UrlCommentPost = "api/comment";
    public static final String UrlGetIncidentDetails = "api/incident";
    public static final String UrlCallPost = "api/call";
    public static final String UrlTokenPost = "api/token";

    // Sent as "k" with every request and as the key of every post.
    public static final String TranStarApiKey = "devkey";
    // Sent as "pt": the kind of phone, 2 for Android.
    public static final int PhoneType = 2;

    // Map centre used when the device position is unknown.
    public static final double DEF_LATITUDE = 29.7604;
    public static final double DEF_LONGITUDE = -95.3698;
    public static final int DEF_POLYLINEWIDTH = 10;

    // Server dates (d, dc, dm) come in FullDateFormat; csd and ced are shown as sent.
    public static final String FullDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String TimeFormat2 = "h:mm a";
    public static final String DayFormat = "EEE, MMM d";

    // Radar image laid over the map between its north-west and south-east corners.
    public static String localRadarUrl = "http://localhost:8080/radar/image.png";
    public static final double l_radar_nwCoord_lat = 30.60;
    public static final double l_radar_nwCoord_lon = -96.10;
    public static final double l_radar_seCoord_lat = 28.90;
    public static final double l_radar_seCoord_lon = -94.40;

    public static final String monday = "Monday";
    public static final String tuesday = "Tuesday";
    public static final String wednesday = "Wednesday";
    public static final String thursday = "Thursday";
    public static final String friday = "Friday";
    public static final String saturday = "Saturday";
    public static final String sunday = "Sunday";

    // Item kinds handed to the details dialogs.
    public static final String INCIDENTS = "incidents";
    public static final String CONSTRUCTION = "construction";
    public static final String ROADCLOSURES = "roadclosures";
    public static final String CAMERAS = "cameras";
}
