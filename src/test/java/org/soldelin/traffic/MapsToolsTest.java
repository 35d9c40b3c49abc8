/*
 * Robolectric tests that drive MapsActivity through its own controls and check what the user would
 * see: camera position, circles, polylines and markers on the map, dialog fragments found by tag,
 * snackbars, toasts, alert dialogs and the intents it starts. Geocoder is shadowed for the whole
 * class so every reverse lookup gives the same one-line address. The helpers below find the
 * snackbar views by their Material ids, poll until a dialog fragment is attached, and move the
 * paused main looper's clock so layout, animations and timers run. Tests that change static
 * Constants or the server version put them back in finally blocks.
 */
package org.soldelin.traffic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installing the shadow in the class-level Config means every Geocoder call made by the activity,
 * in every test here, is answered by DeviceGeocoder.
 */
@Config(shadows = MapsToolsTest.DeviceGeocoder.class)
public class MapsToolsTest extends AppTestSupport {

    /** The device's geocoder: every position is in downtown Houston. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation and ignores lat, lon and max, so it returns a
         * one-element list for any point; the route-pick test relies on this when a tap at
         * -33.8688, 151.2093 still yields the Houston line.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address here = new Address(Locale.US);
            here.setAddressLine(0, "Downtown Houston, 901 Main St, Houston, TX");
            return Collections.singletonList(here);
        }
    }

    /** The text of the snackbar showing on the activity, or null. */
    static String snackbar(MapsActivity activity) {
        // When no snackbar is shown the lookup finds nothing, and returning null lets callers
        // compare with equals inside waitFor without a null check; the comparison stays false
        // until the expected text appears.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Returns the current snackbar's action button, or null when none is shown, so tests call it
     * only after waiting for the snackbar text.
     */
    static View snackbarAction(MapsActivity activity) {
        return activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
    }

    /** Starts the map with the terms already accepted, without waiting for data. */
    static MapsActivity launchPastTerms() {
        // Writes ShowNoUse as false before the activity is built so the flag is already stored
        // when it starts; commit rather than apply makes the write finish before the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(ConstantsString.ShowNoUse, false).commit();
        // setup() runs the activity through create, start, resume and visible in one call.
        return Robolectric.buildActivity(MapsActivity.class).setup().get();
    }

    /**
     * Dialog fragments are attached after the click that shows them returns, so this polls the
     * fragment manager until the tag is present before casting; the same tag can name different
     * dialogs, such as the route form and the driving steps.
     */
    static DialogFragment dialog(MapsActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The toolbar's menu as the activity last made it. */
    static Menu toolbarMenu(MapsActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Idling 100 ms lets pending menu inflation run before the menu is read; reading too early
        // can miss items.
        pass(100);
        return toolbar.getMenu();
    }

    /**
     * Counts only polylines with a non-empty dash pattern, so solid lines on the map do not affect
     * the route checks.
     */
    static long dashedLines(GoogleMap map) {
        return map.getPolylines().stream().filter(line -> line.getPattern() != null && line.getPattern().size() > 0).count();
    }

    /** Lets the main looper's clock run, so views get laid out and timers tick. */
    static void pass(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void alertBoxListsRegionalAlertsTapCentresAndMenuOpensAlerts() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        ListView alerts = activity.findViewById(R.id.alertListing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alertContainer).getVisibility());
        // Three alerts are expected from the server's data before any view is touched.
        assertEquals(3, alerts.getAdapter().getCount());
        pass(100);
        // getChildAt returns a row only after the list is laid out, which is why pass(100) comes
        // first.
        View first = alerts.getChildAt(0);
        assertEquals("Road Alert", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("I-10 Katy EB at Taylor St: all main lanes blocked", ((TextView) first.findViewById(R.id.details)).getText().toString());
        // the flooding alert draws the flood circles and their legend with the flood layer off
        waitFor(() -> map.getCircles().size() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roadwayFloodingLegend).getVisibility());

        // Clicking the first alert should centre the camera on 29.7712, -95.3905 at zoom 16.
        alerts.performItemClick(first, 0, 0);
        assertEquals(new LatLng(29.7712, -95.3905), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0.01);

        View legend = activity.findViewById(R.id.legendContainerParent);
        // The legend starts slid off to the left with a negative X; the button animates it to 0,
        // and pass(500) gives the animation time to finish.
        assertTrue(legend.getX() < 0);
        activity.findViewById(R.id.legendButton).performClick();
        pass(500);
        assertEquals(0f, legend.getX(), 0.01);

        Menu menu = toolbarMenu(activity);
        assertNotNull(menu.findItem(R.id.alert));
        // performIdentifierAction goes through the activity's menu handling, and the expected
        // result is a started AlertsActivity.
        menu.performIdentifierAction(R.id.alert, 0);
        assertEquals(AlertsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsDialogSwitchesThemeZoomAndMapType() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        // The map starts with a style set; choosing the light theme must clear it to null.
        assertNotNull(map.getMapStyle());
        activity.findViewById(R.id.settingsButton).performClick();
        View settings = dialog(activity, ConstantsString.MapSettingsTitle).requireView();
        settings.findViewById(R.id.lightTheme).performClick();
        settings.findViewById(R.id.zoom_greater).performClick();
        settings.findViewById(R.id.satellite).performClick();
        // All assertions come after dismiss, so the chosen settings are checked only once the
        // dialog is closed.
        settings.findViewById(R.id.dismiss).performClick();
        assertNull(map.getMapStyle());
        assertEquals("the date is dark on the light map", activity.getColor(R.color.color_dark_gray),
                ((TextView) activity.findViewById(R.id.updateDate)).getCurrentTextColor());
        // Map type 2 is GoogleMap.MAP_TYPE_SATELLITE, matching the satellite choice.
        assertEquals(2, map.getMapType());
        assertEquals(9f, map.getCameraPosition().zoom, 0.01);
    }

    @Test
    public void routeToAPlaceShowsDistanceTimeDashedLineAndSteps() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        toolbarMenu(activity).performIdentifierAction(R.id.route, 0);
        View route = dialog(activity, ConstantsString.MapRouting).requireView();
        ((EditText) route.findViewById(R.id.endLocationText)).setText("Hobby");
        ListView places = route.findViewById(R.id.listing);
        // Suggestions arrive after the text changes, so each poll also runs 50 ms of looper time;
        // the wait ends when the adapter holds exactly one place.
        waitFor(() -> { pass(50); return places.getAdapter() != null && places.getAdapter().getCount() == 1; });
        // The row is built from the adapter rather than taken from the list's children, so it does
        // not depend on the list being laid out.
        View place = places.getAdapter().getView(0, null, places);
        assertEquals("Houston Hobby Airport", ((TextView) place.findViewById(R.id.primary)).getText().toString());
        places.performItemClick(place, 0, 0);
        route.findViewById(R.id.submitButton).performClick();

        // The route box appears only once the route has been fetched and drawn, hence the wait
        // before reading distance and time.
        waitFor(() -> activity.findViewById(R.id.routeContainer).getVisibility() == View.VISIBLE);
        // Distance and time texts end with a newline and their unit label, "mi" and "min:sec".
        assertTrue(((TextView) activity.findViewById(R.id.routeDistance)).getText().toString().endsWith("\nmi"));
        assertTrue(((TextView) activity.findViewById(R.id.routeTime)).getText().toString().endsWith("\nmin:sec"));
        assertEquals(1, dashedLines(map));

        activity.findViewById(R.id.routeDrivingDirectionsButton).performClick();
        // The driving-steps dialog reuses the MapRouting tag; the route drawn for Hobby is
        // expected to have four steps.
        View steps = dialog(activity, ConstantsString.MapRouting).requireView();
        assertEquals(4, ((ListView) steps.findViewById(R.id.listing)).getAdapter().getCount());
        steps.findViewById(R.id.dismiss).performClick();

        // Clearing must both hide the route box and remove the dashed route line, bringing the
        // count back to 0.
        activity.findViewById(R.id.routeClear).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.routeContainer).getVisibility());
        assertEquals(0, dashedLines(map));
    }

    @Test
    public void routeEndPickedOnTheMapGetsAMarkerAndItsAddress() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        toolbarMenu(activity).performIdentifierAction(R.id.route, 0);
        // The pick button closes the routing dialog and shows a toast, and the test waits for the
        // fragment to be gone before tapping the map.
        dialog(activity, ConstantsString.MapRouting).requireView().findViewById(R.id.endLocationPick).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MapRouting) == null);
        assertEquals("Tap on the map to pick the location.", ShadowToast.getTextOfLatestToast());

        // Counting markers first makes the check relative: the tap must add exactly one.
        int markers = map.getMarkers().size();
        map.clickMap(new LatLng(29.6454, -95.2789));
        assertEquals(markers + 1, map.getMarkers().size());
        // pass(200) gives the activity time to geocode the point and reopen the routing dialog
        // with the address filled in.
        pass(200);
        View route = dialog(activity, ConstantsString.MapRouting).requireView();
        assertEquals("Downtown Houston, 901 Main St, Houston, TX",
                ((EditText) route.findViewById(R.id.endLocationText)).getText().toString());

        // A point south of the equator is looked up as well.
        route.findViewById(R.id.endLocationPick).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MapRouting) == null);
        map.clickMap(new LatLng(-33.8688, 151.2093));
        pass(200);
        View south = dialog(activity, ConstantsString.MapRouting).requireView();
        assertEquals("Downtown Houston, 901 Main St, Houston, TX",
                ((EditText) south.findViewById(R.id.endLocationText)).getText().toString());
    }

    @Test
    public void roadsideAssistanceCallIsRecordedAndDialled() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        // Taking the count of earlier call posts first lets the check find the one new entry at
        // index calls.
        int calls = server.posted("/api/call").size();
        activity.findViewById(R.id.towImageButton).performClick();
        ListView list = dialog(activity, ConstantsString.RoadAssistanceTitle).requireView().findViewById(R.id.listing);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.towName), ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.call).performClick();
        // The dial intent is read from the application's shadow, and the call is checked to start
        // ACTION_DIAL.
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call is recorded on the server asynchronously, after the dial intent has started.
        waitFor(() -> server.posted("/api/call").size() == calls + 1);
        // The posted body holds -95.3698, the longitude of the device position that other tests
        // see the camera recentre to.
        assertTrue(server.posted("/api/call").get(calls).contains("-95.3698"));
    }

    @Test
    public void reportedIncidentIsPostedConfirmedAndTheMapKeepsRefreshing() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer has to be present before launch so the report dialog has a sensor to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        int reports = server.posted("/api/report").size();
        activity.findViewById(R.id.reportIncidentImageButton).performClick();
        DialogFragment reportDialog = dialog(activity, ConstantsString.MoreSettingsTitle);
        View report = reportDialog.requireView();
        GridView types = report.findViewById(R.id.gridview);
        // Picks the grid's second entry; the posted report is later checked for incidenttype 6.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        report.findViewById(R.id.continueButton).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.incidentLanesContainer).getVisibility());
        // Lets 1.5 s of looper time pass on the lanes step before submitting.
        pass(1500);
        report.findViewById(R.id.submitButton).performClick();
        waitFor(() -> activity.getString(R.string.incidentMessage).equals(snackbar(activity)));
        assertTrue(server.posted("/api/report").get(reports).contains("\"incidenttype\":6"));
        // The dialog itself is the SensorEventListener, so after it closes it must no longer be
        // registered with the sensor manager.
        assertFalse("the closed report stops reading the sensor", shadowOf(sensors).hasListener((SensorEventListener) reportDialog));

        // the 60 s timer still reloads the map, which clears and redraws it
        Marker drawnBefore = map.addMarker(new MarkerOptions().position(new LatLng(29, -95)));
        // Moving 61 s past launch runs the 60 s refresh timer at least once.
        pass(61000);
        waitFor(() -> !map.getMarkers().contains(drawnBefore));
    }

    @Test
    public void removingEveryAlertHidesTheBoxForGoodAndClearsTheFloodCircles() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        waitFor(() -> map.getCircles().size() == 2);
        ListView alerts = activity.findViewById(R.id.alertListing);
        // Each pass removes the top row, so the count drops 3 to 2, 2 to 1, 1 to 0; pass(100)
        // re-lays the list first so getChildAt(0) is not null.
        for (int left = 3; left > 0; left--) {
            pass(100);
            alerts.getChildAt(0).findViewById(R.id.removeRow).performClick();
            assertEquals(left - 1, alerts.getAdapter().getCount());
        }
        // With no alerts left the box is hidden and the two flood circles are removed.
        assertEquals(View.GONE, activity.findViewById(R.id.alertContainer).getVisibility());
        assertEquals(0, map.getCircles().size());
        toolbarMenu(activity).performIdentifierAction(R.id.refresh, 0);
        Marker drawnBefore = map.addMarker(new MarkerOptions().position(new LatLng(29, -95)));
        // The reload is done when the test marker has been cleared and the redraw has added more
        // than one marker.
        waitFor(() -> !map.getMarkers().contains(drawnBefore) && map.getMarkers().size() > 1);
        // After the reload the box and circles stay gone, so removed alerts do not come back from
        // fresh data.
        assertEquals(View.GONE, activity.findViewById(R.id.alertContainer).getVisibility());
        assertEquals(0, map.getCircles().size());
    }

    @Test
    public void myLocationButtonRecentresAndTrackingFollowsTheDevice() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        // Moving the camera away first means the recentre check can only pass if the button really
        // moves it.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(29.5, -95.0)));
        activity.findViewById(R.id.navImageButton).performClick();
        // The location button should bring the camera back to the device position 29.7604,
        // -95.3698.
        waitFor(() -> new LatLng(29.7604, -95.3698).equals(map.getCameraPosition().target));

        activity.findViewById(R.id.layersButton).performClick();
        View layers = dialog(activity, ConstantsString.MoreSettingsTitle).requireView();
        layers.findViewById(R.id.track).performClick();
        layers.findViewById(R.id.dismiss).performClick();
        // Turning tracking on should keep the screen awake, seen through the window's
        // FLAG_KEEP_SCREEN_ON.
        waitFor(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // With tracking on, a new device fix at 29.80, -95.40 should move the camera there.
        setPosition(29.80, -95.40);
        waitFor(() -> new LatLng(29.80, -95.40).equals(map.getCameraPosition().target));
    }

    @Test
    public void backOnTheMapTheDevicePositionIsReadAgain() {
        // The controller is kept, unlike in launchAndAgree, so the test can later drive the
        // activity through pause, stop and restart.
        ActivityController<MapsActivity> screen = Robolectric.buildActivity(MapsActivity.class).setup();
        waitFor(() -> MapsActivityTest.terms(screen.get()) != null);
        GoogleMap map = MapsActivityTest.mapOf(MapsActivityTest.agree(screen.get()));
        waitFor(() -> new LatLng(29.7604, -95.3698).equals(map.getCameraPosition().target));

        screen.pause().stop();
        // The position changes while the activity is stopped, so only a fresh read on return can
        // move the camera there.
        setPosition(29.80, -95.40);
        screen.restart().start().resume();
        waitFor(() -> new LatLng(29.80, -95.40).equals(map.getCameraPosition().target));
    }

    @Test
    public void locationOffAsksForTheSettingAndTheReportButtonReturnsWithAFix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and no last known fix, the activity has no position at launch.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        View report = activity.findViewById(R.id.reportIncidentImageButton);
        waitFor(() -> activity.getString(R.string.locationUsageReason).equals(snackbar(activity)));
        // Without a fix, both the report and location buttons are hidden.
        assertEquals(View.GONE, report.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.navImageButton).getVisibility());
        snackbarAction(activity).performClick();
        // The snackbar action opens the location source settings for a result, not as a plain
        // start.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        setPosition(29.7604, -95.3698);
        // A fix arriving later makes the report button visible again without relaunching.
        waitFor(() -> report.getVisibility() == View.VISIBLE);
    }

    @Test
    public void deniedLocationPermissionPointsToTheAppSettings() {
        // Denying fine location before launch makes the first snackbar action ask for the
        // permission again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        waitFor(() -> activity.getString(R.string.locationUsageReason).equals(snackbar(activity)));
        snackbarAction(activity).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds the denial back with the request code the activity used, as the system would.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the snackbar text switches to the locationUsageReasonOff string, and its
        // action leads to the app's details settings.
        waitFor(() -> activity.getString(R.string.locationUsageReasonOff).equals(snackbar(activity)));
        snackbarAction(activity).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent carries the app's own package as a package: URI.
        assertEquals("package:org.soldelin.traffic", settings.getDataString());
    }

    @Test
    public void reportWithoutAPositionOffersToTurnLocationOn() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        // the user declines the location-settings prompt, which forgets the fix
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.reportIncidentImageButton).performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Unavailable", shadowOf(asked).getTitle().toString());
        // Without a position the report button shows the Location Unavailable alert and does not
        // open the report dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConstantsString.MoreSettingsTitle));
    }

    @Test
    public void apiOutageShowsRetryWhichReloadsOnceTheServerAnswers() throws Exception {
        // Binding port 0 takes a free port, and the socket closes when the try block ends, so the
        // URL points at a port with nothing listening and requests fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.ApiBaseUrl = "http://localhost:" + closed.getLocalPort() + "/";
        }
        MapsActivity activity = launchPastTerms();
        waitFor(() -> activity.getString(R.string.apiOffOutage).equals(snackbar(activity)));
        // The base URL is pointed back at the test server before Retry, so the reload can succeed.
        Constants.ApiBaseUrl = server.baseUrl();
        snackbarAction(activity).performClick();
        TextView updated = activity.findViewById(R.id.updateDate);
        // A successful load writes the update date text, which begins with "Traffic data as of".
        waitFor(() -> updated.getText().toString().startsWith("Traffic data as of"));
    }

    @Test
    public void noNetworkShowsNoInternetWithRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity see no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MapsActivity activity = launchPastTerms();
        waitFor(() -> activity.getString(R.string.noInternet).equals(snackbar(activity)));
        assertEquals("Retry", ((TextView) snackbarAction(activity)).getText().toString());
    }

    @Test
    public void serverVersion99AsksForAnUpgradeAndDrawsNothing() {
        // Making the server report version 99 makes the app ask for an upgrade.
        server.setVersion("99");
        try {
            MapsActivity activity = MapsActivityTest.launchAndAgree();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("New Version", shadowOf(upgrade).getTitle().toString());
            // While an upgrade is needed, no polylines are drawn.
            assertTrue(MapsActivityTest.mapOf(activity).getPolylines().isEmpty());
            upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // pass(0) runs tasks already posted without moving the clock, so the started activity
            // is recorded.
            pass(0);
            assertEquals(ConstantsString.MarketUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // Resetting the version to null in finally keeps later tests on the server's normal
            // version, even when an assertion fails.
            server.setVersion(null);
        }
    }

    @Test
    public void surveyMenuOpensTheSurveyWhenAccepted() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        toolbarMenu(activity).performIdentifierAction(R.id.survey, 0);
        AlertDialog survey = ShadowAlertDialog.getLatestAlertDialog();
        survey.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(0);
        // Accepting the survey opens it through an ACTION_VIEW intent and stores SurveyAlert as
        // true.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(ConstantsString.SurveyAlert, false));
    }

    @Test
    public void radarImageFailureShowsTheRadarSnackbar() {
        String radar = Constants.localRadarUrl;
        // Points the radar image at a path on the test server that is not there, so the download
        // fails.
        Constants.localRadarUrl = server.baseUrl() + "radar/missing.png";
        try {
            MapsActivity activity = MapsActivityTest.launchAndAgree();
            activity.findViewById(R.id.radarButton).performClick();
            // Each poll runs 100 ms of looper time so the failed download can finish and the
            // WeatherRadar snackbar can appear.
            waitFor(() -> {
                pass(100);
                return ConstantsString.WeatherRadar.equals(snackbar(activity));
            });
            // A failed radar image leaves no ground overlay on the map.
            assertTrue(MapsActivityTest.mapOf(activity).getGroundOverlays().isEmpty());
        } finally {
            // Putting the old URL back in finally keeps the static value right for later tests.
            Constants.localRadarUrl = radar;
        }
    }
}
