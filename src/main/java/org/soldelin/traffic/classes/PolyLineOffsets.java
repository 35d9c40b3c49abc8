/*
 * Builds Google Maps PolylineOptions for a lane line whose points are shifted sideways by an
 * amount that depends on the zoom level. createLineSettings fills a table of twenty
 * PolylineSetting entries, one for each whole zoom level from 0 to 19, each holding an offset
 * divisor and a line width. createPolyLines clamps the zoom, picks that entry, divides each
 * point's x/y offset by the entry's Offset, shifts latitude and longitude through
 * calcOffsetDecimal according to orientation and lane direction, rounds the result to five
 * decimals, and sets the width, narrowed for shadow lines. Devices older than Lollipop get a
 * narrower width table.
 */
package org.soldelin.traffic.classes;

import android.os.Build;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.models.mapping.PolylineLines;
import org.soldelin.traffic.models.mapping.PolylineSetting;

public class PolyLineOffsets {

    /**
     * Zooms 0 to 8 all use Offset 1 and width 4; from zoom 12 the Offset doubles at 12, 13, 14 and
     * 16, so the same stored offset moves points less as the map zooms in. Zoom 18 and 19 fall
     * through to the defaults.
     */
    private static SparseArray<PolylineSetting> createLineSettings(boolean isLegacy) {

        // One setting per zoom level
        final SparseArray<PolylineSetting> setting = new SparseArray<>();

        for(int i = 0; i < 20; i++) {

            // Default
            double Offset = 64.0d;
            // Stays 0 for zooms 0 to 8, which no case overrides.
            double Divisor  = 0.0d;
            // Only zooms 18 and 19 keep this default width, 10 on legacy devices and 22 otherwise.
            float LineWidth  = isLegacy ? 10 : 22;

            switch(i) {
                case 0:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 1:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 2:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 3:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 4:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 5:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 6:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 7:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 8:
                    Offset = 1.0d;
                    LineWidth = 4f;
                    break;
                case 9:
                    Offset = 1.0d;
                    Divisor = 2.0d;
                    // From zoom 9 upward the legacy and newer widths differ, for example 4 against
                    // 7 here.
                    LineWidth = isLegacy ? 4 : 7;
                    break;
                case 10:
                    Offset = 1.0d;
                    Divisor = 2.0d;
                    LineWidth = isLegacy ? 4 : 7;
                    break;
                case 11:
                    Offset = 1.0d;
                    Divisor = 1.0d;
                    LineWidth = isLegacy ? 5 : 9;
                    break;
                case 12:
                    Offset = 2.0d;
                    Divisor = 1.0d;
                    LineWidth = isLegacy ? 5 : 14;
                    break;
                case 13:
                    Offset = 4.0d;
                    Divisor = 1.0d;
                    LineWidth = isLegacy ? 6 : 14;
                    break;
                case 14:
                    Offset = 8.0d;
                    Divisor = 1.0d;
                    LineWidth = isLegacy ? 7 : 14;
                    break;
                case 15:
                    Offset = 8.0d;
                    Divisor = 1.0d;
                    LineWidth = isLegacy ? 8 : 18;
                    break;
                case 16:
                    Offset = 16.0d;
                    Divisor = 1.0d;
                    LineWidth = isLegacy ? 8 : 18;
                    break;
                case 17:
                    Offset = 16.0d;
                    Divisor = 1.0d;
                    LineWidth = isLegacy ? 10 : 22;
                    break;
                // Covers zooms 18 and 19, which keep Offset 64, the largest divisor and therefore
                // the smallest shift.
                default:
                    Divisor = 1.0d;
                    break;
            }

            // Setting
            PolylineSetting m_PolylineSetting = new PolylineSetting();
            m_PolylineSetting.LineWidth = LineWidth;
            m_PolylineSetting.Offset = Offset;
            m_PolylineSetting.Divisor = Divisor;

            // Added it
            setting.put(i, m_PolylineSetting);
        }

        // Return Setting
        return setting;
    }

