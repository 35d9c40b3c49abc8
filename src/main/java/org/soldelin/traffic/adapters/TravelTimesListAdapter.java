/*
 * Shows travel time segments as rows of a coloured speed bar, the segment name, its time, its
 * length and delay, and its speed in mph, one row per TravelTime in the given list. getItem
 * returns the TravelTime itself, which lets a subclass with another row layout, such as the
 * details adapter, read items without reaching the private list.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.models.road.TravelTime;

/**
 * Travel time rows: a bar in the speed colour, the segment, its time, length, delay and speed.
 */
public class TravelTimesListAdapter extends BaseAdapter {
    /**
     * Private, so subclasses reach items only through getCount and getItem.
     */
    private List<TravelTime> travelTimes;
    private Context context;

    public TravelTimesListAdapter(Context context, List<TravelTime> travelTimes){
        this.travelTimes = travelTimes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return travelTimes.size();
    }

    @Override
    public TravelTime getItem(int position) {
        return travelTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_list_traveltimes, parent, false);
        }

        TravelTime travelTime = travelTimes.get(position);

        View speedColor = view.findViewById(R.id.speedColor);
        TextView name = view.findViewById(R.id.name);
        TextView time = view.findViewById(R.id.time);
        TextView details = view.findViewById(R.id.details);
        TextView speed = view.findViewById(R.id.speed);

        // SpeedColor is a colour value set by the model builder, not a resource id.
        speedColor.setBackgroundColor(travelTime.SpeedColor);
        name.setText(travelTime.SegmentName);
        time.setText(String.format("Time: %s", travelTime.Time));
        // Both values are shown as given; Length "2.1" and Delay "3" give "Length: 2.1   Delay:
        // 3", with the three spaces as the only separator.
        details.setText(String.format("Length: %s   Delay: %s", travelTime.Length, travelTime.Delay));
        // A speed of 45 is shown as "45 mph".
        speed.setText(String.format("%s mph", travelTime.Speed));

        return view;
    }
}
