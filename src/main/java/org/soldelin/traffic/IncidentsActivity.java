/*
 * Shows current traffic incidents as a sectioned list, one category at a time, picked with five
 * round buttons. A load starts in startUp, which requests highway incidents, street incidents and
 * alerts. onResponseData hands the response to a MapPageModelBuilding task, and the completion
 * callback keeps the incident model and picks the menu. The typeOfRoad field is shared by the
 * button handler, loadIncidents and noResults, so a tap only changes the field and redraws from
 * data already held, with no new request. The refresh menu item repeats the whole request.
 */
package org.soldelin.traffic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.adapters.IncidentListAdapter;
import org.soldelin.traffic.adapters.IncidentStreetListAdapter;
import org.soldelin.traffic.adapters.SectionalListAdapter;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.fragments.DetailsFragment;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.incidents.Incidents;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;

/**
 * Implements the model task's completion callback and the details dialog's listener; the dialog
 * listener does nothing on this screen.
 */
public class IncidentsActivity extends BaseActivity implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted, DetailsFragment.OnDetailsFragmentListener {

    /**
     * Message view that noResults fills with per-category text; only a category tap hides it
     * again.
     */
    public TextView noRowsToShow;
    /**
     * Selected category: 0 freeway, 1 street, 2 stall, 3 high water, 4 ice. It starts at freeway
     * to match the button highlighted in onCreate.
     */
    private int typeOfRoad = 0;
    /**
     * Model from the latest completed load; while it is null, a category tap only restyles the
     * buttons and changes the photo.
     */
    private Incidents presentationItems;
    private ImageView incidentImage;
    private Button incidentsFreewayButton, incidentsStreetButton, incidentsStallButton, incidentsHighWaterButton, incidentsIceButton;
    /**
     * Set to the activity itself and handed to each list adapter built in loadIncidents.
     */
    private Context currentContext = this;
    /**
     * 1 selects the alert menu. Each completed load sets it afresh from the alerts, so the alert
     * menu goes once a load finds no alerts.
     */
    private int menuToUse = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incidents);
        noRowsToShow = findViewById(R.id.noRowsToShow);
        //button and image setup
        incidentsFreewayButton = findViewById(R.id.incidentsFreewayButton);
        incidentsFreewayButton.setOnClickListener(onCategoryClickListener);

        incidentsStreetButton = findViewById(R.id.incidentsStreetButton);
        incidentsStreetButton.setOnClickListener(onCategoryClickListener);

        incidentsStallButton = findViewById(R.id.incidentsStallButton);
        incidentsStallButton.setOnClickListener(onCategoryClickListener);

        incidentsHighWaterButton = findViewById(R.id.incidentsHighWaterButton);
        incidentsHighWaterButton.setOnClickListener(onCategoryClickListener);

        incidentsIceButton = findViewById(R.id.incidentsIceButton);
        incidentsIceButton.setOnClickListener(onCategoryClickListener);

        incidentImage = findViewById(R.id.incidentImage);

        // Puts all five buttons in the gray state first, so only one button is highlighted after
        // the next call.
        resetButtons();
        // False gives the highlighted circle and blue text. This marks freeway as selected to
        // match typeOfRoad 0.
        setButtonStyles(incidentsFreewayButton, false, 0);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and passes the incidents activity type to the
        // connectivity check inherited from BaseActivity.
        checkInternet(this, Enums.activityTypes.incidents);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void startUp() {
        try {
            // Asks for three data sets in one request: highway incidents, street incidents and
            // alerts. The alerts later decide which menu is shown.
            Integer[] roadTypes = {Enums.RoadWayTypes.HIGHWAYINCIDENTS.getNumericType(), Enums.RoadWayTypes.STREETINCIDENTS.getNumericType(), Enums.RoadWayTypes.ALERTS.getNumericType()};
            String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), roadTypes, getBaseContext(), "");
            callGetJson(url, this, Enums.activityTypes.incidents, true);
        } catch (Exception ex) {
            noResults();
        }
    }

    public void onResponseData(Object response) {
        // Wraps the raw response with incidentsActive set, then runs the model task with this
        // activity as its completion listener.
        MappingStatus mappingStatus = new MappingStatus();
        mappingStatus.response = response;
        mappingStatus.incidentsActive = true;

        new MapPageModelBuilding(IncidentsActivity.this).execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mappingObjects) {
        // Only highwayIncidents is kept, and its lists feed every category, including street,
        // stall, high water and ice.
        presentationItems = mappingObjects.highwayIncidents;

        Alerts alerts = mappingObjects.alerts;

        // Rebuilds the list for the category selected now, so a refresh keeps the user's current
        // tab.
        loadIncidents();

        menuToUse = 0;
        if (alerts != null && alerts.Alerts != null && alerts.Alerts.size() > 0)
            menuToUse = 1;

        // Makes Android call onCreateOptionsMenu again, so the new menuToUse takes effect.
        invalidateOptionsMenu();
    }

    @Override
    public void LocationCallBack(Enums.callBackIds callBackId, Location updateLocation) {
        // Any location update only stops further updates; the location itself is not used here.
        stopRemoveLocationUpdates();
    }

    /**
     * Restores every button to gray text, a gray-tinted icon and the plain circle, each button
     * keeping its own icon.
     */
    protected void resetButtons() {
        resetButtonStyles(incidentsFreewayButton, R.drawable.ic_highway_30dp,
                R.color.color_dark_gray, R.drawable.dr_25_circle);
        resetButtonStyles(incidentsStreetButton, R.drawable.ic_streetlight_30dp,
                R.color.color_dark_gray, R.drawable.dr_25_circle);
        resetButtonStyles(incidentsStallButton, R.drawable.ic_stall_30dp,
                R.color.color_dark_gray, R.drawable.dr_25_circle);
        resetButtonStyles(incidentsHighWaterButton, R.drawable.ic_highwater_30dp,
                R.color.color_dark_gray, R.drawable.dr_25_circle);
        resetButtonStyles(incidentsIceButton, R.drawable.ic_ice_30dp,
                R.color.color_dark_gray, R.drawable.dr_25_circle);
    }

    /**
     * Tints the icon with the same color as the text, places it above the label, then sets the
     * text color and background drawable.
     */
    protected void resetButtonStyles(Button currentButton, int imageId, int textColorId, int buttonImageId) {
        Drawable image = Helpers.setDrawableTintColor(this, imageId, textColorId);
        currentButton.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
        currentButton.setTextColor(ContextCompat.getColor(this, textColorId));
        currentButton.setBackgroundResource(buttonImageId);
    }

    /**
     * isDisabled true gives the plain gray look and false gives the highlighted look.
     * currentRoadType only picks the icon.
     */
    protected void setButtonStyles(Button currentButton, boolean isDisabled, int currentRoadType) {
        int buttonImageId;
        int textColorId;
        if (isDisabled) {
            buttonImageId = R.drawable.dr_25_circle;
            textColorId = R.color.color_dark_gray;
        } else {
            buttonImageId = R.drawable.dr_25_circle_active;
            textColorId = R.color.color_blue;
        }
        // Starts with the highway icon, so a road type outside 0 to 4 still gets an icon.
        int imageId = R.drawable.ic_highway_30dp;
        switch (currentRoadType) {
            case 0:
                imageId = R.drawable.ic_highway_30dp;
                break;
            case 1:
                imageId = R.drawable.ic_streetlight_30dp;
                break;
            case 2:
                imageId = R.drawable.ic_stall_30dp;
                break;
            case 3:
                imageId = R.drawable.ic_highwater_30dp;
                break;
            case 4:
                imageId = R.drawable.ic_ice_30dp;
                break;
            default:
                break;
        }
        resetButtonStyles(currentButton, imageId, textColorId, buttonImageId);
    }

    /**
     * Shared by all five buttons. The view id picks the category, its highlighted icon, the header
     * photo and the new typeOfRoad.
     */
    private View.OnClickListener onCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetButtons();
            switch (v.getId()) {
                case R.id.incidentsFreewayButton:
                    // The tapped category is always drawn selected, and its list reloads.
                    setButtonStyles(incidentsFreewayButton, false, 0);
                    typeOfRoad = 0;
                    incidentImage.setImageResource(R.drawable.photo_highway);
                    break;
                case R.id.incidentsStreetButton:
                    setButtonStyles(incidentsStreetButton, false, 1);
                    typeOfRoad = 1;
                    incidentImage.setImageResource(R.drawable.photo_trafficlight);
                    break;
                case R.id.incidentsStallButton:
                    setButtonStyles(incidentsStallButton, false, 2);
                    typeOfRoad = 2;
                    incidentImage.setImageResource(R.drawable.photo_stall);
                    break;
                case R.id.incidentsHighWaterButton:
                    setButtonStyles(incidentsHighWaterButton, false, 3);
                    typeOfRoad = 3;
                    incidentImage.setImageResource(R.drawable.photo_flooding);
                    break;
                case R.id.incidentsIceButton:
                    setButtonStyles(incidentsIceButton, false, 4);
                    typeOfRoad = 4;
                    incidentImage.setImageResource(R.drawable.photo_ice);
                    break;
                default:
                    break;
            }
            // Hides any earlier empty message before the reload; loadIncidents shows it again
            // through noResults if the new category is empty.
            noRowsToShow.setVisibility(View.GONE);
            loadIncidents();
        }
    };

    /**
     * Does nothing until presentationItems is set. A new adapter is built each time, and
     * sections are added only for non-empty lists, in the order they appear.
     */
    private void loadIncidents() {
        if (presentationItems == null) return;
        SectionalListAdapter listingSections = new SectionalListAdapter(this);

        // These are separate ifs, but only the one matching typeOfRoad runs. A value outside 0 to
        // 4 leaves the adapter empty and sets no message.
        if (typeOfRoad == 0) {
            // The empty message appears only when all five highway lists are null or empty. For
            // example, two accidents and nothing else give one Accident section and no message.
            boolean hasData = false;
            if (presentationItems.Accidents != null && presentationItems.Accidents.size() > 0) {
                listingSections.addSection(getString(R.string.accident), R.drawable.roadalert_24, new IncidentListAdapter(currentContext, presentationItems.Accidents));
                hasData = true;
            }
            if (presentationItems.LostLoad != null && presentationItems.LostLoad.size() > 0) {
                listingSections.addSection(getString(R.string.lostLoad), R.drawable.roadalert_24, new IncidentListAdapter(currentContext, presentationItems.LostLoad));
                hasData = true;
            }
            if (presentationItems.RoadDebris != null && presentationItems.RoadDebris.size() > 0) {
                listingSections.addSection(getString(R.string.roadDebris), R.drawable.roadalert_24, new IncidentListAdapter(currentContext, presentationItems.RoadDebris));
                hasData = true;
            }
            if (presentationItems.HazardousWaste != null && presentationItems.HazardousWaste.size() > 0) {
                listingSections.addSection(getString(R.string.hazardousWaste), R.drawable.roadalert_24, new IncidentListAdapter(currentContext, presentationItems.HazardousWaste));
                hasData = true;
            }
            if (presentationItems.VehicleFire != null && presentationItems.VehicleFire.size() > 0) {
                listingSections.addSection(getString(R.string.vehicleFire), R.drawable.roadalert_24, new IncidentListAdapter(currentContext, presentationItems.VehicleFire));
                hasData = true;
            }
            if (!hasData) {
                noResults();
            }
        }
        if (typeOfRoad == 1) {
            if (presentationItems.Street == null || presentationItems.Street.size() == 0) {
                noResults();
            } else {
                // Street incidents are grouped by IncidentType: 1 accidents, 8 traffic lights, 9
                // rail crossings, 10 other types.
                List<Incident> accidents = new ArrayList<Incident>();
                List<Incident> trafficLights = new ArrayList<Incident>();
                List<Incident> railCrossings = new ArrayList<Incident>();
                List<Incident> otherTypes = new ArrayList<Incident>();
                for (Incident incident : presentationItems.Street) {
                    switch (incident.IncidentType) {
                        case 1:
                            accidents.add(incident);
                            break;
                        case 8:
                            trafficLights.add(incident);
                            break;
                        case 9:
                            railCrossings.add(incident);
                            break;
                        case 10:
                            otherTypes.add(incident);
                            break;
                        // Any other type is dropped. A street list holding only such types
                        // therefore shows no section and, because the list is not empty, no
                        // message either.
                        default:
                            break;
                    }
                }
                // Groups are added in a fixed order, whatever the order of arrival. For example,
                // types 8, 1, 8 give Accidents with one row, then Traffic Light with two.
                if (accidents.size() > 0) {
                    listingSections.addSection(getString(R.string.accidents), R.drawable.roadalert_24, new IncidentStreetListAdapter(currentContext, accidents));
                }
                if (trafficLights.size() > 0) {
                    listingSections.addSection(getString(R.string.trafficLight), R.drawable.roadalert_24, new IncidentStreetListAdapter(currentContext, trafficLights));
                }
                if (railCrossings.size() > 0) {
                    listingSections.addSection(getString(R.string.railCrossing), R.drawable.roadalert_24, new IncidentStreetListAdapter(currentContext, railCrossings));
                }
                if (otherTypes.size() > 0) {
                    listingSections.addSection(getString(R.string.otherTypes), R.drawable.roadalert_24, new IncidentStreetListAdapter(currentContext, otherTypes));
                }
            }
        }
        if (typeOfRoad == 2) {
            if (presentationItems.Stall == null || presentationItems.Stall.size() == 0) {
                noResults();
            } else {
                listingSections.addSection(getString(R.string.stalls), R.drawable.roadalert_24, new IncidentListAdapter(currentContext, presentationItems.Stall));
            }
        }
        if (typeOfRoad == 3) {
            if (presentationItems.HighWater == null || presentationItems.HighWater.size() == 0) {
                noResults();
            } else {
                // High water and ice use their own header icons; all other sections share the road
                // alert icon.
                listingSections.addSection(getString(R.string.highWater), R.drawable.roadflooding_24, new IncidentListAdapter(currentContext, presentationItems.HighWater));
            }
        }
        if (typeOfRoad == 4) {
            if (presentationItems.Ice == null || presentationItems.Ice.size() == 0) {
                noResults();
            } else {
                listingSections.addSection(getString(R.string.ice), R.drawable.ice_24, new IncidentListAdapter(currentContext, presentationItems.Ice));
            }
        }
        // Reached for every category once presentationItems is set, so the loader is hidden
        // whether or not rows were found.
        hideLoader();
        //set the listing adapter
        ListView lv = findViewById(R.id.incidentList);
        // The adapter is set even when no section was added, which clears the rows of the previous
        // category.
        lv.setAdapter(listingSections);

        // A new listener is set on each load and replaces the earlier one.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is cast straight to Incident and shown in a DetailsFragment
                // dialog with the INCIDENTS constant and position 0.
                Incident incident = (Incident) parent.getAdapter().getItem(position);
                FragmentManager fm = getSupportFragmentManager();
                DetailsFragment detailsFragment = DetailsFragment.newInstance(Constants.INCIDENTS, incident, 0);
                detailsFragment.show(fm, ConstantsString.MoreSettingsTitle);
            }
        });
    }

    /**
     * Sets only the message and its text, leaving the list and loader as they are; a value outside
     * 0 to 4 keeps the earlier text.
     */
    protected void noResults() {
        noRowsToShow.setVisibility(View.VISIBLE);
        switch (typeOfRoad) {
            case 0:
                noRowsToShow.setText(getString(R.string.noActiveHighwayIncidents));
                break;
            case 1:
                noRowsToShow.setText(getString(R.string.noActiveStreetIncidents));
                break;
            case 2:
                noRowsToShow.setText(getString(R.string.noActiveStalls));
                break;
            case 3:
                noRowsToShow.setText(getString(R.string.noActiveHighWater));
                break;
            case 4:
                noRowsToShow.setText(getString(R.string.noActiveIce));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called again after each invalidateOptionsMenu, so the menu follows the most recent
        // completed load.
        setMenuToUse(menuToUse, menu);
        return true;
    }

    protected void setMenuToUse(int menuToUse, Menu menu) {
        // Value 1 inflates the alert-plus-refresh menu and shakes the alert item's action view;
        // any other value inflates the plain refresh menu.
        if (menuToUse == 1) {
            getMenuInflater().inflate(R.menu.alert_refresh, menu);
            final ImageView menuItemView = (ImageView) menu.findItem(R.id.alert).getActionView();
            // Without an action view the alert menu stays inflated, but nothing is animated.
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
            // Refresh repeats the full request; the selected category is kept because typeOfRoad
            // is not touched.
            startUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetailsFragmentListener(int position) {
    }

}
