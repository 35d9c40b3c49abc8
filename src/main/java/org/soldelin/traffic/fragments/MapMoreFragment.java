/*
 * Shows a dialog with no title bar, holding seven toggle buttons that switch map layers on and
 * off. newInstance copies the current flags from a MappingStatus, plus whether location services
 * are on, into the arguments, and onCreate reads them into fields. Each toggle's listener keeps
 * its field in step. The dismiss button sends a new MappingStatus with the chosen flags to the
 * host, which must implement OnMapMoreListener.
 */
package org.soldelin.traffic.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import org.soldelin.traffic.R;
import org.soldelin.traffic.models.mapping.MappingStatus;

public class MapMoreFragment extends DialogFragment{
    /**
     * Argument keys shared by newInstance and onCreate. The locationServices key carries a value
     * that is not part of MappingStatus.
     */
    private static final String ARG_PARAM1 = "roadClosureActive";
    private static final String ARG_PARAM2 = "roadWorkActive";
    private static final String ARG_PARAM3 = "trackActive";
    private static final String ARG_PARAM4 = "trafficCameraActive";
    private static final String ARG_PARAM5 = "dmsActive";
    private static final String ARG_PARAM6 = "locationServices";
    private static final String ARG_PARAM7 = "ferryActive";
    private static final String ARG_PARAM8 = "floodActive";


    /**
     * Set in onAttach from the host and cleared in onDetach.
     */
    private OnMapMoreListener mListener;


    /**
     * Working copy of the toggle states. They start from the arguments and change with each toggle
     * until dismiss sends them on.
     */
    private boolean roadClosureActive = false;
    private boolean roadWorkActive = false;
    private boolean trackingActive = false;
    private boolean camerasActive = false;
    private boolean dmsActive = false;
    /**
     * Only decides whether the movement section is visible and is never sent back to the listener.
     */
    private boolean locationServices = false;
    private boolean ferryActive = false;
    private boolean floodActive = false;


    public MapMoreFragment() {
        // Required empty public constructor
    }

    /**
     * status must not be null, since every flag is read from it; a null locationServices would
     * throw when unboxed.
     */
    public static MapMoreFragment newInstance(MappingStatus status, Boolean locationServices) {
        MapMoreFragment fragment = new MapMoreFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, status.roadClosureActive);
        args.putBoolean(ARG_PARAM2, status.roadWorkActive);
        args.putBoolean(ARG_PARAM3, status.trackActive);
        args.putBoolean(ARG_PARAM4, status.trafficCameraActive);
        args.putBoolean(ARG_PARAM5, status.dmsActive);
        args.putBoolean(ARG_PARAM6, locationServices);
        args.putBoolean(ARG_PARAM7, status.ferryActive);
        args.putBoolean(ARG_PARAM8, status.floodActive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMapMoreListener) {
            mListener = (OnMapMoreListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every flag stays false.
        if (getArguments() == null) {
            return;
        }

        roadClosureActive = getArguments().getBoolean(ARG_PARAM1, false);
        roadWorkActive = getArguments().getBoolean(ARG_PARAM2, false);
        trackingActive = getArguments().getBoolean(ARG_PARAM3, false);
        camerasActive = getArguments().getBoolean(ARG_PARAM4, false);
        dmsActive = getArguments().getBoolean(ARG_PARAM5, false);
        locationServices = getArguments().getBoolean(ARG_PARAM6, false);
        ferryActive = getArguments().getBoolean(ARG_PARAM7, false);
        floodActive = getArguments().getBoolean(ARG_PARAM8, false);



    }

    /**
     * Because nothing is saved, a recreated dialog reloads its flags from the arguments and drops
     * any toggle changes not yet sent through dismiss.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally saves nothing
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog lets the title feature be removed before any content is set.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mapmore, container, false);
        getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // The font is loaded from the app assets each time the view is built and is applied to all
        // seven toggles.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FontAwesome.otf");

        ToggleButton roadClosure = view.findViewById(R.id.roadClosures);
        ToggleButton roadWork = view.findViewById(R.id.roadWork);
        ToggleButton track = view.findViewById(R.id.track);
        ToggleButton cameras = view.findViewById(R.id.cameras);
        ToggleButton dms = view.findViewById(R.id.dms);
        ToggleButton ferry = view.findViewById(R.id.ferry);
        ToggleButton flood = view.findViewById(R.id.flood);

        LinearLayout movementView = view.findViewById(R.id.movementSelectionContainer);

        roadClosure.setTypeface(font);
        roadWork.setTypeface(font);
        track.setTypeface(font);
        cameras.setTypeface(font);
        dms.setTypeface(font);
        ferry.setTypeface(font);
        flood.setTypeface(font);


        Button dismiss = view.findViewById(R.id.dismiss);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The new MappingStatus is filled only with the seven layer flags; its other
                    // fields are not set here.
                    MappingStatus status = new MappingStatus();
                    status.roadClosureActive =  roadClosureActive;
                    status.roadWorkActive = roadWorkActive;
                    status.trackActive = trackingActive;
                    status.trafficCameraActive =  camerasActive;
                    status.dmsActive = dmsActive;
                    status.ferryActive = ferryActive;
                    status.floodActive = floodActive;
                    mListener.onMapMoreListener(status);
                }
                // The dialog closes even when no listener is attached, and the choices are then
                // dropped.
                dismiss();
            }
        });

        // The initial states are set before the listeners are attached, so filling in the toggles
        // does not run the listeners.
        roadClosure.setChecked(roadClosureActive);
        roadWork.setChecked(roadWorkActive);
        track.setChecked(trackingActive);
        cameras.setChecked(camerasActive);
        dms.setChecked(dmsActive);
        ferry.setChecked(ferryActive);
        flood.setChecked(floodActive);

        // The movement section appears only when location services were reported as on.
        movementView.setVisibility(!locationServices ? View.GONE : View.VISIBLE);

        roadClosure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               roadClosureActive = isChecked;
               // The button already holds isChecked when this runs, so the field update above is
               // the step that matters.
               buttonView.setChecked(isChecked);
            }
        });

        roadWork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                roadWorkActive = isChecked;
                buttonView.setChecked(isChecked);
            }
        });

        cameras.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                camerasActive = isChecked;
                buttonView.setChecked(isChecked);
            }
        });

        dms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dmsActive = isChecked;
                buttonView.setChecked(isChecked);
            }
        });

        ferry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ferryActive = isChecked;
                buttonView.setChecked(isChecked);
            }
        });

        flood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                floodActive = isChecked;
                buttonView.setChecked(isChecked);
            }
        });

        track.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trackingActive = isChecked;
                buttonView.setChecked(isChecked);
            }
        });

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, a dismiss click sends nothing to the host.
        mListener = null;
    }

    public interface OnMapMoreListener {
        void onMapMoreListener(MappingStatus status);
    }
}
