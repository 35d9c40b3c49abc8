/*
 * Drives MapsActivity under Robolectric against the server that AppTestSupport starts, from a
 * first start through the map's layers, marker dialogs and detail tabs. launch builds the activity
 * and waits for the terms dialog under the NoUseAgree tag. agree taps its button and waits until
 * the update line reads "Traffic data as of", the sign that data has loaded. Markers are told
 * apart by the model object set as their tag. The dialogs these tests open are all found under the
 * MoreSettingsTitle tag, so each is closed before the next opens. Preferences written before
 * launch choose which layers start on.
 */
package org.soldelin.traffic;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Modeller;
import org.soldelin.traffic.fragments.MapCameraFragment;
import org.soldelin.traffic.fragments.MapCameraShotFragment;
import org.soldelin.traffic.fragments.MapDetailsFragment;
import org.soldelin.traffic.fragments.MapDmsFragment;
import org.soldelin.traffic.fragments.MapFerryFragment;
import org.soldelin.traffic.fragments.MapMapFragment;
import org.soldelin.traffic.fragments.MapMoreFragment;
import org.soldelin.traffic.fragments.MapSpeedsFragment;
import org.soldelin.traffic.models.cameras.Camera;
import org.soldelin.traffic.models.ferry.Ferry;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.road.Closure;
import org.soldelin.traffic.models.signs.dms;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsActivityTest extends AppTestSupport {

    static GoogleMap mapOf(MapsActivity activity) {
        // A one-element array holds the map, since the callback cannot assign a captured local.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Starts the launcher as a user does on a first start: agree to the terms, then the data loads. */
    static MapsActivity launchAndAgree() {
        return agree(launch());
    }

    /** Starts the launcher on a first start and waits for the terms. */
    static MapsActivity launch() {
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity activity = controller.get();
        // The terms dialog may not be added yet when setup returns, so the wait polls the fragment
        // manager.
        waitFor(() -> terms(activity) != null);
        return activity;
    }

    static DialogFragment terms(MapsActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.NoUseAgree);
    }

    static MapsActivity agree(MapsActivity activity) {
        // Clicking agree closes the terms; the update line then signals that the first data load
        // finished.
        terms(activity).getDialog().findViewById(R.id.agree).performClick();
        TextView updated = activity.findViewById(R.id.updateDate);
        // Only the prefix is checked here; the time after it follows the device clock.
        waitFor(() -> updated.getText().toString().startsWith("Traffic data as of"));
        return activity;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts without waiting; callers wrap it in waitFor where markers may still be arriving.
     */
    private static long count(GoogleMap map, Predicate<Marker> which) {
        return map.getMarkers().stream().filter(which).count();
    }

    private static Marker marker(GoogleMap map, Predicate<Marker> which) {
        waitFor(() -> count(map, which) > 0);
        // Waits first so that findFirst never meets an empty stream and get cannot throw.
        return map.getMarkers().stream().filter(which).findFirst().get();
    }

    /** The dialog the map opens under the shared tag, once its view is up. */
    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(MapsActivity activity, Class<T> type) {
        // Requires both the expected class and a created view, because the tag is shared: a dialog
        // of another type, or one still being built, would otherwise match.
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MoreSettingsTitle))
                && ((Fragment) activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MoreSettingsTitle)).getView() != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MoreSettingsTitle);
    }

    private static void close(MapsActivity activity, DialogFragment dialog) {
        dialog.getView().findViewById(R.id.dismiss).performClick();
        // Waiting for the tag to clear keeps the next dialog call from finding the dialog that is
        // closing.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MoreSettingsTitle) == null);
    }

    /** Like waitFor, but lets the fake clock run too: Picasso hands its results on in timed batches. */
    private static void waitWithClock(BooleanSupplier done) {
        waitFor(() -> {
            // 50 ms of fake time per round; over waitFor's 1000 rounds that is up to 50 s of fake
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** The map that the details' map tab keeps in its own container. */
    private static GoogleMap detailMap(MapDetailsFragment details) {
        // The wait covers both the tab fragment and its inner map fragment; without it, mapIn
        // would call getMapAsync on null.
        Supplier<Fragment> tab = () -> details.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MapMapFragment).findFirst().orElse(null);
        waitFor(() -> tab.get() != null && tab.get().getChildFragmentManager().findFragmentByTag("fragment_map") != null);
        return ListScreensTest.mapIn(tab.get());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String row(GridView grid, int row) {
        StringBuilder s = new StringBuilder();
        // Each grid row is fifteen cells, so row r covers items 15r to 15r+14; row 2, for example,
        // starts at item 30.
        for (int i = row * 15; i < row * 15 + 15; i++) {
            s.append(grid.getAdapter().getItem(i));
        }
        return s.toString();
    }

    @Test
    public void firstStartShowsTermsThenLoadsIncidentsAndSpeeds() {
        MapsActivity activity = launchAndAgree();
        GoogleMap map = mapOf(activity);
        waitFor(() -> count(map, m -> m.getTag() instanceof Incident) >= 4 && map.getPolylines().size() >= 6);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.NoUseAgree));
        // Agreeing stores ShowNoUse as false; with a default of true, the check fails if the key
        // is missing.
        assertFalse(prefs().getBoolean(ConstantsString.ShowNoUse, true));
        // Accepts a 12-hour time with one or two hour digits, such as 9:05 AM or 12:30 PM.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.updateDate).matches("Traffic data as of \\d{1,2}:\\d\\d [AP]M"));
        // I-10 eastbound runs at 55 mph (green), US-59 southbound at 12 mph (red).
        assertTrue(map.getPolylines().stream().anyMatch(p -> p.getColor() == Color.parseColor("#01ac19")));
        // The red line is compared by the exact value of Color.RED.
        assertTrue(map.getPolylines().stream().anyMatch(p -> p.getColor() == Color.RED));
    }

    @Test
    public void refreshMenuAndTheMinuteTimerReload() {
        MapsActivity activity = launchAndAgree();
        TextView updated = activity.findViewById(R.id.updateDate);

        // Clearing the text first means the wait can only end on a new load.
        updated.setText("");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        waitFor(() -> updated.getText().toString().startsWith("Traffic data as of"));

        updated.setText("");
        // 61 s of fake time passes the minute mark, so the timer fires a reload with no user
        // action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> updated.getText().toString().startsWith("Traffic data as of"));
    }

    @Test
    public void layerButtonsSwitchIncidentsSpeedsAndRadar() {
        // apply sets the in-memory value at once, so the activity built next starts with cameras
        // on.
        prefs().edit().putBoolean(ConstantsString.trafficCameraActive, true).apply();
        MapsActivity activity = launchAndAgree();
        GoogleMap map = mapOf(activity);
        waitFor(() -> count(map, m -> m.getTag() instanceof Incident) >= 4 && map.getPolylines().size() >= 6
                && count(map, m -> m.getTag() instanceof Camera) == 4);

        activity.findViewById(R.id.incidentButton).performClick();
        // Incident markers go at once, with no wait, while camera markers remain.
        assertEquals(0, count(map, m -> m.getTag() instanceof Incident));
        assertEquals("the cameras stay", 4, count(map, m -> m.getTag() instanceof Camera));
        assertFalse(prefs().getBoolean(ConstantsString.incidentsActive, true));

        activity.findViewById(R.id.speedsButton).performClick();
        // Turning speeds off leaves no polyline on the map, so none of the remaining layers draws
        // lines at this point.
        assertTrue(map.getPolylines().isEmpty());
        assertFalse(prefs().getBoolean(ConstantsString.roadspeedsActive, true));

        activity.findViewById(R.id.radarButton).performClick();
        // The radar image comes from localRadarUrl on the server, so the wait runs with the fake
        // clock.
        waitWithClock(() -> map.getGroundOverlays().size() == 1);
        GroundOverlay radar = map.getGroundOverlays().get(0);
        // The bounds span 1.70 degrees each way, from 28.90 to 30.60 in latitude and from -96.10
        // to -94.40 in longitude, checked to 1e-9.
        assertEquals(28.90, radar.getBounds().southwest.latitude, 1e-9);
        assertEquals(-96.10, radar.getBounds().southwest.longitude, 1e-9);
        assertEquals(30.60, radar.getBounds().northeast.latitude, 1e-9);
        assertEquals(-94.40, radar.getBounds().northeast.longitude, 1e-9);
        // A transparency of 0.65 draws the overlay at 35 percent opacity.
        assertEquals(0.65f, radar.getTransparency(), 1e-6);
        assertTrue(prefs().getBoolean(ConstantsString.weatherActive, false));

        // Turning incidents back on fetches them again.
        activity.findViewById(R.id.incidentButton).performClick();
        // Incident markers return only after a new fetch, so this needs a wait where the removal
        // above did not.
        waitFor(() -> count(map, m -> m.getTag() instanceof Incident) >= 4);
        assertTrue(prefs().getBoolean(ConstantsString.incidentsActive, false));
    }

    @Test
    public void layersDialogAddsLayersAndKeepsThemForTheNextStart() {
        MapsActivity activity = launchAndAgree();
        activity.findViewById(R.id.layersButton).performClick();
        MapMoreFragment layers = dialog(activity, MapMoreFragment.class);
        // Each id toggles one layer in the dialog; the seven keys checked below are the matching
        // preferences, in the same order.
        for (int id : new int[]{R.id.roadClosures, R.id.roadWork, R.id.cameras, R.id.dms, R.id.ferry, R.id.flood, R.id.track}) {
            layers.getView().findViewById(id).performClick();
        }
        close(activity, layers);

        GoogleMap map = mapOf(activity);
        waitFor(() -> count(map, m -> m.getTag() instanceof Closure) == 4 && count(map, m -> m.getTag() instanceof Camera) == 4
                && count(map, m -> m.getTag() instanceof dms) == 2 && count(map, m -> m.getTag() instanceof Ferry) == 2);
        // The window flags must include keep-screen-on once these layers are on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        for (String key : new String[]{ConstantsString.roadClosureActive, ConstantsString.roadWorkActive, ConstantsString.trafficCameraActive,
                ConstantsString.dmsActive, ConstantsString.ferryActive, ConstantsString.floodActive, ConstantsString.trackingActive}) {
            assertTrue(key, prefs().getBoolean(key, false));
        }

        // An activity built from scratch reads the saved keys and shows signs and cameras without
        // the layers dialog.
        MapsActivity again = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map2 = mapOf(again);
        waitFor(() -> count(map2, m -> m.getTag() instanceof dms) == 2 && count(map2, m -> m.getTag() instanceof Camera) == 4);
    }

    @Test
    public void tapIncidentShowsDetailsWithMapSpeedsAndCameras() {
        MapsActivity activity = launchAndAgree();
        GoogleMap map = mapOf(activity);
        // Incident 101 is picked by the id in its tag, and the details must echo that marker's
        // title.
        Marker accident = marker(map, m -> m.getTag() instanceof Incident && ((Incident) m.getTag()).Id == 101);
        map.clickMarker(accident);

        // Asks for the details type, so a dialog of another kind left under the shared tag cannot
        // match.
        MapDetailsFragment details = dialog(activity, MapDetailsFragment.class);
        View view = details.getView();
        assertEquals(activity.getString(R.string.highwayIncidentDetails), text(view, R.id.detailsTitle));
        assertEquals(accident.getTitle(), text(view, R.id.where));
        assertTrue(text(view, R.id.what).startsWith("Accident"));
        assertEquals("Not cleared", text(view, R.id.when));
        TabLayout tabs = view.findViewById(R.id.tab_layout);
        // Three tabs for a highway incident; the camera tab, selected below, is at index 2.
        waitFor(() -> tabs.getTabCount() == 3);

        GoogleMap small = detailMap(details);
        waitFor(() -> small.getPolylines().size() >= 6);

        MapSpeedsFragment speeds = (MapSpeedsFragment) details.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MapSpeedsFragment).findFirst().get();
        ListView list = speeds.getView().findViewById(R.id.speedListing);
        // The speeds list begins with a direction-and-road row, Northbound on I-45.
        assertEquals("Northbound on I-45", list.getAdapter().getItem(0));

        tabs.getTabAt(2).select();
        waitFor(() -> details.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MapCameraFragment && f.getView() != null));
        View camera = details.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof MapCameraFragment).findFirst().get().getView();
        // Showing 1/3: the first of three cameras listed for this incident.
        assertEquals("Showing 1/3", text(camera, R.id.cameraFound));

        close(activity, details);
    }

    @Test
    public void tapCameraSignAndFerryMarkersShowTheirWindows() {
        prefs().edit().putBoolean(ConstantsString.trafficCameraActive, true).putBoolean(ConstantsString.dmsActive, true)
                .putBoolean(ConstantsString.ferryActive, true).apply();
        MapsActivity activity = launchAndAgree();
        GoogleMap map = mapOf(activity);

        Marker camera = marker(map, m -> m.getTag() instanceof Camera && ((Camera) m.getTag()).Id == 401);
        map.clickMarker(camera);
        MapCameraShotFragment shot = dialog(activity, MapCameraShotFragment.class);
        assertEquals("I-10 KATY @ TAYLOR ST", text(shot.getView(), R.id.where));
        ImageView image = shot.getView().findViewById(R.id.camershot);
        // Waits, with the fake clock running, until the ImageView holds a bitmap 320 pixels wide.
        waitWithClock(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);
        close(activity, shot);

        Marker sign = marker(map, m -> m.getTag() instanceof dms && ((dms) m.getTag()).Id == 501);
        assertEquals(R.drawable.dms_24, sign.getIcon().getResourceId());
        map.clickMarker(sign);
        MapDmsFragment dmsWindow = dialog(activity, MapDmsFragment.class);
        GridView top = dmsWindow.getView().findViewById(R.id.dmsTopMessageGridView);
        GridView bottom = dmsWindow.getView().findViewById(R.id.dmsBottomMessageGridView);
        // Rows are read fifteen cells at a time, padding spaces included; rows 0 and 2 are checked
        // here.
        assertEquals("  ACCIDENT AT  ", row(top, 0));
        assertEquals(" LANES BLOCKED ", row(top, 2));
        // The bottom grid is shown for a sign with a second message; sign 502 below has none, and
        // its bottom grid stays hidden.
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("   DOWNTOWN    ", row(bottom, 0));
        close(activity, dmsWindow);

        // A sign with no second message keeps the bottom grid hidden.
        map.clickMarker(marker(map, m -> m.getTag() instanceof dms && ((dms) m.getTag()).Id == 502));
        MapDmsFragment oneMessage = dialog(activity, MapDmsFragment.class);
        assertEquals("  HIGH WATER   ", row((GridView) oneMessage.getView().findViewById(R.id.dmsTopMessageGridView), 0));
        assertEquals(View.GONE, oneMessage.getView().findViewById(R.id.dmsBottomMessageGridView).getVisibility());
        close(activity, oneMessage);

        // This ferry marker is found by its title rather than by its tag.
        Marker ferry = marker(map, m -> "Galveston to Bolivar via Ferry".equals(m.getTitle()));
        assertEquals(R.drawable.ferry2_24, ferry.getIcon().getResourceId());
        map.clickMarker(ferry);
        MapFerryFragment ferryWindow = dialog(activity, MapFerryFragment.class);
        assertEquals("Galveston to Bolivar via Ferry", text(ferryWindow.getView(), R.id.title));
        assertEquals("30 - 45 minutes", text(ferryWindow.getView(), R.id.time));
        // Only the "Today @ " prefix is fixed; the time after it varies from run to run.
        assertTrue(text(ferryWindow.getView(), R.id.when).startsWith("Today @ "));
        close(activity, ferryWindow);
    }

    @Test
    public void streetIncidentsShowFromZoom12AndTheirDetailsHaveNoFreewayLists() throws Exception {
        MapsActivity activity = launchAndAgree();
        GoogleMap map = mapOf(activity);
        Predicate<Marker> street = m -> m.getTag() instanceof Incident && ((Incident) m.getTag()).MarkerType == 18;
        waitFor(() -> count(map, m -> m.getTag() instanceof Incident) >= 4);
        // At the starting zoom, no marker matching the street predicate is on the map.
        assertEquals(0, count(map, street));

        // Zoom 13 is past the zoom-12 threshold named by the test, so street incidents appear.
        map.moveCamera(CameraUpdateFactory.zoomTo(13f));
        Marker main = marker(map, street.and(m -> m.getTitle().startsWith("MAIN ST")));
        map.clickMarker(main);
        MapDetailsFragment details = dialog(activity, MapDetailsFragment.class);
        assertEquals(activity.getString(R.string.streetIncidentDetails), text(details.getView(), R.id.detailsTitle));
        // A street incident leaves the lanes text empty.
        assertEquals("", text(details.getView(), R.id.lanes));
        TabLayout tabs = details.getView().findViewById(R.id.tab_layout);
        // Two tabs here, against three for a highway incident, and the speeds tab shows its
        // no-rows message.
        waitFor(() -> tabs.getTabCount() == 2 && details.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MapSpeedsFragment && f.getView() != null));
        View speeds = details.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof MapSpeedsFragment).findFirst().get().getView();
        assertEquals(View.VISIBLE, speeds.findViewById(R.id.noRowsToShow).getVisibility());

        // A street incident's map tab fetches the area's speed lines itself.
        GoogleMap small = detailMap(details);
        waitFor(() -> small.getPolylines().size() >= 6);
        close(activity, details);

        // Zooming in further redraws the street markers and lines in place of the old ones.
        int streets = (int) count(map, street);
        int lines = map.getPolylines().size();
        map.moveCamera(CameraUpdateFactory.zoomTo(14f));
        // The same number of street markers, without the old MAIN ST marker, shows that they were
        // replaced rather than kept; the line count also stays the same.
        waitFor(() -> count(map, street) == streets && !map.getMarkers().contains(main));
        assertEquals(lines, map.getPolylines().size());

        // Turning incidents off takes the street incidents away too.
        activity.findViewById(R.id.incidentButton).performClick();
        // Street markers carry Incident tags as well, so this zero covers them.
        assertEquals(0, count(map, m -> m.getTag() instanceof Incident));

        // Street lines that come before a street map tab's map is ready are drawn once it is. The
        // tab's own request goes nowhere here, so only these lines can reach its map.
        Constants.ApiBaseUrl = "http://localhost:1/";
        MapMapFragment early = MapMapFragment.newInstance(null, null, false);
        // Added to android.R.id.content with commitNow, so the fragment is attached with a view
        // before the lines are passed in.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        MappingObjects streetLines = new MappingObjects();
        streetLines.streetLines = Modeller.buildStreetLines(new JSONObject("{\"ss\":[{\"fac\":1,\"dir\":0,\"cl\":1,"
                + "\"coo\":[{\"lat\":29.748,\"lon\":-95.372},{\"lat\":29.764,\"lon\":-95.36}]}]}"));
        early.onCreateModelsTaskTaskCompleted(streetLines);
        // The wait covers the inner map fragment being added, which mapIn needs.
        waitFor(() -> early.getChildFragmentManager().findFragmentByTag("fragment_map") != null);
        assertFalse(ListScreensTest.mapIn(early).getPolylines().isEmpty());
    }

    @Test
    public void closureAndRoadWorkDetailsShowDurationLanesAndDetour() {
        prefs().edit().putBoolean(ConstantsString.roadClosureActive, true).putBoolean(ConstantsString.roadWorkActive, true).apply();
        MapsActivity activity = launchAndAgree();
        GoogleMap map = mapOf(activity);

        // MarkerType 60 with an I-10 KATY title picks the closure; 50 with SH-288 picks the road
        // work below.
        map.clickMarker(marker(map, m -> m.getTag() instanceof Closure && ((Closure) m.getTag()).MarkerType == 60
                && m.getTitle().startsWith("I-10 KATY")));
        MapDetailsFragment closure = dialog(activity, MapDetailsFragment.class);
        assertEquals(activity.getString(R.string.roadClosureDetails), text(closure.getView(), R.id.detailsTitle));
        // For a closure, the what, when and lanes fields hold the schedule, the lanes and the
        // detour, in that order.
        assertEquals("Nightly 9 PM to 5 AM", text(closure.getView(), R.id.what));
        assertEquals("All main lanes", text(closure.getView(), R.id.when));
        assertEquals("Use the westbound frontage road", text(closure.getView(), R.id.lanes));
        close(activity, closure);

        map.clickMarker(marker(map, m -> m.getTag() instanceof Closure && ((Closure) m.getTag()).MarkerType == 50
                && m.getTitle().startsWith("SH-288")));
        MapDetailsFragment work = dialog(activity, MapDetailsFragment.class);
        assertEquals(activity.getString(R.string.roadWorkDetails), text(work.getView(), R.id.detailsTitle));
        assertEquals("Weekdays 9 AM to 3 PM", text(work.getView(), R.id.what));
        // Road work shows its lanes in the when field as well; no detour is checked.
        assertEquals("Right lane", text(work.getView(), R.id.when));
        close(activity, work);
    }
}
