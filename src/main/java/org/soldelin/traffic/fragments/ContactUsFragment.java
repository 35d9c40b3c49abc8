/*
 * Shows a title-less dialog with three text fields. The send button reads the fields at the moment
 * of the click, passes the three strings to the attached activity through the nested listener, and
 * then dismisses the dialog. The listener is bound in onAttach and cleared in onDetach, so a click
 * handled after detach reaches no one but still closes the dialog.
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
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import org.soldelin.traffic.R;

/**
 * Contact form with subject, sender address and message. Send hands the three texts to the host,
 * which must implement OnFragmentInteractionListener, and closes the dialog; close just closes it.
 */
public class ContactUsFragment extends DialogFragment {

    /**
     * Set only in onAttach and set back to null in onDetach; the null check in the send handler
     * relies on this pairing.
     */
    private OnFragmentInteractionListener mListener;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, not on the first send, when the host cannot receive the three
        // texts.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must run before the dialog gets its content, which happens after onCreateDialog returns;
        // later, the title bar could no longer be removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactus, container, false);

        // Kept as final locals so the click handler below can read them, and it reads them only
        // when send is pressed, not when the view is built.
        final EditText subject = view.findViewById(R.id.subject);
        final EditText from = view.findViewById(R.id.from);
        final EditText message = view.findViewById(R.id.message);
        Button send = view.findViewById(R.id.send);
        Button dismiss = view.findViewById(R.id.dismiss);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // An untouched field arrives as an empty string, and nothing here checks or
                    // trims the texts before handing them on.
                    mListener.onFragmentInteraction(subject.getText().toString(),
                            from.getText().toString(), message.getText().toString());
                }
                dismiss();
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String subject, String from, String message);
    }
}
