/*
 * Shows alerts on the main screen, each with an icon, a title taken from its TOA code, the alert
 * summary and a remove button. Pressing remove deletes that alert from the list the adapter was
 * given and refreshes the rows. Road, weather, area and water alerts have their own icons, and any
 * other code gets the generic one.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.alerts.Alert;

public class MainAlertAdapter extends BaseAdapter {
    private List<Alert> alerts;
    private Context context;

    public MainAlertAdapter(Context context, List<Alert> alerts){
        this.alerts = alerts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @Override
    public Alert getItem(int position) {
        return alerts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_mainalerts, parent, false);
        }

        Alert alert = alerts.get(position);

        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);
        TextView details = view.findViewById(R.id.details);
        Button removeRow = view.findViewById(R.id.removeRow);

        removeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is worked out from the row's place in the ListView at click time,
                // so the button must sit directly inside the row root, and the row directly inside
                // the ListView.
                View rowRoot = (View) v.getParent();
                ListView list = (ListView)rowRoot.getParent();
                int position = list.getPositionForView(rowRoot);
                // Removes the entry from the list object passed to the constructor, so any holder
                // of that same list sees the removal too.
                alerts.remove(position);
                notifyDataSetChanged();
            }
        });

        switch (alert.TOA){
            case 90: // Road Alert
                icon.setImageResource(R.drawable.alert_road2_80dp);
                break;
            case 100: // Weather Alert
                icon.setImageResource(R.drawable.alert_weather2_80dp);
                break;
            case 120: // Area Alert
                icon.setImageResource(R.drawable.alert_area2_80dp);
                break;
            case 130: // Water alert
                icon.setImageResource(R.drawable.alert_water_80dp);
                // Only water alerts get this tag on their remove button.
                removeRow.setTag("highwateralert");
                break;
            default:
                icon.setImageResource(R.drawable.roadother_40dp);
                break;
        }

        name.setText(Helpers.getAlertName(alert.TOA));
        details.setText(alert.Summary);

        return view;
    }
}
