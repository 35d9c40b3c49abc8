/*
 * Robolectric tests that build models directly from hand-written JSON with Modeller and Converts,
 * with no screens involved. A helper wraps each payload in the same d, e and v fields that every
 * response in these tests carries. Another helper produces times relative to now, so clear-time
 * checks stay correct whenever they run. The tests fix the rules the screens depend on: when an
 * incident counts as cleared, which colour each speed band and street code gets, closure icons and
 * sorted road names, sign message splitting, empty arrays giving null lists, weather trimming, and
 * number parsing and rounding.
 */
package org.soldelin.traffic.classes;

import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soldelin.traffic.R;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.incidents.Incidents;
import org.soldelin.traffic.models.mapping.Lines;
import org.soldelin.traffic.models.mapping.StreetLines;
import org.soldelin.traffic.models.road.Closures;
import org.soldelin.traffic.models.signs.dmss;
import org.soldelin.traffic.models.weather.Weather;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the map and list screens rest on when the response JSON becomes models. */
@RunWith(RobolectricTestRunner.class)
public class ModellerTest {

    /**
     * Every test payload gets the same d, e and v fields in front of its own keys.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject("{\"d\":\"2024-05-01T10:00:00\",\"e\":\"\",\"v\":\"1\"," + text + "}");
    }

    /**
     * The multiplier is a long, so large minute counts cannot overflow int. The result uses
     * FullDateFormat, the format the dm field is read with.
     */
    private static String minutesFromNow(int minutes) {
        return Helpers.formatDate(new Date(System.currentTimeMillis() + minutes * 60000L), Constants.FullDateFormat);
    }

    @Test
    public void incidentsAreClearedOnlyOnceTheirClearTimeHasPassed() throws Exception {
        // Three accidents: one whose clear time was 15 minutes ago, one clearing in 30 minutes,
        // and one with no dm at all. The si entry is a street incident.
        Incidents incidents = Modeller.buildHighwayIncidents(json("\"hi\":{\"accident\":["
                + "{\"id\":1,\"toi\":1,\"toa\":1,\"dm\":\"" + minutesFromNow(-15) + "\"},"
                + "{\"id\":2,\"toi\":1,\"toa\":1,\"dm\":\"" + minutesFromNow(30) + "\"},"
                + "{\"id\":3,\"toi\":1,\"toa\":1}]},"
                + "\"si\":[{\"lat\":29.75,\"lon\":-95.36,\"sum\":\"Signal out\",\"toi\":8,\"rwn\":\"Main St\"}]"), true);

        assertTrue(incidents.Accidents.get(0).Cleared);
        assertFalse(incidents.Accidents.get(1).Cleared);
        assertFalse("no clear time means not cleared", incidents.Accidents.get(2).Cleared);
        // For a street incident, sum becomes AccidentName, Summary falls back to "Unknown", and a
        // missing direction gives -1.
        Incident street = incidents.Street.get(0);
        assertEquals("Signal out", street.AccidentName);
        assertEquals("Unknown", street.Summary);
        assertEquals(-1, (int) street.Direction);
    }

