/*
 * Feeds the navigation drawer, drawing each MenuItemType either as a plain icon-and-name row or,
 * when its IsWeather flag is set, as the larger weather row. getViewTypeCount and getItemViewType
 * tell the list there are two row layouts, so a recycled view handed to getView always comes from
 * a row of the same kind. getView then branches on the same flag to pick the layout and fill it.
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
import org.soldelin.traffic.models.MenuItemType;

/**
 * Drawer rows with an icon and a name, and the weather row with temperature, feels-like,
 * condition and a mark when weather alerts exist.
 */
public class MenuAdapter extends BaseAdapter {
    /**
     * View type ids must run from 0 to getViewTypeCount() - 1, and these two fill that range.
     */
    private static final int TYPE_MENU = 0;
    private static final int TYPE_WEATHER = 1;

    private List<MenuItemType> menuItems;
    private Context context;

    public MenuAdapter(Context context, List<MenuItemType> menuItems){
        this.menuItems = menuItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuItemType getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the branch in getView: if they differed, a weather row could be handed a
        // recycled plain row, and its lookups of temp or alertMark would find nothing.
        return menuItems.get(position).IsWeather ? TYPE_WEATHER : TYPE_MENU;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MenuItemType item = menuItems.get(position);

        if (item.IsWeather) {
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.layout_menu_weather, parent, false);
            }

            ImageView icon = view.findViewById(R.id.icon);
            TextView temp = view.findViewById(R.id.temp);
            TextView heatIndex = view.findViewById(R.id.heatIndex);
            TextView currentWeather = view.findViewById(R.id.currentWeather);
            TextView alertMark = view.findViewById(R.id.alertMark);

            icon.setImageResource(item.Icon);
            temp.setText(item.Temp);
            heatIndex.setText(item.HeatIndex);
            currentWeather.setText(item.Current);
            // GONE rather than INVISIBLE, so the mark takes no room without an alert. It is set
            // both ways because the view may be recycled from a row that showed one.
            alertMark.setVisibility(item.HasAlert ? View.VISIBLE : View.GONE);
            return view;
        }

        // Reached only for items without IsWeather, so any convertView here is a plain menu row.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_menu, parent, false);
        }

        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);

        icon.setImageResource(item.Icon);
        name.setText(item.Name);

        return view;
    }
}
