/*
 * Merges several adapters into one list, each section led by a header row. Every lookup walks the
 * sections in order, subtracting each section's size (its rows plus one for the header) from the
 * position until the position falls inside one. View types are shifted the same way, so the types
 * of different sections never collide and a recycled view is only handed back to the adapter that
 * built it.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.R;

/**
 * A list of titled sections, each a header row followed by the rows of its own adapter. Headers
 * cannot be tapped; for a row, getItem gives the item of the section's adapter. Sections are to be
 * added before the adapter is set on a list.
 */
public class SectionalListAdapter extends BaseAdapter {
    /**
     * Header rows take type 0, so the types of section rows start at 1.
     */
    private static final int TYPE_SECTION_HEADER = 0;

    private List<Section> sections = new ArrayList<>();
    private Context context;

    public SectionalListAdapter(Context context){
        this.context = context;
    }

    /**
     * An icon of 0 shows the title alone.
     */
    public void addSection(String title, int icon, Adapter adapter) {
        sections.add(new Section(title, icon, adapter));
        // Lets an attached list re-read the counts and views.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section section : sections) {
            // Plus one for the header; sections of 3 and 2 rows give 4 + 3 = 7 positions.
            count += section.adapter.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Section section : sections) {
            // Position 0 of the remaining range is this section's header.
            if (position == 0) {
                return section.title;
            }
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                // Minus one skips the header, so position 1 within a section is its adapter's row
                // 0. With sections of 3 and 2 rows, position 5 passes the first section (size 4,
                // leaving 1) and maps to row 0 of the second.
                return section.adapter.getItem(position - 1);
            }
            position -= size;
        }
        // Reached only for a position past the last row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The header type plus the types of every section's adapter.
        int count = 1;
        for (Section section : sections) {
            // Summed rather than taking the largest, because each section's types get a range of
            // their own.
            count += section.adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 1;
        for (Section section : sections) {
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                // For example, with a first section of 1 type and a second of 2, the first
                // section's rows get type 1 and the second's get types 2 and 3.
                return typeOffset + section.adapter.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += section.adapter.getViewTypeCount();
        }
        // Positions past the end get the platform's ignore type, whose views the list does not
        // recycle.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each row, which it needs in order to skip the
        // headers.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers have type 0, because every section's types are shifted up by at least 1.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Section section : sections) {
            if (position == 0) {
                return getHeaderView(section, convertView, parent);
            }
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                // convertView here has this row's view type, so it came from this same section's
                // adapter, which therefore only gets back views of its own layouts.
                return section.adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    private View getHeaderView(Section section, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            // Type 0 is used by headers alone, so a non-null convertView here is always an earlier
            // header view.
            view = LayoutInflater.from(context).inflate(R.layout.layout_list_section, parent, false);
        }

        ImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);

        // Visibility is set both ways because a recycled header may have shown another section's
        // icon.
        if (section.icon != 0) {
            icon.setImageResource(section.icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(section.title);

        return view;
    }

    private static class Section {
        String title;
        int icon;
        Adapter adapter;

        Section(String title, int icon, Adapter adapter) {
            this.title = title;
            this.icon = icon;
            this.adapter = adapter;
        }
    }
}
