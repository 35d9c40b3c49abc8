/*
 * Shows a live traffic map and keeps it refreshed. On start, layer toggles are restored from
 * shared preferences and, once the usage agreement has been accepted, a feed request is built for
 * the active layer types around the user or a default point. The response is handed to
 * MapPageModelBuilding, which runs in the background. When it completes, the alert list is updated
 * and the map is requested again, and onMapReady clears it and redraws every enabled layer. A
 * static sixty-second CountDownTimer reloads everything when it finishes; each dialog cancels it
 * while open, and the dialog's callback starts it again. Markers are prepared by static AsyncTasks
 * and added on the main thread to lists the activity owns. Routes picked in MapRouteFragment are
 * fetched, then drawn as a dashed polyline with a green end marker.
 */
package org.soldelin.traffic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.soldelin.traffic.adapters.MainAlertAdapter;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Enums.RoadWayTypes;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.classes.Modeller;
import org.soldelin.traffic.classes.PolyLineOffsets;
import org.soldelin.traffic.classes.Routing;
import org.soldelin.traffic.fragments.MapCameraShotFragment;
import org.soldelin.traffic.fragments.MapDetailsFragment;
import org.soldelin.traffic.fragments.MapDmsFragment;
import org.soldelin.traffic.fragments.MapDrivingDirectionsFragment;
import org.soldelin.traffic.fragments.MapFerryFragment;
import org.soldelin.traffic.fragments.MapMoreFragment;
import org.soldelin.traffic.fragments.MapRoadAssistanceFragment;
import org.soldelin.traffic.fragments.MapRouteFragment;
import org.soldelin.traffic.fragments.MapSettingsFragment;
import org.soldelin.traffic.fragments.NoUseFragment;
import org.soldelin.traffic.models.Coordinate;
import org.soldelin.traffic.models.Flood;
import org.soldelin.traffic.models.alerts.Alert;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.cameras.Camera;
import org.soldelin.traffic.models.cameras.Cameras;
import org.soldelin.traffic.models.ferry.Ferries;
import org.soldelin.traffic.models.ferry.Ferry;
import org.soldelin.traffic.models.geodirections.DirectionsDriving;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.incidents.Incidents;
import org.soldelin.traffic.models.mapping.Line;
import org.soldelin.traffic.models.mapping.MapRoute;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.mapping.StreetLine;
import org.soldelin.traffic.models.markers.DmsMarkers;
import org.soldelin.traffic.models.markers.FerryMarkers;
import org.soldelin.traffic.models.markers.HighwayIncidentMarkers;
import org.soldelin.traffic.models.markers.RoadClosureMarkers;
import org.soldelin.traffic.models.markers.RoadWorkMarkers;
import org.soldelin.traffic.models.markers.StreetIncidentMarkers;
import org.soldelin.traffic.models.markers.TrafficCamerasMarkers;
import org.soldelin.traffic.models.road.Closure;
import org.soldelin.traffic.models.road.Closures;
import org.soldelin.traffic.models.road.RoadWorks;
import org.soldelin.traffic.models.signs.dms;
import org.soldelin.traffic.models.signs.dmss;
import org.soldelin.traffic.services.RoadwayFloodingSiteOps;

/**
 * Acts as listener for every dialog fragment it opens and for the model-building task. Most of the
 * dialog callbacks do nothing but start the refresh timer again, because it was cancelled when the
 * dialog opened.
 */
