package org.soldelin.traffic;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;
import org.soldelin.traffic.classes.ConstantsString;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = MapsToolsTest.DeviceGeocoder.class)
public class MapsToolsTest extends AppTestSupport {

    /** The device's geocoder: every position is in downtown Houston. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address here = new Address(Locale.US);
            here.setAddressLine(0, "Downtown Houston, 901 Main St, Houston, TX");
            return Collections.singletonList(here);
        }
    }

    /** The text of the snackbar showing on the activity, or null. */
    static String snackbar(MapsActivity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static DialogFragment dialog(MapsActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The toolbar's menu as the activity last made it. */
    static Menu toolbarMenu(MapsActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        pass(100);
        return toolbar.getMenu();
    }

    static long dashedLines(GoogleMap map) {
        return map.getPolylines().stream().filter(line -> line.getPattern() != null && line.getPattern().size() > 0).count();
    }

    /** Lets the main looper's clock run, so views get laid out and timers tick. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void alertBoxListsRegionalAlertsTapCentresAndMenuOpensAlerts() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        ListView alerts = activity.findViewById(R.id.alertListing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alertContainer).getVisibility());
        assertEquals(3, alerts.getAdapter().getCount());
        pass(100);
        View first = alerts.getChildAt(0);
        assertEquals("Road Alert", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("I-10 Katy EB at Taylor St: all main lanes blocked", ((TextView) first.findViewById(R.id.details)).getText().toString());
        // the flooding alert draws the flood circles and their legend with the flood layer off
        waitFor(() -> map.getCircles().size() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roadwayFloodingLegend).getVisibility());

        alerts.performItemClick(first, 0, 0);
        assertEquals(new LatLng(29.7712, -95.3905), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0.01);

        Menu menu = toolbarMenu(activity);
        assertNotNull(menu.findItem(R.id.alert));
        menu.performIdentifierAction(R.id.alert, 0);
        assertEquals(AlertsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsDialogSwitchesThemeZoomAndMapType() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        assertNotNull(map.getMapStyle());
        activity.findViewById(R.id.settingsButton).performClick();
        View settings = dialog(activity, ConstantsString.MapSettingsTitle).requireView();
        settings.findViewById(R.id.lightTheme).performClick();
        settings.findViewById(R.id.zoom_greater).performClick();
        settings.findViewById(R.id.satellite).performClick();
        settings.findViewById(R.id.dismiss).performClick();
        assertNull(map.getMapStyle());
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
        waitFor(() -> { pass(50); return places.getAdapter() != null && places.getAdapter().getCount() == 1; });
        View place = places.getAdapter().getView(0, null, places);
        assertEquals("Houston Hobby Airport", ((TextView) place.findViewById(R.id.primary)).getText().toString());
        places.performItemClick(place, 0, 0);
        route.findViewById(R.id.submitButton).performClick();

        waitFor(() -> activity.findViewById(R.id.routeContainer).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.routeDistance)).getText().toString().endsWith("\nmi"));
        assertTrue(((TextView) activity.findViewById(R.id.routeTime)).getText().toString().endsWith("\nmin:sec"));
        assertEquals(1, dashedLines(map));

        activity.findViewById(R.id.routeDrivingDirectionsButton).performClick();
        View steps = dialog(activity, ConstantsString.MapRouting).requireView();
        assertEquals(4, ((ListView) steps.findViewById(R.id.listing)).getAdapter().getCount());
        steps.findViewById(R.id.dismiss).performClick();

        activity.findViewById(R.id.routeClear).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.routeContainer).getVisibility());
        assertEquals(0, dashedLines(map));
    }

    @Test
    public void roadsideAssistanceCallIsRecordedAndDialled() {
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        int calls = server.posted("/api/call").size();
        activity.findViewById(R.id.towImageButton).performClick();
        ListView list = dialog(activity, ConstantsString.RoadAssistanceTitle).requireView().findViewById(R.id.listing);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.towName), ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        waitFor(() -> server.posted("/api/call").size() == calls + 1);
        assertTrue(server.posted("/api/call").get(calls).contains("-95.3698"));
    }

    @Test
    public void reportedIncidentIsPostedConfirmedAndTheMapKeepsRefreshing() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MapsActivity activity = MapsActivityTest.launchAndAgree();
        GoogleMap map = MapsActivityTest.mapOf(activity);
        int reports = server.posted("/api/report").size();
        activity.findViewById(R.id.reportIncidentImageButton).performClick();
        View report = dialog(activity, ConstantsString.MoreSettingsTitle).requireView();
        GridView types = report.findViewById(R.id.gridview);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        report.findViewById(R.id.continueButton).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.incidentLanesContainer).getVisibility());
        pass(1500);
        report.findViewById(R.id.submitButton).performClick();
        waitFor(() -> activity.getString(R.string.incidentMessage).equals(snackbar(activity)));
        assertTrue(server.posted("/api/report").get(reports).contains("\"incidenttype\":6"));

        // the 60 s timer still reloads the map, which clears and redraws it
        Marker drawnBefore = map.addMarker(new MarkerOptions().position(new LatLng(29, -95)));
        pass(61000);
        waitFor(() -> !map.getMarkers().contains(drawnBefore));
    }
}
