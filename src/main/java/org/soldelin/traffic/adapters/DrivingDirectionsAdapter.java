/*
 * Supplies one row per step of a driving route. Each row shows the step number, the instruction
 * text, a manoeuvre icon, and the duration and distance, each followed by a unit label.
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
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.geodirections.DirectionsDrivingDirection;

public class DrivingDirectionsAdapter extends BaseAdapter {
    private List<DirectionsDrivingDirection> drivingDirections;
    private Context context;

    public DrivingDirectionsAdapter(Context context, List<DirectionsDrivingDirection> drivingDirections){
        this.drivingDirections = drivingDirections;
        this.context = context;
    }

    @Override
    public int getCount() {
        return drivingDirections.size();
    }

    @Override
    public DirectionsDrivingDirection getItem(int position) {
        return drivingDirections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_driving_directions, parent, false);
        }

        DirectionsDrivingDirection direction = drivingDirections.get(position);

        ImageView directionImage = view.findViewById(R.id.directionImage);
        TextView stepTextView = view.findViewById(R.id.step);
        TextView directionTextView = view.findViewById(R.id.instruction);
        TextView durationTextView = view.findViewById(R.id.duration);
        TextView distanceTextView = view.findViewById(R.id.distance);

        String duration;
        String distance;

        // Only durations strictly above 3600 seconds get the "h:m:s" label. For example, 4000 is
        // labelled "h:m:s" and exactly 3600 is labelled "min:sec".
        if(direction.duration > 3600){
            duration = String.format("%s %s", Helpers.getDateFromSec(direction.duration), "h:m:s");
        } else {
            duration = String.format("%s %s", Helpers.getDateFromSec(direction.duration), "min:sec");
        }

        // Distance is in metres and converted to miles. Zero or negative shows "-".
        if(direction.distance > 0) {
            distance = String.format("%s %s", Helpers.getMetersToMi(direction.distance), "mi");
        } else {
            distance = "-";
        }

        // String.valueOf is used because an int passed to setText would be treated as a resource
        // id.
        stepTextView.setText(String.valueOf(direction.step));
        directionTextView.setText(direction.direction);
        // maneuverImage holds a drawable resource id, not an image.
        directionImage.setImageResource(direction.maneuverImage);
        durationTextView.setText(duration);
        distanceTextView.setText(distance);

        return view;
    }
}
