package org.soldelin.traffic.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import org.soldelin.traffic.R;

/**
 * Shows map settings modal window box.
 */
public class MapSettingsFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "mode";
    private static final String ARG_PARAM2 = "mapType";
    private static final String ARG_PARAM3 = "zoom";
    private OnMapSettingsListener mListener;
    private Button dark, light, close, street, satellite;
    private RadioGroup zoomLevel;
    private float zoom = 10;
    private int mapType = 1;
    private int mode = 2; //1 is Light, 2 is Dark

    /**
     * Prepares the map settings window with the current map settings.
     *
     * @param mode      current mode of the theme
     * @param zoom      current zoom level
     * @param mapType   current type of the map view
     * @return fragment instance
     */
    public static MapSettingsFragment newInstance(int mode, float zoom, int mapType) {
        MapSettingsFragment fragment = new MapSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, mode);
        args.putInt(ARG_PARAM2, mapType);
        args.putFloat(ARG_PARAM3, zoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // The defaults match the fields' initial values: dark mode, map type 1 and zoom 10.
        mode = getArguments().getInt(ARG_PARAM1, 2);
        mapType = getArguments().getInt(ARG_PARAM2, 1);
        zoom = getArguments().getFloat(ARG_PARAM3, 10);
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
     * Initialize the map settings modal box
     *
     * @param inflater           activity instance
     * @param container          overall parent view
     * @param savedInstanceState (unused)
     * @return map route settings view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapsettings, container, false);
        getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        light = view.findViewById(R.id.lightTheme);
        dark = view.findViewById(R.id.darkTheme);
        close = view.findViewById(R.id.dismiss);
        street = view.findViewById(R.id.street);
        satellite = view.findViewById(R.id.satellite);
        zoomLevel = view.findViewById(R.id.settingsZoomRadioGroup);

        // The listeners are attached before the initial state is applied. Because of that,
        // setZoomLevel's check runs through the zoom listener and rewrites zoom to 11, 10 or 9.
        setupEvents();

        // Only light mode and satellite type are applied here. For mode 2 and map type 1 the
        // buttons keep the look defined in the layout.
        if (mode == 1) {
            onLightThemeClick();
        }
        setZoomLevel();

        if (mapType != 1) {
            onMapTypeClick(2);
        }
        // This replaces the close handler set in setupEvents. Closing therefore always reports the
        // settings to the host and then dismisses, and closeDialog is never reached from this
        // button.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onMapSettingsListener(mode, zoom, mapType);
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * Prepares the connection context.
     * Initializes a listener for passing the map settings back to the map.
     *
     * @param context interaction instance
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMapSettingsListener) {
            mListener = (OnMapSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Overriding this method to prevent it from saving the state.
     *
     * @param outState (unused)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Setup user event listeners with their matching handlers.
     */
    private void setupEvents() {
        street.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onMapTypeClick(1);
            }
        });

        satellite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onMapTypeClick(2);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                closeDialog();
            }
        });

        light.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onLightThemeClick();
            }
        });

        dark.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onDarkThemeClick();
            }
        });
        zoomLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // This will get the radiobutton that has changed in its check state
                switch (id) {
                    // checkedId is the RadioButton selected
                    case R.id.zoom_ih610:
                        zoom = 11;
                        break;
                    case R.id.zoom_beltway:
                        zoom = 10;
                        break;
                    case R.id.zoom_greater:
                        zoom = 9;
                        break;
                }
            }
        });
    }

    /**
     * Check the zoom level radio button matching the current zoom.
     */
    private void setZoomLevel() {
        // Rounding picks the nearest button, and any value other than 11 or 9 selects the middle
        // one. For example, 12.6 rounds to 13 and checks child 1, after which the listener sets
        // zoom to 10.
        switch (Math.round(zoom)) {
            case 11:
                ((RadioButton) zoomLevel.getChildAt(0)).setChecked(true);
                break;
            case 9:
                ((RadioButton) zoomLevel.getChildAt(2)).setChecked(true);
                break;
            default:
                ((RadioButton) zoomLevel.getChildAt(1)).setChecked(true);
                break;
        }
    }

    /**
     * Close the map settings modal window on the map main
     */
    public void closeDialog() {
        // With a listener attached this only reports the settings and does not dismiss. Without
        // one it only dismisses.
        if (mListener != null) {
            mListener.onMapSettingsListener(mode, zoom, mapType);
        } else {
            dismiss();
        }
    }

    /**
     * Set the light theme on the map object
     */
    public void onLightThemeClick() {
        light.setBackgroundResource(R.drawable.dr_lightbulb_light_on);
        dark.setBackgroundResource(R.drawable.dr_lightbulb_dark_off);
        mode = 1;
    }

    /**
     * Set the dark theme on the map object
     */
    public void onDarkThemeClick() {
        light.setBackgroundResource(R.drawable.dr_lightbulb_light_off);
        dark.setBackgroundResource(R.drawable.dr_lightbulb_dark_on);
        mode = 2;
    }

    /**
     * Set the map view type (1 is street, otherwise satellite) and highlight its button.
     */
    public void onMapTypeClick(int type) {
        // Any value other than 1 is stored as given and shown as satellite.
        mapType = type;
        if (type == 1) {
            satellite.setTextColor( ContextCompat.getColor(getActivity(), R.color.cl_toggle_color));
            satellite.setBackgroundResource(R.drawable.dr_circle_green_inactive);
            satellite.setTextColor(getResources().getColor(R.color.color_gray));
            street.setBackgroundResource(R.drawable.dr_circle_green_active);
            street.setTextColor(getResources().getColor(R.color.color_green));
        } else {

            street.setTextColor( ContextCompat.getColor(getActivity(), R.color.cl_toggle_color));
            street.setBackgroundResource(R.drawable.dr_circle_green_inactive);
            street.setTextColor(getResources().getColor(R.color.color_gray));
            satellite.setBackgroundResource(R.drawable.dr_circle_green_active);
            satellite.setTextColor(getResources().getColor(R.color.color_green));
        }
    }

    public interface OnMapSettingsListener {
        void onMapSettingsListener(int mode, float zoom, int mapType);
    }
}
