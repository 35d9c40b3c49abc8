/*
 * Shows a dialog that draws one or two messages as grids of single-character cells, each row
 * centred to 15 characters. The roadway and both messages come from newInstance arguments read in
 * onCreate. onCreateView passes message1 through createDmsLetterArray, generateDmsMessageRow and
 * getCharacterString to fill the top grid, and does the same for message2 in the bottom grid only
 * when message2 is non-empty. The host must implement OnMapDmsListener, which is told when the
 * dismiss button closes the dialog.
 */
package org.soldelin.traffic.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.adapters.DmsAdapter;

public class MapDmsFragment extends DialogFragment {

    private OnMapDmsListener mListener;


    private static final String ARG_PARAM1 = "message1";
    private static final String ARG_PARAM2 = "message2";
    private static final String ARG_PARAM3 = "roadway";
    private String message1,message2,roadway;


    public MapDmsFragment() {
    }

    public static MapDmsFragment newInstance(String sroadway, String smessage1, String smessage2) {
        MapDmsFragment fragment = new MapDmsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, smessage1);
        args.putString(ARG_PARAM2, smessage2);
        args.putString(ARG_PARAM3, sroadway);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //dialog without a title bar
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message1 = getArguments().getString(ARG_PARAM1);
            message2 = getArguments().getString(ARG_PARAM2);
            roadway = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mapdms, container, false);

        // Makes the window background transparent so only the layout's own drawing shows.
        getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        TextView where = view.findViewById(R.id.where);

        Button dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMapDmsListener();
                }
                dismiss();
            }
        });

        where.setText(roadway);


        // message1 and message2 must be non-null, since split and length are called on them.
        List<String> characterArray = createDmsLetterArray(message1);
        GridView gridView = view.findViewById(R.id.dmsTopMessageGridView);
        GridView gridView2 = view.findViewById(R.id.dmsBottomMessageGridView);

        DmsAdapter adapter = new DmsAdapter(getContext(), characterArray);
        gridView.setAdapter(adapter);

        // An empty second message leaves the bottom grid with no adapter and its visibility
        // unchanged.
        if(message2.length() == 0) return view;

        List<String> characterArray2 = createDmsLetterArray(message2);
        DmsAdapter adapter2 = new DmsAdapter(getContext(), characterArray2);
        gridView2.setAdapter(adapter2);
        gridView2.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Splits the message on "[" into rows, pads the list to at least three rows, centres each row
     * and emits one cell per character. Example: "SLOW[LEFT LANE" gives rows "SLOW", "LEFT LANE"
     * and "", each padded to 15, so 45 cells. Messages with four or more rows keep every row.
     */
    private List<String> createDmsLetterArray( String message) {
        List<String> cells = new ArrayList<>();

        //explode message into rows
        List<String> singleRows = new ArrayList<String>(Arrays.asList(message.split("\\[")));

        if (singleRows.size() == 1) {
            singleRows.add("");
            singleRows.add("");
        }
        if (singleRows.size() == 2)
            singleRows.add("");

        //align center
        for (String row : singleRows) {
            String newrow = generateDmsMessageRow(  row );
            //build array
            for (int i = 0; i < newrow.length(); i++)
                cells.add(getCharacterString(newrow, i));

        }
        return cells;
    }

    /**
     * Pads with spaces to 15 characters, putting the odd space after the text: "ROAD" gets 5
     * spaces before and 6 after. A trimmed row of 17 characters gives before -1 and after -1, so
     * it is returned unpadded and produces 17 cells.
     */
    private String generateDmsMessageRow( String row) {
        int dmsRowLength = 15;
        String newrow = row.trim();
        int rowLengthReal = newrow.length();
        int before = (dmsRowLength - rowLengthReal) / 2;
        int after = dmsRowLength - before - rowLengthReal;
        if (before > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 1; i <= before; i++)
                stringBuilder.append(" ");
            newrow = stringBuilder.toString() + newrow;
        }
        if (after > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 1; i <= after; i++)
                stringBuilder.append(" ");
            newrow = newrow + stringBuilder.toString();
        }
        return newrow;
    }

    /**
     * Returns the character at i as a one-character string; a space gives " " on either branch.
     */
    private String getCharacterString(String newrow, int i) {
        return newrow.charAt(i) == ' ' ? " " : String.valueOf(newrow.charAt(i));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnMapDmsListener; otherwise attaching throws a RuntimeException.
        if (context instanceof OnMapDmsListener) {
            mListener = (OnMapDmsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dismiss button makes no callback after detaching.
        mListener = null;
    }

    /**
     * onMapDmsListener runs when the dismiss button is pressed, just before the dialog closes.
     */
    public interface OnMapDmsListener {
        void onMapDmsListener();
    }


}
