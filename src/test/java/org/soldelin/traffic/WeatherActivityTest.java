/*
 * Robolectric tests for the weather screens, fed by responses from the server in AppTestSupport.
 * Helpers open the weather screen, find a fragment by class among the activity's fragments, and
 * wait for the radar tab's nested map fragment. The tests cover current conditions, the forecast
 * and alert navigation, the radar map's overlay and markers, and whether the screen keeps one map
 * after being recreated. They also cover the hazard details list, with and without a preformatted
 * block. Loads finish asynchronously, so each test polls with waitFor before asserting.
 */
package org.soldelin.traffic;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Modeller;
import org.soldelin.traffic.fragments.WeatherCurrentFragment;
import org.soldelin.traffic.fragments.WeatherMapFragment;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.weather.HazardDetails;

import java.time.Duration;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeatherActivityTest extends AppTestSupport {

    /** Opens the weather screen as the drawer does. */
    private static ActivityController<WeatherActivity> weatherScreen() {
        // The "hasLocation" extra is set to true, as the drawer sets it when opening this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class).putExtra("hasLocation", true);
        return Robolectric.buildActivity(WeatherActivity.class, intent).setup();
    }

    /**
     * Searches only the activity's top-level fragments, not nested ones, and returns the first
     * instance of the type, or null if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The map that the radar tab keeps in its own container. */
    private static SupportMapFragment radarMap(FragmentActivity activity) {
        // The radar map lives in the tab fragment's child manager under the tag "fragment_map".
        // Both the tab and its child appear only after fragment transactions run, hence the wait.
        waitFor(() -> fragment(activity, WeatherMapFragment.class) != null
                && fragment(activity, WeatherMapFragment.class).getChildFragmentManager().findFragmentByTag("fragment_map") != null);
        return (SupportMapFragment) fragment(activity, WeatherMapFragment.class).getChildFragmentManager().findFragmentByTag("fragment_map");
    }

    @Test
    public void currentConditionsForecastAndAlertMenu() throws Exception {
        ActivityController<WeatherActivity> screen = weatherScreen();
        WeatherActivity activity = screen.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> fragment(activity, WeatherCurrentFragment.class) != null);
        View page = fragment(activity, WeatherCurrentFragment.class).getView();
        TextView temp = page.findViewById(R.id.temp);
        // The temperature text and the alert menu item both appear only after the weather response
        // is applied.
        waitFor(() -> temp.getText().toString().equals("84°") && toolbar.getMenu().findItem(R.id.alert) != null);

        // The high/low, feels-like and five-group forecast values all come from the served weather
        // data.
        assertEquals("88°/74°", ((TextView) page.findViewById(R.id.temps)).getText().toString());
        assertEquals("Feels like: 91°", ((TextView) page.findViewById(R.id.heatIndex)).getText().toString());
        ExpandableListView forecast = page.findViewById(R.id.forecastList);
        assertEquals(5, forecast.getExpandableListAdapter().getGroupCount());
        View alerts = page.findViewById(R.id.alerts);
        assertEquals(View.VISIBLE, alerts.getVisibility());

        // The menu handler is called directly; the shadow then reports the activity it started.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.alert));
        assertEquals(AlertsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Clicking the visible alerts view must open the hazard details screen.
        alerts.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherDetailsActivity.class.getName(), started.getComponent().getClassName());

        // Weather that arrives after the user has left the screen is dropped quietly.
        WeatherCurrentFragment current = fragment(activity, WeatherCurrentFragment.class);
        // The fragment reference is taken before teardown. Delivering a result to a destroyed
        // screen must not throw, and reaching the end of the test is the check.
        screen.pause().stop().destroy();
        MappingObjects late = new MappingObjects();
        // Passing true builds current conditions only, which is all this late delivery needs.
        late.weather = Modeller.buildWeather(new JSONObject("{\"w\":{\"Current\":{\"temp\":80,\"hazards\":[]}}}"), true);
        current.onCreateModelsTaskTaskCompleted(late);
    }

    @Test
    public void radarTabShowsRadarImageAreaTemperaturesAndMyPosition() {
        ActivityController<WeatherActivity> screen = weatherScreen();
        WeatherActivity activity = screen.get();
        final GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback, and a lambda can only write to an effectively final
        // holder, hence the one-element array.
        radarMap(activity).getMapAsync(m -> map[0] = m);
        waitFor(() -> {
            // Advancing the looper clock in 10 ms steps runs delayed posts. The map then shows one
            // radar overlay and five markers: four area temperatures plus the user's position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return map[0] != null && map[0].getGroundOverlays().size() == 1 && map[0].getMarkers().size() == 5;
        });

        assertEquals(0.65f, map[0].getGroundOverlays().get(0).getTransparency(), 0.001);
        assertEquals(30.60, map[0].getGroundOverlays().get(0).getBounds().northeast.latitude, 0.001);
        int areas = 0;
        boolean me = false;
        for (Marker marker : map[0].getMarkers()) {
            // Area temperature markers are drawn at z-index 5 with a bitmap icon. The position
            // marker is recognised by its drawable resource.
            if (marker.getZIndex() == 5 && marker.getIcon().getBitmap() != null) areas++;
            if (marker.getIcon().getResourceId() == R.drawable.userlocation_24) me = true;
        }
        assertEquals(4, areas);
        assertTrue("my position marker", me);

        // Turning the device rebuilds the screen with its one radar map, and no second one.
        screen.recreate();
        // Waits for the rebuilt tab's map before counting. The count spans both the activity's
        // fragments and the tab's children, so a duplicate at either level would show.
        radarMap(screen.get());
        Fragment tab = fragment(screen.get(), WeatherMapFragment.class);
        assertEquals(1, Stream.concat(screen.get().getSupportFragmentManager().getFragments().stream(),
                tab.getChildFragmentManager().getFragments().stream()).filter(f -> f instanceof SupportMapFragment).count());
    }

    @Test
    public void alertDetailsListTheHazardPageText() throws Exception {
        // Opened without extras, the screen loads the default response, which holds one Flood
        // Watch hazard.
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class).setup().get();
        ListView listing = activity.findViewById(R.id.listing);
        waitFor(() -> listing.getAdapter() != null && listing.getAdapter().getCount() == 1);

        HazardDetails hazard = (HazardDetails) listing.getAdapter().getItem(0);
        assertEquals("Flood Watch", hazard.name);
        assertTrue(hazard.details, hazard.details.startsWith("FLOOD WATCH"));
        // The page's "$$" markers and pre tags must not appear in the listed text.
        assertFalse(hazard.details.contains("$$") || hazard.details.contains("<pre>"));
        assertEquals("There is 1 alert/s/", ((TextView) activity.findViewById(R.id.alertCount)).getText().toString());

        // A hazard page without a preformatted block is listed whole.
        Constants.ApiBaseUrl = serving("{\"w\":{\"Current\":{\"hazards\":[{\"type\":\"Heat Advisory\",\"uri\":\"https://localhost:"
                + server.httpsPort() + "/api/data?t=2\"}]}}}");
        // The base URL now serves a single Heat Advisory whose uri points back at the local HTTPS
        // port. That page has no preformatted block, yet it must still be listed.
        WeatherDetailsActivity plain = Robolectric.buildActivity(WeatherDetailsActivity.class).setup().get();
        ListView plainList = plain.findViewById(R.id.listing);
        waitFor(() -> plainList.getAdapter() != null && plainList.getAdapter().getCount() == 1);
        assertEquals("Heat Advisory", ((HazardDetails) plainList.getAdapter().getItem(0)).name);
    }
}
