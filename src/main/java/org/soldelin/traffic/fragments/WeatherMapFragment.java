/*
 * Shows a weather map with a semi-transparent radar image, temperature labels drawn as bitmap
 * markers, and a marker for the user's position. onCreateView attaches or reuses a nested map
 * fragment and asks for the map. onMapReady sets the camera and controls, then calls startUp.
 * startUp loads the radar image through Picasso into the target field, asks the host BaseActivity
 * for weather JSON, and soon after places the user marker. The JSON arrives in onResponseData, is
 * turned into models by MapPageModelBuilding, and onCreateModelsTaskTaskCompleted draws one marker
 * per area. Every drawing path uses the shared mMap, which stays null until the map is ready, and
 * the host activity must be a BaseActivity.
 */
package org.soldelin.traffic.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.soldelin.traffic.BaseActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.weather.Area;

public class WeatherMapFragment extends Fragment implements OnMapReadyCallback, MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {
    /**
     * Null until onMapReady runs; startUp, createUserLocation and the radar target check it before
     * drawing.
     */
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private Button navImageButton;
    private Button playRadar;

    /**
     * Public and set from outside the fragment; while it is null, createUserLocation draws
     * nothing.
     */
    public Location myLocation = null;
    public final String REQUEST_TAG = this.getClass().getSimpleName();

