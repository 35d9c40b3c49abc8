/*
 * Shows a full-screen dialog that collects a traffic incident report for a fixed position and
 * posts it to the server. newInstance stores the coordinates in the arguments and onCreate reads
 * them back. onCreateView then wires up the form, registers for accelerometer events and fills the
 * address through the Geocoder. The user picks a type in the grid, taps continue to reach the lane
 * choice, and submits. submit turns the form state into a Report, serializes it with Gson and
 * sends it as a Volley POST. Every exit reports an int result to the host's
 * OnReportIncidentListener and then dismisses the dialog.
 */
package org.soldelin.traffic.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.soldelin.traffic.R;
import org.soldelin.traffic.adapters.IncidentTypeAdapter;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.incidents.IncidentType;
import org.soldelin.traffic.models.incidents.Report;
import org.soldelin.traffic.networking.VolleyRequest;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class ReportIncidentFragment extends DialogFragment implements SensorEventListener {

    /**
     * Bundle keys for the coordinates: ARG_PARAM1 holds the latitude and ARG_PARAM2 holds the
     * longitude, whatever their text says.
     */
    private static final String ARG_PARAM1 = "mode";
    private static final String ARG_PARAM2 = "mapType";

    private RelativeLayout incidentTypesContainer;
    private RelativeLayout incidentLanesContainer;
    private OnReportIncidentListener mListener;
    private EditText whereText;
    /**
     * Read from the arguments in onCreate; a value of exactly 0 on either one makes onCreateView
     * close the dialog with result 3.
     */
    private double latitude, longitude;
    /**
     * 0 means no type has been picked yet; otherwise it holds the id of the tapped grid item.
     */
    private int incidentType = 0;
    /**
     * -1 means the heading is still unknown; onSensorChanged sets it once to a value from 0 to 3,
     * and that value is what gets reported.
     */
    private int direction = -1;
    private boolean myLane = true;
    private Location myLocation = null;
    /**
     * Time of the last accepted submit on the SystemClock.elapsedRealtime clock, used to drop
     * double taps.
     */
    private long mLastClickTime = 0;
    /**
     * Address from the geocoder, sent unchanged; the user's edited text is sent separately as
     * addressreported.
     */
    private String address = "";

    public ReportIncidentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param location Parameter 1.
     * @return A new instance of fragment ReportIncidentFragment.
     */
    public static ReportIncidentFragment newInstance(Location location) {
        ReportIncidentFragment fragment = new ReportIncidentFragment();
        Bundle args = new Bundle();

        // onCreate reads these back with the same keys.
        args.putDouble(ARG_PARAM1, location.getLatitude());
        args.putDouble(ARG_PARAM2, location.getLongitude());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the coordinates stay 0 and the style is not applied, so onCreateView
        // ends the dialog with result 3.
        if (getArguments() == null) {
            return;
        }
        latitude = getArguments().getDouble(ARG_PARAM1, 0.0);
        longitude = getArguments().getDouble(ARG_PARAM2, 0.0);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_incident, container, false);
        Button submit = view.findViewById(R.id.submitButton);
        final Button continueReport = view.findViewById(R.id.continueButton);
        final Button theirLane = view.findViewById(R.id.theirLane);
        final Button mineLane = view.findViewById(R.id.mineLane);
        final TextView typeText = view.findViewById(R.id.typeText);
        incidentTypesContainer = view.findViewById(R.id.incidentTypesContainer);
        incidentLanesContainer = view.findViewById(R.id.incidentLanesContainer);

        whereText = view.findViewById(R.id.whereText);
        // Accelerometer readings feed onSensorChanged at game rate until onDestroyView unregisters
        // this listener.
        SensorManager sensorMgr = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        List sensors = sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
        sensorMgr.registerListener(this, (Sensor) sensors.get(0), SensorManager.SENSOR_DELAY_GAME);

        Button dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBackToCallingActivity(0);
            }
        });

        theirLane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myLane = false;
                theirLane.setBackgroundResource(R.drawable.lanetheirs_active);
                mineLane.setBackgroundResource(R.drawable.lanemine);
            }
        });

        mineLane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myLane = true;
                theirLane.setBackgroundResource(R.drawable.lanetheirs);
                mineLane.setBackgroundResource(R.drawable.lanemine_active);
            }
        });

        continueReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Continuing is blocked until a grid item is tapped: the label turns red while
                // incidentType is still 0.
                if (incidentType == 0) {
                    typeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_red));
                } else {
                    typeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_dark_gray));
                    incidentTypesContainer.setVisibility(View.GONE);
                    incidentLanesContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });

        // Must come after the two containers are looked up, because resetForm changes their
        // visibility.
        resetForm();
        createIncidentType(view);
        getWhereByLocation();

        // Runs after the geocoder lookup, so a missing coordinate still triggers one lookup at (0,
        // 0) before the dialog is closed.
        if (latitude == 0 || longitude == 0) {
            sendBackToCallingActivity(3);
        }

        return view;
    }

    /**
     * Builds the incident choices from three parallel arrays read by the same index, so all three
     * must keep the same length and order. A tap stores the chosen item's id, not its grid
     * position.
     */
    protected void createIncidentType(View view) {
        final String[] incidentLabels = new String[]{
                "Accident", "Stall", "Road Debris", "Lost Load", "High Water", "Ice",
                "Vehicle Fire", "Street Light", "Rail Crossing", "Other"
        };
        final int[] incidentIcons = new int[]{
                R.drawable.ic_sidecrash_40dp,
                R.drawable.ic_stall2_30dp,
                R.drawable.roaddebris2_40dp,
                R.drawable.lostload2_40dp,
                R.drawable.ic_highwater2_30dp,
                R.drawable.ic_ice2_30dp,
                R.drawable.carfire_40dp,
                R.drawable.ic_streetlight_40dp,
                R.drawable.railroad_40dp,
                R.drawable.roadother_40dp
        };
        // Ids do not follow grid order: position 1, "Stall", sends id 6, and position 4, "High
        // Water", sends id 2.
        final int[] incidentTypeIds = new int[]{
                1, 6, 5, 4, 2,
                3, 7, 8, 9, 10
        };

        List<IncidentType> items = new ArrayList<>();
        for (int i = 0; i < incidentLabels.length; i++) {
            IncidentType incidentType = new IncidentType();
            incidentType.id = incidentTypeIds[i];
            incidentType.name = incidentLabels[i];
            incidentType.ticon = incidentIcons[i];
            items.add(incidentType);
        }

        final GridView gridview = view.findViewById(R.id.gridview);
        gridview.setAdapter(new IncidentTypeAdapter(getContext(), items));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                IncidentType item = (IncidentType) parent.getAdapter().getItem(position);

                // Resets the background of every child the grid currently holds, then marks only
                // the tapped view as active.
                for (int i = 0; i < gridview.getChildCount(); i++) {
                    gridview.getChildAt(i).setBackgroundResource(R.drawable.dr_25_circle_light);
                }

                v.setBackgroundResource(R.drawable.dr_30_circle_active);
                incidentType = item.id;
            }
        });
    }

    /**
     * Returns the form to its first step with no type, an unknown heading and the user's own lane.
     */
    protected void resetForm() {
        incidentType = 0;
        direction = -1;
        incidentTypesContainer.setVisibility(View.VISIBLE);
        incidentLanesContainer.setVisibility(View.GONE);
        myLane = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The heading is sampled only once; after a value is set, later events change nothing
        // until resetForm puts it back to -1.
        if (direction > -1) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];

        // A tilt of more than 2 m/s² on x selects 3 or 1. The y test runs after it and wins: x=3,
        // y=-3 first gives 3, then 0.
        if (x > 2) direction = 3;
        else if (x < -2) direction = 1;

        if (y > 2) direction = 2;
        else if (y < -2) direction = 0;
    }

    public void startUp() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the heading updates registered in onCreateView.
        ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    /**
     * Looks up one address for the stored coordinates. An empty result leaves address as "" and
     * the field untouched, so the user must type the place.
     */
    private void getWhereByLocation() {
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() != 0) {
                address = addresses.get(0).getAddressLine(0);
                whereText.setText(addresses.get(0).getAddressLine(0));
            }
        } catch (Exception e) {
            address = "Address lookup was unable to find a address.";
            whereText.setText("Cannot find an address for your location. Please enter it.");
        }
    }

    /**
     * Result codes used here: 0 when the user dismisses, 1 after a submit attempt, 3 when no
     * coordinates were given. The dialog closes even when no listener is attached.
     */
    public void sendBackToCallingActivity(int result) {
        if (mListener != null) {
            mListener.onReportIncidentListener(result);
        }
        dismiss();
    }

    protected void submit() {
        // Drops taps within 1000 ms of the last accepted one: an accepted tap at 5000 ms blocks a
        // tap at 5600 and allows one at 6100.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        try {
            Date currentDate = new Date();

            Report report = new Report();
            report.key = Constants.TranStarApiKey;
            report.phoneid = Helpers.getDeviceId(getContext());
            report.incidenttype = incidentType;
            report.address = address;
            // Sent next to the geocoded address so the server gets both the looked-up text and
            // what the user left in the field.
            report.addressreported = whereText.getText().toString();
            // Can still be -1 if no reading ever went past the ±2 threshold.
            report.direction = direction;
            report.mylane = myLane;
            report.image = "";
            report.latitude = latitude;
            report.longitude = longitude;
            report.description = "";
            report.phoneType = Constants.PhoneType;
            report.phone = Helpers.getDeviceName();
            report.when = currentDate.toString();

            Gson gson = new Gson();
            final String content = gson.toJson(report);

            RequestQueue queue = VolleyRequest.getInstance(getContext()).getRequestQueue();
            String url = Helpers.getApiUrl(Enums.urlTypes.post);

            // Both the success listener and the error listener report 1 and dismiss, so the host
            // cannot tell a delivered report from a failed one.
            final StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            sendBackToCallingActivity(1);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            sendBackToCallingActivity(1);
                        }
                    }) {
                @Override
                public byte[] getBody() {
                    try {
                        return content == null ? null : content.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", content, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // The request runs in the background, so the dialog stays open until one of the
            // listeners above fires.
            queue.add(request);
        } catch (Exception e) {
            sendBackToCallingActivity(1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context has to implement OnReportIncidentListener; any other context makes
        // attaching fail with a RuntimeException.
        if (context instanceof OnReportIncidentListener) {
            mListener = (OnReportIncidentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Implemented by the host activity to receive the result code just before the dialog
     * dismisses.
     */
    public interface OnReportIncidentListener {
        void onReportIncidentListener(int result);
    }
}
