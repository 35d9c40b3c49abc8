/*
 * Static helpers shared across the app: device identity, date and time conversion, unit conversion
 * and rounding, lookup tables that turn numeric codes from the API into colors, labels and
 * drawable ids, request URL building, and small map and image builders. Every method apart from
 * the empty constructor is static and keeps no state between calls; each works only on its
 * arguments, platform services and values from Constants. Several tables use the same numbering,
 * so getDirectionId pairs with getDirectionName and getManeuverId pairs with getManeuverIcon, and
 * a code changed in one must change in its partner.
 */
package org.soldelin.traffic.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.soldelin.traffic.R;
import org.soldelin.traffic.models.cameras.Camera;
import org.soldelin.traffic.models.ferry.Ferry;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.mapping.PolylineLines;
import org.soldelin.traffic.models.road.Closure;
import org.soldelin.traffic.models.road.RoadWork;
import org.soldelin.traffic.models.signs.dms;

public class Helpers {
    public Helpers() {
    }

    /**
     * Returns the platform's ANDROID_ID for this install; makeUrlParameters sends it as the "p"
     * query value.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive; with manufacturer "abc" and model "abc 9" this
        // returns "ABC 9", while model "z9" gives "ABC z9", with only the manufacturer part
        // upper-cased.
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }

    public static long getEpochTimeSeconds() {
        // Integer division truncates, so 1999 ms past a second boundary still counts as the
        // earlier second.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Compares the given date with the current moment in the default time zone and locale
     * calendar; a null date throws instead of returning false.
     */
    public static boolean isSameDay(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Date date2 = new Date();

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Matching era, year and day of year together means the same calendar date; day 40 of two
        // different years does not match.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Parses with a US locale so month and day names in the pattern are read in English; null,
     * empty or unparseable input all yield the current time rather than null, so callers cannot
     * tell a failed parse from a real date of now.
     */
    public static Date stringToDate(String strDate, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Date result = new Date();
        try {
            if (strDate != null && strDate.length() != 0) {
                result = sdf.parse(strDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(date);
    }

    /**
     * DateUtils.formatElapsedTime gives "MM:SS" below an hour and "H:MM:SS" above it, e.g. 125
     * becomes "02:05" and 3725 becomes "1:02:05".
     */
    public static String getDateFromSec(int seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }

    public static Double getMetersToMi(double meters) {
        // Converts with 0.000621 miles per meter and keeps one decimal, e.g. 1609 m → 0.999189 →
        // ×10 = 9.99 → round 10 → 1.0 mi.
        return (double) Math.round(Double.valueOf((meters * 0.000621)) * 10) / 10;
    }

    public static Double miToKm(double mi) {
        // Keeps two decimals, e.g. 3 mi → 4.828032 → ×100 = 482.8 → round 483 → 4.83 km.
        return (double) Math.round(Double.valueOf(mi * 1.609344) * 100) / 100;
    }

    /**
     * Rounds half up at the given number of decimals; negative places throw.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        // BigDecimal(double) holds the exact binary value, so 2.675, stored just under that,
        // rounds to 2.67 with two places.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Splits whole seconds into minutes and a two-digit seconds part, e.g. 125 → min 2, sec 5 →
     * "2:05"; 45 → "0:45".
     */
    public static String secToString(int sec) {
        int min = sec / 60;
        sec = sec - (min * 60);
        String secondsS = Integer.toString(sec);
        String minutesS = Integer.toString(min);
        if (min < 1) minutesS = "0";
        if (sec < 10) secondsS = "0" + secondsS;
        return minutesS + ":" + secondsS;
    }

    /**
     * Buckets a speed into five colors: 50 and up, 40–49 blue, 30–39 yellow, 20–29 an RGB orange
     * shade, and everything below 20, zero or negative included, red.
     */
    public static int getSpeedColor(int speed) {
        if (speed > 49) {
            return Color.parseColor("#01ac19");
        } else if (speed > 39 && speed < 50) {
            return Color.BLUE;
        } else if (speed > 29 && speed < 40) {
            return Color.YELLOW;
        } else if (speed > 19 && speed < 30) {
            return Color.rgb(255, 153, 51);
        } else {
            return Color.RED;
        }
    }

    /**
     * Maps street color codes 1, 2, 4 and 5 to fixed colors; 3 and any other code fall through to
     * red.
     */
    public static int speedColorStreet(int colorCode) {
        if (colorCode == 1) {
            return Color.parseColor("#01ac19");
        } else if (colorCode == 2) {
            return Color.YELLOW;
        } else if (colorCode == 4) {
            return Color.BLUE;
        } else if (colorCode == 5) {
            return Color.rgb(255, 153, 51);
        } else {
            return Color.RED;
        }
    }

    /**
     * Tests "east", then "south", then "west", case-insensitively, so "Southeast" yields 1;
     * anything without those words, north included, yields 0, matching the numbering of
     * getDirectionName. A null direction throws.
     */
    public static int getDirectionId(String direction) {
        int id = 0;
        if (direction.toLowerCase().contains("east")) {
            id = 1;
        } else if (direction.toLowerCase().contains("south")) {
            id = 2;
        } else if (direction.toLowerCase().contains("west")) {
            id = 3;
        }
        return id;
    }

    /**
     * Values 1 to 6 name Monday through Saturday; 0, 7 and every other value give Sunday.
     */
    public static String getDayOfWeek(int day) {
        switch (day) {
            case 1:
                return Constants.monday;
            case 2:
                return Constants.tuesday;
            case 3:
                return Constants.wednesday;
            case 4:
                return Constants.thursday;
            case 5:
                return Constants.friday;
            case 6:
                return Constants.saturday;
            default:
                return Constants.sunday;
        }
    }

    /**
     * Any urlType not listed keeps the Constants.UrlGet path; the chosen path is appended directly
     * to Constants.ApiBaseUrl with no separator added.
     */
    public static String getApiUrl(Enums.urlTypes urlType) {
        String url = Constants.UrlGet;
        switch (urlType) {
            case cctv:
                url = Constants.UrlCctv;
                break;
            case check:
                url = Constants.UrlGetCheck;
                break;
            case post:
                url = Constants.UrlPost;
                break;
            case radar:
                url = Constants.UrlRadarImage;
                break;
            case radarh:
                url = Constants.UrlRadarHistory;
                break;
            case postComment:
                url = Constants.UrlCommentPost;
                break;
            case getIncident:
                url = Constants.UrlGetIncidentDetails;
                break;
            case postCall:
                url = Constants.UrlCallPost;
                break;
            case token:
                url = Constants.UrlTokenPost;
                break;
        }
        return String.format("%s%s", Constants.ApiBaseUrl, url);
    }

    public static String makeUrlParameters(String url, Integer[] menuItems, Context context, String lang) {
        // Turns the array into a comma list without brackets or spaces, e.g. [1, 2, 3] → "1,2,3";
        // a null array becomes "null".
        String strMI = Arrays.toString(menuItems).replace("[", "").replace("]", "").replace(" ", "").trim();
        // The Uri builder percent-encodes each value, so a device name containing spaces is safe
        // to append; the parameter order here is the order in the final query.
        Uri builtUri = Uri.parse(url).buildUpon()
                .appendQueryParameter("k", Constants.TranStarApiKey)
                .appendQueryParameter("p", Helpers.getDeviceId(context))
                .appendQueryParameter("l", lang)
                .appendQueryParameter("t", strMI)
                .appendQueryParameter("pt", Integer.toString(Constants.PhoneType))
                .appendQueryParameter("ph", Helpers.getDeviceName())
                .build();
        return builtUri.toString();
    }

    /**
     * Location request variant: sends the key plus coordinates, and "isf" as "1" or "0". Null lat,
     * lon or flag throws when unboxed or converted.
     */
    public static String makeUrlParameters(String url, Double lat, Double lon, Boolean isFirstRequest) {
        Uri builtUri = Uri.parse(url).buildUpon()
                .appendQueryParameter("k", Constants.TranStarApiKey)
                .appendQueryParameter("lat", lat.toString())
                .appendQueryParameter("lon", lon.toString())
                .appendQueryParameter("isf", isFirstRequest ? "1" : "0")
                .build();
        return builtUri.toString();
    }

    public static String decodeBase64(String encodedMessage) {
        // Uses the default Base64 alphabet and reads the decoded bytes as UTF-8; malformed input
        // makes Base64.decode throw IllegalArgumentException.
        byte[] valueDecoded = Base64.decode(encodedMessage, Base64.DEFAULT);
        return new String(valueDecoded, StandardCharsets.UTF_8);
    }

    public static PolylineOptions createPolyLineWithCoordinates(List<LatLng> coordinates, int width, int color) {
        // A zero or negative width is replaced by Constants.DEF_POLYLINEWIDTH so the line never
        // draws invisible.
        if (width <= 0) width = Constants.DEF_POLYLINEWIDTH;

        return new PolylineOptions()
                .addAll(coordinates)
                .color(color)
                .width(width)
                .geodesic(true);
    }

    /**
     * Lane-aware variant that delegates offsetting and shadow drawing to
     * PolyLineOffsets.createPolyLines; note the argument order differs from this method's own
     * parameters.
     */
    public static PolylineOptions createPolyLineWithCoordinates(List<PolylineLines> coordinates, int color, float zoomLevel, int laneDirection, int orientation, boolean shadow) {
        return PolyLineOffsets.createPolyLines(zoomLevel, orientation, laneDirection, coordinates, color, shadow);
    }

    /**
     * The radius is in kilometers: distanceTo returns meters, scaled by 0.001 before comparing,
     * e.g. 1500 m → 1.5 km, which is within a radius of 2.
     */
    public static boolean isWithinRadius(double centerLat, double centerLon, double radius, Location from) {
        Location centerLatLon = new Location("");
        centerLatLon.setLatitude(centerLat);
        centerLatLon.setLongitude(centerLon);

        double distanceInMeters = centerLatLon.distanceTo(from);
        return distanceInMeters * 0.001 <= radius;
    }

    /**
     * Sets a zero-saturation filter on the passed drawable itself and returns that same instance.
     */
    public static Drawable toGrayScale(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        drawable.setColorFilter(cf);
        return drawable;
    }

    /**
     * Draws the source through a zero-saturation paint onto a new ARGB_8888 bitmap of equal size,
     * leaving the original bitmap unchanged.
     */
    public static Bitmap toGrayscale(Bitmap originalBitmap) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Bitmap grayScaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(grayScaleBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(grayColorFilter);
        c.drawBitmap(originalBitmap, 0, 0, paint);
        return grayScaleBitmap;
    }

    /**
     * Reads MarkerType from whichever model type is attached to a map marker; null or any other
     * type yields 0.
     */
    public static int getMarkerTypeFromUserData(Object userData) {
        int markerType = 0;
        if (userData instanceof Incident) {
            Incident incident = (Incident) userData;
            markerType = incident.MarkerType;
        } else if (userData instanceof Closure) {
            Closure closure = (Closure) userData;
            markerType = closure.MarkerType;
        } else if (userData instanceof RoadWork) {
            RoadWork work = (RoadWork) userData;
            markerType = work.MarkerType;
        } else if (userData instanceof dms) {
            dms dms = (dms) userData;
            markerType = dms.MarkerType;
        } else if (userData instanceof Ferry) {
            Ferry ferry = (Ferry) userData;
            markerType = ferry.MarkerType;
        } else if (userData instanceof Camera) {
            Camera camera = (Camera) userData;
            markerType = camera.MarkerType;
        }
        return markerType;
    }

    /**
     * Checked in this order, so a text with both "left" and "merge" yields 1; the ids match
     * getManeuverIcon, and unmatched text gives 0 (straight).
     */
    public static int getManeuverId(String maneuver) {
        int id = 0;
        maneuver = maneuver.toLowerCase();
        if (maneuver.contains("left")) {
            id = 1;
        } else if (maneuver.contains("right")) {
            id = 2;
        } else if (maneuver.contains("u-turn")) {
            id = 3;
        } else if (maneuver.contains("merge")) {
            id = 4;
        }
        return id;
    }

    public static Bitmap scaleImage(Drawable drawable, float scaler) {

        // Reference the intrinsic dimensions of the image
        int vwidth = drawable.getIntrinsicWidth();
        int vheight = drawable.getIntrinsicHeight();

        // The drawable must be a BitmapDrawable; any other kind throws ClassCastException here.
        Bitmap img = ((BitmapDrawable) drawable).getBitmap();

        // Scale width by the given factor
        int dwidth = Math.round(vwidth * scaler);
        // Scale height by the same factor to maintain image ratio
        int dheight = Math.round(vheight * scaler);

        // Return the scaled image
        return Bitmap.createScaledBitmap(img, dwidth, dheight, false);
    }

    public static MarkerOptions createMapMarkerOption(BitmapDescriptor icon, String text, LatLng latLng, float zIndex) {
        return new MarkerOptions()
                .icon(icon)
                .position(latLng)
                .title(text)
                .zIndex(zIndex);
    }

    public static Drawable setDrawableTintColor(Context context, int drawableId, int colorId) {
        // drawableId is a drawable resource and colorId a color resource id, not a color value;
        // SRC_ATOP tints only the drawable's non-transparent pixels.
        Drawable drawable = context.getResources().getDrawable(drawableId);
        int color = ContextCompat.getColor(context, colorId);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        return drawable;
    }


    /**
     * Codes 1 to 6 have labels; any other code returns an empty string.
     */
    public static String getAccidentTypeName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = "Car/Truck";
                break;
            case 2:
                name = "Large Truck";
                break;
            case 3:
                name = "Other";
                break;
            case 4:
                name = "Bus";
                break;
            case 5:
                name = "Road Work";
                break;
            case 6:
                name = "Vehicle Fire";
                break;
        }
        return name;
    }

    /**
     * Alert codes step by 10 from 70 to 130; unlisted codes return "Other" rather than an empty
     * string.
     */
    public static String getAlertName(int type) {
        String name = "";
        switch (type) {
            case 70:
                name = "Amber Alert";
                break;
            case 80:
                name = "Silver Alert";
                break;
            case 90:
                name = "Road Alert";
                break;
            case 100:
                name = "Severe Weather Alert";
                break;
            case 110:
                name = "Ferry Alert";
                break;
            case 120:
                name = "Regional Alert";
                break;
            case 130:
                name = "Roadway Flooding Alert";
                break;
            default:
                name = "Other";
        }
        return name;
    }

    /**
     * Inverse of getDirectionId's numbering; codes outside 0–3 return an empty string.
     */
    public static String getDirectionName(int type) {
        String name = "";
        switch (type) {
            case 0:
                name = "Northbound";
                break;
            case 1:
                name = "Eastbound";
                break;
            case 2:
                name = "Southbound";
                break;
            case 3:
                name = "Westbound";
                break;
        }
        return name;
    }

    /**
     * Picks an icon only by markerType; codes 50 and 60 match the road work and road closed types
     * in getIncidentTypeName, and unlisted types get the generic road alert icon.
     */
    public static int getIncidentIcon(int markerType, int Severity) {
        switch (markerType) {
            case 2:
                return R.drawable.roadflooding_24;
            case 3:
                return R.drawable.ice_24;
            case 20:
                return R.drawable.dms_24;
            case 50:
                return R.drawable.roadwork_24;
            case 60:
                return R.drawable.roadclosure_24;
            case 11:
                return R.drawable.ferry2_24;
            case 30:
                return R.drawable.camera_24;
            default:
                return R.drawable.roadalert_24;
        }
    }

    /**
     * Codes 0–9 are incident kinds and 50 and 60 are road work and closure; unlisted codes return
     * an empty string.
     */
    public static String getIncidentTypeName(int incidentType) {
        String name = "";
        switch (incidentType) {
            case 0:
                name = "Hazardous Material";
                break;
            case 1:
                name = "Accident";
                break;
            case 2:
                name = "High Water";
                break;
            case 3:
                name = "Ice";
                break;
            case 4:
                name = "Lost Load";
                break;
            case 5:
                name = "Road Debris";
                break;
            case 6:
                name = "Stall";
                break;
            case 7:
                name = "Vehicle Fire";
                break;
            case 8:
                name = "Traffic Light";
                break;
            case 9:
                name = "Rail Crossing";
                break;
            case 50:
                name = "Road Work";
                break;
            case 60:
                name = "Road Closed";
                break;
        }
        return name;
    }

    /**
     * Uses the ids produced by getManeuverId; 0 and unknown values show the straight arrow.
     */
    public static int getManeuverIcon(int maneuver) {
        switch (maneuver) {
            case 1:
                return R.drawable.dir_left_24dp;
            case 2:
                return R.drawable.dir_right_24dp;
            case 3:
                return R.drawable.dir_uturn_24dp;
            case 4:
                return R.drawable.dir_merge_24dp;
            case 0:
            default:
                return R.drawable.dir_straight_24dp;
        }
    }

    /**
     * Statuses 1, 9, 11, 12, 15, 16 and the default choose a night or day image by isNight; the
     * rest have a single image. Status 0 and any code outside 0–16 give the clear-sky image.
     */
    public static int getWeatherImage(int status, boolean isNight) {
        int resId = R.drawable.ic_weather_clear_day_80dp;
        switch (status) {
            case 1:
                resId = isNight ? R.drawable.ic_cloudy_partly_night_80dp : R.drawable.ic_cloudy_partly_day_80dp;
                break;
            case 2:
                resId = R.drawable.ic_weather_storm_80dp;
                break;
            case 3:
                resId = R.drawable.ic_weather_rain_light_80dp;
                break;
            case 4:
                resId = R.drawable.ic_weather_rain_80dp;
                break;
            case 5:
                resId = R.drawable.ic_weather_rain_heavy_80dp;
                break;
            case 6:
                resId = R.drawable.ic_overcast_80dp;
                break;
            case 7:
                resId = R.drawable.ic_foggy_80dp;
                break;
            case 8:
                resId = R.drawable.ic_snow_80dp;
                break;
            case 9:
            case 11:
                resId = isNight ? R.drawable.ic_wind_cloud_night_80dp : R.drawable.ic_wind_cloud_day_80dp;
                break;
            case 10:
                resId = R.drawable.ic_hurricane_80dp;
                break;
            case 12:
                resId = isNight ? R.drawable.ic_weather_clear_night_80dp : R.drawable.ic_weather_hot_80dp;
                break;
            case 13:
                resId = R.drawable.ic_smog_80dp;
                break;
            case 14:
                resId = R.drawable.ic_weather_rain_mix_80dp;
                break;
            case 15:
                resId = isNight ? R.drawable.ic_wind_clear_night_80dp : R.drawable.ic_wind_clear_day_80dp;
                break;
            case 16:
                resId = isNight ? R.drawable.ic_cloudy_few_night_80dp : R.drawable.ic_cloudy_few_day_80dp;
                break;
            case 0:
            default:
                resId = isNight ? R.drawable.ic_weather_clear_night_80dp : R.drawable.ic_weather_clear_day_80dp;
        }
        return resId;
    }
}
