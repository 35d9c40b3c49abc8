/*
 * Shows traffic incidents as list rows. Each row gives the road, direction and cross street, then
 * when the incident was reported, its cleared state and its summary. Cleared incidents get a light
 * gray background. The item count is taken when the adapter is built, and getItemId returns each
 * incident's own Id.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.incidents.Incident;

public class IncidentListAdapter extends BaseAdapter {
    private List<Incident> incidents;
    private Context context;
    /**
     * Copied from the list size in the constructor, so items added or removed later are not
     * counted until a new adapter is made.
     */
    private int numItems = 0;

    public IncidentListAdapter(Context context, List<Incident> incidents){
        this.incidents = incidents;
        this.context = context;
        this.numItems = incidents.size();
    }

    @Override
    public int getCount() {
        return numItems;
    }

    @Override
    public Incident getItem(int position) {
        return incidents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return incidents.get(position).Id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_list_incidents, parent, false);
        }

        Incident incident = incidents.get(position);
        TextView name = view.findViewById(R.id.where);
        TextView dateTextView = view.findViewById(R.id.when);
        TextView clearedTextView = view.findViewById(R.id.cleared);
        TextView lane = view.findViewById(R.id.lane);

        // Reset to white first so a recycled row from a cleared incident does not stay gray.
        view.setBackgroundColor(Color.WHITE);
        if(incident.Cleared){
             view.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }

        Date parsedDate  = Helpers.stringToDate(incident.DateCreated, Constants.FullDateFormat);
        Date parsedCleared  = Helpers.stringToDate(incident.DateCleared, Constants.FullDateFormat);

        // Reports created today show "Today". Older ones show the date in DayFormat, followed by
        // the creation time.
        String day = Helpers.isSameDay(parsedDate) ? "Today" : Helpers.formatDate(parsedDate, Constants.DayFormat);
        String timeCreated = Helpers.formatDate(parsedDate, Constants.TimeFormat2);
        String timeCleared = Helpers.formatDate(parsedCleared, Constants.TimeFormat2);
        // The cleared time is used only for cleared incidents. Open ones read "Not cleared".
        String cleared = incident.Cleared ? "Cleared @ " + timeCleared : "Not cleared";

        String direction = Helpers.getDirectionName(incident.Direction);
        String crossStreet = "";

        // A non-empty cross street adds " @ " and the street, giving for example "Main St
        // <direction> @ 1st Ave". An empty one adds nothing.
        if(incident.CrossStreet.length() > 0){
            crossStreet = " @ " + incident.CrossStreet;
        }

        name.setText(String.format("%s %s%s", incident.RoadWay,  direction, crossStreet));
        dateTextView.setText(String.format("%s @ %s", day, timeCreated));
        clearedTextView.setText(cleared);
        lane.setText(incident.Summary);
        return view;
    }
}
