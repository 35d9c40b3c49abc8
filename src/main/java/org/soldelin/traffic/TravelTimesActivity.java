/*
 * Shows travel times for one road group at a time, split into direction sections, with a spinner
 * to switch groups and a menu that changes when alerts exist. startUp requests highway speeds plus
 * alerts through callGetJson; onResponseData wraps a response in a MappingStatus flagged for
 * travel times and runs MapPageModelBuilding, whose completion callback stores the result in
 * travelTimes. That callback fills the list through filterRoads, binds the spinner, chooses
 * menuToUse and rebuilds the menu. filterRoads reads the shared travelTimes field, so it works
 * only after the callback has set it.
 */
package org.soldelin.traffic;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.adapters.RoadNameListAdapter;
import org.soldelin.traffic.adapters.SectionalListAdapter;
import org.soldelin.traffic.adapters.TravelTimesListAdapter;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.road.TravelTime;
import org.soldelin.traffic.models.road.TravelTimes;

public class TravelTimesActivity extends BaseActivity implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted{

    /**
     * Activity reference used as the Context for the per-direction adapters built inside
     * filterRoads.
     */
    private Context currentContext = this;
    private TravelTimes travelTimes;
    private TextView noRowsToShow;
    private ListView listing;
    private Spinner roadFilterListing;
    private int menuToUse = 0;
    /**
     * True after onCreate and cleared in onRestart, so the spinner opens automatically only on the
     * first display.
     */
    private boolean showRoads = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_times);

        noRowsToShow = findViewById(R.id.noRowsToShow);
        listing = findViewById(R.id.listing);
        roadFilterListing = findViewById(R.id.roadFilterListing);

        showRoads = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();

        checkInternet(this, Enums.activityTypes.traveltimes);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showRoads = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void LocationCallBack(Enums.callBackIds callBackIds, Location location) {
        // Location is not used here; any location callback only turns updates off.
        stopRemoveLocationUpdates();
    }

    public void startUp(){
        try {
            // One request carries both highway speeds and alerts, so a single response feeds the
            // list and the alert menu.
            String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), new Integer[]{Enums.RoadWayTypes.HIGHWAYSPEEDS.getNumericType(), Enums.RoadWayTypes.ALERTS.getNumericType()}, getBaseContext(), "");
            callGetJson(url, this, Enums.activityTypes.traveltimes, true);
        }catch(Exception e){
            noRowsToShow();
        }
    }

    private void noRowsToShow(){
        noRowsToShow.setVisibility(View.VISIBLE);
    }

    public void onResponseData(Object response) {
        MappingStatus mappingStatus = new MappingStatus();
        mappingStatus.response = response;
        // Marks the response as travel-time data for the model builder.
        mappingStatus.travelTimes = true;

        new MapPageModelBuilding(this).execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects newMappingObjects) {

        travelTimes = newMappingObjects.travelTimes;

        // A null model, a null list and an empty list each show the empty message and hide the
        // loader; on the non-empty path filterRoads hides it.
        if(travelTimes != null) {
            if(travelTimes.TravelTime != null) {
                if (travelTimes.TravelTime.size() != 0) {
                    noRowsToShow.setVisibility(View.GONE);
                    // The first entry's group is listed right away, before the spinner has an
                    // adapter.
                    filterRoads(travelTimes.TravelTime.get(0).GroupId);

                    final RoadNameListAdapter adapter = new RoadNameListAdapter(this, android.R.layout.simple_spinner_item, travelTimes.RoadNameList);
                    roadFilterListing.setAdapter(adapter);
                    roadFilterListing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Only a non-null spinner entry re-filters the list; otherwise the
                            // rows stay as they are.
                            if(adapter.getItem(position) != null)
                                filterRoads(adapter.getItem(position).GroupId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });

                    Alerts newAlerts = newMappingObjects.alerts;

                    // Recomputed on every load: a non-empty alerts list gives 1 and anything else
                    // 0, so zero alerts after an earlier alert load brings back the plain menu.
                    menuToUse = 0;
                    if (newAlerts != null) {
                        if (newAlerts.Alerts != null) {
                            if (newAlerts.Alerts.size() > 0) {
                                menuToUse = 1;
                            }
                        }
                    }

                    // Triggers onCreateOptionsMenu again so the chosen menu is inflated.
                    invalidateOptionsMenu();

                    // Opens the spinner drop-down so the user can pick a road the first time data
                    // appears.
                    if(showRoads)
                        roadFilterListing.performClick();

                } else {
                    noRowsToShow();
                    hideLoader();
                }
            } else {
                noRowsToShow();
                hideLoader();
            }
        } else {
            noRowsToShow();
            hideLoader();
        }

    }


    /**
     * Keeps entries whose GroupId matches and splits them by Direction: 0 corridor, 1 east, 2
     * south, 3 west; any other Direction value lands in items but in no section.
     */
    protected void filterRoads(int groupId){

        List<TravelTime> items = new ArrayList<TravelTime>();

        List<TravelTime> corridorItems = new ArrayList<TravelTime>();
        List<TravelTime> eastItems = new ArrayList<TravelTime>();
        List<TravelTime> southItems = new ArrayList<TravelTime>();
        List<TravelTime> westItems = new ArrayList<TravelTime>();

        // Each header is the DirectionName of the last matching entry in that direction, so if
        // entries of one direction disagree the last one wins.
        String corridorName = "";
        String eastName = "";
        String southName = "";
        String westName = "";

        for(TravelTime travelTime : travelTimes.TravelTime){
            if(travelTime.GroupId == groupId){
                items.add(travelTime);

                switch (travelTime.Direction) {
                    case 0:
                        corridorItems.add(travelTime);
                        corridorName = travelTime.DirectionName;
                        break;
                    case 1:
                        eastItems.add(travelTime);
                        eastName = travelTime.DirectionName;
                        break;
                    case 2:
                        southItems.add(travelTime);
                        southName = travelTime.DirectionName;
                        break;
                    case 3:
                        westItems.add(travelTime);
                        westName = travelTime.DirectionName;
                        break;
                }
            }
        }

        // Sections are added in the order corridor, south, east, west, not in Direction order, and
        // an empty direction gets no header. Example: directions 1, 2, 1 give a south section with
        // one row, then an east section with two.
        SectionalListAdapter adapter = new SectionalListAdapter(this);

        if(corridorItems.size() > 0) {
            adapter.addSection(corridorName, 0, new TravelTimesListAdapter(currentContext, corridorItems));
        }

        if(southItems.size() > 0) {
            adapter.addSection(southName, 0, new TravelTimesListAdapter(currentContext, southItems));
        }

        if(eastItems.size() > 0) {
            adapter.addSection(eastName, 0, new TravelTimesListAdapter(currentContext, eastItems));
        }

        if(westItems.size() > 0) {
            adapter.addSection(westName, 0, new TravelTimesListAdapter(currentContext, westItems));
        }

        TravelTimesListAdapter itemsAdapter = new TravelTimesListAdapter(this,items);
        // The list shows the sectional adapter; items holds the same filtered rows without the
        // split.
        listing.setAdapter(adapter);
        itemsAdapter.notifyDataSetChanged();

        hideLoader();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setMenuToUse(menuToUse, menu);
        return true;
    }

    /**
     * 1 inflates the alert menu and shakes its icon when the item has an action view; any other
     * value inflates the plain refresh menu.
     */
    protected void setMenuToUse(int menuToUse, Menu menu){
        if(menuToUse == 1) {
            getMenuInflater().inflate(R.menu.alert_refresh, menu);
            ImageView view = (ImageView) menu.findItem(R.id.alert).getActionView();
            if(null ==view) {
                return;
            }
            view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
        }else {
            getMenuInflater().inflate(R.menu.refresh, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Refresh reruns startUp, refetching both data types; showRoads is left unchanged.
            case R.id.refresh:
                startUp();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
