/*
 * Backs a road picker. ArrayAdapter inflates and recycles the TextView rows, and both the closed
 * view and the dropdown rows replace its default text (the item's toString) with the item's
 * RoadWay name.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.soldelin.traffic.models.road.RoadsList;

/**
 * Spinner of road names. The resource must be a layout whose root is a TextView, e.g.
 * android.R.layout.simple_spinner_item.
 */
public class RoadNameListAdapter extends ArrayAdapter<RoadsList> {

    public RoadNameListAdapter(Context context, int resource, List<RoadsList> roads) {
        super(context, resource, roads);
        // Dropdown rows use the platform's dropdown layout, whatever layout was passed in for the
        // closed view.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because ArrayAdapter, given no text field id, needs the layout's root to
        // be a TextView and fails on any other root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).RoadWay);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).RoadWay);
        return view;
    }
}
