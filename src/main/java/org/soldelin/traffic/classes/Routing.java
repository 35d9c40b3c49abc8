package org.soldelin.traffic.classes;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Addresses of the places and directions service, and the reverse lookup of a position's address.
 */
public class Routing {

    // Not final so the start and tests can point it at another server.
    public static String MapsApiUrl = "http://localhost:8080/maps/api/";

    public static String getPlacesUrl(String input) {
        return MapsApiUrl + "place/autocomplete/json?input=" + Uri.encode(input);
    }

    public static String getDrivingDirectionsUrl(String start, String end) {
        return MapsApiUrl + "directions/json?origin=" + Uri.encode(start)
                + "&destination=" + Uri.encode(end) + "&departure_time=now";
    }

    /**
     * The first address's lines joined with ", ", or "" when there is none or the lookup fails.
     */
    public static String getAddressByCoordinates(Context context, Double lat, Double lon) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses == null || addresses.size() == 0) {
                return "";
            }

            Address address = addresses.get(0);
            List<String> lines = new ArrayList<>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                if (line != null && line.length() > 0) {
                    lines.add(line);
                }
            }
            return TextUtils.join(", ", lines);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
