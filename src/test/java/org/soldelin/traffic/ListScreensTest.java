/*
 * Drives the list activities under Robolectric against the server that AppTestSupport starts, and
 * checks the rows, filters, dialogs and next screens that the data leads to. The static helpers
 * build a row view from the adapter, click it and wait for a list, a dialog or a map to be ready;
 * MapsActivityTest reuses mapIn. Tests that need other data point Constants.ApiBaseUrl at
 * localhost port 1, or at a one-body server from serving. They restore it before checking a
 * reload.
 */
package org.soldelin.traffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Modeller;
import org.soldelin.traffic.fragments.DetailsCameraFragment;
import org.soldelin.traffic.models.MenuItemType;
import org.soldelin.traffic.models.cameras.Camera;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.mapping.MappingObjects;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The drawer and the list screens: alerts, incidents, road work, closures, cameras, travel times. */
public class ListScreensTest extends AppTestSupport {

    static <T extends Activity> T start(Class<T> type) {
        // setup runs create, start, resume and visible, so the first load has begun when this
        // returns; callers still wait for the data.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits until the list has rows, then gives its adapter. */
    static Adapter rowsOf(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // An adapter with zero rows does not end the wait, so a screen whose data never arrives
        // fails when waitFor times out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Builds a fresh row with no convert view, so each call shows what the adapter holds now
        // rather than what the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Passes the position as the id as well, so handlers that read the id see the same number.
        list.performItemClick(row(activity, listId, position), position, position);
    }

    static DialogFragment shownDialog(FragmentActivity activity) {
        // Screens show their detail and camera dialogs under the MoreSettingsTitle tag; the wait
        // covers the fragment transaction that runs on the main looper.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MoreSettingsTitle) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MoreSettingsTitle);
    }

    /** The map that a fragment keeps in its own container under the "fragment_map" tag. */
    static GoogleMap mapIn(Fragment holder) {
        // A one-element array lets the callback store the map, since a local captured by a lambda
        // must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) holder.getChildFragmentManager().findFragmentByTag("fragment_map"))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // screens in order, and null means none is left.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Picks a road in the filter, as a user does, and waits for the list to follow. */
    static void select(Activity activity, int position) {
        Spinner spinner = activity.findViewById(R.id.roadFilterListing);
        ListView list = activity.findViewById(R.id.listing);
        // Captured before setSelection because the screen answers a new road with a new adapter;
        // waiting on identity rather than count works even when the filtered count equals the old
        // one.
        Adapter before = list.getAdapter();
        spinner.setSelection(position);
        waitFor(() -> list.getAdapter() != before);
    }

    @Test
    public void drawerShowsWeatherRowAndEachRowOpensItsScreen() {
        IncidentsActivity activity = start(IncidentsActivity.class);
        Adapter menu = rowsOf(activity, R.id.list_view_inside_nav);
        // Nine rows with the weather row at position 2, which lines up with the screens array
        // below for positions 0 to 8.
        assertEquals(9, menu.getCount());
        View weather = row(activity, R.id.list_view_inside_nav, 2);
        assertEquals("84°", text(weather, R.id.temp));
        assertEquals("Feels like: 91°", text(weather, R.id.heatIndex));
        assertEquals(View.VISIBLE, weather.findViewById(R.id.alertMark).getVisibility());

        Class<?>[] screens = {MapsActivity.class, IncidentsActivity.class, WeatherActivity.class,
                RoadClosuresActivity.class, ConstructionActivity.class, TravelTimesActivity.class,
                RoadCamerasActivity.class, SettingsActivity.class, AboutActivity.class};
        // A tap only records an intent in the shadow, so each round checks and consumes the intent
        // for that position before the next tap.
        for (int i = 0; i < screens.length; i++) {
            tap(activity, R.id.list_view_inside_nav, i);
            assertEquals(screens[i].getName(), startedClass(activity));
        }
    }

    @Test
    public void withoutServerDrawerHasNoWeatherRowAndRetryLoadsList() throws Exception {
        // Nothing answers on localhost port 1, so the requests fail and the screen shows the
        // outage snackbar.
        Constants.ApiBaseUrl = "http://localhost:1/";
        ConstructionActivity activity = start(ConstructionActivity.class);
        Adapter menu = rowsOf(activity, R.id.list_view_inside_nav);
        // Eight rows: with no weather row, Road Closures moves up to position 2.
        assertEquals(8, menu.getCount());
        assertEquals("Road Closures", ((MenuItemType) menu.getItem(2)).Name);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.apiOffOutage),
                ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The retry action reads ApiBaseUrl when it is clicked, so restoring the address first
        // lets the retry reach the server and fill the list.
        Constants.ApiBaseUrl = server.baseUrl();
        root.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(1, rowsOf(activity, R.id.listing).getCount());

        // Weather without its hazards list gives no weather row either.
        Constants.ApiBaseUrl = serving("{\"w\":{\"Current\":{\"temp\":80}}}");
        // serving answers every path with this one body, so the weather reply has no hazards list.
        assertEquals(8, rowsOf(start(IncidentsActivity.class), R.id.list_view_inside_nav).getCount());
    }

    @Test
    public void alertsListOpensMapOrWeather() {
        // Sets NoShowRegionalBox so the test can check that tapping the first alert removes it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(ConstantsString.NoShowRegionalBox, true).commit();
        AlertsActivity activity = start(AlertsActivity.class);
        Adapter alerts = rowsOf(activity, R.id.listing);
        assertEquals(3, alerts.getCount());
        assertEquals("Road Alert", text(row(activity, R.id.listing, 0), R.id.name));
        assertEquals("I-10 Katy EB at Taylor St: all main lanes blocked", text(row(activity, R.id.listing, 0), R.id.details));

        tap(activity, R.id.listing, 0);
        assertEquals(MapsActivity.class.getName(), startedClass(activity));
        // The tap removes the key rather than setting it to false, so contains is the check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(ConstantsString.NoShowRegionalBox));
        tap(activity, R.id.listing, 1);
        assertEquals(WeatherActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void alertWithLinkOpensItAndWithoutLinkDoesNothing() throws Exception {
        AlertsActivity activity = start(AlertsActivity.class);
        rowsOf(activity, R.id.listing);
        // Consumes two intents already started, so the intents read after the taps below come from
        // those taps.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivity();
        MappingObjects objects = new MappingObjects();
        objects.alerts = Modeller.buildAlerts(new JSONObject("{\"a\":["
                + "{\"id\":7,\"toa\":70,\"url\":\"https://alerts.example/amber\",\"des\":\"Amber\",\"dc\":\"2024-01-01T10:00:00\"},"
                + "{\"id\":8,\"toa\":80,\"url\":\"\",\"des\":\"Silver\",\"dc\":\"2024-01-01T10:00:00\"}]}"));
        // Feeds models straight into the completion callback, replacing the server's alerts with
        // one linked and one unlinked alert without a network round trip.
        activity.onCreateModelsTaskTaskCompleted(objects);
        tap(activity, R.id.listing, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://alerts.example/amber", view.getDataString());
        tap(activity, R.id.listing, 1);
        // An empty url starts nothing at all, not a view intent with an empty address.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The blue of the linked row does not carry over when the row is reused for the other.
        ListView list = activity.findViewById(R.id.listing);
        // Row 0's view, styled as a link, is passed as the convert view for row 1, which checks
        // that getView sets the colour again.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(activity.getColor(R.color.color_primary), ((TextView) reused.findViewById(R.id.name)).getCurrentTextColor());

        objects.alerts = Modeller.buildAlerts(new JSONObject("{\"a\":[]}"));
        activity.onCreateModelsTaskTaskCompleted(objects);
        // An empty alert list swaps the list for the noRowsToShow message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRowsToShow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listing).getVisibility());
    }

    @Test
    public void incidentsListOpensDetailsWithMapAndSpeedLines() {
        IncidentsActivity activity = start(IncidentsActivity.class);
        Adapter rows = rowsOf(activity, R.id.incidentList);
        assertEquals(3, rows.getCount());
        assertEquals(activity.getString(R.string.accident), text(row(activity, R.id.incidentList, 0), R.id.title));
        // Row 0 carries the category title and is disabled, so the first incident sits at position
        // 1.
        assertFalse(((ListView) activity.findViewById(R.id.incidentList)).getAdapter().isEnabled(0));
        assertEquals("I-10 Katy", ((Incident) rows.getItem(1)).RoadWay);

        tap(activity, R.id.incidentList, 1);
        DialogFragment details = shownDialog(activity);
        View view = details.getView();
        assertEquals("Incident Details", text(view, R.id.detailsTitle));
        assertEquals("I-10 Katy Eastbound @ Taylor St", text(view, R.id.where));
        assertEquals("Not cleared", text(view, R.id.what));
        GoogleMap map = mapIn(details);
        // One marker for the incident and at least six speed lines must reach the dialog's own
        // map.
        waitFor(() -> map.getMarkers().size() == 1 && map.getPolylines().size() >= 6);
    }

    @Test
    public void incidentCategoriesSplitStreetsByTypeAndShowEmptyMessage() {
        // A category tapped while offline is listed once the incidents arrive.
        Constants.ApiBaseUrl = "http://localhost:1/";
        IncidentsActivity activity = start(IncidentsActivity.class);
        // The street category is picked while the first load fails, so the refresh below must list
        // streets without a second tap.
        activity.findViewById(R.id.incidentsStreetButton).performClick();
        Constants.ApiBaseUrl = server.baseUrl();
        // Refreshes after the server address is restored, with the street category still selected.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertEquals(4, rowsOf(activity, R.id.incidentList).getCount());
        // A second tap on the selected category keeps the same four street rows.
        activity.findViewById(R.id.incidentsStreetButton).performClick();
        Adapter streets = ((ListView) activity.findViewById(R.id.incidentList)).getAdapter();
        assertEquals(4, streets.getCount());
        assertEquals(activity.getString(R.string.trafficLight), text(row(activity, R.id.incidentList, 2), R.id.title));
        activity.findViewById(R.id.incidentsHighWaterButton).performClick();
        assertEquals(activity.getString(R.string.highWater), text(row(activity, R.id.incidentList, 0), R.id.title));
        activity.findViewById(R.id.incidentsIceButton).performClick();
        // No incidents fall in the ice category, so the list is empty and the message shows the
        // ice text.
        assertEquals(0, ((ListView) activity.findViewById(R.id.incidentList)).getAdapter().getCount());
        TextView empty = activity.findViewById(R.id.noRowsToShow);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.noActiveIce), empty.getText().toString());
    }

    @Test
    public void roadWorkFiltersByRoadAndOpensDetails() throws Exception {
        ConstructionActivity activity = start(ConstructionActivity.class);
        rowsOf(activity, R.id.listing);
        Spinner roads = activity.findViewById(R.id.roadFilterListing);
        assertEquals(2, roads.getAdapter().getCount());
        // Position 1 narrows the list to one road, and position 0 below brings back the full list.
        select(activity, 1);
        Adapter rows = ((ListView) activity.findViewById(R.id.listing)).getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("SH-288 @ Holly Hall St to Old Spanish Trl", text(row(activity, R.id.listing, 0), R.id.where));
        select(activity, 0);
        assertEquals("Beltway 8 West @ Clay Rd to I-10 Katy", text(row(activity, R.id.listing, 0), R.id.where));

        tap(activity, R.id.listing, 0);
        DialogFragment details = shownDialog(activity);
        assertEquals("Road Work Details", text(details.getView(), R.id.detailsTitle));
        assertEquals("Lanes: Left lane", text(details.getView(), R.id.what));
        GoogleMap map = mapIn(details);
        waitFor(() -> map.getMarkers().size() == 2 && map.getPolylines().size() > 0);

        // A refresh with no road work shows the message, and the next one with road work hides it.
        details.dismiss();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        View empty = activity.findViewById(R.id.noRowsToShow);
        // A server that answers with an empty object gives no road work, which must bring up
        // noRowsToShow.
        Constants.ApiBaseUrl = serving("{}");
        // performIdentifierAction sends the toolbar's refresh item through the same path as a
        // user's tap.
        menu.performIdentifierAction(R.id.refresh, 0);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        Constants.ApiBaseUrl = server.baseUrl();
        // Captured so the wait ends on the adapter from this refresh, not on an earlier state.
        Adapter before = ((ListView) activity.findViewById(R.id.listing)).getAdapter();
        menu.performIdentifierAction(R.id.refresh, 0);
        waitFor(() -> ((ListView) activity.findViewById(R.id.listing)).getAdapter() != before);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void roadClosuresFilterByRoadAndOpenDetails() {
        RoadClosuresActivity activity = start(RoadClosuresActivity.class);
        rowsOf(activity, R.id.listing);
        Spinner roads = activity.findViewById(R.id.roadFilterListing);
        assertEquals(2, roads.getAdapter().getCount());
        select(activity, 1);
        assertEquals("I-45 Gulf @ Telephone Rd to Mossrock Dr", text(row(activity, R.id.listing, 0), R.id.where));
        tap(activity, R.id.listing, 0);
        DialogFragment details = shownDialog(activity);
        assertEquals("Road Closure Details", text(details.getView(), R.id.detailsTitle));
        assertEquals("Detour: Exit at Telephone Rd", text(details.getView(), R.id.details));
    }

    @Test
    public void camerasOpenViewerAndSwipeBetweenCameras() throws Exception {
        RoadCamerasActivity activity = start(RoadCamerasActivity.class);
        Adapter rows = rowsOf(activity, R.id.listing);
        assertEquals(2, rows.getCount());
        assertEquals("I-10 Katy @ Shepherd Dr", text(row(activity, R.id.listing, 1), R.id.where));
        tap(activity, R.id.listing, 1);
        DialogFragment viewer = shownDialog(activity);
        View view = viewer.getView();
        // Opening row 1 of 2 starts the viewer at that camera, shown as 2/2.
        assertEquals("2/2", text(view, R.id.cameracount));
        ImageView shot = view.findViewById(R.id.cameraShot);
        // Picasso batches its results on a delay of its own thread, so the clock is moved on.
        waitFor(() -> {
            // Each round moves the fake clock 250 ms, so the delayed delivery falls due within
            // waitFor's limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shot.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        GoogleMap map = mapIn(viewer);
        waitFor(() -> map.getMarkers().size() == 1);
        // A swipe from x 400 to 100 goes from camera 2/2 to 1/2; the reverse swipe below returns
        // to 2/2.
        swipe(view.findViewById(R.id.cameraContainer), 400, 100);
        assertEquals("1/2", text(view, R.id.cameracount));
        assertEquals("I-10 Katy @ Taylor St", text(view, R.id.where));
        swipe(view.findViewById(R.id.cameraContainer), 100, 400);
        assertEquals("2/2", text(view, R.id.cameracount));

        // Speed lines that come before the viewer's map is ready are drawn once it is. The viewer's
        // own request goes nowhere here, so only these lines can reach its map.
        Constants.ApiBaseUrl = "http://localhost:1/";
        // Built directly with newInstance for the first camera at index 0, and committed with
        // commitNow so the fragment is attached before the lines are passed in.
        DetailsCameraFragment early = DetailsCameraFragment.newInstance(Constants.CAMERAS, Arrays.asList((Camera) rows.getItem(0)), 0);
        activity.getSupportFragmentManager().beginTransaction().add(early, "early").commitNow();
        MappingObjects lines = new MappingObjects();
        lines.highwayLines = Modeller.buildHighwayLines(new JSONObject("{\"hs\":[{\"gid\":1,\"sp\":55,\"dir\":1,\"fac\":1,"
                + "\"coo\":[{\"lat\":29.7845,\"lon\":-95.53},{\"lat\":29.7712,\"lon\":-95.3905}]}]}"));
        // The lines are handed over right after commitNow, before getMapAsync has answered.
        early.onCreateModelsTaskTaskCompleted(lines);
        assertFalse(mapIn(early).getPolylines().isEmpty());
    }

    static void swipe(View view, float fromX, float toX) {
        // The up event is stamped 100 ms after the down event at the same y of 50, so the only
        // difference between swipes is the x distance.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void travelTimesShowDirectionSectionsAndAlertMenu() {
        TravelTimesActivity activity = start(TravelTimesActivity.class);
        rowsOf(activity, R.id.listing);
        // Rows 0 and 2 hold direction titles, with a travel-time row between them.
        assertEquals("Eastbound", text(row(activity, R.id.listing, 0), R.id.title));
        assertEquals("Westbound", text(row(activity, R.id.listing, 2), R.id.title));
        // Position 2 gives four rows, with titles at 0 and 2 and a route at 1.
        select(activity, 2);
        Adapter rows = ((ListView) activity.findViewById(R.id.listing)).getAdapter();
        assertEquals(4, rows.getCount());
        assertEquals("Northbound", text(row(activity, R.id.listing, 0), R.id.title));
        assertEquals("Hillcroft Ave to Downtown", text(row(activity, R.id.listing, 1), R.id.name));
        assertEquals("Southbound", text(row(activity, R.id.listing, 2), R.id.title));

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The menu may be filled after setup, so the test waits for the alert item before using
        // it.
        waitFor(() -> menu.findItem(R.id.alert) != null);
        menu.performIdentifierAction(R.id.refresh, 0);
        // Waiting for a new adapter proves that the refresh reloaded the list before the alert
        // item is tried.
        waitFor(() -> ((ListView) activity.findViewById(R.id.listing)).getAdapter() != rows);
        menu.performIdentifierAction(R.id.alert, 0);
        assertEquals(AlertsActivity.class.getName(), startedClass(activity));
    }
}
