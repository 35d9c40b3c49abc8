package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.models.road.TravelTime;

/**
 * Speed rows of the details dialog: a bar in the speed colour, the segment's number (the one on its
 * map badge), the segment, its speed and time.
 */
public class TravelTimesDetailsListAdapter extends TravelTimesListAdapter {

    public TravelTimesDetailsListAdapter(Context context, List<TravelTime> travelTimes){
        super(context, travelTimes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_traveltimes_details, parent, false);
        }

        TravelTime travelTime = getItem(position);

        View speedColor = view.findViewById(R.id.speedColor);
        TextView index = view.findViewById(R.id.index);
        TextView name = view.findViewById(R.id.name);
        TextView speed = view.findViewById(R.id.speed);
        TextView time = view.findViewById(R.id.time);

        // GroupId holds the segment's 1-based number for the details lists.
        index.setText(String.valueOf(travelTime.GroupId));
        // SpeedColor is a colour value set by the model builder, not a resource id.
        speedColor.setBackgroundColor(travelTime.SpeedColor);
        name.setText(travelTime.SegmentName);
        speed.setText(String.format("%s mph", travelTime.Speed));
        time.setText(String.format("Time: %s", travelTime.Time));

        return view;
    }
}
