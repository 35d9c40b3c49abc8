/*
 * Shows road closures and road work as four-line rows: where, the duration, the start and end
 * dates, and the lanes affected, one row per Closure in the given list.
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
import org.soldelin.traffic.models.road.Closure;

/**
 * Closure and road work rows showing road and location, duration, dates and lanes affected.
 */
public class RoadListAdapter extends BaseAdapter {
    private List<Closure> roads;
    private Context context;

    public RoadListAdapter(Context context, List<Closure> roads){
        this.roads = roads;
        this.context = context;
    }

    @Override
    public int getCount() {
        return roads.size();
    }

    @Override
    public Closure getItem(int position) {
        return roads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so all four texts are set on every call and nothing of a previous
        // closure remains.
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_list_roads, parent, false);
        }

        Closure road = roads.get(position);

        TextView where = view.findViewById(R.id.where);
        TextView type = view.findViewById(R.id.type);
        TextView when = view.findViewById(R.id.when);
        TextView what = view.findViewById(R.id.what);

        // An empty or missing location omits the " @ " part.
        String location = road.Location != null && road.Location.length() > 0 ? " @ " + road.Location : "";

        where.setText(String.format("%s%s", road.RoadWay, location));
        type.setText(road.Duration);
        // Dates are shown exactly as received, with no parsing: StartDate "X" and EndDate "Y" give
        // "X to Y".
        when.setText(String.format("%s to %s", road.StartDate, road.EndDate));
        // String.format writes a null argument as the text null, so a missing value shows as
        // "Lanes: null".
        what.setText(String.format("Lanes: %s", road.LanesAffected));

        return view;
    }
}
