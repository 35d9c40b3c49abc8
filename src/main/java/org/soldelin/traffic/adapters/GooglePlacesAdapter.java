/*
 * Supplies rows for place-autocomplete predictions. Each row shows the prediction's structured
 * main text on the first line and its secondary text on the second. getItem returns the whole
 * prediction, so a click handler can read any field of the chosen entry.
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
import org.soldelin.traffic.models.geodirections.GooglePlaces;

public class GooglePlacesAdapter extends BaseAdapter {
    private List<GooglePlaces.Predictions> googlePlaces;
    private Context context;

    public GooglePlacesAdapter(Context context, List<GooglePlaces.Predictions> googlePlaces){
        this.googlePlaces = googlePlaces;
        this.context = context;
    }

    @Override
    public int getCount() {
        return googlePlaces.size();
    }

    @Override
    public GooglePlaces.Predictions getItem(int position) {
        return googlePlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_googleplaces, parent, false);
        }

        GooglePlaces.Predictions places = googlePlaces.get(position);

        TextView primary = view.findViewById(R.id.primary);
        TextView secondary = view.findViewById(R.id.secondary);
        // Both lines come from structured_formatting, which must be present on every prediction
        // shown.
        primary.setText(places.structured_formatting.main_text);
        secondary.setText(places.structured_formatting.secondary_text);

        return view;
    }
}