    /**
     * Returns null when pLines is null or empty. The zoom is floored and clamped: 12.7 becomes 12
     * (Offset 2, width 14, or 5 on legacy), values above 19 become 19, and a negative zoom such as
     * -0.5 floors to -1 and is replaced by 1, not 0. The finished line is drawn at z-index 2.
     */
    public static PolylineOptions createPolyLines(float zoomLevel, int orientation, int laneDirection, List<PolylineLines> pLines, int color, boolean shadow) {

        // Default return value
        PolylineOptions m_PolylineOptions = null;

        // Is Legacy
        boolean isLegacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

        // Starting
        List<LatLng> polyLinesListLatLng = new ArrayList<>();

        // Set Line Settings
        SparseArray<PolylineSetting> lineSettings = createLineSettings(isLegacy);

        // Check if it exists
        if(pLines == null || pLines.size() == 0) {
            // The settings table has already been built, but no options object is created for an
            // empty line.
            return null;
        }

        // DECLARE.
        PolylineSetting pSettings;

        // Current Zoom Level
        int zoom = (int) Math.floor(zoomLevel);

        // Zoom Level
        zoom = zoom >= 0 ? zoom : 1;

        // Allow zoom up to Default
        zoom = zoom > 19 ? 19 : zoom;

        // Set Settings
        pSettings = lineSettings.get(zoom);

        // Set Lines
        for(PolylineLines latLng : pLines) {

            // Calculating Polyline Points
            double lat = latLng.Latitude;
            // Each point's x offset is applied to its latitude and its y offset to its longitude.
            double lng = latLng.Longitude;

            // Offsets
            double latOffset = latLng.x;
            double lngOffset = latLng.y;

            // Shift the point by the scaled offset
            double LatitudeLines = calcOffsetDecimal(lat, latOffset / pSettings.Offset, orientation, laneDirection);
            // Example at zoom 12 (Offset 2), orientation 0, direction 1: latitude 29.76 with x
            // 0.0004 becomes 29.76 + 0.0002 = 29.7602.
            double LongitudeLines = calcOffsetDecimal(lng, lngOffset / pSettings.Offset, orientation, laneDirection);

            // New Lines
            double newLatitude  = (double)( Math.round( LatitudeLines * 100000 ));
            // Rounds to five decimal places: 29.760234 gives 2976023.4, rounds to 2976023 and is
            // divided back to 29.76023.
            double newLongitude = (double)( Math.round( LongitudeLines * 100000 ));
            polyLinesListLatLng.add(new LatLng( newLatitude / 100000, newLongitude / 100000 ));
        }

        // Shadow
        float LineWidth = pSettings.LineWidth;
        // Shadow lines are 3 narrower on legacy devices and 5 narrower otherwise, with a floor of
        // 2; legacy zoom 5 gives 4 - 3 = 1, which is raised to 2.
        if(shadow) {

            if (isLegacy) {
                LineWidth =  pSettings.LineWidth - 3f;
            } else {
                LineWidth =  pSettings.LineWidth - 5f;
            }

            // Minimum size.
            if(LineWidth < 2f) {
                LineWidth = 2f;
            }
        }

        // Lines
        m_PolylineOptions = new PolylineOptions()
                .addAll(polyLinesListLatLng)
                .color(color)
                .width(LineWidth).zIndex(2f);

        // Return Item
        return m_PolylineOptions;
    }

    /**
     * Adds the offset for orientation 0 or 3 and subtracts it for orientation 1 or 2, but only
     * when direction is 1 or 3; every other combination returns the coordinate unchanged.
     */
    private static double calcOffsetDecimal(double latLng, double offset, int orientation, int direction) {
        if((orientation == 0 || orientation == 3) && (direction == 1 || direction == 3)) {
            return latLng + offset;
        }
        else if((orientation == 1 || orientation == 2) && (direction == 1 || direction == 3)){
            return latLng - offset;
        }
        return latLng;
    }
}
