/*
 * Shows a full-screen dialog describing one map marker, then loads nearby data and builds tabs for
 * it. onCreateView reads the marker's tag and fills the what, when and lanes text for incidents
 * (types 19 and 18) or closures (types 60 and 50). It then styles the header and calls getJson,
 * which sends the request through BaseActivity.callGetJson. A response passed to onResponseData is
 * wrapped in a MappingStatus and built by MapPageModelBuilding, whose completion callback stores
 * the travel times and cameras and sets up a pager with two or three tabs. gMarker must be
 * assigned before the view is created, and isFreeway, markerIcon and PAGE_COUNT carry state from
 * that step to the tabs.
 */
package org.soldelin.traffic.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import java.util.Date;
import java.util.List;

import org.soldelin.traffic.BaseActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.models.cameras.CameraDetail;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.mapping.MapMarker;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.road.Closure;
import org.soldelin.traffic.models.road.TravelTime;

public class MapDetailsFragment extends DialogFragment implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted
{
    /**
     * The marker whose details are shown. Callers set it after newInstance and before the view is
     * created. onCreateView casts its tag to Incident for types 19 and 18 and to Closure for types
     * 50 and 60, so the tag must match the type.
     */
    public Marker gMarker = null;
    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "IsStreet";
    private static final String ARG_PARAM2 = "Marker";
    private List<TravelTime> travelTimes;
    private List<CameraDetail> cameras;
    private View view;
    private Context currentContext;
    private TabLayout tabLayout;
    /**
     * Number of pager tabs: 2 (map and speeds), or 3 when the built model has cameras. getCount
     * and tabChange both read it, so it must be set before the adapter is attached.
     */
    private int PAGE_COUNT = 2;
    /**
     * Icon taken from the incident or closure and passed on to the map tab's MapMarker. It stays 0
     * for other marker types.
     */
    private int markerIcon = 0;
    /**
     * True unless the IsStreet argument is true or the marker is type 18. When false, the request
     * is sent with a false flag and the camera and travel-time lists are emptied.
     */
    private boolean isFreeway = true;
    public MapDetailsFragment() {}
    /**
     * Only the street flag goes into the arguments; the marker is not part of them and must be set
     * on gMarker directly.
     */
    public static MapDetailsFragment newInstance(boolean isStreetValue) {
        MapDetailsFragment fragment = new MapDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isStreetValue);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Inverts the stored flag, so newInstance(true) gives isFreeway false. Without
            // arguments the default true stays.
            isFreeway = !getArguments().getBoolean(ARG_PARAM1);
        }
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_mapdetails, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);

        //get current context
        currentContext = view.getContext();
        TextView what = view.findViewById(R.id.what);
        TextView when = view.findViewById(R.id.when);
        TextView lanes = view.findViewById(R.id.lanes);
        TextView detailsTitle = view.findViewById(R.id.detailsTitle);

        //add button action
        Button dismiss = view.findViewById(R.id.dismiss);
        // The host is notified first, then the dialog dismisses itself.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMapDetailsCallBack();
                }
                dismiss();
            }
        });

        //set content
        if (gMarker == null) {
            // With no marker the dialog shows only the bare layout and the dismiss button. No
            // header is set and no data is requested.
            return view;
        }

        Object tag = gMarker.getTag();
        // The numeric type comes from Helpers.getMarkerTypeFromUserData. The branches below are
        // separate ifs run in order, so type 18 first takes the incident branch and then the
        // street overrides.
        int incidentType = Helpers.getMarkerTypeFromUserData(tag);
        // type that decides the header style
        int headerType = 1;

        // Types 19 and 18 both carry an Incident tag. headerType becomes incident.IncidentType, so
        // the header colour follows the incident's own type rather than 19 or 18.
        if (incidentType == 19 || incidentType == 18) {

            //set labels
            detailsTitle.setText(R.string.highwayIncidentDetails);
            //translate data and set views
            Incident  incident = (Incident) tag;

            // length() requires both names to be non-null; an empty string counts as absent.
            Boolean hasIncidentName = incident.IncidentName.length() > 0;
            Boolean hasAccidentName = incident.AccidentName.length() > 0;

            // Falls back to whichever single name is present, or stays empty when neither is.
            String incidentInfo = "";
            if (hasIncidentName) {
                incidentInfo = incident.IncidentName;
            } else if(incident.AccidentName.length() > 0) {
                incidentInfo = incident.AccidentName;
            }

            // DateCleared is parsed whether or not the incident is cleared, but it is only
            // formatted in the cleared case below.
            Date start = Helpers.stringToDate(incident.DateCreated, Constants.FullDateFormat);
            Date end = Helpers.stringToDate(incident.DateCleared,  Constants.FullDateFormat);
            // The label is "Today" when Helpers.isSameDay(start) holds; otherwise it is start
            // formatted with DayFormat.
            String whenString;
            //set cleared
            if (Helpers.isSameDay(start)) {
                whenString = "Today";
            }
            else {
                whenString = Helpers.formatDate(start , Constants.DayFormat);
            }

            String whatText,whenText,lanesText;
            headerType = incident.IncidentType;
            //set marker icon
            markerIcon = incident.Icon;

            // Example for an incident created today: IncidentName "Crash" with AccidentName
            // "Stall" gives "Crash - Stall - Today @ " plus the TimeFormat2 time. With only
            // AccidentName "Stall" it gives "Stall - Today @ ...", and with neither name the text
            // starts with " - ".
            whatText = String.format("%s - %s @ %s",
                    hasIncidentName && hasAccidentName ? String.format("%s - %s", incident.IncidentName, incident.AccidentName) : incidentInfo,
                    whenString,
                    Helpers.formatDate(start,  Constants.TimeFormat2)
            );

            // Only a cleared incident shows its clear time; otherwise the fixed text "Not cleared"
            // is used.
            if (incident.Cleared) {
                whenText =  String.format("Cleared @ %s", Helpers.formatDate(end, Constants.TimeFormat2));
            } else {
                whenText = "Not cleared";
            }

            lanesText = incident.Summary;

            what.setText(whatText);
            when.setText(whenText);
            lanes.setText(lanesText);
        }

        // Street incidents (type 18) override the incident branch: they get the street title, an
        // empty lanes line, and isFreeway false. Because isFreeway changes before getJson runs, it
        // alters the request and later empties the camera and speed lists.
        if(incidentType == 18) {
            isFreeway = false;
            detailsTitle.setText(R.string.streetIncidentDetails);
            lanes.setText("");
        }

        // Closures fill the same three fields from Duration, LanesAffected and Detour. Their own
        // type is then used as headerType, which setHeader maps to the color_orangebg style.
        if(incidentType == 60) {
            detailsTitle.setText(R.string.roadClosureDetails);
            Closure closure = (Closure) tag;
            //set marker icon
            markerIcon = closure.Icon;

            what.setText(closure.Duration);
            when.setText(closure.LanesAffected);
            lanes.setText(closure.Detour);
            headerType = incidentType;
        }

        // Same mapping as type 60, differing only in the roadWorkDetails title.
        if(incidentType == 50) {
            detailsTitle.setText(R.string.roadWorkDetails);
            Closure closure = (Closure) tag;
            //set marker icon
            markerIcon = closure.Icon;

            what.setText(closure.Duration);
            when.setText(closure.LanesAffected);
            lanes.setText(closure.Detour);
            headerType = incidentType;
        }

        // For any type not matched above, headerType stays 1, which setHeader styles like the
        // other red cases.
        setHeader(headerType, gMarker.getTitle());

        //speeds
        getJson();

        return view;
    }

    /**
     * Sets the title and picks background, image and text colour by type. Types 0, 1, 7 and 18 get
     * the red background with white text, and 2 and 3 get blue with white text. Types 4 to 6, 8,
     * 9, 50 and 60 get orange; anything else gets gray, and both of these use color_primary text.
     */
    private void setHeader(int incidentType, String title) {

        TextView where = view.findViewById(R.id.where);
        RelativeLayout whereContainer = view.findViewById(R.id.whereContainer);
        ImageView whereImage = view.findViewById(R.id.whereImage);
        where.setText(title);

        switch (incidentType) {
            case 0: //HIGHWAY
            case 1: //STREET
            case 7: //HURRICANE
            case 18:
                whereContainer.setBackgroundResource(R.color.color_redbg);
                whereImage.setImageResource(R.drawable.road_incident_120dp);
                where.setTextColor(ContextCompat.getColor(currentContext, R.color.color_white));
                break;
            case 2: //DRAIN
            case 3: //FLOOD
                whereContainer.setBackgroundResource(R.color.color_bluebg);
                whereImage.setImageResource(R.drawable.road_water_120dp);
                where.setTextColor(ContextCompat.getColor(currentContext, R.color.color_white));
                break;
            case 4: //CRASH
            case 5: //STALL
            case 6: //CITY
            case 8: //WRECK
            case 9: //VEHICLE
            case 50:
            case 60:
                whereContainer.setBackgroundResource(R.color.color_orangebg);
                whereImage.setImageResource(R.drawable.road_stall_120dp);
                where.setTextColor(ContextCompat.getColor(currentContext, R.color.color_primary));
                break;
            default:
                whereContainer.setBackgroundResource(R.color.color_graybg);
                whereImage.setImageResource(R.drawable.road_other_120dp);
                where.setTextColor(ContextCompat.getColor(currentContext, R.color.color_primary));
        }
    }

    /**
     * Replaces a tab's label with an inflated FontAwesome icon view: position 1 gets the list
     * icon, 2 the camera icon, and any other value sets tab 0's map icon. It must run after
     * setupWithViewPager has created the tabs. A missing tab or detached activity raises an
     * exception that is printed, not thrown.
     */
    public void tabSetup(int position)
    {
        try {
            LayoutInflater mInflater = LayoutInflater.from(currentContext);
            View mCustomView = mInflater.inflate(R.layout.layout_text, null);
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FontAwesome.otf");

            TextView mTitleTv = mCustomView.findViewById(R.id.title);
            mTitleTv.setTypeface(font);
            mTitleTv.setTextSize(18);

            if(position == 1)
            {
                mTitleTv.setText(R.string.IcNumberOrderList);
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.setCustomView(mCustomView);
            }
            else if(position == 2)
            {
                mTitleTv.setText(R.string.IcCamera);
                TabLayout.Tab tab = tabLayout.getTabAt(2);
                tab.setCustomView(mCustomView);
            }
            else
            {
                mTitleTv.setText(R.string.IcMap);
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.setCustomView(mCustomView);
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Colours the selected tab's icon blue and every other tab from 0 to PAGE_COUNT - 1 dark gray.
     * Each tab has its own try, so a tab without a custom view does not stop the rest.
     */
    public void tabChange(int position) {
        for (int i = 0; i < PAGE_COUNT; i++) {
            int mColor = R.color.color_dark_gray;
            if (i == position) {
                mColor = R.color.color_blue;
            }
            try {
                TextView mTitle = (TextView) tabLayout.getTabAt(i)
                    .getCustomView().findViewById(R.id.title);
                mTitle.setTextColor(ContextCompat.getColor(currentContext, mColor));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requests data around the marker's latitude and longitude, with isFreeway as a parameter. The
     * host activity must be a BaseActivity, since it is cast.
     */
    protected  void getJson() {
        //rest url
        String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.getIncident), gMarker.getPosition().latitude, gMarker.getPosition().longitude, isFreeway);
        //call base
        ((BaseActivity) getActivity()).callGetJson(url, this, Enums.fragmentTypes.mapdetails, true);
    }

    /**
     * Wraps the raw response and asks MapPageModelBuilding to build both the camera and
     * travel-time lists. Building ends in onCreateModelsTaskTaskCompleted.
     */
    public void onResponseData(Object response) {
        //create model container
        MappingStatus status = new MappingStatus();
        status.response = response;
        status.trafficCamerasList = true;
        status.travelTimesList = true;

        //translate data and set views
        new MapPageModelBuilding(this).execute(status);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects result) {
        travelTimes = result.travelTimesList;
        cameras = result.trafficCamerasList;

        // For street markers both lists are emptied in place, so the lists must be mutable. The
        // map and speeds tabs then receive empty lists, and no camera tab is added.
        if (!isFreeway) {
            cameras.clear();
            travelTimes.clear();
        }

        int cameraCount = cameras.size();

        boolean hasCameras = cameraCount > 0;

        // PAGE_COUNT must change before the adapter is set, because getCount reads it when the
        // pager is populated.
        if (hasCameras) {
            PAGE_COUNT = 3;
        }

        try {

            final ViewPager viewPager = view.findViewById(R.id.pager);
                // setupWithViewPager creates the tabs from the adapter, which is why tabSetup is
                // only called afterwards.
                viewPager.setAdapter(new CustomPagerAdapter(getChildFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
            // Keeps the selected tab in step when the user swipes the pager. The listener below
            // does the reverse and also recolours the icons.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    tabChange(tab.getPosition());
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}
                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
            });

        } catch (Exception ex) {
            // A failure while building the pager shows a short toast, and the tab setup below
            // still runs.
            Toast.makeText(currentContext, "Detail information missing.", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

        tabSetup(0);
        tabSetup(1);
        if (hasCameras) tabSetup(2);
        // Colours the first tab as selected, matching the pager's initial page.
        tabChange(0);

    }

    /**
     * Builds each tab's fragment on demand from the lists, marker and flags held by the outer
     * fragment.
     */
    private class CustomPagerAdapter extends FragmentPagerAdapter {
        private String tabTitles[] = new String[]{"Map", "Speeds", "Camera"};

        private CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment objFragment = null;

            //mapMarker
            MapMarker mapMarker;

            // Position 0 copies the marker's position, title and icon into a MapMarker for the map
            // tab. It shows the drawingLines toast each time this fragment is created.
            if (position == 0) {
                mapMarker = new MapMarker();
                mapMarker.Latitude = gMarker.getPosition().latitude;
                mapMarker.Longitude = gMarker.getPosition().longitude;
                mapMarker.Title = gMarker.getTitle();
                mapMarker.Icon = markerIcon;
                objFragment = MapMapFragment.newInstance(travelTimes , mapMarker, isFreeway);
                //display toast
                ((BaseActivity) getActivity()).createCustomToast(getString(R.string.drawingLines));
            }

            if (position == 1) {
                objFragment = MapSpeedsFragment.newInstance(travelTimes);
            }

            if (position == 2) {
                objFragment = MapCameraFragment.newInstance(cameras);
            }

            // Positions other than 0, 1 and 2 return null.
            return objFragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed directly, so only positions 0 to 2 are valid. The visible labels
            // are later replaced by tabSetup's icon views.
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each cast matches the fragment class that getItem creates for that position.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    MapMapFragment mapFragment = (MapMapFragment) createdFragment;
                    break;
                case 1:
                    MapSpeedsFragment speedFragment = (MapSpeedsFragment) createdFragment;
                    break;
                case 2:
                    MapCameraFragment cameraFragment = (MapCameraFragment) createdFragment;
                    break;
            }
            return createdFragment;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dismiss button makes no callback after detaching.
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The dialog is dismissed whenever the fragment pauses. An exception from dismiss is
            // printed instead of propagating.
            this.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by the host. onMapDetailsCallBack runs when the dismiss button is pressed, just
     * before the dialog closes.
     */
    public interface OnFragmentInteractionListener {
        void onMapDetailsCallBack ();
    }
}
