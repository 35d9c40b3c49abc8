/*
 * Supplies a grid or list with one text cell per string in the given list, inflating layout_dms
 * only when no recycled cell is offered. The list is held by reference and not copied, so later
 * changes to it show only after the owner asks the view to refresh.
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

/**
 * One cell per sign character.
 */
public class DmsAdapter extends BaseAdapter {
    private List<String> characters;
    private Context context;

    public DmsAdapter(Context context, List<String> characters){
        this.characters = characters;
        this.context = context;
    }

    @Override
    public int getCount() {
        return characters.size();
    }

    @Override
    public String getItem(int position) {
        return characters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to a string only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is null the first time a cell is shown; otherwise an earlier cell of this
        // same layout is rebound.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_dms, parent, false);
        }

        TextView letter = view.findViewById(R.id.letter);
        letter.setText(characters.get(position));

        return view;
    }
}
