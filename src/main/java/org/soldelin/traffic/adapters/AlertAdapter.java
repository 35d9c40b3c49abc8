/*
 * Supplies rows for a list of Alert objects and inflates layout_alert for each one. The TOA code
 * picks the row's icon and, through Helpers.getAlertName, its title. Amber, silver and ferry
 * alerts, along with any unknown code, turn blue when they carry a non-empty Url. Every other row
 * keeps the default colours.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.alerts.Alert;

public class AlertAdapter extends BaseAdapter {
    private List<Alert> alerts;
    private Context context;

    public AlertAdapter(Context context, List<Alert> alerts){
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
        // True only for the alert kinds whose link can be shown in blue. The Url check follows
        // later.
        boolean colorize = false;
        if(view == null){
            // Inflated only when there is no recycled row to reuse. Every field is set again
            // below, so a reused row carries nothing over.
            view = LayoutInflater.from(context).inflate(R.layout.layout_alert, parent, false);
        }

        Alert alert = alerts.get(position);

        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);
        TextView details = view.findViewById(R.id.details);

        // Unlisted codes fall to the generic road icon and still allow the blue link colouring.
        switch (alert.TOA){
            case 70: // Amber Alert
                icon.setImageResource(R.drawable.alert_amber2_80dp);
                colorize = true;
                break;
            case 80: // Silver Alert
                icon.setImageResource(R.drawable.alert_silver2_80dp);
                colorize = true;
                break;
            case 90: // Road Alert
                icon.setImageResource(R.drawable.alert_road2_80dp);
                break;
            case 100: // Weather Alert
                icon.setImageResource(R.drawable.alert_weather2_80dp);
                break;
            case 110: // Ferry Alert
                icon.setImageResource(R.drawable.alert_ferry_80dp);
                colorize = true;
                break;
            case 120: // Area Alert
                icon.setImageResource(R.drawable.alert_area2_80dp);
                break;
            case 130: // Water alert
                icon.setImageResource(R.drawable.alert_water_80dp);
                break;
            default:
                icon.setImageResource(R.drawable.roadother_40dp);
                colorize = true;
                break;
        }

        name.setText(Helpers.getAlertName(alert.TOA));
        details.setText(alert.Summary);
        // A recycled row may still carry the blue of a linked alert.
        name.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
        details.setTextColor(ContextCompat.getColor(context, R.color.color_dark_gray));

        if(colorize) {
            // Both tests must pass. A road alert (90) with a Url stays in the default colours,
            // while an amber alert (70) with a non-empty Url turns blue.
            if(alert.Url.length() > 0) {
                name.setTextColor(ContextCompat.getColor(context, R.color.color_blue));
                details.setTextColor(ContextCompat.getColor(context, R.color.color_blue));
            }
        }

        return view;
    }
}
