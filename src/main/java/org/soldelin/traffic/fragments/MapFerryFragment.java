/*
 * Shows one ferry in a dialog with no title bar: a title, an estimated time, when the entry was
 * posted and a camera image. newInstance packs the Ferry as JSON, plus the title, into the
 * fragment arguments. onCreate unpacks them, and onCreateView fills the layout and starts the
 * image load. The host context must implement OnMapFerryFragmentListener, which is told when the
 * dismiss button closes the dialog.
 */
package org.soldelin.traffic.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.Date;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.ferry.Ferry;

public class MapFerryFragment extends DialogFragment {
    /**
     * Bundle keys shared by newInstance and onCreate, so both sides must use the same strings.
     */
    private static final String ARG_PARAM1 = "ferry";
    private static final String ARG_PARAM2 = "title";


    /**
     * Set only in onCreate from the arguments, and onCreateView reads it without a null check, so
     * the fragment must be built through newInstance.
     */
    private Ferry ferry;
    private String title;


    /**
     * Kept as a field so loadCamera can target the view that onCreateView found.
     */
    private ImageView camerashot;

    private OnMapFerryFragmentListener mListener;

    public MapFerryFragment() {
        // Required empty public constructor
    }

    /**
     * The Ferry travels through the Bundle as a Gson JSON string, so it needs no Parcelable
     * support; onCreate turns it back into a Ferry.
     */
    public static MapFerryFragment newInstance(Ferry ferry, String title) {
        MapFerryFragment fragment = new MapFerryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, new Gson().toJson(ferry));
        args.putString(ARG_PARAM2, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Skipping super also skips DialogFragment's own saving of the dialog state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally saves nothing
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog is built so the title feature can be removed, which requestWindowFeature
        // must do before any content is set.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String jsonFerry = getArguments().getString(ARG_PARAM1);
            ferry = new Gson().fromJson(jsonFerry, new TypeToken<Ferry>() {
            }.getType());

            title = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map_ferry, container, false);
        // A transparent decor view lets the inflated layout supply the dialog's visible
        // background.
        getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        TextView titleText = view.findViewById(R.id.title);
        TextView time = view.findViewById(R.id.time);
        TextView when = view.findViewById(R.id.when);
        Button dismiss = view.findViewById(R.id.dismiss);
        camerashot = view.findViewById(R.id.camershot);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared in onDetach, so this check covers a click after detach;
                // the listener is told before the dialog is dismissed.
                if (mListener != null) {
                    mListener.onMapFerryFragmentListener();
                }
                dismiss();
            }
        });

        titleText.setText(title);

        // DateCreated is parsed with FullDateFormat. A ferry posted today reads "Today @ " plus
        // the TimeFormat2 time; on any other day the DayFormat text takes the place of "Today".
        Date dateObj = Helpers.stringToDate(ferry.DateCreated, Constants.FullDateFormat);
        String day = "";
        if (Helpers.isSameDay(dateObj)) {
            day = "Today";
        } else {
            day = Helpers.formatDate(dateObj, Constants.DayFormat);
        }

        String timePostedFormatted = Helpers.formatDate(dateObj, Constants.TimeFormat2);

        time.setText(ferry.TimeEst);
        when.setText(String.format("%s @ %s", day, timePostedFormatted));
        loadCamera(ferry.Image);

        return view;

    }

    private void loadCamera(String path) {
        // The image path is appended to the cctv API base URL, so path must be relative to that
        // base.
        String url = Helpers.getApiUrl(Enums.urlTypes.cctv) + path;

        // Picasso shows the placeholder while loading and the error drawable if the load fails.
        Picasso.with(getActivity())
                .load(url)
                .placeholder(R.drawable.picturemissingloading)
                .error(R.drawable.picturemissing).into(camerashot);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws, so mListener is set
        // whenever the fragment is attached.
        if (context instanceof OnMapFerryFragmentListener) {
            mListener = (OnMapFerryFragmentListener) context;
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


    public interface OnMapFerryFragmentListener {
        void onMapFerryFragmentListener();
    }
}
