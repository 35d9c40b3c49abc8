/*
 * Shows a map centred on one marker with traffic speed lines, in one of two modes chosen by the
 * isFreeway argument. In freeway mode the passed travel times become coloured polylines, each
 * tagged with a round label that shows its group id and is coloured by speed. In the other mode
 * the fragment requests highway and street speeds through BaseActivity and builds line models with
 * MapPageModelBuilding. It draws them once both the models and the map exist, since either can
 * arrive first. Whenever the zoom level changes, the active set of lines is removed and redrawn,
 * because line geometry is computed for the current activeZoom.
 */
package org.soldelin.traffic.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.BaseActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.classes.PolyLineOffsets;
import org.soldelin.traffic.models.mapping.Line;
import org.soldelin.traffic.models.mapping.Lines;
import org.soldelin.traffic.models.mapping.MapMarker;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.mapping.StreetLine;
import org.soldelin.traffic.models.mapping.StreetLines;
import org.soldelin.traffic.models.road.TravelTime;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MapMapFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MapMapFragment extends Fragment implements OnMapReadyCallback, MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {

    private static final String ARG_PARAM1 = "travelTimes";
    private static final String ARG_PARAM2 = "marker";
    private static final String ARG_PARAM3 = "isStreet";


    /**
     * Null until onMapReady; drawing methods either check it or run only after it is set.
     */
    private GoogleMap mMap;


    private MapMarker mapMarker;

    /**
     * Set only by onCreateModelsTaskTaskCompleted in street mode, so they stay null in freeway
     * mode.
     */
    private StreetLines streetLines;
    private Lines highwayLines;

    /**
     * Read from the arguments and used only in freeway mode.
     */
    private List<TravelTime> travelTimes;

    /**
     * Lines drawn by createPolylines, kept so the next redraw can remove them.
     */
    private List<Polyline> polyLines;

    /**
     * Starting zoom for the camera and the zoom passed to PolyLineOffsets. onCameraIdle compares
     * the camera's zoom with it to decide whether to redraw.
     */
    private float activeZoom = 16;

    private boolean isFreeway = true;

    /**
     * Lines and labels drawn by createSpeedLines. Both lists are replaced together and removed
     * together.
     */
    public List<Polyline> polylinesList;
    public List<Marker> polylineMarkers;

    public MapMapFragment() {
        // Required empty public constructor
    }

    /**
     * onCreate stores isFreeway, under the bundle key "isStreet", in the field of the same name.
     * True draws speed lines from travelTimes once the map is ready. False fetches highway and
     * street speeds from the API instead.
     */
    public static MapMapFragment newInstance(List<TravelTime> travelTimes, MapMarker mapMarker, Boolean isFreeway) {
        MapMapFragment fragment = new MapMapFragment();
        Bundle args = new Bundle();
        // The list and the marker are stored as Gson JSON strings and parsed back in onCreate.
        args.putString(ARG_PARAM1, new Gson().toJson(travelTimes));
        args.putString(ARG_PARAM2, new Gson().toJson(mapMarker));
        args.putBoolean(ARG_PARAM3, isFreeway);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, travelTimes and mapMarker stay null and isFreeway keeps its default
        // of true, so the map shows neither a marker nor lines.
        if (getArguments() == null) {
            return;
        }

        String jsonTravelTimes = getArguments().getString(ARG_PARAM1);
        String jsonMapMarker = getArguments().getString(ARG_PARAM2);
        isFreeway = getArguments().getBoolean(ARG_PARAM3);

        // The TypeToken keeps the element type, so Gson builds TravelTime objects rather than
        // generic maps.
        travelTimes = new Gson().fromJson(jsonTravelTimes, new TypeToken<List<TravelTime>>() {
        }.getType());
        mapMarker = new Gson().fromJson(jsonMapMarker, MapMarker.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_map, container, false);

        // The map sits in this fragment's own container, so it belongs to the child manager, which
        // keeps it when the view is recreated.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("fragment_map");
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.add(R.id.mapFragmentContainer, mapFragment, "fragment_map");
            transaction.commit();
        }
        // getMapAsync calls onMapReady on this fragment once the map is usable.
        mapFragment.getMapAsync(this);

        // The street-mode request starts here, so it runs again each time the view is recreated.
        if (!isFreeway) {
            getJson();
        }
        return view;
        }

    public void getJson() {
        // One request covers both highway and street speeds by passing both road type numbers. The
        // host activity must be a BaseActivity or the cast fails.
        String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), new Integer[]{Enums.RoadWayTypes.HIGHWAYSPEEDS.getNumericType(), Enums.RoadWayTypes.STREETSPEEDS.getNumericType()}, getContext(), "");

        ((BaseActivity) getActivity()).callGetJson(url, this, Enums.fragmentTypes.mapmapdetails, false);

    }

    public void onResponseData(Object responseData) {

        // The raw response is wrapped in a MappingStatus with road speeds switched on, then handed
        // to MapPageModelBuilding with this fragment as its completion listener.
        MappingStatus mappingStatus = new MappingStatus();
        mappingStatus.response = responseData;
        mappingStatus.roadSpeedsActive = true;

        new MapPageModelBuilding(this).execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mappingObjects) {
        // If the map is not ready yet, createPolylines returns early; onMapReady calls it again
        // and draws these lines then.
        this.highwayLines = mappingObjects.highwayLines;

        this.streetLines = mappingObjects.streetLines;

        createPolylines();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.mMap = googleMap;
            // Clearing first drops anything left on a reused map before the marker and lines are
            // added.
            this.mMap.clear();

            this.mMap.getUiSettings().setZoomControlsEnabled(false);
            this.mMap.getUiSettings().setAllGesturesEnabled(true);
            this.mMap.getUiSettings().setCompassEnabled(false);
            this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.mMap.getUiSettings().setMapToolbarEnabled(false);

            createIncidentMarker();

            if (isFreeway)
                createSpeedLines();
            else
                createPolylines();

            // Set a listener for camera events.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    CameraPosition cameraPosition = mMap.getCameraPosition();

                    // Panning at the same zoom triggers no redraw. Zooming from 16 to 17, for
                    // example, sets activeZoom to 17 and rebuilds every line for that level.
                    if (activeZoom == cameraPosition.zoom) {
                        return;
                    }
                    activeZoom = cameraPosition.zoom;

                    if (isFreeway)
                        createSpeedLines();
                    else
                        createPolylines();

                }
            });
        } catch (Exception exp) {
            // A failure is logged, and anything drawn before it stays on the map.
            Log.i("error", "map setup failed", exp);
        }
    }

    private void createIncidentMarker() {
        if (mapMarker == null || mMap == null) {
            return;
        }

        LatLng mapLocation = new LatLng(mapMarker.Latitude, mapMarker.Longitude);

        // zIndex 8 keeps the incident marker above the speed labels, which are drawn at zIndex 5.
        mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(mapMarker.Icon))
                .position(mapLocation)
                .zIndex(8.0f));

        // The camera jumps without animation to the current activeZoom, which is 16 on first
        // display.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapLocation, activeZoom);


        mMap.moveCamera(cameraUpdate);
    }

    /**
     * Gets called for the freeway detail dialog
     */
    private void createSpeedLines() {

        // Runs only from onMapReady and its camera listener, after mMap is set, so mMap is not
        // checked here.
        if (travelTimes == null) {
            return;
        }


        //do away with any existing polylines
        if (polylinesList != null) {
            // Old lines and labels must be removed first, or each zoom change would stack another
            // set on the map.
            for (Polyline polyline : this.polylinesList) {
                polyline.remove();
            }

            for (Marker m : this.polylineMarkers) {
                m.remove();
            }
        }

        polylinesList = new ArrayList<>();
        polylineMarkers = new ArrayList<>();

        for (TravelTime tt : this.travelTimes) {
            // The last argument is false for these lines, while createPolylines passes true for
            // street lines.
            PolylineOptions polylineOptions = PolyLineOffsets.createPolyLines(activeZoom, tt.Direction, tt.LaneType, tt.PolyLineCoorOff, tt.SpeedColor, false);

            Polyline pl = this.mMap.addPolyline(polylineOptions);
            polylinesList.add(pl);

            // The label sits on the line's first point, so each produced line needs at least one
            // point.
            LatLng position = pl.getPoints().get(0);
            int groupId = tt.GroupId;
            int speed = tt.Speed;

            Bitmap scaledBitmap = createSpeedMarker(groupId, speed);

            Marker m = this.mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                    .position(position)
                    .zIndex(5.0f));
            polylineMarkers.add(m);
        }

    }


    /**
     * Gets called for the street detail dialog
     */
    protected void createPolylines() {

        if (this.mMap == null) {
            return;
        }

        // polyLines is separate from polylinesList, so this redraw removes only lines drawn by
        // this method.
        if (this.polyLines != null) {
            for (Polyline pl : this.polyLines) {
                pl.remove();
            }
        }

        this.polyLines = new ArrayList<>();

        PolylineOptions polylineOptions;

        List<PolylineOptions> listLines = new ArrayList<>();

        if (this.highwayLines != null && this.highwayLines.Lines != null) {
            for (Line line : this.highwayLines.Lines) {
                polylineOptions = PolyLineOffsets.createPolyLines(activeZoom, line.Direction, line.LaneType, line.PolyLineCoorOff, line.Color, false);
                listLines.add(polylineOptions);

            }
        }

        if (this.streetLines != null && this.streetLines.Lines != null) {
            for (StreetLine line : this.streetLines.Lines) {
                polylineOptions = PolyLineOffsets.createPolyLines(activeZoom, line.Direction, line.LaneType, line.PolyLineCoorOff, line.Color, true);

                // Street options may come back null and are skipped; highway options are added
                // without that check.
                if (polylineOptions == null) {
                    continue;
                }
                listLines.add(polylineOptions);

            }
        }

        // With no models yet, the old lines stay removed and nothing is drawn until the models
        // arrive.
        if (listLines.size() == 0) {
            return;
        }

        for (PolylineOptions options : listLines) {
            Polyline pl = mMap.addPolyline(options);
            polyLines.add(pl);
        }
    }

    /**
     * Turns a group id and a speed into a 70 by 70 pixel bitmap for a marker icon. Speed picks the
     * circle colour: below 20 red, 20 to 29 orange, 30 to 39 yellow with the primary text colour,
     * 40 to 49 blue, 50 and up green. A speed of 35, for example, gives a yellow circle.
     */
    private Bitmap createSpeedMarker(int groupId, int speed) {
        //Draw marker
        View customMarkerView = View.inflate(getContext(), R.layout.layout_marker_label, null);

        LinearLayout indexContainer = customMarkerView.findViewById(R.id.indexContainer);
        TextView indexLabel = customMarkerView.findViewById(R.id.indexLabel);


        indexLabel.setText(String.valueOf(groupId));

        if (speed < 20) {
            indexContainer.setBackgroundResource(R.drawable.dr_circle_marker_red);
        }

        if (speed > 19 && speed < 30) {
            indexContainer.setBackgroundResource(R.drawable.dr_circle_marker_orange);
        }
        if (speed > 29 && speed < 40) {
            indexLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary));
            indexContainer.setBackgroundResource(R.drawable.dr_circle_marker_yellow);
        }
        if (speed > 39 && speed < 50) {
            indexContainer.setBackgroundResource(R.drawable.dr_circle_marker_blue);
        }

        if (speed > 49) {
            indexContainer.setBackgroundResource(R.drawable.dr_circle_marker_green);
        }


        // The view is never attached to a window, so it must be measured and laid out by hand
        // before drawing; the fixed layout matches the bitmap size.
        customMarkerView.measure(0, 0);
        customMarkerView.layout(0, 0, 70, 70);
        customMarkerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(70, 70,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
        // The background is drawn onto the canvas first, and the view is then drawn over it.
        Drawable drawable = customMarkerView.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        customMarkerView.draw(canvas);
        return returnedBitmap;

    }
}
