package org.soldelin.traffic.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.adapters.SectionalListAdapter;
import org.soldelin.traffic.adapters.TravelTimesDetailsListAdapter;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.road.TravelTime;

/**
 * Shows the current road segment speeds modal window box.
 */
public class MapSpeedsFragment extends Fragment {
    private static final String ARG_PARAM1 = "travelTimes";
    private static final String TAG_TEXT_STRING_FORMAT = "%s on %s";
    private List<TravelTime> travelTimes;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param travelTimes list of travel times
     * @return A new instance of fragment MapSpeedsFragment.
     */
    public static MapSpeedsFragment newInstance(List<TravelTime> travelTimes) {
        MapSpeedsFragment fragment = new MapSpeedsFragment();
        Bundle args = new Bundle();
        // The list travels as a JSON string because a Bundle cannot hold arbitrary objects.
        // onCreate parses it back.
        String json = new Gson().toJson(travelTimes);
        args.putString(ARG_PARAM1, json);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Empty public constructor is required by Android SDK framework.
     */
    public MapSpeedsFragment() {
    }

    /**
     * Retrieve the list of travel times passed in the arguments.
     *
     * @param savedInstanceState (unused)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_PARAM1);
            // The TypeToken keeps the List<TravelTime> element type that Java generics erase, so
            // Gson builds TravelTime objects rather than maps.
            Type type = new TypeToken<List<TravelTime>>(){}.getType();
            travelTimes = new Gson().fromJson(json, type);
        }
    }

    /**
     * List the current speeds as a list sectioned by direction.
     *
     * @param inflater           activity instance used to render current speed list
     * @param container          overall parent view
     * @param savedInstanceState (unused)
     * @return travel times list view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_speeds, container, false);

        TextView noRows = rootView.findViewById(R.id.noRowsToShow);
        ListView list = rootView.findViewById(R.id.speedListing);

        // An empty list shows the no-rows message, hides the list and skips building any sections.
        if (travelTimes.size() == 0) {
            noRows.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return rootView;
        }
        try {
            noRows.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            List<TravelTime> northBound = new ArrayList<>();
            List<TravelTime> eastBound = new ArrayList<>();
            List<TravelTime> southBound = new ArrayList<>();
            List<TravelTime> westBound = new ArrayList<>();

            // Directions 0 to 3 fill north, east, south and west. Any other value is left out of
            // every section.
            for(TravelTime tt : travelTimes){
                if(tt.Direction == 0) northBound.add(tt);
                if(tt.Direction == 1) eastBound.add(tt);
                if(tt.Direction == 2) southBound.add(tt);
                if(tt.Direction == 3) westBound.add(tt);
            }

            SectionalListAdapter adapter = new SectionalListAdapter(getContext());

            // Sections are added north, south, east, west, which differs from the direction
            // numbering. Each title uses the direction name and the road of that group's first
            // entry, in the "%s on %s" form.
            if(northBound.size() > 0){
                adapter.addSection(String.format(TAG_TEXT_STRING_FORMAT, Helpers.getDirectionName(0), northBound.get(0).RoadWay), R.drawable.ic_map_car_24dp,
                        new TravelTimesDetailsListAdapter(getContext(), northBound));
            }
            if(southBound.size() > 0){
                adapter.addSection(String.format(TAG_TEXT_STRING_FORMAT, Helpers.getDirectionName(2), southBound.get(0).RoadWay), R.drawable.ic_map_car_24dp,
                        new TravelTimesDetailsListAdapter(getContext(), southBound));
            }
            if(eastBound.size() > 0){
                adapter.addSection(String.format(TAG_TEXT_STRING_FORMAT, Helpers.getDirectionName(1), eastBound.get(0).RoadWay), R.drawable.ic_map_car_24dp,
                        new TravelTimesDetailsListAdapter(getContext(), eastBound));
            }
            if(westBound.size() > 0){
                adapter.addSection(String.format(TAG_TEXT_STRING_FORMAT, Helpers.getDirectionName(3), westBound.get(0).RoadWay), R.drawable.ic_map_car_24dp,
                        new TravelTimesDetailsListAdapter(getContext(), westBound));
            }

            list.setAdapter(adapter);

        } catch (Exception ex) {
            noRows.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }

        return rootView;
    }
}
