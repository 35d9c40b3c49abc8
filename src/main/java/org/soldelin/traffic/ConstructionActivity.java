/*
 * Shows road-work closures one group at a time, with a spinner of road names to switch groups.
 * Each resume calls checkInternet; startUp requests construction and alert data together, and
 * onResponseData wraps the response with roadWorkActive set before a MapPageModelBuilding task
 * builds the models. When the task completes, the closures are kept in roads, the list is filtered
 * to the first closure's group and the spinner is filled. The presence of alerts sets menuToUse,
 * which chooses between two option menus. showRoads is true only until the activity is first
 * restarted, and while it is true the spinner opens itself after each load.
 */
package org.soldelin.traffic;

import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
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
import org.soldelin.traffic.models.road.RoadWorks;

/**
 * Lists road work one group at a time. The spinner picks the group, and tapping a row opens
 * DetailsFragment for that closure.
 */
public class ConstructionActivity extends BaseActivity implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted, DetailsFragment.OnDetailsFragmentListener {
    private TextView noRowsToShow;
    private ListView listing;
    /**
     * Latest closures from the model task; filterRoads scans this, so it must be set before any
     * filter call.
     */
    private RoadWorks roads;
    private Spinner roadFilterListing;
    /**
     * 0 selects the plain refresh menu and 1 the alert menu; onCreateOptionsMenu reads it.
     */
    private int menuToUse = 0;
    /**
     * Set true in onCreate and false in onRestart, so the spinner opens itself only until the
     * activity comes back from being stopped.
     */
    private boolean showRoads = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction);

        this.noRowsToShow = this.findViewById(R.id.noRowsToShow);
        this.listing = this.findViewById(R.id.listing);
        this.roadFilterListing = this.findViewById(R.id.roadFilterListing);

        showRoads = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the screen checks the connection again for
        // the construction screen.
        checkInternet(this, Enums.activityTypes.construction);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // After a restart later loads no longer pop the spinner open, and nothing sets this back
        // to true until a new onCreate.
        showRoads = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void LocationCallBack(Enums.callBackIds callBackId, Location location) {
        stopRemoveLocationUpdates();
    }

    public void startUp() {
        try {
            // Construction and alert types are requested in one call, so one response gives both
            // the closures and the alerts that decide the menu.
            String updateUrl = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get),
                    new Integer[]{Enums.RoadWayTypes.CONSTRUCTION.getNumericType(), Enums.RoadWayTypes.ALERTS.getNumericType()}, getBaseContext(), "");
            callGetJson(updateUrl, this, Enums.activityTypes.construction, true);
        } catch (Exception e) {
            noRowsToShow();
        }
    }

    private void noRowsToShow() {
        // Only the message is shown here; the list and spinner are left as they were.
        noRowsToShow.setVisibility(View.VISIBLE);
    }

    public void onResponseData(Object response) {
        MappingStatus mappingStatus = new MappingStatus();
        mappingStatus.response = response;
        // Marks this request as road-work data for the model-building task, which the alerts
        // screen does not set.
        mappingStatus.roadWorkActive = true;

        MapPageModelBuilding task = new MapPageModelBuilding(this);
        task.execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mapObjects) {
        roads = mapObjects.roadsWork;

        // With no closures the loader is hidden and the method returns before the spinner and menu
        // are touched, so menuToUse keeps its earlier value.
        if (roads == null || roads.Closures == null || roads.Closures.size() == 0) {
            noRowsToShow();
            hideLoader();
            return;
        }

        noRowsToShow.setVisibility(View.GONE);
        // The first load shows the first closure's group; with GroupIds 3, 5, 3 the list shows the
        // two closures in group 3.
        filterRoads(roads.Closures.get(0).GroupId);

        final RoadNameListAdapter adapter = new RoadNameListAdapter(this,
                android.R.layout.simple_spinner_item, roads.RoadNameList);
        roadFilterListing.setAdapter(adapter);

        roadFilterListing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null spinner entry is ignored, leaving the current list unchanged.
                if (adapter.getItem(position) == null) return;

                filterRoads(adapter.getItem(position).GroupId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Alerts alerts = mapObjects.alerts;
        // Each load sets the alert menu afresh, so alerts that are gone no longer show it.
        menuToUse = 0;
        if (alerts != null && (alerts.Alerts != null && alerts.Alerts.size() > 0)) {
            menuToUse = 1;
        }

        // Makes the system rebuild the options menu so onCreateOptionsMenu sees the new menuToUse.
        invalidateOptionsMenu();
        // performClick opens the spinner's dropdown so the user is prompted to choose a road.
        if (showRoads) roadFilterListing.performClick();
    }

    /**
     * Builds a new list of the closures whose GroupId matches, in their original order, and gives
     * it a fresh adapter; a group with no closures gives an empty list. Precondition: roads and
     * its Closures must already be set.
     */
    protected void filterRoads(final int groupId) {
        List<Closure> filteredRoads = new ArrayList<>();

        for (Closure road : roads.Closures) {
            if (road.GroupId == groupId) {
                filteredRoads.add(road);
            }
        }

        RoadListAdapter adapter = new RoadListAdapter(this, filteredRoads);
        listing.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Every filter, including the first one after a load, ends by hiding the loading
        // indicator.
        hideLoader();

        listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Closure road = (Closure) parent.getAdapter().getItem(position);

                FragmentManager fm = getSupportFragmentManager();
                // The groupId captured when this listener was set goes to the details dialog along
                // with the tapped closure.
                DetailsFragment detailsFragment = DetailsFragment.newInstance(Constants.CONSTRUCTION, road, groupId);
                detailsFragment.show(fm, ConstantsString.MoreSettingsTitle);
            }
        });
    }

    //Details Fragment methods
    @Override
    public void onDetailsFragmentListener(int value) {
        // No action needed on this screen.
    }

    //Menu methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu call, so the menu follows the latest
        // menuToUse.
        setMenuToUse(menuToUse, menu);

        return true;
    }

    protected void setMenuToUse(int menuToUse, Menu menu) {
        if (menuToUse == 1) {
            getMenuInflater().inflate(R.menu.alert_refresh, menu);

            // The alert item's action view is cast to ImageView; if it has none, the menu is left
            // as inflated without the shake.
            final ImageView item = ((ImageView)menu.findItem(R.id.alert).getActionView());
            if (item == null) return;

            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            item.startAnimation(shake);

        } else {
            getMenuInflater().inflate(R.menu.refresh, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Refresh repeats the whole request through startUp; other items go to the base class.
        if (id == R.id.refresh)
        {
            startUp();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
