/*
 * Supplies a row for each incident type, showing its icon and name. Every row is given the same
 * circular light background, whether it is new or recycled.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.models.incidents.IncidentType;

public class IncidentTypeAdapter extends BaseAdapter {
    private List<IncidentType> incidentTypes;
    private Context context;

    public IncidentTypeAdapter(Context context, List<IncidentType> incidentTypes){
        this.incidentTypes = incidentTypes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return incidentTypes.size();
    }

    @Override
    public IncidentType getItem(int position) {
        return incidentTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_incidenttype, parent, false);
        }

        // Applied on each bind, so a reused row always gets this background back.
        view.setBackgroundResource(R.drawable.dr_25_circle_light);
        IncidentType incidentType = incidentTypes.get(position);
        ImageView icon = view.findViewById(R.id.incidenttype_icon);
        TextView name = view.findViewById(R.id.incidenttype_name);

        // ticon holds a drawable resource id.
        icon.setImageResource(incidentType.ticon);
        name.setText(incidentType.name);

        return view;
    }
}
