package org.soldelin.traffic.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link MapCameraShotFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MapCameraShotFragment extends DialogFragment {
  private static final String ARG_PARAM1 = "cameraname";
  private static final String ARG_PARAM2 = "roadway";

  private OnMapCameraShotListener mListener;

  private String roadway = "";
  private String cameraname = "";

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment MapCameraShotFragment.
   */
  public static MapCameraShotFragment newInstance(String camera, String roadway) {
    MapCameraShotFragment fragment = new MapCameraShotFragment();
    Bundle args = new Bundle();

    args.putString(ARG_PARAM1, camera);
    args.putString(ARG_PARAM2, roadway);

    fragment.setArguments(args);
    return fragment;
  }

  // This event fires 1st, before creation of fragment or any views
  // The onAttach method is called when the Fragment instance is associated with an Activity.
  // This does not mean the Activity is fully initialized.
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement OnMapCameraShotListener, otherwise attaching throws.
    if (context instanceof OnMapCameraShotListener) {
      mListener = (OnMapCameraShotListener) context;
    } else {
      throw new RuntimeException(context.toString()
              + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    // The dialog is shown with no title bar.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, both fields stay "", so the missing picture is shown. A null camera
    // passed to newInstance makes cameraname null, and isEmpty then fails.
    if (getArguments() == null) {
      return;
    }

    this.cameraname = getArguments().getString(ARG_PARAM1);
    this.roadway = getArguments().getString(ARG_PARAM2);
  }

  /**
   * super is not called, so nothing is written to the saved state bundle.
   */
  @Override
  public void onSaveInstanceState(Bundle bundle) {
    //do nothing
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View v = inflater.inflate(R.layout.fragment_mapcamerashot, container, false);

    TextView where = v.findViewById(R.id.where);
    Button button = v.findViewById(R.id.dismiss);
    ImageView shot = v.findViewById(R.id.camershot);

    // A transparent window background leaves only the inflated layout visible.
    getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is notified before the dialog is dismissed.
        if (mListener != null) {
          mListener.onMapCameraShotListener();
        }
        dismiss();
      }
    });

    setStyle(STYLE_NO_FRAME, 0);
    // A tap outside the dialog dismisses it without notifying the listener.
    getDialog().setCanceledOnTouchOutside(true);

    where.setText(this.roadway);

    // An empty camera name shows the missing picture without making any network request.
    if (this.cameraname.isEmpty()) {
      shot.setImageResource(R.drawable.picturemissing);
      return v;
    }

    String url = Helpers.getApiUrl(Enums.urlTypes.cctv) + cameraname;
    Picasso.with(getActivity())
            .load(url)
            .placeholder(R.drawable.picturemissingloading)
            .error(R.drawable.picturemissing)
            .into(shot);

    return v;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  public interface OnMapCameraShotListener {
    void onMapCameraShotListener();
  }

}
