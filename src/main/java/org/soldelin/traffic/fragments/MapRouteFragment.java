package org.soldelin.traffic.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.soldelin.traffic.R;
import org.soldelin.traffic.adapters.GooglePlacesAdapter;
import org.soldelin.traffic.classes.Modeller;
import org.soldelin.traffic.classes.Routing;
import org.soldelin.traffic.models.Coordinate;
import org.soldelin.traffic.models.geodirections.GooglePlaces;
import org.soldelin.traffic.models.mapping.MapRoute;
import org.soldelin.traffic.networking.CustomJsonObjectRequest;
import org.soldelin.traffic.networking.VolleyRequest;
import org.json.JSONObject;

/**
 * Shows maps route modal window box.
 */
public class MapRouteFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private OnMapRouteListener mListener;
    private final String REQUEST_TAG = getClass().getSimpleName();
    private String startLocation = "", name = "";
    private Double endLatitude = 0D, endLongitude = 0D, myLatitude = 0D, myLongitude = 0D;
    private TextView lookUpMessage;
    private EditText endLocation;
    private ListView listing;
    private Coordinate beginCoordinates, endCoordinates;
    private Handler mHandler = new Handler();

    public MapRouteFragment() {
    }

    /**
     * Prepares the map route window with the begin and end coordinates.
     *
     * @param toLatitude   end latitude point
     * @param toLongitude  end longitude point
     * @param fromLatitude begin latitude point
     * @param fromLongitude begin longitude point
     * @param name name of the location
     * @return fragment route map instance
     */
    public static MapRouteFragment newInstance(Double toLatitude, Double toLongitude,
                                               Double fromLatitude, Double fromLongitude, String name) {
        MapRouteFragment fragment = new MapRouteFragment();
        Bundle args = new Bundle();
        // putDouble takes a primitive, so a null Double passed here throws when it is unboxed.
        args.putDouble(ARG_PARAM1, toLatitude);
        args.putDouble(ARG_PARAM2, toLongitude);
        args.putDouble(ARG_PARAM3, fromLatitude);
        args.putDouble(ARG_PARAM4, fromLongitude);
        args.putString(ARG_PARAM5, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, and that happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        if (getArguments() != null) {
            endLatitude = getArguments().getDouble(ARG_PARAM1);
            endLongitude = getArguments().getDouble(ARG_PARAM2);
            myLatitude = getArguments().getDouble(ARG_PARAM3);
            myLongitude = getArguments().getDouble(ARG_PARAM4);
            name = getArguments().getString(ARG_PARAM5);
        }
    }

    /**
     * Initialize the map route modal box with the following parameters starting and end locations.
     *
     * @param inflater           a prepared activity instance
     * @param container          overall parent view
     * @param savedInstanceState (unused)
     * @return map route view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_route, container, false);
        // pageSetup must run first, because lookUpAddress writes to lookUpMessage and endLocation,
        // which pageSetup assigns.
        pageSetup(view);

        /*
         * Address was passed as a name when default information was already present in UI.
         * Otherwise, the end location is looked up from its coordinates.
         */
        if (name.length() == 0) {
            // A latitude of 0, the default when no end was picked, skips the end lookup and leaves
            // the end field empty.
            if (endLatitude != 0) {
                lookUpAddress(endLatitude, endLongitude, false);
            }
        } else {
            endLocation.setText(name);
        }

        // The device location is always looked up and becomes the route start, whether or not an
        // end was passed in.
        lookUpAddress(myLatitude, myLongitude, true);
        return view;
    }

    /**
     * Prepares the page with its required form input controls to take in data from the user.
     *
     * @param view activity to render map route elements
     */
    private void pageSetup(View view) {
        lookUpMessage = view.findViewById(R.id.addressLookupLabel);
        ImageButton selectEndLocation = view.findViewById(R.id.endLocationPick);

        Button closeButton = view.findViewById(R.id.dismiss);
        Button clearButton = view.findViewById(R.id.clearButton);
        final Button submitButton = view.findViewById(R.id.submitButton);

        endLocation = view.findViewById(R.id.endLocationText);

        lookUpMessage.setVisibility(View.INVISIBLE);
        endLocation.setBackgroundResource(R.color.color_white);
        listing = view.findViewById(R.id.listing);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onCloseRoute();
                }
                dismiss();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                endLocation.setText("");
            }
        });
        selectEndLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    // Passing false says the location to pick is not the device location, matching
                    // the isMyLocation flag used for lookups.
                    mListener.onPickLocation(false);
                }
                dismiss();
            }
        });
        createAutoCompleteIntent();
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String endLoc = endLocation.getText().toString();

                // show that the field is clear of input
                endLocation.setBackgroundResource(R.color.color_white);

                // An empty end location marks the field red and leaves the dialog open without
                // notifying the host.
                if (endLoc.length() == 0) {
                    endLocation.setBackgroundResource(R.color.color_red);
                    return;
                }

                MapRoute route = new MapRoute();
                route.start = beginCoordinates;
                // endCoordinates are set only by a successful reverse lookup. Typing or picking a
                // prediction changes only the text, so end may be null or belong to an earlier
                // address.
                route.end = endCoordinates;
                route.StartLocation = startLocation;
                route.EndLocation = endLoc;

                if (mListener != null) {
                    mListener.onCreateRoute(route);
                }
                dismiss();
            }
        });
    }

    /**
     * Attaches a text listener to take in inserted input for auto complete functionality.
     */
    private void createAutoCompleteIntent() {
        endLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    // Each non-empty change schedules its own search 200 ms later. The search
                    // reads the field's text when it runs, not s, so several queued searches can
                    // send the same query. Text set by code, such as a picked prediction or a
                    // looked-up address, also starts a search.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            placesSearch();
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Compiles the google places URL string to fetch the search results.
     */
    protected void placesSearch() {
        String query = endLocation.getText().toString();

        RequestQueue queue = VolleyRequest.getInstance(getActivity()).getRequestQueue();

        String newUrl = Routing.getPlacesUrl(query);
        Log.i("placesSearch", newUrl);

        CustomJsonObjectRequest getRequest = new CustomJsonObjectRequest(Request.Method.GET, newUrl,
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        // display response
                        GooglePlaces places = Modeller.buildGooglePlaces(response);
                        if (places != null && places.predictionsList != null) {
                            // display results
                            GooglePlacesAdapter adapter = new GooglePlacesAdapter(getContext(), places.predictionsList);
                            // Every response replaces the list adapter and its click handler, so
                            // the list shows the results of the most recently received response.
                            listing.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // get the selected field name from the selection
                                    GooglePlaces.Predictions row = (GooglePlaces.Predictions) parent.getAdapter().getItem(position);
                                    // set the end location to the selected description
                                    endLocation.setText(row.description);
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only printed, and the list keeps its previous results.
                        error.printStackTrace();
                    }
                }
        );
        // tag the request
        getRequest.setTag(REQUEST_TAG);
        queue.add(getRequest);
    }

    /**
     * Prepares the connection context.
     * Initializes a listener for showing the route results on the map.
     *
     * @param context interaction instance
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMapRouteListener) {
            mListener = (OnMapRouteListener) context;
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

    /**
     * Get address detailed information based on the coordinates provided.
     *
     * @param latitude      latitude value
     * @param longitude     longitude value
     * @param isMyLocation which location is it trying to look up for
     */
    private void lookUpAddress(Double latitude, Double longitude, boolean isMyLocation) {
        if (!isMyLocation) {
            lookUpMessage.setVisibility(View.VISIBLE);
        }

        String address = Routing.getAddressByCoordinates(getActivity(), latitude, longitude);

        // let the users know the reverse geocoding is happening
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lookUpMessage.setVisibility(View.INVISIBLE);
            }
        }, 1000);

        // An empty result for the end shows a toast and keeps the previous end text and
        // coordinates. For the device location an empty result is still stored, which gives an
        // empty start name.
        if (address.length() == 0 && !isMyLocation) {
            Toast.makeText(getActivity().getApplicationContext(), "Address was not found", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isMyLocation) {
            beginCoordinates = new Coordinate();
            beginCoordinates.Latitude = latitude;
            beginCoordinates.Longitude = longitude;
            startLocation = address;
        } else {
            endLocation.setText(address);
            endCoordinates = new Coordinate();
            endCoordinates.Latitude = latitude;
            endCoordinates.Longitude = longitude;
            // This clears the red marking left by a submit with an empty end.
            endLocation.setBackgroundResource(R.color.color_white);
        }
    }

    public interface OnMapRouteListener {
        void onCreateRoute(MapRoute route);

        void onCloseRoute();

        void onPickLocation(boolean mylocation);
    }
}
