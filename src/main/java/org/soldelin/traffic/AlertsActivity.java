/*
 * Lists current traffic alerts and routes a tap on an alert to the matching screen. Each time the
 * activity starts, startUp asks for alert data through BaseActivity's callGetJson. The raw
 * response handed to onResponseData is wrapped in a MappingStatus and passed to a
 * MapPageModelBuilding task. The task's result arrives in onCreateModelsTaskTaskCompleted, which
 * either fills the list or shows the empty message. The alert's TOA code decides whether a tap
 * opens the map, the weather screen or the alert's own URL.
 */
package org.soldelin.traffic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.soldelin.traffic.adapters.AlertAdapter;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.models.alerts.Alert;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;

public class AlertsActivity extends BaseActivity implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {
    private ListView listing;
    private TextView noRowsToShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        // Set up the listing view.
        listing = this.findViewById(R.id.listing);
        noRowsToShow = this.findViewById(R.id.noRowsToShow);
    }

    @Override
    protected boolean useDrawerToggle() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes this screen before the base class handles
        // the item.
        this.finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Requesting in onStart reloads alerts every time the screen becomes visible again, for
        // example after returning from the map, weather or browser.
        startUp();
    }

    @Override
    public void LocationCallBack(Enums.callBackIds callBackId, Location location) {
        stopRemoveLocationUpdates();
    }

    public void startUp() {
        try {
            // Both entries in the type list are the alert type, so only alert data is requested.
            String updateUrl = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get),
                    new Integer[]{Enums.RoadWayTypes.ALERTS.getNumericType(), Enums.RoadWayTypes.ALERTS.getNumericType()}, getBaseContext(), "");
            callGetJson(updateUrl, this, Enums.activityTypes.alerts, true);
        } catch (Exception e) {
            // If building the URL or starting the call throws, the empty message is shown instead
            // of a list.
            noRowsToShow();
        }
    }

    /**
     * Shows the empty message and hides the list, so only one of them is ever visible.
     */
    private void noRowsToShow() {
        noRowsToShow.setVisibility(View.VISIBLE);
        listing.setVisibility(View.GONE);
    }

    public void onResponseData(Object response) {
        MappingStatus mappingStatus = new MappingStatus();
        mappingStatus.response = response;

        // Passing this makes the activity the listener that receives the built models.
        MapPageModelBuilding task = new MapPageModelBuilding(this);
        task.execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mapObjects) {
        Alerts alerts = mapObjects.alerts;

        // A missing alerts object, a missing list and an empty list are all treated as no rows.
        if (alerts == null || (alerts.Alerts == null || alerts.Alerts.size() == 0)) {
            noRowsToShow();
        } else {
            noRowsToShow.setVisibility(View.GONE);
            listing.setVisibility(View.VISIBLE);

            // A new adapter is made on every load, replacing whatever list was shown before.
            AlertAdapter adapter = new AlertAdapter(this, alerts.Alerts);
            listing.setAdapter(adapter);

            listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    Alert alert = (Alert) parent.getAdapter().getItem(position);
                    if (alert == null) return;

                    // TOA 120, 90 and 130 open the map and 100 opens the weather screen; any other
                    // code falls through to the alert's URL.
                    if (alert.TOA == 120 || alert.TOA == 90 || alert.TOA == 130) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlertsActivity.this);
                        SharedPreferences.Editor edit = prefs.edit();
                        // Removes the stored NoShowRegionalBox key before opening the map, so the
                        // map screen no longer finds that preference set.
                        edit.remove(ConstantsString.NoShowRegionalBox);
                        edit.apply();

                        Intent intent = new Intent(AlertsActivity.this, MapsActivity.class);
                        startActivity(intent);
                    } else if (alert.TOA == 100) {
                        Intent intent = new Intent(AlertsActivity.this, WeatherActivity.class);
                        startActivity(intent);
                    } else {
                        // Alerts with an empty URL do nothing when tapped.
                        if (alert.Url.length() == 0) return;

                        try
                        {
                            Uri uri = Uri.parse(alert.Url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        catch (Exception e) {
                            // If the URL cannot be parsed or opened, the error is only logged and
                            // the user stays on the list.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
