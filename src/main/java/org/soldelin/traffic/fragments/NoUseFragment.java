/*
 * Reports agreement to the attached activity through the nested listener, which is bound in
 * onAttach and cleared in onDetach. The agree handler notifies the host before dismissing, so the
 * host acts while the fragment is still attached.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import org.soldelin.traffic.R;

/**
 * The terms of use, shown before the first load. It cannot be cancelled: only its agree button
 * closes it, after telling the host, which must implement OnNoUseListener.
 */
public class NoUseFragment extends DialogFragment {

    /**
     * Set in onAttach, which throws if the host lacks the interface, and cleared in onDetach.
     */
    private OnNoUseListener mListener;

    public NoUseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNoUseListener) {
            mListener = (OnNoUseListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNoUseListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the back key and touches outside the dialog from dismissing the dialog this
        // fragment creates, so the user leaves only through the agree click.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nouse, container, false);

        Button agree = view.findViewById(R.id.agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null once the fragment is detached; the dialog still dismisses
                // then, but the host hears nothing.
                if (mListener != null) {
                    mListener.onNoUseListener();
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnNoUseListener {
        void onNoUseListener();
    }
}