    /**
     * Zoom used for the first camera move. The idle listener updates it, so a later onMapReady on
     * the same instance reopens at the last zoom.
     */
    private float activeZoom = 12.0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_weather_map, container, false);
        // The map fragment is nested in this fragment's container, so it belongs to the child
        // manager, which keeps it when the view is recreated. getMapAsync calls onMapReady once
        // the map exists.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("fragment_map");
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.mapFragmentContainer, mMapFragment, "fragment_map");
            fragmentTransaction.commit();
        }
        mMapFragment.getMapAsync(this);

        LinearLayout historyLayout = inflatedView.findViewById(R.id.historyLayout);

        // The button text is a string resource drawn in the FontAwesome font, so it shows as an
        // icon.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FontAwesome.otf");
        navImageButton = inflatedView.findViewById(R.id.navImageButton);
        navImageButton.setTypeface(tf);
        navImageButton.setText(R.string.IcNavTo);
        navImageButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_dark_gray));
        navImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the camera to the user location
                LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });
        // The history strip from the shared layout is hidden on this page.
        historyLayout.setVisibility(View.GONE);
        return inflatedView;
    }

    @Override
    public void onStop() {
        // Cancels a radar download still in flight, so the target does not draw onto the map after
        // the fragment has stopped.
        Picasso.with(getContext()).cancelRequest(target);
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Clears any markers from a previous display
        mMap.clear();
        // Sets the preferred bounds for a GoogleMap zoom level.
        mMap.setMinZoomPreference(6.0f);
        mMap.setMaxZoomPreference(10.0f);

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // The camera starts at the default centre; startUp then redraws the radar, weather markers
        // and user marker that clear removed.
        LatLng centeredLatLng = new LatLng(Constants.DEF_LATITUDE, Constants.DEF_LONGITUDE);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centeredLatLng, activeZoom));
        startUp();

        // Keeps track of the current zoom level
        mMap.setOnCameraIdleListener(
            new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    CameraPosition position = mMap.getCameraPosition();
                    if (activeZoom == position.zoom) {
                        return;
                    }
                    activeZoom = position.zoom;
                }
            }
        );
    }

    public void startUp() {
        // With no map yet, asking again leads to onMapReady, which calls back into startUp.
        if (mMap == null) {
            mMapFragment.getMapAsync(this);
        } else {
            // Hidden until createUserLocation has a location to point at.
            navImageButton.setVisibility(View.GONE);
            setCurrentRadar();
            getJson();
            // Posting with a 2 ms delay runs the user-marker step on a later pass of this thread's
            // looper, after the current setup returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createUserLocation();
                }
            }, 2);
        }
    }

    // Method to set user location to map
    protected void createUserLocation() {
        // Sets the user marker position
        if (myLocation == null || mMap == null) {
            return;
        }
        navImageButton.setVisibility(View.VISIBLE);
        LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        try {
            // A zIndex of 8 keeps the user marker above the temperature markers (5) and the radar
            // overlay (2).
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.userlocation_24))
                    .position(latLng)
                    .zIndex(8));
        } catch (Exception ex) { ex.printStackTrace(); }
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    public void setCurrentRadar() {
        Picasso.with(getContext())
                .load(Constants.localRadarUrl)
                .into(target);
    }

    public void getJson() {
        // Requests only the weather roadway type, by its numeric code.
        String url = Helpers.makeUrlParameters(
                Helpers.getApiUrl(Enums.urlTypes.get),
                new Integer[] { Enums.RoadWayTypes.WEATHER.getNumericType() }, getContext(),"");
        // Requests the api json
        ((BaseActivity)getActivity()).callGetJson(url, this, Enums.fragmentTypes.radar, false);
    }

    /**
     * Wraps the raw response with the weather flag set and passes it to MapPageModelBuilding. That
     * builder gets this fragment as its completion listener, so the result arrives in
     * onCreateModelsTaskTaskCompleted.
     */
    public void onResponseData(Object response) {
        // Loading json into map data objects.
        MappingStatus status = new MappingStatus();
        status.response = response;
        status.weatherActive = true;
        new MapPageModelBuilding(this).execute(status);
    }

    // Starting actual map data display
    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mappingObjects) {
        // Nothing is drawn when the area list is null or empty.
        if (mappingObjects.weather.Area == null) {
            return;
        }
        if (mappingObjects.weather.Area.size() == 0) {
            return;
        }

        // Lollipop and later get 70 px text with a 16 px stroke; older versions get 30 px text
        // with a 4 px stroke.
        float fontSize = 30;
        int strokeWidth = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fontSize = 70;
            strokeWidth = 16;
        }

        // Painting outline
        Paint outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setTextSize(fontSize);
        outlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setAntiAlias(true);

        // Painting text
        Paint fillPaint = new Paint();
        fillPaint.setColor(Color.rgb(255, 153, 51));
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(fontSize);

        for (Area area: mappingObjects.weather.Area) {
            String label = Integer.toString(area.temp);
            // Each temperature gets its own 105 x 105 bitmap. Integer division gives x = 105/2 =
            // 52, so the label is centred. The white stroke is drawn first on baseline 99, then
            // the orange fill on baseline 97, so the outline shows around and below the digits.
            Bitmap myBitmap = Bitmap.createBitmap(105  , 105, Bitmap.Config.ARGB_8888);
            Canvas myCanvas =  new Canvas(myBitmap);
            myCanvas.drawText(label, myCanvas.getWidth()/2, myCanvas.getHeight() - 6, outlinePaint);
            myCanvas.drawText(label, myCanvas.getWidth()/2, myCanvas.getHeight() - 8, fillPaint);
            try {
                MarkerOptions marker =  new MarkerOptions()
                        .position(new LatLng(area.lat, area.lon))
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap));
                // A zIndex of 5 places temperatures above the radar overlay (2) and below the user
                // marker (8).
                marker.zIndex(5);
                mMap.addMarker(marker);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            // The bitmap is recycled once the marker step is done, whether or not adding the
            // marker succeeded.
            myBitmap.recycle();
        }
    }

    /**
     * Kept in a field so onStop can cancel the same target that setCurrentRadar loaded into.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // If the map does not exist yet, the loaded image is dropped.
            if (mMap == null) {
                return;
            }
            LatLng southEastCoord = new LatLng(Constants.l_radar_seCoord_lat, Constants.l_radar_seCoord_lon);
            LatLng northWestCoord = new LatLng(Constants.l_radar_nwCoord_lat, Constants.l_radar_nwCoord_lon);
            // The south-east and north-west corners define the box the radar image is stretched
            // across.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(southEastCoord);
            builder.include(northWestCoord);
            LatLngBounds mapImageBounds = builder.build();
            GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                    .positionFromBounds(mapImageBounds);
            overlayOptions.bearing(0.0f);
            // A transparency of 0.65 lets the base map show through, and a zIndex of 2 keeps the
            // overlay under every marker.
            overlayOptions.transparency(0.65f);
            overlayOptions.zIndex(2);

            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPurgeable = true;
                overlayOptions.image(BitmapDescriptorFactory.fromBitmap(bitmap));
                mMap.addGroundOverlay(overlayOptions);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                ((BaseActivity)getActivity()).createInfoSnackBar(
                    ConstantsString.WeatherRadar,
                    WeatherMapFragment.this.getActivity());
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            ((BaseActivity)getActivity()).createInfoSnackBar(
                    ConstantsString.WeatherRadar,
                    WeatherMapFragment.this.getActivity());
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
}
