/*
 * Lists weather hazards as two-line rows, the hazard's name over its text, one row per
 * HazardDetails in the given list. A recycled row is reused when the list offers one.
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
import org.soldelin.traffic.models.weather.HazardDetails;

/**
 * Weather hazard rows showing the hazard's name and its text.
 */
public class WeatherDetailAdapter extends BaseAdapter {
    private List<HazardDetails> hazards;
    private Context context;

    public WeatherDetailAdapter(Context context, List<HazardDetails> hazards){
        this.hazards = hazards;
        this.context = context;
    }

    @Override
    public int getCount() {
        return hazards.size();
    }

    @Override
    public HazardDetails getItem(int position) {
        return hazards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The adapter has a single view type, so a recycled view always comes from this same
        // layout and the lookups below find both fields.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_weather_detail, parent, false);
        }

        HazardDetails hazard = hazards.get(position);

        TextView name = view.findViewById(R.id.name);
        TextView details = view.findViewById(R.id.details);

        // Both texts are set on each bind, so a recycled row keeps nothing of its previous hazard.
        name.setText(hazard.name);
        details.setText(hazard.details);

        return view;
    }
}
