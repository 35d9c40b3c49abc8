/*
 * Shows a frameless dialog summarising a driving route: the from and to labels, a formatted
 * duration and distance, and a list of steps. newInstance packs the two labels and the two numbers
 * into arguments that onCreate restores. The steps list is a public field the caller assigns
 * before the view is created, and an unset list is shown as empty. The host must implement
 * OnMapDrivingDirectionsListener, which is told when the dismiss button closes the dialog.
 */
package org.soldelin.traffic.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.adapters.DrivingDirectionsAdapter;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.geodirections.DirectionsDrivingDirection;

public class MapDrivingDirectionsFragment extends DialogFragment {

    private OnMapDrivingDirectionsListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    /**
     * Defaults used when the fragment has no arguments: empty labels and zero duration and
     * distance.
     */
    private String from = "";
    private String to = "";
    private int duration = 0;
    private int distance = 0;
    /**
     * Assigned by the caller instead of through arguments, so unlike the other values it is not
     * stored in the Bundle.
     */
    public List<DirectionsDrivingDirection> directions;
    public MapDrivingDirectionsFragment() {}
    /**
     * The duration is in seconds and the distance in metres.
     */
    public static MapDrivingDirectionsFragment newInstance(String from, String to, int duration, int distance) {
        MapDrivingDirectionsFragment fragment = new MapDrivingDirectionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, from);
        args.putString(ARG_PARAM2, to);
        args.putInt(ARG_PARAM3, duration);
        args.putInt(ARG_PARAM4, distance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which onCreate
        // satisfies.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        if (getArguments() != null) {
            from = getArguments().getString(ARG_PARAM1);
            to = getArguments().getString(ARG_PARAM2);
            duration = getArguments().getInt(ARG_PARAM3);
            distance = getArguments().getInt(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_driving_directions, container, false);

        //add button action
        Button dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseDrivingDirections();
                }
                dismiss();
            }
        });

        //set  values
        String durationStr = "";
        // The unit label depends on the duration. Above 3600 it reads "h:m:s"; 3600 or less,
        // including exactly 3600, reads "min:sec". The value line itself comes from
        // Helpers.getDateFromSec in both cases.
        if (duration > 3600){
            durationStr = String.format("%s\n%s", Helpers.getDateFromSec(duration), "h:m:s");
        } else {
            durationStr = String.format("%s\n%s", Helpers.getDateFromSec(duration), "min:sec");
        }
        // Zero or negative distance shows "-". Otherwise the value is passed through
        // Helpers.getMetersToMi and labeled mi.
        String distanceStr = distance > 0 ? String.format("%s\n%s", Helpers.getMetersToMi(distance), "mi") : "-";

        TextView fromTxt = view.findViewById(R.id.from);
        TextView toTxt = view.findViewById(R.id.to);
        TextView durationTxt = view.findViewById(R.id.duration);
        TextView distanceTxt = view.findViewById(R.id.distance);

        fromTxt.setText(from);
        toTxt.setText(to);
        durationTxt.setText(durationStr);
        distanceTxt.setText(distanceStr);

        //list
        if (directions == null) {
            // An unset list becomes an empty one, so the adapter always gets a list and the view
            // simply shows no steps.
            directions = new ArrayList<>();
        }
        DrivingDirectionsAdapter adapter = new DrivingDirectionsAdapter(getContext(),directions);
        ListView listing = view.findViewById(R.id.listing);
        listing.setAdapter(adapter);
        adapter.notifyDataSetChanged();



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnMapDrivingDirectionsListener; otherwise attaching throws a
        // RuntimeException.
        if (context instanceof MapDrivingDirectionsFragment.OnMapDrivingDirectionsListener) {
            mListener = (MapDrivingDirectionsFragment.OnMapDrivingDirectionsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a later dismiss press makes no callback.
        mListener = null;
    }

    /**
     * onCloseDrivingDirections runs when the dismiss button is pressed, just before the dialog
     * closes.
     */
    public interface OnMapDrivingDirectionsListener {
        void onCloseDrivingDirections();
    }



}
