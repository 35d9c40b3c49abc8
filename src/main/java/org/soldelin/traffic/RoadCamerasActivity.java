/*
 * Lists road cameras for one road group at a time, chosen from a spinner of road names. startUp
 * requests cameras and alerts, and onResponseData passes the response to a MapPageModelBuilding
 * task. The completion callback stores the cameras, lists the first camera's group, fills the
 * spinner and picks the alert or refresh menu. filterRoads is the one place that rebuilds the
 * camera list, for the first load and for every spinner choice. The showRoads flag opens the
 * spinner by itself only before the activity has been restarted.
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

import org.soldelin.traffic.adapters.RoadCameraListAdapter;
import org.soldelin.traffic.adapters.RoadNameListAdapter;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.fragments.DetailsCameraFragment;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.cameras.Camera;
import org.soldelin.traffic.models.cameras.Cameras;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;

public class RoadCamerasActivity extends BaseActivity implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted, DetailsCameraFragment.OnDetailsCameraFragmentListener {

    private TextView noRowsToShow;
    private Spinner roadFilterListing;
    private ListView listing;
    private Cameras cameras;
    private int menuToUse = 0;
    /**
     * True from onCreate and false after any onRestart, so the road spinner opens by itself only
     * on loads before the activity is restarted.
     */
    private boolean showRoads = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_cameras);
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
        checkInternet(this, Enums.activityTypes.cameras);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the stopped state turns off the automatic spinner opening for later
        // loads.
        showRoads = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void LocationCallBack(Enums.callBackIds callBackId, Location updateLocation) {
        stopRemoveLocationUpdates();
    }

    public void startUp() {
        try {
            // Cameras plus alerts in one request; the alerts decide the menu.
            Integer[] roadtypes = {Enums.RoadWayTypes.CAMERAS.getNumericType(), Enums.RoadWayTypes.ALERTS.getNumericType()};
            String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), roadtypes, getBaseContext(), "");
            callGetJson(url, this, Enums.activityTypes.cameras, true);
        } catch (Exception ex) {
            // Any exception while building the URL or starting the call only reveals the empty
            // message.
            noRowsToShow();
        }
    }

    /**
     * Only shows the message, using the text from the layout; it is hidden again only when a load
     * returns at least one camera.
     */
    private void noRowsToShow() {
        noRowsToShow.setVisibility(View.VISIBLE);
    }

    public void onResponseData(Object response) {
        MappingStatus mappingStatus = new MappingStatus();
        mappingStatus.response = response;
        // Marks the status with trafficCameras set, then runs the model task with this activity as
        // its completion listener.
        mappingStatus.trafficCameras = true;

        new MapPageModelBuilding(RoadCamerasActivity.this).execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mappingObjects) {
        cameras = mappingObjects.trafficCameras;

        // A null model, a null list or zero cameras all end here. The loader is hidden, and the
        // earlier list and spinner are left as they were.
        if (cameras == null || cameras.Cameras == null || cameras.Cameras.size() == 0) {
            noRowsToShow();
            hideLoader();
            return;
        }
        noRowsToShow.setVisibility(View.GONE);
        // Starts with the first camera's group. For example, if that camera has GroupId 3, only
        // cameras with GroupId 3 are listed until a road is picked.
        filterRoads(cameras.Cameras.get(0).GroupId);
        // Spinner entries come from RoadNameList, which is separate from the camera list; each
        // entry's GroupId is the value filterRoads matches.
        final RoadNameListAdapter adapter = new RoadNameListAdapter(this, android.R.layout.simple_spinner_item, cameras.RoadNameList);
        roadFilterListing.setAdapter(adapter);

        roadFilterListing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null entry is ignored, so the list stays as it was.
                if (adapter.getItem(position) == null) return;
                int groupId = adapter.getItem(position).GroupId;
                filterRoads(groupId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Alerts alerts = mappingObjects.alerts;
        // Only this path sets menuToUse, so a load with no cameras leaves the menu as it was.
        menuToUse = 0;
        if (alerts != null && alerts.Alerts != null && alerts.Alerts.size() > 0)
            menuToUse = 1;

        invalidateOptionsMenu();
        if (showRoads) {
            // performClick opens the spinner's dropdown so the user picks a road right away.
            roadFilterListing.performClick();
        }
    }

    /**
     * Needs cameras loaded, which holds because callers reach it only after the empty check. Each
     * call copies the matching cameras into a new list and adapter; a group with no cameras gives
     * an empty list and no message.
     */
    protected void filterRoads(int groupID) {
        List<Camera> passedCameras = new ArrayList<Camera>();
        for (Camera camera : cameras.Cameras) {
            if (camera.GroupId == groupID)
                passedCameras.add(camera);
        }
        final RoadCameraListAdapter adapter = new RoadCameraListAdapter(this, passedCameras);
        listing.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        hideLoader();
        listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fm = getSupportFragmentManager();
                // The dialog gets the whole filtered list and the tapped position, not just the
                // one camera.
                DetailsCameraFragment detailsCameraFragment = DetailsCameraFragment.newInstance(Constants.CAMERAS, passedCameras, position);
                detailsCameraFragment.show(fm, ConstantsString.MoreSettingsTitle);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setMenuToUse(menuToUse, menu);
        return true;
    }

    protected void setMenuToUse(int menuToUse, Menu menu) {
        // Value 1 inflates the alert-plus-refresh menu and shakes the alert view when it has one;
        // otherwise only the refresh menu is inflated.
        if (menuToUse == 1) {
            getMenuInflater().inflate(R.menu.alert_refresh, menu);
            final ImageView menuItemView = (ImageView) menu.findItem(R.id.alert).getActionView();
            if (menuItemView == null) return;
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            menuItemView.startAnimation(shakeAnimation);
        } else {
            getMenuInflater().inflate(R.menu.refresh, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh) {
            // Refresh repeats the full request, which rebuilds the list and spinner.
            startUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetailsCameraFragmentListener(int position) {
    }

}
