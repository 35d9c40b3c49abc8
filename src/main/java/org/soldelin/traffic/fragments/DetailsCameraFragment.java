/*
 * Shows one traffic camera from a list in a full-screen dialog: its road and location text, a
 * position counter, its image loaded with Picasso, and a static map with a marker and road speed
 * polylines. newInstance stores the list as a JSON string in the arguments, onCreate reads the
 * arguments, and onCreateView rebuilds the list, fills the views for the current camera, asks for
 * the map and requests speed data through the host activity. onResponseData hands a response to
 * MapPageModelBuilding, whose completion callback stores highway and street lines and draws them.
 * The map and the line models can arrive in either order, so createPolylines returns early without
 * a map and onMapReady calls it again. Horizontal swipes step through the cameras with wraparound,
 * and the dismiss button reports the final position to the host.
 */
package org.soldelin.traffic.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.BaseActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.classes.PolyLineOffsets;
import org.soldelin.traffic.models.cameras.Camera;
import org.soldelin.traffic.models.mapping.Line;
import org.soldelin.traffic.models.mapping.Lines;
import org.soldelin.traffic.models.mapping.MapMarker;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.mapping.StreetLine;
import org.soldelin.traffic.models.mapping.StreetLines;

public class DetailsCameraFragment extends DialogFragment implements OnMapReadyCallback,
        MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {

    /**
     * Horizontal distance in pixels that a touch must travel between down and up to count as a
     * swipe; for example, down at x=300 and up at x=100 gives 200, which is more than 150, so it
     * is a right-to-left swipe.
     */
    static final int MIN_DISTANCE = 150;
    private static final String ARG_PARAM1 = "ItemTypeID";
    private static final String ARG_PARAM2 = "ItemDetails";
    private static final String ARG_PARAM3 = "CameraPositionId";

    private TextView where;
    private ImageView cameraShot;
    private TextView cameraCount;

    /**
     * X positions of the last ACTION_DOWN and ACTION_UP on the camera container.
     */
    private float x1, x2;

    /**
     * Index into presentationCameras; the swipe handlers wrap it to stay within 0 to size-1, which
     * loadActiveCamera needs for its get call.
     */
    private int cameraPositionId;
    private String itemTypeId;
    private String itemDetails;

    private Marker cameraMarker;

    /**
     * Used both for the map camera and for the polyline offsets; at the initial 12.0 the street
     * branch in createPolylines, which needs more than 14, adds nothing.
     */
    private float activeZoom = 12.0F;

    /**
     * Polylines currently on the map, kept so the next createPolylines call can remove them before
     * drawing again.
     */
    private List<Polyline> polyLines;

    /**
     * Icon and position of the active camera, set by loadActiveCamera and read by onMapReady and
     * changeCamera.
     */
    private MapMarker mapMarker;

    private Lines highwayLines;
    private StreetLines streetLines;

    private List<Camera> presentationCameras;

    private GoogleMap mMap;
    private OnDetailsCameraFragmentListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DetailsCameraFragment
     */
    public static DetailsCameraFragment newInstance(String ItemTypeID, List<Camera> cameras, int cameraPositionId) {
        // The camera list travels as a JSON string under ARG_PARAM2 and is rebuilt with Gson in
        // onCreateView.
        DetailsCameraFragment fragment = new DetailsCameraFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, ItemTypeID);
        Gson gson = new Gson();
        args.putString(ARG_PARAM2, gson.toJson(cameras));
        args.putInt(ARG_PARAM3, cameraPositionId);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailsCameraFragment() {
        // Required empty public constructor.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemTypeId = getArguments().getString(ARG_PARAM1);
            itemDetails = getArguments().getString(ARG_PARAM2);
            cameraPositionId = getArguments().getInt(ARG_PARAM3);
        }

        // Full-screen black theme with no title bar, so the dialog covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_details_camera, container, false);

        where = view.findViewById(R.id.where);
        cameraCount = view.findViewById(R.id.cameracount);
        cameraShot = view.findViewById(R.id.cameraShot);

        FragmentManager fm = getChildFragmentManager();
        // Reuses a map fragment already held by the child manager under this tag, so a second one
        // is not added when the view is created again.
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentByTag("fragment_map");
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.mapFragmentContainer, mapFragment, "fragment_map");
            transaction.commit();

            // Runs the add now instead of at a later pass of the fragment manager.
            fm.executePendingTransactions();
        }
        // onMapReady is called back with the map once it is available.
        mapFragment.getMapAsync(this);

        Button button = view.findViewById(R.id.dismiss);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position shown at dismissal, which differs from the starting position
                // after swipes.
                if (mListener != null)
                    mListener.onDetailsCameraFragmentListener(cameraPositionId);
                dismiss();
            }
        });

        ((BaseActivity)getActivity()).createCustomToast(getString(R.string.drawingLines));

        LinearLayout cameraContainer = view.findViewById(R.id.cameraContainer);
        cameraContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent touchevent) {
                // Only DOWN and UP are used; moves in between are ignored.
                switch (touchevent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = touchevent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = touchevent.getX();
                        if (Math.abs(x2 - x1) > MIN_DISTANCE) {
                            if (x2 > x1) { // left to right swipe
                                onLeftToRightSwipe();
                            } else { // right to left swipe
                                onRightToLeftSwipe();
                            }
                        }
                        break;
                }
                // Returning true for ACTION_DOWN is what makes the view deliver the matching
                // ACTION_UP to this listener.
                return true;
            }
        });

        // Rebuild the camera list from its JSON argument.
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson builds Camera objects rather than
        // generic maps.
        presentationCameras = gson.fromJson(itemDetails, new TypeToken<List<Camera>>(){}.getType());

        // Needs both the rebuilt list and the views found above, so it must follow them.
        loadActiveCamera();
        getJson();

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDetailsCameraFragmentListener) {
            mListener = (OnDetailsCameraFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void getJson() {
        // Asks for highway and street speed data in one request, by their numeric road way types.
        String param = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get),
                new Integer[]{Enums.RoadWayTypes.HIGHWAYSPEEDS.getNumericType(),
                        Enums.RoadWayTypes.STREETSPEEDS.getNumericType() }, getContext(), "");
        ((BaseActivity)getActivity()).callGetJson(param, this, Enums.fragmentTypes.cameradetails, true);
    }

    public void onResponseData(Object response) {
        MappingStatus mappingStatus = new MappingStatus();
        mappingStatus.response = response;
        // Marks road speeds as active so the model builder produces the speed lines used below.
        mappingStatus.roadSpeedsActive = true;
        new MapPageModelBuilding(this).execute(mappingStatus);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects result) {
        highwayLines = result.highwayLines;
        streetLines = result.streetLines;
        // If the map is not ready yet this draws nothing, and onMapReady draws the stored lines
        // later.
        createPolylines();
    }

    private void loadActiveCamera() {
        Camera camera = presentationCameras.get(cameraPositionId);

        mapMarker = new MapMarker();
        mapMarker.Icon = camera.Icon;
        mapMarker.Latitude = camera.Latitude;
        mapMarker.Longitude = camera.Longitude;

        where.setText(String.format("%s @ %s", camera.RoadWay, camera.Location));
        // Shown 1-based: position 0 of 5 cameras reads "1/5".
        cameraCount.setText(String.format("%s/%s", cameraPositionId + 1, presentationCameras.size()));

        // The image URL is the cctv base URL followed by the camera's Image value.
        String image_url = Helpers.getApiUrl(Enums.urlTypes.cctv) + camera.Image;

        // Shows the loading drawable until the image arrives and the missing drawable if loading
        // fails.
        Picasso.with(getContext())
                .load(image_url)
                .placeholder(R.drawable.picturemissingloading)
                .error(R.drawable.picturemissing)
                .into(cameraShot);
    }

    /**
     * creates the road polyline
     */
    protected void createPolylines() {
        if (mMap == null)
            return;

        // Removes the previous set first so redraws do not stack lines on the map.
        if (polyLines != null) {
            for (Polyline polyLine : polyLines) {
                polyLine.remove();
            }
        }

        polyLines = new ArrayList<>();

        List<PolylineOptions> lines = new ArrayList<>();

        if (highwayLines != null && highwayLines.Lines != null) {
            for (Line line : highwayLines.Lines) {

                // Each line is offset for the current zoom, direction and lane type; highway lines
                // pass false as the last flag, street lines pass true.
                lines.add(PolyLineOffsets.createPolyLines(activeZoom, line.Direction, line.LaneType,
                        line.PolyLineCoorOff, line.Color, false));
            }
        }

        // Draw the streets lines on top of them
        if (streetLines != null && streetLines.Lines != null && activeZoom > 14) {
            // Street lines go after the highway lines, so they are added to the map later.
            for (StreetLine line : streetLines.Lines) {
                lines.add(PolyLineOffsets.createPolyLines(activeZoom, line.Direction, line.LaneType,
                        line.PolyLineCoorOff, line.Color, true));
            }
        }

        if (lines.size() == 0)
            return;

        // Each added Polyline is kept for removal on the next redraw.
        for (PolylineOptions line : lines) {
            Polyline polyline = mMap.addPolyline(line);
            polyLines.add(polyline);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Removes any earlier markers and lines, so cameraMarker and the lines are re-added below.
        mMap.clear();
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // With all gestures off, the map acts as a fixed preview that only the code moves.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Always make sure we have values for lat/long, even when none passed
        LatLng mapCenter = new LatLng(Constants.DEF_LATITUDE, Constants.DEF_LONGITUDE);

        // Without a loaded camera the map stays at the default center and shows no marker.
        if (mapMarker != null) {
            mapCenter = new LatLng(mapMarker.Latitude, mapMarker.Longitude);
            cameraMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(mapMarker.Icon))
                    .position(mapCenter));
        }

        // Jumps straight to the camera; changeCamera animates instead for later moves.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, activeZoom));
        // Draws the lines whose models arrived before the map was ready.
        createPolylines();
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    public interface OnDetailsCameraFragmentListener {
        void onDetailsCameraFragmentListener(int cameraPositionId);
    }

    public void onLeftToRightSwipe() {
        // Wraps from the first camera to the last; with 5 cameras, 0 becomes 4.
        --cameraPositionId;
        if (cameraPositionId < 0) {
            cameraPositionId = presentationCameras.size() - 1;
        }
        changeCamera();
    }

    public void onRightToLeftSwipe() {
        // Wraps from the last camera to the first; with 5 cameras, 4 becomes 0.
        ++cameraPositionId;
        if (cameraPositionId > presentationCameras.size() - 1) {
            cameraPositionId = 0;
        }
        changeCamera();
    }

    protected void changeCamera() {
        // Text and image follow the position at once; the marker waits for the map, whose
        // onMapReady places it at the camera loaded here.
        loadActiveCamera();

        if (mMap == null)
            return;

        // mapMarker was just refreshed by loadActiveCamera, so this is the new camera's position.
        LatLng mapCenter = new LatLng(mapMarker.Latitude, mapMarker.Longitude);

        // If building the icon bitmap runs out of memory, the error is printed and the map still
        // animates to the new position; the old marker may already have been removed.
        try {
            if (cameraMarker != null) {
                cameraMarker.remove();
            }

            cameraMarker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(mapMarker.Icon))
                    .position(mapCenter));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Keeps the same zoom and animates the move to the new camera.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, activeZoom));
    }
}
