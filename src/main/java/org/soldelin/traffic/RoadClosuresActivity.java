/*
 * Shows road closures for one road group at a time, with a spinner to switch groups and an options
 * menu that changes when alerts exist. startUp builds a request URL for closures plus alerts and
 * passes it to callGetJson; onResponseData wraps a response in a MappingStatus flagged for
 * closures and runs MapPageModelBuilding, whose completion callback stores the Closures in roads.
 * That callback then fills the list through filterRoads, binds the spinner, picks menuToUse and
 * rebuilds the menu. filterRoads and the spinner listener both read the shared roads field, so
 * they rely on the callback having set it first.
 */
package org.soldelin.traffic;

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

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.adapters.RoadListAdapter;
import org.soldelin.traffic.adapters.RoadNameListAdapter;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.fragments.DetailsFragment;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.road.Closure;
import org.soldelin.traffic.models.road.Closures;

public class RoadClosuresActivity extends BaseActivity implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted, DetailsFragment.OnDetailsFragmentListener {

    /**
     * Model set by the completion callback; filterRoads walks its Closures list, so it must be
     * non-null before any filtering happens.
     */
    private Closures roads;
    private TextView noRowsToShow;
    private ListView listing;
    private Spinner roadFilterListing;
    /**
     * 0 selects the plain refresh menu, 1 the alert menu with a shaking alert icon; recomputed
     * from the alerts count on every completed load.
     */
    private int menuToUse = 0;
    /**
     * True for a fresh creation and false after onRestart, so the group spinner opens itself only
     * the first time data is shown, not when the user returns to a stopped screen.
     */
    private boolean showRoads = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_closures);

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
    public void onResume() {
        super.onResume();

        checkInternet(this, Enums.activityTypes.closures);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back from the stopped state, so loads after that keep
        // the spinner closed.
        showRoads = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void LocationCallBack(Enums.callBackIds callBackIds, Location location) {
        // No location is needed on this screen; any callback just stops updates, and the location
        // argument is ignored.
        stopRemoveLocationUpdates();
    }

    public void startUp(){
        try {
            // One request asks for two data types, closures and alerts, so the same response
            // drives both the list and the alert menu.
            String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), new Integer[]{Enums.RoadWayTypes.ROADCLOSURES.getNumericType(), Enums.RoadWayTypes.ALERTS.getNumericType()}, getBaseContext(), "");
            callGetJson(url, this, Enums.activityTypes.closures, true);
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
        // Marks the response as closure data for the model builder, whose result arrives in
        // onCreateModelsTaskTaskCompleted.
        mappingStatus.roadClosureActive = true;

        new MapPageModelBuilding(this).execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects newMappingObjects) {
        roads = newMappingObjects.roadsClosures;

        // A null model, a null list and an empty list all end the same way, with the empty message
        // shown and the loader hidden; on the non-empty path filterRoads hides the loader instead.
        if(roads != null) {
            if(roads.Closures != null) {
                if (roads.Closures.size() != 0) {
                    noRowsToShow.setVisibility(View.GONE);
                    // Lists the first closure's group before the spinner is bound, so rows appear
                    // even if no spinner selection is reported.
                    filterRoads(roads.Closures.get(0).GroupId);

                    final RoadNameListAdapter adapter = new RoadNameListAdapter(this, android.R.layout.simple_spinner_item, roads.RoadNameList);
                    roadFilterListing.setAdapter(adapter);
                    roadFilterListing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A null entry at the chosen position is ignored and the current list
                            // stays as it is.
                            if(adapter.getItem(position) == null)
                                return;
                            filterRoads(adapter.getItem(position).GroupId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }

                    });

                    Alerts newAlerts = newMappingObjects.alerts;

                    // Reset on every load so an earlier alert state does not stick: three alerts
                    // give 1, while a null or empty alerts list gives 0.
                    menuToUse = 0;
                    if (newAlerts != null) {
                        if (newAlerts.Alerts != null) {
                            if (newAlerts.Alerts.size() > 0) {
                                menuToUse = 1;
                            }
                        }
                    }

                    // Makes the system call onCreateOptionsMenu again so the menu matches the new
                    // menuToUse.
                    invalidateOptionsMenu();

                    // performClick on a Spinner opens its drop-down, prompting the user to pick a
                    // road on first display.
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
     * Rebuilds the list with only the closures whose GroupId equals groupId; for example groups 2,
     * 5, 2 filtered by 2 give two rows, and no match gives an empty list without the empty
     * message.
     */
    protected void filterRoads(int groupId){
        List<Closure> localRoads = new ArrayList<Closure>();

        for(Closure road : roads.Closures){
            if(road.GroupId == groupId){
                localRoads.add(road);
            }
        }

        RoadListAdapter adapter = new RoadListAdapter(this, localRoads);
        listing.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        hideLoader();


        // groupId is captured here so the details dialog receives the group that was shown when
        // the row was tapped.
        listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                Closure item = (Closure) parent.getAdapter().getItem(position);
                FragmentManager fm = getSupportFragmentManager();
                DetailsFragment detailsFragment = DetailsFragment.newInstance(Constants.ROADCLOSURES, item, groupId);

                detailsFragment.show(fm, ConstantsString.MoreSettingsTitle);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setMenuToUse(menuToUse, menu);
        return true;
    }

    /**
     * Inflates one of two menus; when the alert item has no action view the alert menu stays but
     * without the shake animation.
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
            // Refresh repeats the whole load from startUp; any other item goes to the base class.
            case R.id.refresh:
                startUp();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetailsFragmentListener(int tab) {

    }
}
