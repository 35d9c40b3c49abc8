/*
 * Base screen for the app's activities: it wraps each subclass layout in a navigation drawer with
 * a toolbar, fills the drawer menu after a weather request, and runs fused location updates that
 * reach subclasses through the LocationCallBack hook. Location moves from RestartLocationServices
 * through a permission check, a settings check and requestLocationUpdates; each update re-reads
 * the last known location, stores it in myLocationFound and passes it on, and reportIncident needs
 * that stored fix. Lifecycle methods drive this: onStart restarts location when the hasLocation
 * flag or intent extra is set and rebuilds the menu, onResume registers a provider-change receiver
 * and restarts updates, and onStop unregisters it and stops them. callGetJson and checkInternet
 * share one loader dialog and one offline snackbar, and hand each response back to the calling
 * activity or fragment by casting on an enum type.
 */
package org.soldelin.traffic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.adapters.MenuAdapter;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.Modeller;
import org.soldelin.traffic.fragments.DetailsCameraFragment;
import org.soldelin.traffic.fragments.DetailsFragment;
import org.soldelin.traffic.fragments.MapDetailsFragment;
import org.soldelin.traffic.fragments.MapMapFragment;
import org.soldelin.traffic.fragments.ReportIncidentFragment;
import org.soldelin.traffic.fragments.WeatherCurrentFragment;
import org.soldelin.traffic.fragments.WeatherMapFragment;
import org.soldelin.traffic.models.MenuItemType;
import org.soldelin.traffic.models.weather.Weather;
import org.soldelin.traffic.networking.CustomJsonObjectRequest;
import org.soldelin.traffic.networking.VolleyRequest;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements ReportIncidentFragment.OnReportIncidentListener {
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Tag set on each request this activity queues; it is taken from the runtime class, so every
     * subclass tags its requests with its own simple name.
     */
    private final String REQUEST_TAG = this.getClass().getSimpleName();
    /**
     * The one loader dialog for this activity; showLoader replaces it, and hideLoader and
     * onDestroy dismiss it.
     */
    private ProgressDialog progress = null;
    /**
     * Last fix taken from getLastKnownLocation, cleared when the user cancels the settings dialog;
     * reportIncident only opens the report dialog while this is non-null.
     */
    private Location myLocationFound;
    private Toolbar toolbar;
    //notifications
    private Snackbar soldeLinOffline;
    //permissions
    private final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code for the settings-resolution dialog; onActivityResult acts only on this code,
     * while permission results come back under the separate code 34.
     */
    private final int REQUEST_CHECK_SETTINGS = 1;
    /* Client used to interact with Google Play Services. */
    private SettingsClient mSettingsClient;
    /* Stores parameters for requests to the FusedLocationProviderApi. */
    private LocationRequest mLocationRequest;
    /* Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * The same callback instance is passed to requestLocationUpdates and removeLocationUpdates,
     * since the fused client matches removals by callback.
     */
    private LocationCallback mLocationCallback;
    /**
     * True while location updates are wanted; it starts true, is cleared when the settings dialog
     * is cancelled or settings can't be changed, and is set again by RestartLocationServices and
     * by a successful start.
     */
    public Boolean mRequestingLocationUpdates = true;
    /**
     * Tells the next onStart to restart location services; at creation it is true only for
     * MapsActivity, and changeNavigationItemSelected sets it for destinations that show a
     * location.
     */
    public Boolean hasLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasLocation = this.getClass().getSimpleName().equals("MapsActivity");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        // The request must exist before buildLocationSettingsRequest runs, because that method
        // adds it to the settings check; the callback is only used later, when updates start.
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(10000);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(5000);

        // The settings check is built from this same request, so it checks for settings that allow
        // high-accuracy location.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // The delivered result is not read; each update instead re-reads the last known
                // location, so subscribers always get fixes through getLastKnownLocation.
                getLastKnownLocation();
            }
        };
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // Asks Play services to show the location-settings dialog every time a resolution is
        // needed.
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /*************************
     *********************************************************
     * BASIC CORE METHODS
     ********************************************************/
    @SuppressLint("MissingPermission")
    public void getLastKnownLocation() {
        // Reads the fused provider's cached location. A null result, as when no fix is cached,
        // changes nothing and notifies no one; a failure shows a toast and notifies
        // LocationCallBack with null but keeps any earlier stored fix.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location pLocation) {
                        if (pLocation != null) {
                            myLocationFound = pLocation;
                            LocationCallBack(Enums.callBackIds.showUserLocation, pLocation);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(BaseActivity.this, "Location wasn't able to be determined", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        LocationCallBack(Enums.callBackIds.showUserLocation, null);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings-resolution result is handled. On OK nothing is needed here: the
        // activity resumes after the dialog, and onResume restarts updates because the flag is
        // still true. On cancel the flag and stored fix are cleared first, so onResume does not
        // retry.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    break;
                case Activity.RESULT_CANCELED:
                    mRequestingLocationUpdates = false;
                    myLocationFound = null;
                    break;
            }
        }
    }

    public void stopLocationUpdates() {
        // Only removes updates while they are marked as requested. The flag stays set, so onResume
        // starts them again when the screen comes back.
        if (!mRequestingLocationUpdates) {
            return;
        }

        stopRemoveLocationUpdates();
    }

    public void stopRemoveLocationUpdates() {
        // Returns without error when the client has not yet been created in onCreate.
        if (mFusedLocationClient == null) {
            return;
        }
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Requests location updates from the FusedLocationApi. Note: we don't call this unless location
     * runtime permission has been granted.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // The listener is bound to this activity and runs on the main thread, so
                        // updates are delivered on the main looper.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                        mRequestingLocationUpdates = true;
                        // Subscribers get loadMap with a null location before any showUserLocation
                        // from the fetch on the next line.
                        LocationCallBack(Enums.callBackIds.loadMap, null);
                        getLastKnownLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is read as an ApiException to get the settings status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // The snackbar action opens the system settings dialog; its answer
                                // comes back through onActivityResult under
                                // REQUEST_CHECK_SETTINGS.
                                showSnackbar(R.string.locationUsageReason,
                                        android.R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    ResolvableApiException rae = (ResolvableApiException) e;
                                                    rae.startResolutionForResult(BaseActivity.this, REQUEST_CHECK_SETTINGS);
                                                } catch (IntentSender.SendIntentException sie) {
                                                }
                                            }
                                        });
                                break;
                            // The flag is cleared so onResume stops retrying a check that can't
                            // succeed.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Toast.makeText(BaseActivity.this, R.string.settings, Toast.LENGTH_LONG).show();
                                mRequestingLocationUpdates = false;
                                break;
                        }
                        // Every failure, whatever its status code, ends by notifying
                        // showUserLocation with a null location.
                        LocationCallBack(Enums.callBackIds.showUserLocation, null);
                    }
                });
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        // The snackbar is indefinite, so it stays on screen until its action is tapped or another
        // snackbar replaces it.
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean checkPermissions() {
        // Only fine location is checked; coarse location alone counts as missing.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale || permissionLocation == PackageManager.PERMISSION_DENIED) {
            // checkSelfPermission returns either granted or denied, so whenever the permission is
            // missing this snackbar shows, with or without a rationale.
            showSnackbar(R.string.locationUsageReason,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(BaseActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grant array, as when the permission request is interrupted, is ignored; only
        // the first result is read because a single permission is asked for.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Updates start only if the flag is still set, so a cancelled settings dialog in
                // the meantime keeps them off.
                if (mRequestingLocationUpdates) {
                    startLocationUpdates();
                }
            } else {
                // After a denial the snackbar links to this app's details page in system settings,
                // where the permission can be granted by hand.
                showSnackbar(R.string.locationUsageReasonOff,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The Uri names the package explicitly, so the settings page
                                // opened is the one for this package name.
                                Uri uri = Uri.fromParts("package",
                                        "org.soldelin.traffic", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = getIntent();
        // Either the intent extra or the field triggers a restart; example: a screen opened from
        // the menu's traffic map item carries the extra, while a MapsActivity created directly has
        // the field set in onCreate.
        if (intent.hasExtra("hasLocation") || hasLocation) {
            if (intent.hasExtra("hasLocation")) {
                // The extra is removed so a later onStart of the same activity instance does not
                // restart location again because of it.
                intent.removeExtra("hasLocation");
            }
            hasLocation = false;
            RestartLocationServices();
        }

        // The drawer menu is rebuilt on every start, with or without the weather row depending on
        // how the weather request ends.
        getJson();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent filter defines the notifications the BroadcastReceiver should filter on
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registers the receiver with the above intent filter
        registerReceiver(mGpsSwitchStateReceiver, intentFilter);

        // When onStart has just restarted location, this runs the permission and settings check a
        // second time.
        if (mRequestingLocationUpdates) {
            RestartLocationServices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both steps share one try, so if unregistering throws, stopping updates is skipped and
        // only the message is logged.
        try {
            // Unregisters the receiver and stops location updates
            unregisterReceiver(mGpsSwitchStateReceiver);
            stopLocationUpdates();
        } catch (Exception ex) {
            Log.i("error", ex.getLocalizedMessage());
        }
    }

    /**
     * Empty here; overriding it is how a subclass receives loadMap with null when updates start,
     * and showUserLocation with a fix or with null.
     */
    public void LocationCallBack(Enums.callBackIds callBackId, Location location) {
    }

    /*************************
     *********************************************************
     * BASIC CORE METHODS END
     ********************************************************/

    /*************************
     *********************************************************
     * ONREPORTINCIDENCELISTENER - REPORTINCIDENTFRAGMENT
     ********************************************************/
    @Override
    public void onReportIncidentListener(int pResult) {
        // Result 1 shows the incident confirmation and 3 asks to turn location on; any other value
        // only reaches the timer step at the end.
        if (pResult == 1) {
            createInfoSnackBar(getString(R.string.incidentMessage), this);
        }
        if (pResult == 3) {
            new AlertDialog.Builder(this)
                    .setTitle("Location Unavailable")
                    .setMessage("Location must be ON to report an incident.\n\nTurn it on?")

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Restarting location does not reopen the report dialog; the user has
                            // to pick the report item again once a fix is stored.
                            RestartLocationServices();
                        }
                    })

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        // For MapsActivity the countdown timer is recreated whatever the result was, after
        // reportIncident cancelled it.
        if (this.getClass().getSimpleName().equals("MapsActivity")) {
            ((MapsActivity) this).createCountDownTimer();
        }
    }

    /*************************
     *********************************************************
     * ONREPORTINCIDENCELISTENER - REPORTINCIDENTFRAGMENT END
     ********************************************************/

    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any provider change, on or off, restarts location services; after a switch off, the
            // settings check fails and the resolution snackbar appears. The receiver is registered
            // in onResume and unregistered in onStop.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                RestartLocationServices();
            }
        }
    };

    public void RestartLocationServices() {
        // The flag is set before the permission check so that a later grant in
        // onRequestPermissionsResult goes on to start updates.
        mRequestingLocationUpdates = true;
        if (!checkPermissions()) {
            requestPermissions();
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclasses call setContentView with their own layout id; it is inflated into the
        // activity_content frame of the activity_base drawer layout, which then becomes the real
        // content view.
        DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = fullView.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(fullView);
        // The toolbar and navigation view live in the base layout, so they can only be found after
        // super.setContentView.
        toolbar = findViewById(R.id.toolbar);
        NavigationView navigationView = findViewById(R.id.navigationView);
        // A null tint list keeps the menu icons in their own colors instead of a single tint.
        navigationView.setItemIconTintList(null);
        if (useToolbar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // With both hooks left true, the drawer toggle shows on the toolbar; a subclass that turns
        // off the toggle but keeps the toolbar gets an up arrow instead.
        if (useDrawerToggle()) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, fullView, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            fullView.addDrawerListener(toggle);
            toggle.syncState();
        } else if (useToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void changeToolBarTitle(String title) {
        // Needs setContentView to have run, because the toolbar is part of the base layout.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }

    /**
     * Subclasses override this to hide the toolbar; setContentView reads it once.
     */
    protected boolean useToolbar() {
        return true;
    }

    /**
     * Subclasses override this to replace the drawer toggle with an up arrow.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.alert) {
            Intent i = new Intent(this, AlertsActivity.class);
            startActivity(i);
            return true;
        }

        if (id == R.id.survey) {
            createSurveyAlert();
            return true;
        }

        // Items not handled here go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void getJson() {
        // Get the requestQueue from the singleton class called VolleyRequest.
        RequestQueue requestQueue = VolleyRequest.getInstance(this).getRequestQueue();
        // Make the request
        String dataPoints = "";
        // The one-element type array selects weather data for the URL built below.
        Integer[] values = {Enums.RoadWayTypes.WEATHER.getNumericType()};
        String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), values, this, dataPoints);

        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        onResponseData(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any error the menu is built without the weather row.
                createMenu(null);
            }
        });
        //Set Tag
        jsonObjectRequest.setTag(REQUEST_TAG);
        // Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    private void onResponseData(Object response) {
        Weather weather = Modeller.buildWeather(response, true);
        // A null result or a missing Current block also builds the menu without the weather row.
        if (weather != null && weather.Current != null) {
            MenuItemType item = null;
            // If a field throws, no weather row is shown, as when the weather is missing.
            try {
                item = new MenuItemType();
                item.Temp = String.format("%s%s", weather.Current.Now, (char) 0x00B0);
                item.Current = weather.Current.Weather;
                item.Icon = Helpers.getWeatherImage(weather.Current.ImgId, weather.Current.IsNight);
                // The heat index is used when above zero, otherwise the wind chill; example:
                // HeatIndex 0 and WindChill 41 give "Feels like: 41" followed by the character
                // 0x00B0.
                item.HeatIndex = String.format("Feels like: %s%s", weather.Current.HeatIndex > 0 ? weather.Current.HeatIndex : weather.Current.WindChill, (char) 0x00B0);
                // A null Hazards list throws here, which the catch turns into no weather row.
                item.HasAlert = weather.Current.Hazards.size() > 0;
                item.IsWeather = true;
                item.MenuType = Enums.menuItems.Weather;
            } catch (Exception ex) {
                ex.printStackTrace();
                item = null;
            }

            createMenu(item);
        } else {
            createMenu(null);
        }
    }

    private void createMenu(MenuItemType item) {
        List<MenuItemType> menuList = new ArrayList<>();
        String[] menu = ConstantsString.menuNames;
        // Array position fixes each entry's place in the drawer; position 2 is the weather slot,
        // whose icon is not used because the weather row carries its own.
        int[] iconsDrawable = new int[]{
                R.drawable.ic_traffic_map_bw_24dp,
                R.drawable.ic_incidents_bw_24dp,
                R.drawable.ic_clouds_24dp, // weather
                R.drawable.ic_roadclosures_bw_24dp,
                R.drawable.ic_construction2_bw_24dp,
                R.drawable.ic_travel_times_bw_24dp,
                R.drawable.ic_traffic_cameras_bw24dp,
                R.drawable.subscriptions,
                R.drawable.ic_about_bw_24dp
        };
        // Example: with no weather item the list holds 8 entries; with one it holds 9, the weather
        // row third.
        for (int i = 0; i < iconsDrawable.length; i++) {
            if (i == 2) {// weather
                if (item != null) {
                    menuList.add(item);
                }
            } else {
                // menuNames is read at the same positions, up to 8, so it needs at least 9
                // entries.
                menuList.add(createMenuItem(menu[i], iconsDrawable[i], i));
            }
        }

        ListView listViewItems = findViewById(R.id.list_view_inside_nav);
        MenuAdapter adapter = new MenuAdapter(this, menuList);
        listViewItems.setAdapter(adapter);
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped entry's MenuType picks the destination, which also works for the
                // weather row because its MenuType is Weather.
                MenuItemType item = (MenuItemType) adapterView.getAdapter().getItem(i);
                changeNavigationItemSelected(item.MenuType);
            }
        });
    }

    private MenuItemType createMenuItem(String name, int iconDrawable, int i) {
        MenuItemType item = new MenuItemType();
        item.Name = name;
        item.Icon = iconDrawable;
        // Positions after the weather slot are shifted past ReportIncidents
        i = i > 1 ? i + 1 : i;
        // Example: icon position 3 (road closures) becomes 4 and maps to RoadClosures, position 7
        // becomes 8 and maps to Settings, and position 8 becomes 9 and maps to About.
        switch (i) {
            case 0:
                item.MenuType = Enums.menuItems.TrafficMap;
                break;
            case 1:
                item.MenuType = Enums.menuItems.Incidents;
                break;
            case 2:
                item.MenuType = Enums.menuItems.ReportIncidents;
                break;
            case 3:
                item.MenuType = Enums.menuItems.Weather;
                break;
            case 4:
                item.MenuType = Enums.menuItems.RoadClosures;
                break;
            case 5:
                item.MenuType = Enums.menuItems.RoadWork;
                break;
            case 6:
                item.MenuType = Enums.menuItems.TravelTimes;
                break;
            case 7:
                item.MenuType = Enums.menuItems.TrafficCameras;
                break;
            case 8:
                item.MenuType = Enums.menuItems.Settings;
                break;
            case 9:
                item.MenuType = Enums.menuItems.About;
                break;
        }

        return item;
    }

    public void changeNavigationItemSelected(Enums.menuItems menuItem) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed before leaving, so it is shut when the user comes back.
        drawer.closeDrawer(GravityCompat.START);
        Intent intent = null;
        // Reset first so that only the branches below that need a location leave it set.
        hasLocation = false;
        switch (menuItem) {
            case Incidents:
                intent = new Intent(this, IncidentsActivity.class);
                break;
            case TrafficMap:
                intent = new Intent(this, MapsActivity.class);
                hasLocation = true;
                break;
            case RoadWork:
                intent = new Intent(this, ConstructionActivity.class);
                break;
            case TravelTimes:
                intent = new Intent(this, TravelTimesActivity.class);
                break;
            case Weather:
                intent = new Intent(this, WeatherActivity.class);
                hasLocation = true;
                break;
            case TrafficCameras:
                intent = new Intent(this, RoadCamerasActivity.class);
                break;
            case RoadClosures:
                intent = new Intent(this, RoadClosuresActivity.class);
                break;
            case About:
                intent = new Intent(this, AboutActivity.class);
                break;
            case Settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            // ReportIncidents has no case and lands here, which sets hasLocation; its intent is
            // never started because of the check below.
            default:
                intent = new Intent(this, MapsActivity.class);
                hasLocation = true;
                break;
        }
        if (menuItem == Enums.menuItems.ReportIncidents) {
            reportIncident();
        } else {
            // Every destination except the traffic map cancels the maps timer.
            if (menuItem != Enums.menuItems.TrafficMap) {
                cancelMapsTimer();
            }
            if (hasLocation) {
                // The extra makes the target's onStart restart location. The field also stays true
                // on this activity, so its own next onStart restarts location as well.
                intent.putExtra("hasLocation", hasLocation);
            }
            startActivity(intent);
        }
    }

    /**
     * Checks to see if the device is connected to the internet.
     *
     * @return boolean
     */
    public boolean checkInternetAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and this returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    public void showLoader() {
        // A finishing activity can't show a dialog, so nothing is shown.
        if (isFinishing()) {
            return;
        }
        // Any loader already showing is dismissed first, so at most one is up at a time.
        hideLoader();
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.loading));
        // Not cancelable, so the loader stays until code hides it.
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected void onDestroy() {
        // hideLoader skips a finishing activity, so a loader still showing is dismissed here.
        if (progress != null && progress.isShowing())
            progress.dismiss();
        super.onDestroy();
    }

    public void hideLoader() {
        try {
            // A finishing activity is skipped here; onDestroy dismisses a loader left showing.
            if (isFinishing()) {
                return;
            }
            if (progress == null) {
                return;
            } else if (!progress.isShowing()) {
                return;
            }
            progress.dismiss();
        } catch (Exception ex) {
            // If the first attempt throws, the null and showing checks are repeated and dismiss is
            // tried once more, this time without the finishing check.
            if (progress == null) {
                return;
            } else if (!progress.isShowing()) {
                return;
            }
            progress.dismiss();
        }
    }

    /**
     * Tests the internet connection; if available, calls the caller's startUp (types with no
     * branch do nothing), otherwise shows a snackbar with a retry action.
     *
     * @param pActivity
     * @param pType
     */
    public void checkInternet(final Activity pActivity, final Enums.activityTypes pType) {
        hideLoader();
        // The retry action calls this method again, so tapping it repeats the check until the
        // device is online.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), this.getString(R.string.noInternet), Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseActivity.this.checkInternet(pActivity, pType);
                    }
                });
        if (!checkInternetAvailable()) {
            snackbar.show();
            return;
        } else if (snackbar.isShown()) {
            snackbar.dismiss();
        }
        // Each activity type is cast back to its class and its startUp is run.
        if (pType == Enums.activityTypes.maps) {
            MapsActivity ma = (MapsActivity) pActivity;
            ma.startUp();
        } else if (pType == Enums.activityTypes.incidents) {
            IncidentsActivity i = (IncidentsActivity) pActivity;
            i.startUp();
        } else if (pType == Enums.activityTypes.construction) {
            ConstructionActivity c = (ConstructionActivity) pActivity;
            c.startUp();
        } else if (pType == Enums.activityTypes.cameras) {
            RoadCamerasActivity rc = (RoadCamerasActivity) pActivity;
            rc.startUp();
        } else if (pType == Enums.activityTypes.closures) {
            RoadClosuresActivity rca = (RoadClosuresActivity) pActivity;
            rca.startUp();
        } else if (pType == Enums.activityTypes.traveltimes) {
            TravelTimesActivity tta = (TravelTimesActivity) pActivity;
            tta.startUp();
        } else if (pType == Enums.activityTypes.weatherdetails) {
            WeatherDetailsActivity wd = (WeatherDetailsActivity) pActivity;
            wd.startUp();
        }
    }

    public void checkInternet(final Fragment pcaller, final Enums.fragmentTypes ptype) {
        hideLoader();
        if (!checkInternetAvailable()) {
            Snackbar.make(findViewById(android.R.id.content), this.getString(R.string.noInternet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseActivity.this.checkInternet(pcaller, ptype);
                        }
                    }).show();
            return;
        }
        // Only the weather fragment is restarted; other fragment types pass the check with nothing
        // started.
        if (ptype == Enums.fragmentTypes.weather) {
            WeatherCurrentFragment wf = (WeatherCurrentFragment) pcaller;
            wf.startUp();
        }
    }

    /**
     * Makes a GET request to the given url. pcaller is the activity that made the call; ptype is
     * used in onResponse to cast the Activity back to its class and hand it the response.
     * bShowLoader tells whether a loader is shown while the request runs.
     *
     * @param url
     * @param pcaller
     * @param ptype
     * @param bShowLoader
     */
    public void callGetJson(String url, final Activity pcaller, final Enums.activityTypes ptype, boolean bShowLoader) {
        if (bShowLoader)
            showLoader();

        // A snackbar left by an earlier failed request is dismissed, so it does not stay over the
        // new data.
        if (soldeLinOffline != null) {
            soldeLinOffline.dismiss();
        }
        // Get the requestQueue from the singleton class called VolleyRequest.
        RequestQueue requestQueue = VolleyRequest.getInstance(getApplicationContext()).getRequestQueue();
        // Make the request
        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response goes to the caller's onResponseData, or to its directions
                        // handler for mapsroute; this listener hides the loader itself only for
                        // alerts and weatherdetails.
                        if (ptype == Enums.activityTypes.maps) {
                            MapsActivity ma = (MapsActivity) pcaller;
                            ma.onResponseData(response);
                        } else if (ptype == Enums.activityTypes.incidents) {
                            IncidentsActivity ia = (IncidentsActivity) pcaller;
                            ia.onResponseData(response);
                        } else if (ptype == Enums.activityTypes.alerts) {
                            AlertsActivity aa = (AlertsActivity) pcaller;
                            aa.onResponseData(response);
                            hideLoader();
                        } else if (ptype == Enums.activityTypes.construction) {
                            ConstructionActivity ca = (ConstructionActivity) pcaller;
                            ca.onResponseData(response);
                        } else if (ptype == Enums.activityTypes.cameras) {
                            RoadCamerasActivity rca = (RoadCamerasActivity) pcaller;
                            rca.onResponseData(response);
                        } else if (ptype == Enums.activityTypes.closures) {
                            RoadClosuresActivity rca = (RoadClosuresActivity) pcaller;
                            rca.onResponseData(response);
                        } else if (ptype == Enums.activityTypes.traveltimes) {
                            TravelTimesActivity tta = (TravelTimesActivity) pcaller;
                            tta.onResponseData(response);
                        } else if (ptype == Enums.activityTypes.weatherdetails) {
                            WeatherDetailsActivity wda = (WeatherDetailsActivity) pcaller;
                            wda.onResponseData(response);
                            hideLoader();
                        } else if (ptype == Enums.activityTypes.mapsroute) {
                            MapsActivity ma = (MapsActivity) pcaller;
                            ma.onResponseDataDirections(response);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failure hides the loader and shows the offline snackbar with a retry.
                errorResponse(pcaller, ptype);
            }
        });
        //Set Tag
        jsonObjectRequest.setTag(REQUEST_TAG);
        // A 5000 ms timeout with one retry and backoff multiplier 1: the timeout doubles to 10000
        // ms for the retry, so the error listener fires after about 15 seconds at worst.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        // Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    public void callGetJson(String url, final Fragment pcaller, final Enums.fragmentTypes ptype, boolean bShowLoader) {
        if (bShowLoader)
            showLoader();

        if (soldeLinOffline != null) {
            soldeLinOffline.dismiss();
        }
        // Get the requestQueue from the singleton class called VolleyRequest.
        RequestQueue requestQueue = VolleyRequest.getInstance(getApplicationContext()).getRequestQueue();
        // Make the request
        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every branch here hides the loader, including the final one for types
                        // with no handler.
                        if (ptype == Enums.fragmentTypes.mapdetails) {
                            MapDetailsFragment mdf = (MapDetailsFragment) pcaller;
                            mdf.onResponseData(response);
                            hideLoader();
                        } else if (ptype == Enums.fragmentTypes.details) {
                            DetailsFragment df = (DetailsFragment) pcaller;
                            df.onResponseData(response);
                            hideLoader();
                        } else if (ptype == Enums.fragmentTypes.weather) {
                            WeatherCurrentFragment wf = (WeatherCurrentFragment) pcaller;
                            wf.onResponseData(response);
                            hideLoader();
                        } else if (ptype == Enums.fragmentTypes.radar) {
                            WeatherMapFragment wf = (WeatherMapFragment) pcaller;
                            wf.onResponseData(response);
                            hideLoader();
                        } else if (ptype == Enums.fragmentTypes.cameradetails) {
                            DetailsCameraFragment dcf = (DetailsCameraFragment) pcaller;
                            dcf.onResponseData(response);
                            hideLoader();
                        } else if (ptype == Enums.fragmentTypes.mapmapdetails) {
                            MapMapFragment dmmf = (MapMapFragment) pcaller;
                            dmmf.onResponseData(response);
                            hideLoader();
                        } else {
                            hideLoader();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                errorResponse(pcaller, ptype);
            }
        });
        //Set Tag
        jsonObjectRequest.setTag(REQUEST_TAG);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        // Add the request to the RequestQueue.
        requestQueue.add(jsonObjectRequest);
    }

    private void errorResponse(final Activity pActivity, final Enums.activityTypes ptype) {
        hideLoader();
        // Kept in the field so the next callGetJson dismisses it. Retry goes through
        // checkInternet, which for activity types with no branch there, such as alerts and
        // mapsroute, only checks connectivity.
        soldeLinOffline = Snackbar.make(findViewById(android.R.id.content), this.getString(R.string.apiOffOutage), Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseActivity.this.checkInternet(pActivity, ptype);
                    }
                });
        soldeLinOffline.show();
    }

    private void errorResponse(final Fragment pcaller, final Enums.fragmentTypes ptype) {
        hideLoader();

        // Retry goes through the fragment checkInternet, which restarts only the weather fragment.
        soldeLinOffline = Snackbar.make(findViewById(android.R.id.content), this.getString(R.string.apiOffOutage), Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseActivity.this.checkInternet(pcaller, ptype);
                    }
                });
        soldeLinOffline.show();
    }

    public void createInfoSnackBar(String pMessage, Activity pActivity) {
        try {
            // The snackbar goes on the given activity's content view; a null activity throws here
            // and is printed instead.
            Snackbar.make(pActivity.findViewById(android.R.id.content), pMessage, Snackbar.LENGTH_LONG).show();
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Alert used for popups.
     *
     * @param pMessage
     */
    public void createToast(String pMessage) {
        try {
            Toast.makeText(this, pMessage, Toast.LENGTH_LONG).show();
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createCustomToast(String pMessage) {
        Context context = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = layout.findViewById(R.id.toastMessage);
        tv.setText(pMessage);
        Toast toast = new Toast(context);
        toast.setView(layout);
        // Anchored at the bottom center, raised 230 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 230);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    //Shared Preferences Code
    //Shared preferences variable
    private SharedPreferences sharedpreferences;

    public void createSurveyAlert() {
        // The preferences are loaded on each call and kept in the field so the Yes handler can
        // write to them.
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("TranStar App Survey")
                .setMessage("Would you be willing to take a 5 minute survey to help improve the next version of the TranStar Traffic Application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The survey flag is saved as true before the browser opens.
                        sharedpreferences.edit().putBoolean(ConstantsString.SurveyAlert, true).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://survey.example/jfe/form/SURVEY_ID?src=mobile"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void reportIncident() {
        // A stored fix is needed because the report fragment is created with it; without one the
        // location prompt is shown instead.
        if (myLocationFound != null) {
            FragmentManager fm = getSupportFragmentManager();
            ReportIncidentFragment reportIncidentFragment = ReportIncidentFragment.newInstance(myLocationFound);
            // Shown as a dialog fragment under the ConstantsString.MoreSettingsTitle tag.
            reportIncidentFragment.show(fm, ConstantsString.MoreSettingsTitle);

            if (this.getClass().getSimpleName().equals("MapsActivity")) {
                // The maps timer is stopped while the dialog is open; onReportIncidentListener
                // creates it again.
                cancelMapsTimer();
            }
        } else {
            // don't have location call listener method in the base activity to do the next steps.
            onReportIncidentListener(3);
        }
    }

    private void cancelMapsTimer() {
        // Exceptions are printed and swallowed so navigation and reporting go on.
        try {
            MapsActivity ma = new MapsActivity();
            ma.cancelTimer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