    @Test
    public void speedLinesTakeTheirColourFromTheSpeedBandsAndStreetCodes() throws Exception {
        // One speed per band: 50 is green, 49 blue, 39 yellow, 29 orange (255,153,51) and 19 red.
        Lines lines = Modeller.buildHighwayLines(json("\"hs\":["
                + "{\"sp\":50},{\"sp\":49},{\"sp\":39},{\"sp\":29},{\"sp\":19}]"));
        int[] expected = {Color.parseColor("#01ac19"), Color.BLUE, Color.YELLOW, Color.rgb(255, 153, 51), Color.RED};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], lines.Lines.get(i).Color);
        }

        // Street lines are coloured by their cl code: 2 is yellow, 3 red and 4 blue.
        StreetLines streets = Modeller.buildStreetLines(json("\"ss\":[{\"cl\":2},{\"cl\":3},{\"cl\":4}]"));
        assertEquals(Color.YELLOW, streets.Lines.get(0).Color);
        assertEquals(Color.RED, streets.Lines.get(1).Color);
        assertEquals(Color.BLUE, streets.Lines.get(2).Color);
    }

    @Test
    public void closuresGetDirectionIconAndOneSortedNamePerRoad() throws Exception {
        Closures closures = Modeller.buildRoads(json("\"rc\":["
                + "{\"gid\":5,\"rwn\":\"SH-288\",\"dir\":\"Southeast\",\"cd\":\"Ice on bridge\"},"
                + "{\"gid\":6,\"rwn\":\"I-10\",\"dir\":\"Westbound\",\"cd\":\"High water\"},"
                + "{\"gid\":7,\"rwn\":\"SH-288\",\"dir\":\"Northbound\",\"cd\":\"Repair\"}]"));

        // Direction "Southeast" maps to 1. The icon follows the description: ice on a bridge gets
        // the ice icon, high water the flooding icon, and anything else the closure icon.
        assertEquals(1, closures.Closures.get(0).Direction);
        assertEquals(R.drawable.ice_24, closures.Closures.get(0).Icon);
        assertEquals(R.drawable.roadflooding_24, closures.Closures.get(1).Icon);
        assertEquals(R.drawable.roadclosure_24, closures.Closures.get(2).Icon);
        // The two SH-288 rows share one name entry, so there are two names, sorted with I-10
        // first. The SH-288 entry keeps group id 5 from its first row.
        assertEquals(2, closures.RoadNameList.size());
        assertEquals("I-10", closures.RoadNameList.get(0).RoadWay);
        assertEquals(5, closures.RoadNameList.get(1).GroupId);

        // A closure with no cd description leaves RoadNameList null.
        Closures noDescription = Modeller.buildRoads(json("\"rc\":[{\"gid\":1,\"rwn\":\"I-45\",\"dir\":\"North\"}]"));
        assertNull(noDescription.RoadNameList);
    }

    @Test
    public void signMessagesSplitIntoTwoLinesAtTheBracket() throws Exception {
        // The first ']' ends line one and the second ends line two, so text after the second
        // bracket is dropped. Surrounding spaces are trimmed. A message with no bracket gets an
        // empty second line.
        dmss signs = Modeller.buildDmss(json("\"dm\":[{\"msg\":\"LEFT LANE CLOSED ] EXPECT DELAYS]IGNORED\"},{\"msg\":\"DRIVE SAFELY\"}]"));

        assertEquals("LEFT LANE CLOSED", signs.Dmss.get(0).Message1);
        assertEquals("EXPECT DELAYS", signs.Dmss.get(0).Message2);
        assertEquals("", signs.Dmss.get(1).Message2);
        assertEquals(20, signs.Dmss.get(1).MarkerType);
    }

    @Test
    public void anEmptyOrMissingArrayLeavesTheListNull() throws Exception {
        // An empty array ("a", "fl") and a missing key ("hs" is absent) both leave the list null,
        // not empty.
        assertNull(Modeller.buildAlerts(json("\"a\":[]")).Alerts);
        assertNull(Modeller.buildFlooding(json("\"fl\":[]")).Floods);
        assertNull(Modeller.buildHighwayLines(json("\"x\":[]")).Lines);
    }

    @Test
    public void weatherDropsTheLastForecastAndReadsOnlyCurrentWhenAsked() throws Exception {
        // Three forecast entries are given so the test can see the last one dropped.
        JSONObject response = json("\"w\":{\"Current\":{\"temp\":84,\"hazards\":[]},"
                + "\"Forecast\":[{\"day\":\"a\"},{\"day\":\"b\"},{\"day\":\"c\"}],"
                + "\"History\":[],\"Areas\":[{\"temp\":80,\"lat\":29.7,\"lon\":-95.3}]}");

        // With false, the builder reads forecast and areas too: two of three forecast days, ending
        // at "b", and one area.
        Weather full = Modeller.buildWeather(response, false);
        assertEquals(84, full.Current.Now);
        assertEquals(2, full.Forecast.size());
        assertEquals("b", full.Forecast.get(1).Day);
        assertEquals(1, full.Area.size());

        // With true, only current conditions are read and Forecast stays null.
        Weather currentOnly = Modeller.buildWeather(response, true);
        assertEquals(84, currentOnly.Current.Now);
        assertNull(currentOnly.Forecast);
    }

    @Test
    public void convertsReadEmptyTextAsZeroAndRoundCoordinatesHalfUp() {
        // Empty text parses as 0 and surrounding spaces are ignored. Rounding is half up at four
        // places: 29.76045 becomes 29.7605, and -95.36981 becomes -95.3698.
        assertEquals(0, Converts.toInt(""));
        assertEquals(12, Converts.toInt(" 12 "));
        assertEquals(29.7605, Converts.roundCoordinatesToFourPlaces(29.76045), 0);
        assertEquals(-95.3698, Converts.roundCoordinatesToFourPlaces(-95.36981), 0);
    }
}
