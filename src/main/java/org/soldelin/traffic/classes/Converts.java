package org.soldelin.traffic.classes;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Conversions of stored text and coordinates.
 */
public class Converts {

    /**
     * An empty, null or unparsable value gives 0.
     */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An empty, null or unparsable value gives 0.
     */
    public static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rounds half up to four decimals, e.g. 29.76043 gives 29.7604.
     */
    public static double roundCoordinatesToFourPlaces(double value) {
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }
}