public class MapsActivity extends BaseActivity implements OnMapReadyCallback, LocationListener,
        MapMoreFragment.OnMapMoreListener, MapCameraShotFragment.OnMapCameraShotListener, MapDmsFragment.OnMapDmsListener, MapSettingsFragment.OnMapSettingsListener,
        MapRoadAssistanceFragment.OnMapAssistListener, NoUseFragment.OnNoUseListener, MapDetailsFragment.OnFragmentInteractionListener, MapRouteFragment.OnMapRouteListener,
        MapDrivingDirectionsFragment.OnMapDrivingDirectionsListener, MapFerryFragment.OnMapFerryFragmentListener, MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {

    /**
     * Dash and gap lengths are both 20 px, so the route line alternates equal stretches of blank
     * and stroke.
     */
    private static final int PATTERN_DASH_LENGTH_PX = 20;
    private static final int PATTERN_GAP_LENGTH_PX = 20;

    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    /**
     * Starts with a gap, so the route polyline begins blank before its first dash. Only
     * drawRoutePolyline uses this pattern.
     */
    private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);
    /**
     * Reference to the radar overlay most recently added in onBitmapLoaded, so the radar toggle
     * can remove it. Being static, it is shared by every instance of the activity.
     */
    private static GroundOverlay mapGroundLayer;
    /**
     * Milliseconds left on the refresh countdown. onTick keeps it current, so a timer rebuilt
     * after a cancel resumes from what was left: cancelled with 23 s remaining, the next
     * createCountDownTimer runs for about 23 s. onFinish resets it to 60000.
     */
    private long timeToCountDownInMill = 60000L;
    /**
     * Single refresh timer shared by all code paths. It is cancelled and replaced rather than
     * reused, except where onResume restarts it.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Stays null until a fix arrives through LocationCallBack or onLocationChanged. The menu
     * choice, the route dialog, the assistance dialog and the feed coordinates all branch on it.
     */
    private Location myLocation = null;
    /**
     * The user's own marker. createUserLocation removes it and adds a new one on every call, so at
     * most one is on the map.
     */
    private Marker myMarker = null;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;

    /**
     * Zoom level the street layers were last built for. It starts at 10, below the threshold of 12
     * used by createStreetPolylines and createStreetIncidentMarkers, so street lines and street
     * incidents stay hidden until the user zooms in. It is also the zoom used for camera moves to
     * the user.
     */
    private float activeZoom = 10;
    /**
     * Camera last seen when the map stopped moving. Null means the camera has not settled or the
     * user asked to recenter, and only then does createUserLocation jump to the user without
     * tracking.
     */
    private CameraPosition currentCamera = null;
    /**
     * 0 or 1. setMenuToUse inflates an alert menu with a shaking icon when it is 1, and the plain
     * menu otherwise.
     */
    private int menuToUse = 0;
    /**
     * Street incident markers are kept apart from mapMarkers because they are rebuilt on every
     * zoom change. pickedRouteMarkers holds the route end marker.
     */
    private List<Marker> streetMarkersArray, pickedRouteMarkers;
    private SharedPreferences sharedpreferences;
    private MappingStatus mappingStatus;
    /**
     * regionDismissed mirrors the NoShowRegionalBox preference. isPickingLocation makes the next
     * map tap set the route end. isRoutingActive stops setMapZoom from moving the camera away from
     * a framed route.
     */
    private boolean regionDismissed = false, legendVisible = false, reloaded = false, isPickingLocation = false, isRoutingActive = false;
    private List<Circle> floodCircles;
    private List<Polyline> polyHighwayLines, polyStreetLines;
    private LinearLayout alertContainer;
    private ImageButton reportIncidentImageButton;
    private MapDmsFragment mapDmsFragment;
    private MapCameraShotFragment mapcamerashotFragment;
    private MapMoreFragment moreDialogFragment;
    private MapSettingsFragment settingsDialogFragment;
    private MapRoadAssistanceFragment roadAssistanceDialogFragment;
    private MapRouteFragment mapRouteFragment;
    private MapDrivingDirectionsFragment mapDrivingDirectionsFragment;
    private Coordinate routeEndLocation;
    /**
     * Set when the current alerts include a flooding alert. drawMapMarkers then draws flood
     * circles even with the flood layer switched off.
     */
    private boolean hasFlooding = false;
    private TextView routeDistance, routeTime, updateDate;
    private LinearLayout routeContainer, roadwayFloodingLegend;
    private View roadwayFloodingLegendView;
    private Polyline routePolyLine;
    /**
     * Start and end text of the route being requested, kept from onCreateRoute until the
     * directions response arrives.
     */
    private String RouteFrom = "", RouteTo = "";
    private DirectionsDriving directionsDriving;
    private Button speedsButton, incidentButton, radarButton, navImageButton;
    /**
     * Markers added by the marker tasks, except street incidents. setUpMap clears the list after
     * onMapReady has cleared the map.
     */
    private List<Marker> mapMarkers;
    private RoadwayFloodingSiteOps roadwayFloodingSiteOps = new RoadwayFloodingSiteOps();
    /**
     * Latest model built from the feed. getJson replaces it with an empty MappingObjects before
     * each request, and onCreateModelsTaskTaskCompleted sets the built one.
     */
    private MappingObjects mappingObjectsBuilt;
    /**
     * Created while the activity is built on the main thread, so posted runnables run on the UI
     * thread; used to delay reopening the route dialog after a map tap.
     */
    private final Handler mHandler = new Handler();

    /**
     * Only binds views and click handlers here. Loading starts in onStart, and drawing waits for
     * the map fragment's callback.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        reportIncidentImageButton = findViewById(R.id.reportIncidentImageButton);
        updateDate = findViewById(R.id.updateDate);
        roadwayFloodingLegend = findViewById(R.id.roadwayFloodingLegend);
        roadwayFloodingLegendView = findViewById(R.id.roadwayFloodingLegendView);
        incidentButton = findViewById(R.id.incidentButton);
        // One shared listener handles all five category buttons, switching on the view id.
        incidentButton.setOnClickListener(onCategoryClickListener);
        speedsButton = findViewById(R.id.speedsButton);
        speedsButton.setOnClickListener(onCategoryClickListener);
        radarButton = findViewById(R.id.radarButton);
        radarButton.setOnClickListener(onCategoryClickListener);
        final Button layersButton = findViewById(R.id.layersButton);
        layersButton.setOnClickListener(onCategoryClickListener);
        final Button settingsButton = findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(onCategoryClickListener);
        alertContainer = findViewById(R.id.alertContainer);
        // getMapAsync is not called here but after each model build, so onMapReady always runs
        // with fresh data.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        pickedRouteMarkers = new ArrayList<>();
        routeDistance = findViewById(R.id.routeDistance);
        routeTime = findViewById(R.id.routeTime);
        routeContainer = findViewById(R.id.routeContainer);
        mapMarkers = new ArrayList<>();
        mappingStatus = new MappingStatus();
        pickedRouteMarkers = new ArrayList<>();
        routeEndLocation = new Coordinate();

        ImageButton towImageButton = findViewById(R.id.towImageButton);
        towImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assistDialog();
            }
        });
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Icon-font typeface used to render the chevron, route and navigation glyphs stored as
        // string resources.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FontAwesome.otf");
        final Button legendButton = findViewById(R.id.legendButton);
        legendButton.setTypeface(typeface);
        legendButton.setText(R.string.IcChevronLeft);

        final LinearLayout legendContainerParent = findViewById(R.id.legendContainerParent);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenwidth = displayMetrics.widthPixels;
        // Parks the legend offscreen with 110 px still showing, so its button stays reachable.
        // Example: a 1080 px wide screen gives x = -970.
        legendContainerParent.setX(-screenwidth + 110);
        legendButton.setText(R.string.IcChevronRight);

        legendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int translationX;
                // legendVisible is flipped only in onAnimationEnd, so a second tap during the 300
                // ms animation still sees the old state.
                if (legendVisible) { //dismiss
                    translationX = -screenwidth + 110;
                } else {
                    translationX = 0;// show
                }

                // The animation always starts from translation 0. Hiding slides the panel from 0
                // to the parked offset; showing targets 0 directly.
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(legendContainerParent, "translationX", 0f, translationX);
                slideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (legendVisible) { //dismiss
                            legendButton.setText(R.string.IcChevronRight);
                        } else {
                            legendButton.setText(R.string.IcChevronLeft);
                        }

                        legendVisible = !legendVisible;

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                slideAnimator.setDuration(300);
                slideAnimator.start();

                // When showing, the left chevron is set at once instead of waiting for
                // onAnimationEnd, which sets it again.
                if (translationX == 0) { //show
                    legendButton.setText(R.string.IcChevronLeft);
                }
            }
        });

        reportIncidentImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reportIncident();
            }
        });

        Button routeClear = findViewById(R.id.routeClear);
        routeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClearRoute();
            }
        });

        final Button routeDrivingDirectionsButton = findViewById(R.id.routeDrivingDirectionsButton);
        routeDrivingDirectionsButton.setTypeface(typeface);
        routeDrivingDirectionsButton.setText(R.string.IcRoute);

        routeDrivingDirectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Paused while the directions dialog is open; onCloseDrivingDirections starts the
                // timer again.
                if (countDownTimer != null) {
                    countDownTimer.cancel(); // cancel
                }

                // Before any route is fetched, directionsDriving is null and reading its fields
                // throws. The catch below swallows that, and no dialog appears.
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    mapDrivingDirectionsFragment = MapDrivingDirectionsFragment.newInstance(directionsDriving.from, directionsDriving.to, directionsDriving.duration, directionsDriving.distance);
                    mapDrivingDirectionsFragment.directions = directionsDriving.directions;
                    mapDrivingDirectionsFragment.show(fm, ConstantsString.MapRouting);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        navImageButton = findViewById(R.id.navImageButton);
        navImageButton.setTypeface(typeface);
        navImageButton.setTextColor(ContextCompat.getColor(MapsActivity.this, R.color.color_dark_gray));
        navImageButton.setText(R.string.IcNavTo);
        navImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the camera makes the next createUserLocation move the view back to the
                // user.
                currentCamera = null;
                getLastKnownLocation();
            }
        });
    }

    /**
     * Stores the location before switching, so even the startActivity case overwrites myLocation
     * with whatever was passed.
     */
    @Override
    public void LocationCallBack(Enums.callBackIds callBackId, Location location) {

        myLocation = location;

        switch (callBackId) {
            // Location could not be used, so a snackbar offers to open this app's system details
            // screen, where permissions can be changed.
            case startActivity:
                showSnackbar(R.string.locationUsageReasonOff, R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package name is written out here and must match the application's
                        // package for the settings screen to open.
                        Uri uri = Uri.fromParts("package", "org.soldelin.traffic", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                break;


            case showUserLocation:
                // A fresh fix should recenter the map, so the stored camera is dropped before the
                // marker is drawn.
                currentCamera = null;
                createUserLocation();
                break;
        }
    }

    /**
     * Each toggle passes its current active flag as isDisabled, so setButtonStyles flips the flag
     * and restyles the button. The new value is written to preferences only after that call, so
     * the saved value is the flipped one.
     */
    private View.OnClickListener onCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            SharedPreferences.Editor editor = sharedpreferences.edit();
            switch (view.getId()) {
                case R.id.radarButton:
                    setButtonStyles(radarButton, mappingStatus.weatherActive, 3);
                    editor.putBoolean(ConstantsString.weatherActive, mappingStatus.weatherActive).apply();

                    if (mappingStatus.weatherActive) {
                        // Radar turned on loads the image; turned off, it removes the last overlay
                        // locally and makes no feed request.
                        getCurrentRadar();
                    } else {
                        if (mapGroundLayer != null) {
                            mapGroundLayer.remove();
                        }
                    }

                    break;

                case R.id.settingsButton:
                    settingsDialog();
                    break;

                case R.id.speedsButton:
                    // setButtonStyles returns true only when the layer was just switched on.
                    // Switching off removes the drawn lines locally and needs no reload.
                    boolean speedCall = setButtonStyles(speedsButton, mappingStatus.roadSpeedsActive, 2);
                    editor.putBoolean(ConstantsString.roadspeedsActive, mappingStatus.roadSpeedsActive).apply();
                    if (speedCall) {
                        getJson();
                    }
                    break;

                case R.id.incidentButton:
                    // Same pattern as speeds. Turning incidents off removes their markers and
                    // street markers without a reload; turning them on refetches.
                    boolean eventCall = setButtonStyles(incidentButton, mappingStatus.incidentsActive, 1);
                    editor.putBoolean(ConstantsString.incidentsActive, mappingStatus.incidentsActive).apply();
                    if (eventCall) {
                        getJson();
                    }
                    break;

                case R.id.layersButton:
                    moreDialog();
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        reloaded = false;
        setActivityItemStates();
        setButtonStyles();
        onInit();
    }

    /**
     * Defaults apply on first run: incidents and road speeds on, every other layer off. flooding
     * is forced true on each restore whatever was stored.
     */
    protected void setActivityItemStates() {
        regionDismissed = sharedpreferences.getBoolean(ConstantsString.NoShowRegionalBox, false);
        mappingStatus.incidentsActive = sharedpreferences.getBoolean(ConstantsString.incidentsActive, true);
        mappingStatus.roadSpeedsActive = sharedpreferences.getBoolean(ConstantsString.roadspeedsActive, true);
        mappingStatus.weatherActive = sharedpreferences.getBoolean(ConstantsString.weatherActive, false);
        mappingStatus.dmsActive = sharedpreferences.getBoolean(ConstantsString.dmsActive, false);
        mappingStatus.roadClosureActive = sharedpreferences.getBoolean(ConstantsString.roadClosureActive, false);
        mappingStatus.roadWorkActive = sharedpreferences.getBoolean(ConstantsString.roadWorkActive, false);
        mappingStatus.trafficCameraActive = sharedpreferences.getBoolean(ConstantsString.trafficCameraActive, false);
        mappingStatus.ferryActive = sharedpreferences.getBoolean(ConstantsString.ferryActive, false);
        mappingStatus.floodActive = sharedpreferences.getBoolean(ConstantsString.floodActive, false);
        mappingStatus.trackActive = sharedpreferences.getBoolean(ConstantsString.trackingActive, false);
        mappingStatus.flooding = true;

    }

    /**
     * Passes the negated flags, so each call sets its flag back to the value it already had and
     * only restyles. For incidents or speeds that are on, the removal branch in the three-argument
     * overload still runs and clears any drawn incident markers or speed lines.
     */
    protected void setButtonStyles() {

        setButtonStyles(incidentButton, !mappingStatus.incidentsActive, 1);
        setButtonStyles(speedsButton, !mappingStatus.roadSpeedsActive, 2);
        setButtonStyles(radarButton, !mappingStatus.weatherActive, 3);
    }

    /**
     * Type 1 is incidents, 2 is road speeds and 3 is radar; any other type only restyles and
     * returns true. A disabled button gets the plain circle and dark gray tint, an enabled one the
     * active circle and blue. The return value tells toggle callers whether to request the feed
     * again.
     */
    protected boolean setButtonStyles(Button btn, boolean isDisabled, int type) {

        int iconInt, background, colorInt;
        background = isDisabled ? R.drawable.dr_25_circle : R.drawable.dr_25_circle_active;
        colorInt = isDisabled ? R.color.color_dark_gray : R.color.color_blue;
        boolean refreshData = false;
        Drawable drawable;
        iconInt = R.drawable.ic_marker_30dp;
        switch (type) {
            case 1://incidents
                if (mappingStatus.incidentsActive && mapMarkers != null) {
                    // Only the incident markers go; closures, cameras, signs and ferries stay.
                    for (Marker marker : mapMarkers) {
                        if (marker.getTag() instanceof Incident) marker.remove();
                    }
                    if (streetMarkersArray != null) {
                        for (Marker marker : streetMarkersArray) {
                            marker.remove();
                        }
                    }
                } else {
                    refreshData = true;
                }
                // Set after the branch above, which reads the old value to decide between removing
                // markers and asking for a refresh.
                mappingStatus.incidentsActive = !isDisabled;
                break;

            case 2://road speeds
                iconInt = R.drawable.ic_speedometer_30dp;
                if (mappingStatus.roadSpeedsActive) {
                    if (polyHighwayLines != null) {
                        for (Polyline polyline : polyHighwayLines) {
                            polyline.remove();
                        }
                    }
                    if (polyStreetLines != null) {
                        for (Polyline polyline : polyStreetLines) {
                            polyline.remove();
                        }
                    }
                } else {
                    refreshData = true;
                }
                mappingStatus.roadSpeedsActive = !isDisabled;
                break;

            case 3:
                iconInt = R.drawable.ic_rain_30dp;
                // Radar always reports a refresh, but the radar handler ignores the return value
                // and loads or removes the overlay itself.
                mappingStatus.weatherActive = !isDisabled;
                refreshData = true;
                break;

            default:
                refreshData = true;
                break;
        }
        // The icon is tinted with the same color as the text, so icon and label change together.
        drawable = Helpers.setDrawableTintColor(this, iconInt, colorInt);
        btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        btn.setTextColor(ContextCompat.getColor(MapsActivity.this, colorInt));
        btn.setBackgroundResource(background);

        return refreshData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing after a pause, because onPause set mMap to null; the marker returns when
        // onMapReady runs again.
        createUserLocation();

        if (countDownTimer != null) {
            // CountDownTimer.start restarts the existing timer for the full length it was created
            // with, not from timeToCountDownInMill.
            countDownTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        reloaded = false;
        // Cancels a pending radar image load so onBitmapLoaded does not fire for a paused screen.
        Picasso.with(this).cancelRequest(target);
        // Dropping the map makes the camera-idle handler, radar target, createUserLocation and the
        // flood and polyline builders skip their map work until onMapReady supplies it again.
        mMap = null;
        if (countDownTimer != null) {
            countDownTimer.cancel(); // kill
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the usage agreement. onNoUseListener records acceptance and runs onInit again, which
     * then skips this dialog.
     */
    protected void showNoUse() {

        try {
            FragmentManager fm = getSupportFragmentManager();
            NoUseFragment noUseFragment = new NoUseFragment();
            noUseFragment.show(fm, ConstantsString.NoUseAgree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoUseListener() {

        // Once false, onInit goes straight to checkInternet on later starts.
        sharedpreferences.edit().putBoolean(ConstantsString.ShowNoUse, false).apply();
        onInit();
    }

    /**
     * Full reload, used by the refresh menu item and by the timer's onFinish. The timer is
     * cancelled first so it cannot fire again while the reload runs.
     */
    protected void mapCallBack() {

        if (countDownTimer != null) {
            countDownTimer.cancel();// cancel
        }

        onInit();
    }

    public void onInit() {

        boolean showIt;
        try {
            // SharedPreferences.getBoolean throws when the stored value is not a boolean. In that
            // case the timer is stopped and nothing loads.
            showIt = sharedpreferences.getBoolean(ConstantsString.ShowNoUse, true);
        } catch (Exception ex) {
            cancelTimer();
            return;
        }

        if (showIt) {
            showNoUse();
        } else {
            checkInternet(this, Enums.activityTypes.maps);
        }
    }

    /**
     * Permissions are requested unless reloaded is set. The feed request and the flood-site check
     * then run with the current location, which may still be null.
     */
    public void startUp() {

        if (!reloaded) {
            requestPermissions();
        }

        getJson();
        roadwayFloodingSiteOps.checkServerForRoadwayFlooding(MapsActivity.this, myLocation, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setMenuToUse(menuToUse, menu);
        return true;
    }

    /**
     * Picks one of four menus: with or without a known location, each with or without the alert
     * icon. When the alert item has no action view, the method returns after inflating, without
     * the shake animation.
     */
    protected void setMenuToUse(int menuToUse, Menu menu) {
        changeToolBarTitle("Traffic Map");

        if (myLocation == null) {
            if (menuToUse == 1) {
                getMenuInflater().inflate(R.menu.main_noroute_alert, menu);
                ImageView alertIcon = (ImageView) menu.findItem(R.id.alert).getActionView();
                if (alertIcon == null)
                    return;
                Animation animationShake = AnimationUtils.loadAnimation(this, R.anim.shake);
                alertIcon.startAnimation(animationShake);

            } else {
                getMenuInflater().inflate(R.menu.main_noroute, menu);
            }
        } else {
            if (menuToUse == 1) {
                getMenuInflater().inflate(R.menu.main_alerts, menu);
                ImageView alertIcon = (ImageView) menu.findItem(R.id.alert).getActionView();
                if (alertIcon == null)
                    return;
                Animation animationShake = AnimationUtils.loadAnimation(this, R.anim.shake);
                alertIcon.startAnimation(animationShake);
            } else {
                getMenuInflater().inflate(R.menu.main, menu);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh reloads at once. Route opens the route dialog, which refuses to open without a
        // location.
        switch (item.getItemId()) {

            case R.id.refresh:
                mapCallBack();
                return true;

            case R.id.route:
                routeDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closes every dialog the activity holds a reference to, before the map reloads. The isVisible
     * checks skip fragments that were created but are not showing. One exception ends the whole
     * try block, so dialogs after the failing one stay open.
     */
    protected void dismissAllDialogs() {

        try {
            if (moreDialogFragment != null && moreDialogFragment.isVisible()) {
                moreDialogFragment.dismiss();
            }

            if (settingsDialogFragment != null && settingsDialogFragment.isVisible()) {
                settingsDialogFragment.dismiss();
            }

            if (roadAssistanceDialogFragment != null && roadAssistanceDialogFragment.isVisible()) {
                roadAssistanceDialogFragment.dismiss();
            }

            if (mapcamerashotFragment != null && mapcamerashotFragment.isVisible()) {
                mapcamerashotFragment.dismiss();
            }

            if (mapRouteFragment != null && mapRouteFragment.isVisible()) {
                mapRouteFragment.dismiss();
            }

            if (mapDrivingDirectionsFragment != null && mapDrivingDirectionsFragment.isVisible()) {
                mapDrivingDirectionsFragment.dismiss();
            }

            if (mapDmsFragment != null && mapDmsFragment.isVisible()) {
                mapDmsFragment.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the feed request from the active layers. ALERTS and FLOODING are always requested.
     * With the default flags the ids are ALERTS, HIGHWAYINCIDENTS, STREETINCIDENTS, HIGHWAYSPEEDS,
     * STREETSPEEDS and FLOODING: six in all.
     */
    protected void getJson() {

        dismissAllDialogs();

        try {
            // The flooding legend stays hidden until createFloodCircles draws circles for the new
            // data.
            roadwayFloodingLegend.setVisibility(LinearLayout.GONE);
            mappingObjectsBuilt = new MappingObjects();
            double lat = Constants.DEF_LATITUDE, lon = Constants.DEF_LONGITUDE;
            if (myLocation!=null) {
                lat = myLocation.getLatitude();
                lon = myLocation.getLongitude();
            }

            // Double values formatted with %s use Double.toString, so a location of 12.5, -3.25
            // becomes "12.5|-3.25". Without a fix, the default constants are used instead.
            String latLngCoords = String.format("%s|%s", lat, lon);
            String urlBase = Helpers.getApiUrl(Enums.urlTypes.get);
            List<Integer> types = new ArrayList();
            types.add(RoadWayTypes.ALERTS.getNumericType());

            if (mappingStatus.incidentsActive) {
                types.add(RoadWayTypes.HIGHWAYINCIDENTS.getNumericType());
                types.add(RoadWayTypes.STREETINCIDENTS.getNumericType());
            }

            if (mappingStatus.roadSpeedsActive) {
                types.add(RoadWayTypes.HIGHWAYSPEEDS.getNumericType());
                types.add(RoadWayTypes.STREETSPEEDS.getNumericType());
            }

            if (mappingStatus.roadClosureActive) {
                types.add(RoadWayTypes.ROADCLOSURES.getNumericType());
            }

            if (mappingStatus.roadWorkActive) {
                types.add(RoadWayTypes.CONSTRUCTION.getNumericType());
            }

            if (mappingStatus.trafficCameraActive) {
                types.add(RoadWayTypes.CAMERAS.getNumericType());
            }

            if (mappingStatus.dmsActive) {
                types.add(RoadWayTypes.DMS.getNumericType());
            }

            if (mappingStatus.ferryActive) {
                types.add(RoadWayTypes.FERRIES.getNumericType());
            }

            types.add(RoadWayTypes.FLOODING.getNumericType());

            Integer[] ids =  types.toArray(new Integer[0]);
            urlBase = Helpers.makeUrlParameters(urlBase, ids, this.getBaseContext(), latLngCoords);
            callGetJson(urlBase, this, Enums.activityTypes.maps, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the raw response on the shared mappingStatus, so the builder receives both the
     * response and the layer flags in one object. This activity is the builder's completion
     * listener.
     */
    public void onResponseData(Object responseData) {

        mappingStatus.response = responseData;
        new MapPageModelBuilding(this).execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mappingObject) {

        // The update time defaults to now and is replaced by the model's date when that string is
        // present, parsed with FullDateFormat.
        Date updateTimeStamp = new Date();
        String creatingDate = mappingObject.date;

        mappingObjectsBuilt = mappingObject;

        if (creatingDate != null && creatingDate.length() > 0) {
            updateTimeStamp = Helpers.stringToDate(creatingDate, Constants.FullDateFormat);
        }

        // messages is read without a null check, so the builder is expected to set it; any
        // non-empty text is shown as a toast.
        if (mappingObjectsBuilt.messages.length() > 0) {
            createToast(mappingObjectsBuilt.messages);
        }

        String formattedDate = Helpers.formatDate(updateTimeStamp, Constants.TimeFormat2);
        String message = String.format("Traffic data as of %s", formattedDate);
        updateDate.setText(message);

        // Alerts are processed before the map is requested, so hasFlooding is already set when
        // drawMapMarkers decides whether to draw flood circles.
        processAlerts(mappingObject.alerts);
        mapFragment.getMapAsync(this);
    }

    /**
     * An empty or absent alert list resets the menu and hides the panel. Otherwise only alerts
     * with TOA 90, 100, 120 or 130 are listed.
     */
    protected void processAlerts(Alerts alertsJson) {

        if (alertsJson == null || alertsJson.Alerts == null || alertsJson.Alerts.size() == 0) {
            menuToUse = 0;
            invalidateOptionsMenu();
            alertContainer.setVisibility(View.GONE);
            return;
        }

        List<Alert> newAlertsArray = new ArrayList<>();

        for (Alert alert : alertsJson.Alerts) {

            if ((alert.TOA == 90) || (alert.TOA == 100) || (alert.TOA == 120) || (alert.TOA == 130)) { //100-weather 130-flooding
                newAlertsArray.add(alert);
            }
        }

        // Any flooding alert in the filtered list sets hasFlooding; the flag is not cleared in
        // this loop.
        for (Alert alert : newAlertsArray) {

            if (alert.TOA == 130) {
                hasFlooding = true;
                break;
            }
        }

        // The alert menu is chosen whenever the feed had alerts, even if none survive the filter.
        menuToUse = 1;
        invalidateOptionsMenu();

        // With nothing to list, or after the user dismissed the panel, hasFlooding is cleared, so
        // flood circles then depend only on the flood layer toggle.
        if (newAlertsArray.size() == 0 || regionDismissed) {
            alertContainer.setVisibility(View.GONE);
            hasFlooding = false;
            return;
        }

        alertContainer.setVisibility(View.VISIBLE);

        final ListView listing = findViewById(R.id.alertListing);
        MainAlertAdapter adapter = new MainAlertAdapter(MapsActivity.this, newAlertsArray);
        listing.setAdapter(adapter);

        listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Alert theAlert = (Alert) (parent.getAdapter().getItem(position));

                // With the flood layer off, nulling the floods makes createFloodCircles remove the
                // circles drawn for this alert and return before drawing any. Tapping a flooding
                // alert therefore clears them.
                if (theAlert.TOA == 130 && !mappingStatus.floodActive) {
                    mappingObjectsBuilt.floods = null;
                    createFloodCircles();
                }

                // A weather alert opens the weather screen and skips the camera move below.
                if (theAlert.TOA == 100) {
                    startActivity(new Intent(MapsActivity.this, WeatherActivity.class));
                    return;
                }

                // Only alerts with a positive IncidentId carry a usable position; the camera jumps
                // there at zoom 16.
                if (theAlert.IncidentId > 0) {
                    LatLng centerPoint = new LatLng(theAlert.Latitude, theAlert.Longitude);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 16f));
                } else {
                    createInfoSnackBar("Incident location cannot be determined", MapsActivity.this);
                }
            }
        });

        // When the adapter reaches zero items, the panel is hidden and the dismissal is saved. The
        // NoShowRegionalBox preference then keeps it hidden on later loads, and flood circles
        // drawn only because of the alert are removed.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {

                if (listing.getAdapter().getCount() == 0) {
                    alertContainer.setVisibility(View.GONE);
                    regionDismissed = true;
                    sharedpreferences.edit().putBoolean(ConstantsString.NoShowRegionalBox, true).apply();

                    if (!mappingStatus.floodActive) {
                        mappingObjectsBuilt.floods = null;
                        createFloodCircles();
                    }
                }
            }
        });
    }

    /**
     * Cancels any running timer and starts a new one for the remaining time. Ticks every second
     * record what is left. On finish, the duration resets to 60 s and mapCallBack reloads the map,
     * which later builds a new timer from setUpMap.
     */
    public void createCountDownTimer() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeToCountDownInMill, 1000) {

            public void onTick(long millisUntilFinished) {
                timeToCountDownInMill = millisUntilFinished;
            }

            public void onFinish() {
                timeToCountDownInMill = 60000L;
                mapCallBack();
            }
        };

        countDownTimer.start();
    }

    /**
     * Runs after each model build, not just once. It clears every marker, line, circle and
     * overlay, applies settings, draws the layers from mappingObjectsBuilt, then places the user
     * marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.clear();

        setUpMap();
        drawMapMarkers();
        createUserLocation();

        // The street layers depend on zoom, so they are rebuilt only when the camera settles at a
        // new zoom level.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {

                if (mMap == null) {
                    return;
                }
                CameraPosition cameraPosition = mMap.getCameraPosition();
                currentCamera = cameraPosition;

                // A pan without a zoom change keeps activeZoom equal, so nothing is redrawn.
                if (activeZoom == currentCamera.zoom) {
                    return;
                }

                // The zoom is truncated before the comparison with the map's reported limits. For
                // example, if the reported minimum is 8 and the camera settles at 8.6, the cast
                // gives 8, the toast shows, and activeZoom keeps its old value.
                int currentZoom = (int) cameraPosition.zoom;
                if (currentZoom == mMap.getMaxZoomLevel()) {
                    createToast("Max. zoom reached");
                    return;
                } else if (currentZoom == mMap.getMinZoomLevel()) {
                    createToast("Min. zoom reached");
                    return;
                }
                activeZoom = cameraPosition.zoom;

                if (mappingStatus.incidentsActive) {
                    createStreetIncidentMarkers();
                }

                if (mappingStatus.roadSpeedsActive) {
                    createCustomToast(getString(R.string.drawingLines));
                    createPolyLines();
                }
            }
        });

        // Returning true consumes every click, so the map shows no default info window and does
        // not move; while a route end is being picked, clicks are ignored altogether.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                if (isPickingLocation) {
                    return true;
                }

                setupMarkerOnClick(marker);
                return true;
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // Any map tap closes an open camera image dialog.
                if (mapcamerashotFragment != null) {
                    mapcamerashotFragment.dismiss();
                }

                if (!isPickingLocation) {
                    return;
                }

                // The tapped point becomes the route end, and picking ends after this one tap.
                routeEndLocation.Latitude = latLng.latitude;
                routeEndLocation.Longitude = latLng.longitude;
                drawRouteMarkers(routeEndLocation);
                isPickingLocation = false;

                // After a 100 ms delay, the route dialog reopens with the picked end and the
                // user's position. The empty last argument means no destination text is filled in.
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        FragmentManager fm = getSupportFragmentManager();
                        mapRouteFragment = MapRouteFragment.newInstance(routeEndLocation.Latitude, routeEndLocation.Longitude, myLocation.getLatitude(), myLocation.getLongitude(), "");
                        mapRouteFragment.show(fm, ConstantsString.MapRouting);
                    }
                }, 100);
            }
        });
    }

    /**
     * Turns off the built-in controls and limits zoom to 8–22. It then applies the stored map
     * type, theme and zoom and redraws any active route. The refresh timer starts here on each map
     * load. mapMarkers is emptied last, since onMapReady already removed those markers from the
     * map.
     */
    protected void setUpMap() {

        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMyLocationEnabled(false);
        mMap.setMinZoomPreference(8);
        mMap.setMaxZoomPreference(22);

        setMapStyle();
        setMapTheme();
        setMapZoom();
        routingCheckCalls();
        createCountDownTimer();
        mapMarkers.clear();
    }

    protected void drawMapMarkers() {

        if (mappingObjectsBuilt == null || mMap == null) {
            mapCallBack();
        }

        // When the model's version equals "99", a dialog that cannot be cancelled points to the
        // store listing and no layers are drawn.
        if (Objects.equals(mappingObjectsBuilt.version, "99")) {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);
            alertDialog.setTitle("New Version");
            alertDialog.setMessage("There is a NEW version of the Houston TranStar app that offers  greater experience and provides more useful traffic information. Please upgrade to continue.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Upgrade",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantsString.MarketUrl)));
                        }
                    });

            alertDialog.show();

            hideLoader();
            return;
        }

        // Highway incidents are built off the main thread into mapMarkers. Street incidents go
        // through createStreetIncidentMarkers, which applies the zoom threshold.
        if (mappingStatus.incidentsActive) {
            new CreateHighwayMarkerTask(this, mMap, mapMarkers).execute(mappingObjectsBuilt.highwayIncidents);
            createStreetIncidentMarkers();
        }

        if (mappingStatus.roadClosureActive) {
            new CreateRoadClosureMarkerTask(this, mMap, mapMarkers).execute(mappingObjectsBuilt.roadsClosures);
        }

        if (mappingStatus.roadWorkActive) {
            new CreateWorkClosureMarkerTask(this, mMap, mapMarkers).execute(mappingObjectsBuilt.roadsWork);
        }

        if (mappingStatus.trafficCameraActive) {
            new CreateTrafficCamerasMarkerTask(this, mMap, mapMarkers).execute(mappingObjectsBuilt.trafficCameras);
        }

        if (mappingStatus.dmsActive) {
            new CreateDmsMarkerTask(this, mMap, mapMarkers).execute(mappingObjectsBuilt.dmss);
        }

        if (mappingStatus.roadSpeedsActive) {
            createPolyLines();
        }

        if (mappingStatus.weatherActive) {
            getCurrentRadar();
        }

        if (mappingStatus.ferryActive) {
            createFerryRoute();
        }

        // Flood circles appear either because the user enabled the layer or because a flooding
        // alert is listed.
        if (mappingStatus.floodActive || hasFlooding) {
            createFloodCircles();
        }

        if (mappingStatus.trackActive) {
            trackUserMovement();
        }

        hideLoader();
    }

    /**
     * Picasso holds Target objects only weakly, so the target is a field; that keeps it alive
     * until the image arrives, and onPause can cancel by it.
     */
    protected void getCurrentRadar() {
        String imageUrl = Constants.localRadarUrl;
        Picasso.with(this).load(imageUrl).into(target);
    }

    protected void createPolyLines() {
        createHighwayPolylines();
        createStreetPolylines();
    }

    /**
     * Highway speed lines are drawn at every zoom. PolyLineOffsets receives the current zoom, so
     * lines are rebuilt when the zoom changes. Options it returns as null are skipped.
     */
    protected void createHighwayPolylines() {

        if (mMap == null) {
            return;
        }

        // Copied once, so every line in this pass uses the same zoom even if the field changes
        // meanwhile.
        final float activeZoom = this.activeZoom;
        if (polyHighwayLines != null) {
            for (Polyline polyline : polyHighwayLines) {
                polyline.remove();
            }

            polyHighwayLines.clear();
        }

        // With no highway data, the old lines have already been removed above, so the map shows
        // none.
        if (mappingObjectsBuilt.highwayLines == null || mappingObjectsBuilt.highwayLines.Lines == null) {
            return;
        }

        polyHighwayLines = new ArrayList<>();
        for (Line activeLine : mappingObjectsBuilt.highwayLines.Lines) {

            PolylineOptions polyLine = PolyLineOffsets.createPolyLines(activeZoom, activeLine.Direction, activeLine.LaneType, activeLine.PolyLineCoorOff, activeLine.Color, false);

            if (polyLine == null) {
                continue;
            }

            Polyline polyLineToAdd = mMap.addPolyline(polyLine);
            polyHighwayLines.add(polyLineToAdd);
        }
    }

    /**
     * Street speed lines need zoom 12 or more: at 11.9 existing lines are removed and none drawn,
     * at 12.0 they are rebuilt. The last argument to PolyLineOffsets is true here and false for
     * highways.
     */
    protected void createStreetPolylines() {

        if (mMap == null) {
            return;
        }

        final float activeZoom = this.activeZoom;
        if (activeZoom < 12) {

            if (polyStreetLines == null) {
                return;
            }
            for (Polyline polyline : polyStreetLines) {
                polyline.remove();
            }

            polyStreetLines.clear();
            return;
        }

        // Missing street data returns before the old lines are removed.
        if (mappingObjectsBuilt.streetLines == null || mappingObjectsBuilt.streetLines.Lines == null) {

            return;
        }

        // Lines drawn at the previous zoom are replaced, not stacked.
        if (polyStreetLines != null) {
            for (Polyline polyline : polyStreetLines) {
                polyline.remove();
            }
        }

        polyStreetLines = new ArrayList<>();
        for (StreetLine activeLine : mappingObjectsBuilt.streetLines.Lines) {

            PolylineOptions polyLine = PolyLineOffsets.createPolyLines(activeZoom, activeLine.Direction, activeLine.LaneType, activeLine.PolyLineCoorOff, activeLine.Color, true);

            if (polyLine == null) {
                continue;
            }

            Polyline polyLineToAdd = mMap.addPolyline(polyLine);
            polyStreetLines.add(polyLineToAdd);
        }
    }

    /**
     * Street incident markers follow the same zoom 12 threshold as street lines. Below it, they
     * are removed and the list emptied.
     */
    protected void createStreetIncidentMarkers() {

        try {
            final float activeZoom = this.activeZoom;
            if (activeZoom < 12) //zoom in farther
            {
                if (streetMarkersArray == null) {
                    return;
                }
                for (Marker marker : streetMarkersArray) {
                    marker.remove();
                }

                streetMarkersArray.clear();
                return;
            }

            // Markers drawn at the previous zoom are removed first. A fresh list each call; the
            // task fills it asynchronously.
            if (streetMarkersArray != null) {
                for (Marker marker : streetMarkersArray) {
                    marker.remove();
                }
            }
            streetMarkersArray = new ArrayList<>();
            // The application context is passed because the task only needs it to load icon
            // drawables. It keeps the marker list only through a weak reference, so this field
            // holds the strong one.
            new CreateStreetMarkerTask(getApplicationContext(), mMap, streetMarkersArray).execute(mappingObjectsBuilt.streetIncidents);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ferry markers are drawn only when the layer is on. Empty or missing ferry data gives a toast
     * instead, as does any exception here.
     */
    private void createFerryRoute() {

        try {

            if (mappingObjectsBuilt.ferries == null || mappingObjectsBuilt.ferries.ferries == null || mappingObjectsBuilt.ferries.ferries.size() == 0) {
                createToast("Galveston/Bolivar ferry information currently unavailable.");
                return;
            }

            new CreateFerryMarkerTask(getApplicationContext(), mMap, mapMarkers).execute(mappingObjectsBuilt.ferries);
        } catch (Exception ex) {
            ex.printStackTrace();
            createToast("Galveston/Bolivar ferry information currently unavailable.");
        }
    }

    private void createFloodCircles() {

        // Hidden first, so the legend is visible only after circles have actually been drawn.
        roadwayFloodingLegend.setVisibility(LinearLayout.GONE);

        if (mMap == null) {
            return;
        }
        try {
            if (floodCircles != null) {
                for (Circle circle : floodCircles) {
                    circle.remove();
                }

                floodCircles.clear();
            }

            if (mappingObjectsBuilt.floods == null || mappingObjectsBuilt.floods.Floods == null || mappingObjectsBuilt.floods.Floods.size() == 0) {
                return;
            }

            floodCircles = new ArrayList<>();
            // Map mode 2, the default and the night theme in setMapTheme, uses a pale fill and a
            // dark legend background. Any other mode uses deep blue and a light legend. Alphas of
            // 70 and 80 out of 255 make the fill about 27% opaque and the stroke about 31%.
            int mapMode = sharedpreferences.getInt(ConstantsString.MapMode, 2);
            int fillColor = Color.argb(70, 203, 235, 247), strokeColor = Color.argb(80, 203, 235, 247), legendBackground = R.drawable.dr_flooding_blackbackground;
            if (mapMode != 2) {
                fillColor = Color.argb(70, 0, 0, 237);
                strokeColor = Color.argb(80, 0, 0, 237);
                legendBackground = R.drawable.dr_flooding_lighbackground;

            }

            roadwayFloodingLegendView.setBackground(ContextCompat.getDrawable(this, legendBackground));

            for (Flood flood : mappingObjectsBuilt.floods.Floods) {
                // The flood radius is in miles; the helper's kilometer value times 1000 gives the
                // meters that CircleOptions.radius expects.
                double radius = Helpers.miToKm(flood.radius) * 1000; // Dimension of a circle in meters
                Circle circle = mMap.addCircle(new CircleOptions()
                        .center(new LatLng(flood.Latitude, flood.Longitude))
                        .radius(radius)
                        .zIndex(1)
                        .fillColor(fillColor)
                        .strokeColor(strokeColor));
                floodCircles.add(circle);
            }

            roadwayFloodingLegend.setVisibility(LinearLayout.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
            createToast("Roadway flooding currently unavailable.");
        }
    }

    /**
     * Receives the radar image from getCurrentRadar. The bitmap is ignored if the map was dropped
     * by onPause in the meantime.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (mMap == null) {
                return;
            }

            // The image is stretched across fixed bounds built from its south-east and north-west
            // corner constants, with bearing 0, so north stays up.
            final LatLng southeastCoord = new LatLng(Constants.l_radar_seCoord_lat, Constants.l_radar_seCoord_lon);
            final LatLng northwestCoord = new LatLng(Constants.l_radar_nwCoord_lat, Constants.l_radar_nwCoord_lon);
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(southeastCoord);
            builder.include(northwestCoord);
            LatLngBounds bounds = builder.build();

            try {
                GroundOverlayOptions gOverlayOption = new GroundOverlayOptions().positionFromBounds(bounds);
                gOverlayOption.bearing(0);
                // 0.65 transparency lets 35% of the radar image show over the map.
                gOverlayOption.transparency(0.65f);
                gOverlayOption.image(BitmapDescriptorFactory.fromBitmap(bitmap));
                mapGroundLayer = mMap.addGroundOverlay(gOverlayOption);

            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();

                createInfoSnackBar(ConstantsString.WeatherRadar, MapsActivity.this);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            createInfoSnackBar(ConstantsString.WeatherRadar, MapsActivity.this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * The timer is paused before any details dialog opens. The marker's tag decides the dialog:
     * 30, 20 and 11 get their own windows, and everything else opens MapDetailsFragment, with
     * showAllInc set only for 18. A result of 0 opens nothing.
     */
    protected void setupMarkerOnClick(Marker gMarker) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        int incidentType = Helpers.getMarkerTypeFromUserData(gMarker.getTag());

        if (incidentType == 0) {
            return;
        }

        if (incidentType == 30) {//traffic cameras
            createCameraInfoWindow(gMarker);
            return;
        }

        if (incidentType == 20) {//dms
            createDmsInfoWindow(gMarker);
            return;
        }

        if (incidentType == 11) {//ferry
            createFerryInfoWindow(gMarker);
            return;
        }

        boolean showAllInc = false;
        if (incidentType == 18) {
            showAllInc = true;
        }

        try {
            FragmentManager fm = getSupportFragmentManager();
            MapDetailsFragment mapDetailsFragment = MapDetailsFragment.newInstance(showAllInc);
            mapDetailsFragment.gMarker = gMarker;
            mapDetailsFragment.show(fm, ConstantsString.MoreSettingsTitle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The tag was set to a Camera by the camera marker task. A wrong tag type throws
     * ClassCastException, which is caught, and no dialog opens. The fragment is kept so a map tap
     * or dismissAllDialogs can close it.
     */
    private void createCameraInfoWindow(Marker marker) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        try {
            Camera camera = (Camera) marker.getTag();

            FragmentManager fm = getSupportFragmentManager();
            mapcamerashotFragment = MapCameraShotFragment.newInstance(camera.Image, marker.getTitle());
            mapcamerashotFragment.show(fm, ConstantsString.MoreSettingsTitle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapCameraShotListener() {
        createCountDownTimer();
    }

    /**
     * The tag was set to a dms object by the sign marker task; its two message lines and the
     * marker title go to the dialog.
     */
    private void createDmsInfoWindow(Marker marker) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        try {
            dms dms = (dms) marker.getTag();

            FragmentManager fm = getSupportFragmentManager();
            mapDmsFragment = MapDmsFragment.newInstance(marker.getTitle(), dms.Message1, dms.Message2);
            mapDmsFragment.show(fm, ConstantsString.MoreSettingsTitle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapDmsListener() {
        createCountDownTimer();
    }

    /**
     * The ferry dialog is held only in a local variable, so dismissAllDialogs does not close it.
     */
    private void createFerryInfoWindow(Marker marker) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        try {
            Ferry ferry = (Ferry) marker.getTag();

            FragmentManager fm = getSupportFragmentManager();
            MapFerryFragment mapFerryFragment = MapFerryFragment.newInstance(ferry, marker.getTitle());
            mapFerryFragment.show(fm, ConstantsString.MoreSettingsTitle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapFerryFragmentListener() {
        createCountDownTimer();
    }

    /**
     * Fixes are ignored unless tracking is on; the initial location comes through LocationCallBack
     * instead.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (!mappingStatus.trackActive) {
            return;
        }

        myLocation = location;
        createUserLocation();
    }

    /**
     * Replaces the user marker at the current fix. With no fix, it hides the navigate and report
     * buttons, since both need a position.
     */
    protected void createUserLocation() {

        if (mMap == null) {
            return;
        }

        if (myMarker != null) {
            myMarker.remove();
        }

        if (myLocation == null) {
            navImageButton.setVisibility(Button.GONE);
            reportIncidentImageButton.setVisibility(ImageButton.GONE);
            return;
        }

        LatLng myPosition = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

        navImageButton.setVisibility(Button.VISIBLE);
        reportIncidentImageButton.setVisibility(ImageButton.VISIBLE);

        try {
            BitmapDescriptor iconToBeUsed = BitmapDescriptorFactory.fromResource(R.drawable.userlocation_24);
            myMarker = mMap.addMarker(new MarkerOptions().icon(iconToBeUsed).position(myPosition));
            final Integer pin = 42;
            // The tag marks this as the user's own marker rather than a feed item.
            myMarker.setTag(pin);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Tracking follows every fix with an animated move. Otherwise the camera jumps only when
        // currentCamera is null, and any running location updates are stopped, so one fix is
        // enough.
        if (mappingStatus.trackActive) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPosition, activeZoom));
        } else {

            if (currentCamera == null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, activeZoom));
            }
            if (mRequestingLocationUpdates) {
                stopLocationUpdates();
            }
        }
    }

    /**
     * onMapReady clears the map, so an active route is redrawn here. The end marker list being
     * non-empty is the sign that a route exists.
     */
    protected void routingCheckCalls() {

        if (pickedRouteMarkers == null || pickedRouteMarkers.size() == 0) {
            return;
        }
        drawRoutePolyline();
        drawRouteMarkers(routeEndLocation);

    }

    protected void moreDialog() {

        if (countDownTimer != null) {
            countDownTimer.cancel(); // cancel
        }

        try {
            FragmentManager fm = getSupportFragmentManager();
            // The dialog gets the live flags and whether a location is known, and reports its
            // choices through onMapMoreListener.
            moreDialogFragment = MapMoreFragment.newInstance(mappingStatus, myLocation != null);
            moreDialogFragment.show(fm, ConstantsString.MoreSettingsTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapMoreListener(MappingStatus newMappingStatus) {

        // If none of the seven layer flags changed, the timer simply starts again and nothing
        // reloads.
        if (mappingStatus.roadClosureActive == newMappingStatus.roadClosureActive
                && mappingStatus.roadWorkActive == newMappingStatus.roadWorkActive
                && mappingStatus.trafficCameraActive == newMappingStatus.trafficCameraActive
                && mappingStatus.dmsActive == newMappingStatus.dmsActive
                && mappingStatus.trackActive == newMappingStatus.trackActive
                && mappingStatus.ferryActive == newMappingStatus.ferryActive
                && mappingStatus.floodActive == newMappingStatus.floodActive) {
            createCountDownTimer();
            return;
        }

        mappingStatus.roadClosureActive = newMappingStatus.roadClosureActive;
        mappingStatus.roadWorkActive = newMappingStatus.roadWorkActive;
        mappingStatus.trafficCameraActive = newMappingStatus.trafficCameraActive;
        mappingStatus.dmsActive = newMappingStatus.dmsActive;
        mappingStatus.trackActive = newMappingStatus.trackActive;
        mappingStatus.ferryActive = newMappingStatus.ferryActive;
        mappingStatus.floodActive = newMappingStatus.floodActive;
        // Calling onFinish directly resets the countdown to 60 s and reloads at once through
        // mapCallBack; when no timer exists yet, no reload happens here.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
        }
        // Each apply writes the same editor's pending changes; the values read back by
        // setActivityItemStates on the next start come from these keys.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(ConstantsString.roadClosureActive, newMappingStatus.roadClosureActive).apply();
        editor.putBoolean(ConstantsString.roadWorkActive, newMappingStatus.roadWorkActive).apply();
        editor.putBoolean(ConstantsString.trafficCameraActive, newMappingStatus.trafficCameraActive).apply();
        editor.putBoolean(ConstantsString.dmsActive, newMappingStatus.dmsActive).apply();
        editor.putBoolean(ConstantsString.ferryActive, newMappingStatus.ferryActive).apply();
        editor.putBoolean(ConstantsString.floodActive, newMappingStatus.floodActive).apply();
        editor.putBoolean(ConstantsString.trackingActive, newMappingStatus.trackActive).apply();

        // Tracking keeps the screen on and starts location updates; turning it off clears the flag
        // and stops the updates.
        if (mappingStatus.trackActive) {
            trackUserMovement();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            stopLocationUpdates();
        }
    }

    protected void trackUserMovement() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startLocationUpdates();
    }

    protected void settingsDialog() {

        if (countDownTimer != null) {
            countDownTimer.cancel(); // cancel
        }

        try {
            // Defaults match the rest of the class: map mode 2, map type 1, and the current
            // activeZoom when no zoom is saved.
            int mapMode = sharedpreferences.getInt(ConstantsString.MapMode, 2);
            int mapType = sharedpreferences.getInt(ConstantsString.MapType, 1);
            float savedZoom = sharedpreferences.getFloat(ConstantsString.ZoomLevel, this.activeZoom);

            FragmentManager fm = getSupportFragmentManager();
            settingsDialogFragment = MapSettingsFragment.newInstance(mapMode, savedZoom, mapType);
            settingsDialogFragment.show(fm, ConstantsString.MapSettingsTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each setting that differs from its stored value is saved and applied at once. Below API 23,
     * any change also reloads the map immediately through onFinish. Example: on API 21, changing
     * only the map type calls setMapStyle and then reloads. Otherwise the timer is simply rebuilt.
     */
    @Override
    public void onMapSettingsListener(int updateMode, float updateZoom, int updateMapType) {

        int currentMapType = sharedpreferences.getInt(ConstantsString.MapType, 1);
        boolean showLoading = false;
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (updateMode != sharedpreferences.getInt(ConstantsString.MapMode, 2)) {
            editor.putInt(ConstantsString.MapMode, updateMode).apply();
            setMapTheme();
            showLoading = true;
        }

        // With no saved zoom, the default is activeZoom itself, so returning the current zoom
        // counts as no change.
        if (updateZoom != sharedpreferences.getFloat(ConstantsString.ZoomLevel, this.activeZoom)) {
            editor.putFloat(ConstantsString.ZoomLevel, updateZoom).apply();
            this.activeZoom = updateZoom;
            setMapZoom();
            showLoading = true;
        }

        if (updateMapType != currentMapType) {
            editor.putInt(ConstantsString.MapType, updateMapType).apply();
            setMapStyle();
            showLoading = true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (showLoading) {
                countDownTimer.onFinish();
                return;
            }
        }

        createCountDownTimer();
    }

    private void setMapTheme() {

        if (mMap == null) {
            return;
        }

        // Mode 2 applies the night style from a raw resource. If that resource is not found, the
        // style is reset to the default. The route line is redrawn first because drawRoutePolyline
        // picks its color from the same mode.
        int mapMode = sharedpreferences.getInt(ConstantsString.MapMode, 2);
        if (routePolyLine != null) {//routing active re draw maps
            drawRoutePolyline();
        }

        if (mapMode == 2) {
            try {
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_night));
                updateDate.setTextColor(ContextCompat.getColor(MapsActivity.this, R.color.color_light_gray));
            } catch (Resources.NotFoundException e) {
                mMap.setMapStyle(null);
            }
        } else {
            mMap.setMapStyle(null);
            updateDate.setTextColor(ContextCompat.getColor(MapsActivity.this, R.color.color_dark_gray));
        }
    }

    private void setMapStyle() {

        if (mMap == null) {
            return;
        }

        // The stored integer is passed to setMapType unchanged, so it must be one of the map-type
        // constants GoogleMap accepts.
        int mapType = sharedpreferences.getInt(ConstantsString.MapType, 1);
        mMap.setMapType(mapType);
    }

    private void setMapZoom() {

        // Skipped while a route is shown, so the route framing set in onResponseDataDirections is
        // not zoomed away.
        if (mMap == null || isRoutingActive) {
            return;
        }

        mMap.animateCamera(CameraUpdateFactory.zoomTo(activeZoom), 500, null);
    }

    protected void assistDialog() {

        if (countDownTimer != null) {
            countDownTimer.cancel(); // cancel
        }

        try {
            FragmentManager fm = getSupportFragmentManager();

            // Without a fix, coordinates of 0, 0 are sent, and a toast warns that the service
            // cannot locate the user.
            double lat = 0, lon = 0;

            if (myLocation != null) {
                lat = myLocation.getLatitude();
                lon = myLocation.getLongitude();
            }

            if (myLocation == null) {
                createToast("Your location was not found. The service will not be able to locate you.");

            }

            roadAssistanceDialogFragment = MapRoadAssistanceFragment.newInstance(lat, lon);
            roadAssistanceDialogFragment.show(fm, ConstantsString.RoadAssistanceTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapAssistListener() {
        createCountDownTimer();
    }

    @Override
    public void onMapDetailsCallBack() {
        createCountDownTimer();
    }

    /**
     * Routing needs the user's position as the start. RouteTo and the stored end point let the
     * dialog reopen with the last destination.
     */
    protected void routeDialog() {

        if (myLocation == null) {
            createToast("Location is off. Must be on to route.");
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel(); // cancel
        }

        FragmentManager fm = getSupportFragmentManager();
        mapRouteFragment = MapRouteFragment.newInstance(routeEndLocation.Latitude, routeEndLocation.Longitude, myLocation.getLatitude(), myLocation.getLongitude(), RouteTo);
        mapRouteFragment.show(fm, ConstantsString.MapRouting);

    }

    @Override
    public void onPickLocation(boolean pickStart) {
        // Only marks the next map tap as a pick; onMapClick records the point and reopens the
        // dialog.
        isPickingLocation = true;
        createToast("Tap on the map to pick the location.");
    }

    @Override
    public void onCreateRoute(final MapRoute mapRoute) {

        // The timer starts again even when no route comes back.
        createCountDownTimer();

        if (mapRoute == null) {
            createToast("No driving directions available.");
            return;
        }

        createToast("Creating Route.");
        // The start and end text are kept so onResponseDataDirections can copy them into the
        // directions object for the directions dialog.
        RouteFrom = mapRoute.StartLocation;
        RouteTo = mapRoute.EndLocation;
        callGetJson(Routing.getDrivingDirectionsUrl(mapRoute.StartLocation, mapRoute.EndLocation), this, Enums.activityTypes.mapsroute, false);
    }

    /**
     * Builds driving directions from the route response. A null model, or one without an ending
     * location, gives a toast and leaves the map unchanged.
     */
    public void onResponseDataDirections(Object response) {

        if (response == null) {
            createToast("No driving directions available.");
            return;
        }
        try {
            directionsDriving = Modeller.buildDrivingDirections(response);
            if (directionsDriving == null || directionsDriving.endingLocation == null) {
                createToast("No driving directions available.");
                return;
            }
            directionsDriving.from = RouteFrom;
            directionsDriving.to = RouteTo;
            // Set before the camera move below, so setMapZoom cannot undo the route framing.
            isRoutingActive = true;
            String duration, distance;

            // Only the unit label depends on the length: 4000 s gets "h:m:s", while 3600 s or less
            // gets "min:sec". The time text itself comes from Helpers.getDateFromSec.
            if (directionsDriving.duration > 3600) {//hrs
                duration = String.format("%s\n%s", Helpers.getDateFromSec(directionsDriving.duration), "h:m:s");
            } else {
                duration = String.format("%s\n%s", Helpers.getDateFromSec(directionsDriving.duration), "min:sec");
            }

            // A distance of 0 or less shows "-" instead of a converted mile value.
            if (directionsDriving.distance > 0) {
                distance = String.format("%s\n%s", Helpers.getMetersToMi(directionsDriving.distance), "mi");
            } else {
                distance = "-";
            }

            routeDistance.setText(distance);
            routeTime.setText(duration);
            routeContainer.setVisibility(LinearLayout.VISIBLE);
            // The end from the directions replaces any tapped point, so later redraws in
            // routingCheckCalls use it.
            routeEndLocation = directionsDriving.endingLocation;
            drawRouteMarkers(directionsDriving.endingLocation);
            drawRoutePolyline();

            //setup route region
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(directionsDriving.startingLocation.Latitude, directionsDriving.startingLocation.Longitude));
            builder.include(new LatLng(directionsDriving.endingLocation.Latitude, directionsDriving.endingLocation.Longitude));
            LatLngBounds bounds = builder.build();
            // Frames start and end together, with 100 px padding on each side.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

        } catch (Exception ex) {
            createToast("No driving directions available.");
            routeContainer.setVisibility(LinearLayout.GONE);
            ex.printStackTrace();
        }
    }

    private void drawRouteMarkers(Coordinate endLocation) {

        // Only the newest end marker stays, on the map and in the list.
        for (Marker marker : pickedRouteMarkers) {
            marker.remove();
        }
        pickedRouteMarkers.clear();

        try {
            // The tinted drawable is cast to BitmapDrawable to get its bitmap. Another drawable
            // type would throw, which the catch below absorbs without drawing a marker.
            Drawable drawable = Helpers.setDrawableTintColor(this, R.drawable.ic_marker_active_30dp, R.color.color_green);
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(b); //green
            Marker routeMarker = mMap.addMarker(new MarkerOptions()
                    .icon(icon)
                    .position(new LatLng(endLocation.Latitude, endLocation.Longitude))
                    .title("")
                    .zIndex(8f));

            pickedRouteMarkers.add(routeMarker);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void drawRoutePolyline() {

        // An empty directions object, as left by onClearRoute, draws nothing.
        if (directionsDriving == null || directionsDriving.polyline == null) {
            return;
        }

        try {
            int strokeColor;
            int mapMode = sharedpreferences.getInt(ConstantsString.MapMode, 2);
            // Only mode 1 gets the dark gray line; any other mode, including the default 2, uses
            // light blue.
            if (mapMode == 1) {
                strokeColor = ContextCompat.getColor(getApplicationContext(), R.color.color_dark_gray); //day mode
            } else {
                strokeColor = ContextCompat.getColor(getApplicationContext(), R.color.color_lightblue); // night mode
            }

            // The previous route line is removed so that theme changes and map reloads replace it
            // rather than stack.
            if (routePolyLine != null) {
                routePolyLine.remove();
            }

            PolylineOptions options = Helpers.createPolyLineWithCoordinates(directionsDriving.polyline, 14, strokeColor);
            options.pattern(PATTERN_POLYGON_ALPHA);
            routePolyLine = mMap.addPolyline(options);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onCloseRoute() {
        createCountDownTimer();
    }

    /**
     * Resets every piece of route state. isRoutingActive is cleared before setMapZoom, so the
     * normal zoom is applied again. The camera then returns to the user marker when there is one.
     */
    public void onClearRoute() {

        createCountDownTimer();
        routeEndLocation = new Coordinate();
        isRoutingActive = false;
        routeContainer.setVisibility(LinearLayout.GONE);
        if (routePolyLine != null) {
            routePolyLine.remove();
            routePolyLine = null;
        }

        for (Marker marker : pickedRouteMarkers) {
            marker.remove();
        }

        pickedRouteMarkers.clear();

        directionsDriving = new DirectionsDriving();
        setMapZoom();

        if (myMarker != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(myMarker.getPosition()), 500, null);
        }
    }

    @Override
    public void onCloseDrivingDirections() {
        createCountDownTimer();
    }

    /**
     * Stops the refresh countdown without reloading; onInit uses it when the preference read
     * fails.
     */
    public void cancelTimer() {

        if (countDownTimer != null) {
            countDownTimer.cancel();// cancel
        }
    }

    /**
     * Builds sign markers in two phases, the pattern shared by every marker task below. The
     * background phase prepares MarkerOptions, each with its item Id in the snippet and the item
     * in a map keyed by Id. On the main thread, onPostExecute adds the markers and tags each with
     * its item. Map and marker list are held weakly, so the static task keeps neither alive.
     */
    private static class CreateDmsMarkerTask extends AsyncTask<dmss, Integer, DmsMarkers> {
        private DmsMarkers dmsMarkers;
        HashMap<Integer, dms> dmsHashMap;
        private final WeakReference<List<Marker>> markerRef;
        private final WeakReference<GoogleMap> mapRef;

        private CreateDmsMarkerTask(Context context, GoogleMap map, List<Marker> markers) {
            this.dmsMarkers = new DmsMarkers();
            this.dmsHashMap = new HashMap<>();
            this.mapRef = new WeakReference<>(map);
            this.markerRef = new WeakReference<>(markers);
        }

        @Override
        protected DmsMarkers doInBackground(dmss... dms) {

            List<MarkerOptions> markerDmsOptions = new ArrayList<>();

            // One argument is expected. Without a Dmss list, an empty result is returned and
            // onPostExecute adds nothing.
            if (dms != null && dms[0].Dmss != null) {

                try {
                    for (dms d : dms[0].Dmss) {
                        LatLng position = new LatLng(d.Latitude, d.Longitude);
                        String title = String.format("%s @ %s", d.RoadWay, d.Location).toUpperCase();

                        MarkerOptions option = Helpers.createMapMarkerOption(BitmapDescriptorFactory.fromResource(d.Icon), title, position, 4f);
                        option.snippet(String.valueOf(d.Id));
                        // Duplicate Ids overwrite each other here, so every marker with that Id
                        // gets the last item as its tag.
                        dmsHashMap.put(d.Id, d);
                        markerDmsOptions.add(option);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dmsMarkers.dmsMarkerOptions = markerDmsOptions;
                dmsMarkers.dmsHashMap = dmsHashMap;
                return dmsMarkers;
            }

            return dmsMarkers;
        }

        @Override
        protected void onPostExecute(DmsMarkers dmsMarkers) {
            super.onPostExecute(dmsMarkers);

            if (dmsMarkers == null || dmsMarkers.dmsMarkerOptions == null) {
                return;
            }

            if (mapRef.get() == null) {
                return;
            }

            try {
                for (MarkerOptions options : dmsMarkers.dmsMarkerOptions) {
                    // The snippet is the only link from an options object back to its item, so it
                    // must stay a plain integer string.
                    int markerId = Integer.parseInt(options.getSnippet());
                    Marker marker = mapRef.get().addMarker(options);
                    marker.setTag(dmsMarkers.dmsHashMap.get(markerId));
                    markerRef.get().add(marker);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Camera markers follow the same two-phase pattern. Each marker's tag is the Camera that
     * createCameraInfoWindow casts back when the marker is clicked.
     */
    private static class CreateTrafficCamerasMarkerTask extends AsyncTask<Cameras, Integer, TrafficCamerasMarkers> {
        private TrafficCamerasMarkers trafficCamerasMarkers;
        HashMap<Integer, Camera> trafficCamerasHashMap;
        private final WeakReference<List<Marker>> markerRef;
        private final WeakReference<GoogleMap> mapRef;

        private CreateTrafficCamerasMarkerTask(Context context, GoogleMap map, List<Marker> markers) {
            this.trafficCamerasMarkers = new TrafficCamerasMarkers();
            this.trafficCamerasHashMap = new HashMap<>();
            this.mapRef = new WeakReference<>(map);
            this.markerRef = new WeakReference<>(markers);
        }

        @Override
        protected TrafficCamerasMarkers doInBackground(Cameras... camera) {

            List<MarkerOptions> markerCameraOptions = new ArrayList<>();

            if (camera != null && camera[0].Cameras != null) {

                try {
                    for (Camera c : camera[0].Cameras) {
                        LatLng position = new LatLng(c.Latitude, c.Longitude);
                        // Titles are "ROADWAY @ LOCATION" in upper case: "main st" at "elm" gives
                        // "MAIN ST @ ELM".
                        String title = String.format("%s @ %s", c.RoadWay, c.Location).toUpperCase();
                        MarkerOptions options = Helpers.createMapMarkerOption(BitmapDescriptorFactory.fromResource(c.Icon), title, position, 5f);
                        options.snippet(String.valueOf(c.Id));
                        trafficCamerasHashMap.put(c.Id, c);
                        markerCameraOptions.add(options);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                trafficCamerasMarkers.trafficCameraMarkerOptions = markerCameraOptions;
                trafficCamerasMarkers.trafficCamerasHashMap = trafficCamerasHashMap;

                return trafficCamerasMarkers;
            }

            return trafficCamerasMarkers;
        }

        @Override
        protected void onPostExecute(TrafficCamerasMarkers trafficCamerasMarkers) {
            super.onPostExecute(trafficCamerasMarkers);

            if (trafficCamerasMarkers == null || trafficCamerasMarkers.trafficCameraMarkerOptions == null) {
                return;
            }

            if (mapRef.get() == null) {
                return;
            }

            try {
                for (MarkerOptions options : trafficCamerasMarkers.trafficCameraMarkerOptions) {
                    int markerId = Integer.parseInt(options.getSnippet());
                    Marker marker = mapRef.get().addMarker(options);
                    marker.setTag(trafficCamerasMarkers.trafficCamerasHashMap.get(markerId));
                    markerRef.get().add(marker);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Road work markers follow the same pattern, with each one placed at its closure's start
     * coordinates.
     */
    private static class CreateWorkClosureMarkerTask extends AsyncTask<RoadWorks, Integer, RoadWorkMarkers> {
        private RoadWorkMarkers roadWorkMarkers;
        HashMap<Integer, Closure> roadWorkHashMap;
        private final WeakReference<List<Marker>> markerRef;
        private final WeakReference<GoogleMap> mapRef;

        private CreateWorkClosureMarkerTask(Context context, GoogleMap map, List<Marker> markers) {
            this.roadWorkMarkers = new RoadWorkMarkers();
            this.roadWorkHashMap = new HashMap<>();
            this.mapRef = new WeakReference<>(map);
            this.markerRef = new WeakReference<>(markers);
        }

        @Override
        protected RoadWorkMarkers doInBackground(RoadWorks... roadWorks) {

            List<MarkerOptions> roadWorkOptions = new ArrayList<>();

            if (roadWorks != null && roadWorks[0].Closures != null) {

                try {
                    for (Closure c : roadWorks[0].Closures) {

                        LatLng position = new LatLng(c.StartLatitude, c.StartLongitude);
                        String title = String.format("%s @ %s", c.RoadWay, c.Location).toUpperCase();
                        MarkerOptions option = Helpers.createMapMarkerOption(BitmapDescriptorFactory.fromResource(c.Icon), title, position, 8f);
                        option.snippet(String.valueOf(c.Id));
                        roadWorkHashMap.put(c.Id, c);
                        roadWorkOptions.add(option);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                roadWorkMarkers.roadWorkMarkerOptions = roadWorkOptions;
                roadWorkMarkers.roadWorkHashMap = roadWorkHashMap;

                return roadWorkMarkers;
            }

            return roadWorkMarkers;
        }

        @Override
        protected void onPostExecute(RoadWorkMarkers roadWorkMarkers) {
            super.onPostExecute(roadWorkMarkers);

            if (roadWorkMarkers == null || roadWorkMarkers.roadWorkMarkerOptions == null) {
                return;
            }

            if (mapRef.get() == null) {
                return;
            }

            try {
                for (MarkerOptions options : roadWorkMarkers.roadWorkMarkerOptions) {
                    int markerId = Integer.parseInt(options.getSnippet());
                    Marker marker = mapRef.get().addMarker(options);
                    marker.setTag(roadWorkMarkers.roadWorkHashMap.get(markerId));
                    markerRef.get().add(marker);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Road closure markers follow the same pattern but skip closures marked inactive.
     */
    private static class CreateRoadClosureMarkerTask extends AsyncTask<Closures, Integer, RoadClosureMarkers> {
        private RoadClosureMarkers roadClosureMarkers;
        HashMap<Integer, Closure> roadClosureHashMap;
        private final WeakReference<List<Marker>> markerRef;
        private final WeakReference<GoogleMap> mapRef;

        private CreateRoadClosureMarkerTask(Context context, GoogleMap map, List<Marker> markers) {
            this.roadClosureMarkers = new RoadClosureMarkers();
            this.roadClosureHashMap = new HashMap<>();
            this.mapRef = new WeakReference<>(map);
            this.markerRef = new WeakReference<>(markers);
        }

        @Override
        protected RoadClosureMarkers doInBackground(Closures... closure) {

            List<MarkerOptions> roadClosureOptions = new ArrayList<>();

            if (closure != null && closure[0].Closures != null) {

                try {
                    for (Closure c : closure[0].Closures) {

                        // The match ignores case, so "FALSE", "false" and "0" are skipped while
                        // "true" or "1" are kept. A null Active throws, and the catch below ends
                        // the loop with the options built so far.
                        if (c.Active.toLowerCase().equals("false") || c.Active.toLowerCase().equals("0")) {
                            continue;
                        }

                        LatLng position = new LatLng(c.StartLatitude, c.StartLongitude);
                        String title = String.format("%s @ %s", c.RoadWay, c.Location).toUpperCase();
                        MarkerOptions option = Helpers.createMapMarkerOption(BitmapDescriptorFactory.fromResource(c.Icon), title, position, 8f);
                        option.snippet(String.valueOf(c.Id));
                        roadClosureHashMap.put(c.Id, c);
                        roadClosureOptions.add(option);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                roadClosureMarkers.roadClosureMarkerOptions = roadClosureOptions;
                roadClosureMarkers.roadClosureHashMap = roadClosureHashMap;

                return roadClosureMarkers;
            }

            return roadClosureMarkers;
        }

        /**
         * Nothing calls publishProgress in this task, so this override has no effect beyond the
         * base call.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(RoadClosureMarkers roadClosureMarkers) {
            super.onPostExecute(roadClosureMarkers);

            if (roadClosureMarkers == null || roadClosureMarkers.roadClosureMarkerOptions == null) {
                return;
            }

            if (mapRef.get() == null) {
                return;
            }

            try {
                for (MarkerOptions options : roadClosureMarkers.roadClosureMarkerOptions) {
                    int markerId = Integer.parseInt(options.getSnippet());
                    Marker marker = mapRef.get().addMarker(options);
                    marker.setTag(roadClosureMarkers.roadClosureHashMap.get(markerId));
                    markerRef.get().add(marker);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Street incident markers. The task loads icons through a context held weakly and greys out
     * cleared incidents. It adds all its markers to the list in one addAll at the end.
     */
    private static class CreateStreetMarkerTask extends AsyncTask<Incidents, Integer, StreetIncidentMarkers> {

        private StreetIncidentMarkers streetIncidentMarkers;
        HashMap<Integer, Incident> streetIncidentsHashMap;
        private final WeakReference<List<Marker>> markerRef;
        private final WeakReference<GoogleMap> mapRef;
        private final WeakReference<Context> contextRef;

        private CreateStreetMarkerTask(Context context, GoogleMap map, List<Marker> markers) {

            this.streetIncidentMarkers = new StreetIncidentMarkers();
            this.streetIncidentsHashMap = new HashMap<>();
            this.contextRef = new WeakReference<>(context);
            this.mapRef = new WeakReference<>(map);
            this.markerRef = new WeakReference<>(markers);
        }

        @Override
        protected StreetIncidentMarkers doInBackground(Incidents... incidents) {

            List<MarkerOptions> incidentOptionsArray = new ArrayList<>();

            // A null argument array, an empty one, or a missing or empty Street list all return
            // the empty result, which onPostExecute treats as nothing to draw.
            if (incidents == null) {
                return streetIncidentMarkers;
            }

            try {

                if (incidents.length == 0) {
                    return streetIncidentMarkers;
                }

                if (incidents[0].Street == null) {
                    return streetIncidentMarkers;
                }

                if (incidents[0].Street.size() == 0) {
                    return streetIncidentMarkers;
                }

                for (Incident i : incidents[0].Street) {
                    LatLng position = new LatLng(i.Latitude, i.Longitude);
                    String direction = Helpers.getDirectionName(i.Direction);
                    String crossStreet = "";
                    // A cross street is appended only when non-empty. "Main St" with cross street
                    // "1st Ave" becomes "MAIN ST <direction> @ 1ST AVE"; with none, the title ends
                    // after the direction.
                    if (i.CrossStreet.length() > 0) {
                        crossStreet = String.format(" @ %s", i.CrossStreet);
                    }
                    String title = String.format("%s %s%s", i.RoadWay, direction, crossStreet).toUpperCase();

                    Drawable drawable = ContextCompat.getDrawable(contextRef.get(), i.Icon);
                    // The icon must be a BitmapDrawable for getBitmap; any other type throws and
                    // ends the loop through the catch.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                    // Cleared incidents keep their icon shape but are drawn in grayscale.
                    if (i.Cleared) {//for cleared roads
                        bitmap = Helpers.toGrayscale(bitmap);
                    }

                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    MarkerOptions options = Helpers.createMapMarkerOption(descriptor, title, position, 8f);
                    options.snippet(String.valueOf(i.Id));
                    streetIncidentsHashMap.put(i.Id, i);
                    incidentOptionsArray.add(options);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            streetIncidentMarkers.streetIncidentMarkerOptions = incidentOptionsArray;
            streetIncidentMarkers.streetIncidentsHashMap = streetIncidentsHashMap;
            return streetIncidentMarkers;
        }

        @Override
        protected void onPostExecute(StreetIncidentMarkers streetMarkers) {
            super.onPostExecute(streetMarkers);

            // Markers are gathered locally and added to the shared list in one call at the end.
            List<Marker> markers = new ArrayList<>();

            if (streetMarkers == null || streetMarkers.streetIncidentMarkerOptions == null || markerRef.get() == null) {
                return;
            }

            for (MarkerOptions options : streetMarkers.streetIncidentMarkerOptions) {
                int markerId = Integer.parseInt(options.getSnippet());
                Marker marker = mapRef.get().addMarker(options);
                marker.setTag(streetMarkers.streetIncidentsHashMap.get(markerId));
                markers.add(marker);
            }

            markerRef.get().addAll(markers);
        }
    }

    /**
     * Highway incident markers merge several incident categories into one list. The rest follows
     * the street task: the same title format, grayscale for cleared items, and tags keyed by Id.
     */
    private static class CreateHighwayMarkerTask extends AsyncTask<Incidents, Integer, HighwayIncidentMarkers> {

        private HighwayIncidentMarkers highwayIncidentMarkers;
        HashMap<Integer, Incident> highwayIncidentsHashMap;
        private final WeakReference<List<Marker>> markerRef;
        private final WeakReference<GoogleMap> mapRef;
        private final WeakReference<Context> contextRef;

        private CreateHighwayMarkerTask(Context context, GoogleMap map, List<Marker> markers) {

            this.highwayIncidentMarkers = new HighwayIncidentMarkers();
            this.highwayIncidentsHashMap = new HashMap<>();
            this.contextRef = new WeakReference<>(context);
            this.mapRef = new WeakReference<>(map);
            this.markerRef = new WeakReference<>(markers);
        }

        @Override
        protected HighwayIncidentMarkers doInBackground(Incidents... incidents) {

            List<MarkerOptions> incidentOptionsArray = new ArrayList<>();

            if (incidents != null && incidents[0] != null) {

                try {

                    List<Incident> highwayIncidents = createHighwayIncidents(incidents[0]);

                    for (Incident i : highwayIncidents) {
                        LatLng position = new LatLng(i.Latitude, i.Longitude);
                        String direction = Helpers.getDirectionName(i.Direction);
                        String crossStreet = "";
                        if (i.CrossStreet.length() > 0) {
                            crossStreet = String.format(" @ %s", i.CrossStreet);
                        }
                        String title = String.format("%s %s%s", i.RoadWay, direction, crossStreet).toUpperCase();

                        Drawable drawable = ContextCompat.getDrawable(contextRef.get(), i.Icon);
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                        if (i.Cleared) {//for cleared roads
                            bitmap = Helpers.toGrayscale(bitmap);
                        }

                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        MarkerOptions options = Helpers.createMapMarkerOption(descriptor, title, position, 8f);
                        options.snippet(String.valueOf(i.Id));
                        highwayIncidentsHashMap.put(i.Id, i);
                        incidentOptionsArray.add(options);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                highwayIncidentMarkers.highwayIncidentMarkerOptions = incidentOptionsArray;
                highwayIncidentMarkers.highwayIncidentsHashMap = highwayIncidentsHashMap;
                return highwayIncidentMarkers;
            }

            return highwayIncidentMarkers;
        }

        @Override
        protected void onPostExecute(HighwayIncidentMarkers highwayMarkers) {
            super.onPostExecute(highwayMarkers);

            // Without the marker list, nothing is added, since the markers could not be tracked
            // for later removal.
            if (highwayMarkers == null || highwayMarkers.highwayIncidentMarkerOptions == null || markerRef.get() == null) {
                return;
            }

            try {
                for (MarkerOptions options : highwayMarkers.highwayIncidentMarkerOptions) {

                    // Options without a snippet are skipped, because their Id could not be parsed
                    // back.
                    if (options == null || options.getSnippet() == null) {
                        continue;
                    }

                    int markerId = Integer.parseInt(options.getSnippet());
                    Marker marker = mapRef.get().addMarker(options);
                    marker.setTag(highwayMarkers.highwayIncidentsHashMap.get(markerId));
                    markerRef.get().add(marker);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Concatenates the eight highway categories in a fixed order. addAll throws on a null
         * list, and the caller's catch then yields no highway markers at all.
         */
        private List<Incident> createHighwayIncidents(Incidents incidents) {

            List<Incident> highwayIncidents = new ArrayList<>();

            highwayIncidents.addAll(incidents.Accidents);
            highwayIncidents.addAll(incidents.HazardousWaste);
            highwayIncidents.addAll(incidents.VehicleFire);
            highwayIncidents.addAll(incidents.LostLoad);
            highwayIncidents.addAll(incidents.RoadDebris);
            highwayIncidents.addAll(incidents.Stall);
            highwayIncidents.addAll(incidents.HighWater);
            highwayIncidents.addAll(incidents.Ice);

            return highwayIncidents;
        }

    }

    /**
     * Builds two fixed ferry markers, one for each crossing direction. The tags are the feed
     * entries chosen by position in the list, not by Id, and the crossing path is also prepared.
     */
    private static class CreateFerryMarkerTask extends AsyncTask<Ferries, Integer, FerryMarkers> {

        FerryMarkers ferryMarkers;
        HashMap<Integer, Ferry> ferryHashMap;
        private final WeakReference<List<Marker>> markerRef;
        private final WeakReference<GoogleMap> mapRef;

        private CreateFerryMarkerTask(Context context, GoogleMap map, List<Marker> markers) {

            this.ferryMarkers = new FerryMarkers();
            this.ferryHashMap = new HashMap<>();
            this.mapRef = new WeakReference<>(map);
            this.markerRef = new WeakReference<>(markers);
        }

        @Override
        protected FerryMarkers doInBackground(Ferries... ferry) {

            List<MarkerOptions> ferryMarkerOptions = new ArrayList<>();

            // No ferry list means an empty result and no markers.
            if (ferry == null || ferry[0].ferries == null) {
                return ferryMarkers;
            }

            try {
                // Both markers share one icon, taken from the incident icon helper with the
                // arguments 11 and 0.
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(Helpers.getIncidentIcon(11, 0));
                int galIdx = 0, bolIdx = 1;

                // galIdx becomes the list position of the first entry whose Id is 0; with no such
                // entry it stays 0.
                for (Ferry f : ferry[0].ferries) {
                    if (f.Id != 0) {
                        continue;
                    }
                    galIdx = ferry[0].ferries.indexOf(f);
                    break;
                }

                // Example: ferries [Id 1, Id 0] give galIdx 1 and bolIdx 0; [Id 0, Id 1] give 0
                // and 1. With a single entry whose Id is 1, galIdx becomes 1 and get(galIdx)
                // throws before the Galveston option is added, so no marker is drawn. With a
                // single entry of any other Id, get(bolIdx) throws after the Galveston option is
                // added, so only that marker is drawn.
                if (ferry[0].ferries.get(0).Id == 1) {
                    galIdx = 1;
                }

                // Whenever the first marker does not use position 0, the second one does, so two
                // entries get one marker each.
                if (galIdx != 0) {
                    bolIdx = 0;
                }

                MarkerOptions option = Helpers.createMapMarkerOption(descriptor, "Galveston to Bolivar via Ferry", new LatLng(29.327309, -94.773377), 5f);
                // The snippet holds the list position, and the hash map is keyed by the same
                // position, so the lookup in onPostExecute finds the right entry.
                option.snippet(String.valueOf(galIdx));
                ferryHashMap.put(galIdx, ferry[0].ferries.get(galIdx));
                ferryMarkerOptions.add(option);

                MarkerOptions option2 = Helpers.createMapMarkerOption(descriptor, "Bolivar to Galveston via Ferry", new LatLng(29.362382, -94.779338), 5f);
                option2.snippet(String.valueOf(bolIdx));
                ferryHashMap.put(bolIdx, ferry[0].ferries.get(bolIdx));
                ferryMarkerOptions.add(option2);

                // Eight points tracing the crossing from one landing to the other; they are stored
                // on the result with the marker options.
                List<LatLng> latLngs = new ArrayList<>();
                latLngs.add(new LatLng(29.362042, -94.779497));// Bolivar side
                latLngs.add(new LatLng(29.359317, -94.780939));
                latLngs.add(new LatLng(29.357550, -94.781003));
                latLngs.add(new LatLng(29.340689, -94.774780));
                latLngs.add(new LatLng(29.336864, -94.774501));
                latLngs.add(new LatLng(29.331579, -94.775928));
                latLngs.add(new LatLng(29.329409, -94.775434));
                latLngs.add(new LatLng(29.327370, -94.773449));// Galveston side
                ferryMarkers.latLngs = latLngs;
            } catch (Exception e) {
                e.printStackTrace();
            }

            ferryMarkers.ferryMarkerOptions = ferryMarkerOptions;
            ferryMarkers.ferryHashMap = ferryHashMap;

            return ferryMarkers;
        }

        @Override
        protected void onPostExecute(FerryMarkers ferryMarkers) {
            super.onPostExecute(ferryMarkers);

            if (ferryMarkers == null || ferryMarkers.ferryMarkerOptions == null || mapRef.get() == null) {
                return;
            }

            try {
                for (MarkerOptions options : ferryMarkers.ferryMarkerOptions) {
                    // The snippet parsed here is the list position set above, used as the key into
                    // ferryHashMap.
                    int markerId = Integer.parseInt(options.getSnippet());
                    Marker marker = mapRef.get().addMarker(options);
                    marker.setTag(ferryMarkers.ferryHashMap.get(markerId));
                    markerRef.get().add(marker);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
