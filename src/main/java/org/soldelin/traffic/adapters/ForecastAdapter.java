/*
 * Backs an expandable list of daily forecasts. Each forecast is a group row showing the weekday,
 * date, icon, summary, high/low temperatures and rain chance. Under each group sits exactly one
 * child, which holds that forecast's Description text. Group rows reuse recycled views. Child rows
 * are inflated fresh on every call.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.weather.Forecast;

public class ForecastAdapter extends BaseExpandableListAdapter {
    private final List<Forecast> itemList;
    private Context context;

    public ForecastAdapter(Context c, List<Forecast> listItems) {
        itemList = listItems;
        context = c;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return itemList.get(groupPosition).Description;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String child = getChild(groupPosition, childPosition);

        LayoutInflater inflater = LayoutInflater.from(context);
        // convertView is always replaced, so child rows are never recycled.
        convertView = inflater.inflate(R.layout.layout_forecast_description, parent, false);

        TextView childTextView = convertView.findViewById(R.id.description);
        childTextView.setText(child);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Fixed at one child per group, which matches getChild returning only the Description.
        return 1;
    }

    @Override
    public Forecast getGroup(int groupPosition) {

        return itemList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return itemList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions. hasStableIds returning true therefore holds only while the list order
        // stays the same.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;

        if(view == null ) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_forecast, parent, false);
        }

        Forecast item = itemList.get(groupPosition);

        TextView day = view.findViewById(R.id.day);
        TextView date = view.findViewById(R.id.date);
        ImageView icon = view.findViewById(R.id.icon);
        TextView summary = view.findViewById(R.id.summary);
        TextView temps = view.findViewById(R.id.temps);
        TextView rain = view.findViewById(R.id.rain);

        icon.setImageResource(Helpers.getWeatherImage(item.ImgId, false));
        day.setText(Helpers.getDayOfWeek(item.Dow));
        date.setText(item.Day);
        summary.setText(item.Weather);
        // 0x00B0 is the Unicode degree sign, so a high of 75 and a low of 60 show as "75°/60°".
        temps.setText(String.format("%s%s/%s%s", item.High, (char) 0x00B0, item.Low, (char) 0x00B0));
        // "%%" prints a literal percent sign, so a RainPer of 30 shows as "30%".
        rain.setText(String.format("%s%%", item.RainPer));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
