/*
 * Shows traffic cameras as rows of an icon and a road-and-location caption, one row per Camera in
 * the given list. A recycled row is reused when the list offers one.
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
import org.soldelin.traffic.models.cameras.Camera;

/**
 * Camera rows showing the camera icon and "RoadWay @ Location".
 */
public class RoadCameraListAdapter extends BaseAdapter {
    private List<Camera> cameras;
    private Context context;

    public RoadCameraListAdapter(Context context, List<Camera> cameras){
        this.cameras = cameras;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Camera getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_list_cameras, parent, false);
        }

        // Each Camera is read by position on every bind, so the list must not change size without
        // the owner notifying the view.
        Camera camera = cameras.get(position);

        ImageView icon = view.findViewById(R.id.icon);
        // The caption is built road first, then location; for example RoadWay "A" and Location "B"
        // give "A @ B", and a null field prints as "null".
        TextView where = view.findViewById(R.id.where);

        // Icon is set by the model builder; 0 leaves the row without an image.
        icon.setImageResource(camera.Icon);
        where.setText(String.format("%s @ %s", camera.RoadWay, camera.Location));

        return view;
    }
}
