package org.soldelin.traffic.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.adapters.RoadAssistanceAdapter;
import org.soldelin.traffic.models.RoadAssistance;

/**
 * Shows the roadside assistance options modal window box.
 */
public class MapRoadAssistanceFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "locationLat";
    private static final String ARG_PARAM2 = "locationLon";
    private Context context = null;
    private OnMapAssistListener mListener;
    private double latitude = 0, longitude = 0;
    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     */
    public static MapRoadAssistanceFragment newInstance(double latitude, double longitude) {
        MapRoadAssistanceFragment fragment = new MapRoadAssistanceFragment();
        // The coordinates go into the arguments bundle so they survive the framework recreating
        // the fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM1, latitude);
        args.putDouble(ARG_PARAM2, longitude);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty constructor.  It is required by the framework.
     */
    public MapRoadAssistanceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // Missing keys fall back to 0, the same value the fields start with.
        latitude = getArguments().getDouble(ARG_PARAM1, 0);
        longitude = getArguments().getDouble(ARG_PARAM2, 0);
    }

    /**
     * Overriding the dialog creation to remove the title bar.
     *
     * @param savedInstanceState (unused) saved state
     * @return dialog window
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Prepares the roadside assistance modal dialog box with the list of roadside assistance options.
     *
     * @param inflater           activity instance
     * @param container          overall parent view
     * @param savedInstanceState (unused)
     * @return road assistance options view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roadassistance, container, false);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Clearing the window decor background leaves only the inflated layout's own background
        // visible around the dialog content.
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.setGravity(Gravity.TOP);
        if (window.getAttributes() != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With top gravity, y shifts the dialog 100 pixels down from the top of the screen.
            // The params object returned by the window is edited in place.
            params.y = 100;
        }
        Button closeButton = view.findViewById(R.id.dismiss);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The host is told before the dialog closes. After onDetach the listener is null,
                // so the click only dismisses.
                if (mListener != null) {
                    mListener.onMapAssistListener();
                }
                dismiss();
            }
        });

        ListView listing = view.findViewById(R.id.listing);

        // prepare roadside assistance options
        List<RoadAssistance> items = new ArrayList<>();

        // tow & go roadside assistance
        RoadAssistance assist = new RoadAssistance();
        assist.About = getString(R.string.towDetails);
        assist.Icon = R.drawable.tow_and_go;
        assist.Name = getString(R.string.towName);
        assist.Number = getString(R.string.safeClearPhoneNumber);
        // Only this one option is listed. Its phone number comes from a string resource.
        items.add(assist);

        // let the adapter render the list of roadside assistance options i.e. name,
        // phone and more.
        listing.setAdapter(new RoadAssistanceAdapter(view.getContext(), items, latitude, longitude));

        return view;
    }

    /**
     * Prepares the connection context.
     * Initializes a listener for roadside assistance on the map.
     *
     * @param context interaction instance
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnMapAssistListener. Any other host makes attaching
        // fail with a RuntimeException.
        if (context instanceof OnMapAssistListener) {
            mListener = (OnMapAssistListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Roadside assistance interaction listener
     */
    public interface OnMapAssistListener {
        void onMapAssistListener();
    }
}
