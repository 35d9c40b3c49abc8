/*
 * Shows a list of traffic camera images one at a time, with previous and next buttons that wrap
 * around the list. The list comes in as JSON in the fragment arguments and is parsed in onCreate.
 * onCreateView keeps the inflated view in v, sets up the buttons and loads the first camera. Each
 * click changes the shared cameraIndex and calls loadCamera, which refreshes the roadway label,
 * the position counter and the image.
 */
package org.soldelin.traffic.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.cameras.CameraDetail;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MapCameraFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MapCameraFragment extends Fragment {

  private static final String ARG_PARAM1 = "cameras";

  /**
   * Set from the arguments in onCreate; onCreateView and both click handlers read its size.
   */
  public List<CameraDetail> cameras;

  /**
   * Zero-based position of the shown camera; onCreateView resets it to 0.
   */
  private int cameraIndex = 0;
  /**
   * Holds the inflated view so that loadCamera, called later from click handlers, can find its
   * child views.
   */
  private View v = null;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param cameras List of cameras we are seeking
   * @return A new instance of fragment MapCameraFragment.
   */
  public static MapCameraFragment newInstance(List<CameraDetail> cameras) {
    MapCameraFragment fragment = new MapCameraFragment();
    Bundle args = new Bundle();
    // The list is stored as a Gson JSON string; onCreate needs a TypeToken to parse it back into
    // the generic List<CameraDetail>.
    args.putString(ARG_PARAM1, new Gson().toJson(cameras));
    fragment.setArguments(args);
    return fragment;
  }

  public MapCameraFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      String json = getArguments().getString(ARG_PARAM1);
      this.cameras = new Gson().fromJson(json, new TypeToken<List<CameraDetail>>() {
      }.getType());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    this.v = inflater.inflate(R.layout.fragment_map_camera, container, false);
    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FontAwesome.otf");

    Button previousButton = v.findViewById(R.id.previousButton);
    Button nextButton = v.findViewById(R.id.nextButton);

    previousButton.setTypeface(font);
    previousButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_dark_gray));
    nextButton.setTypeface(font);
    nextButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_dark_gray));

    previousButton.setText(R.string.IcChevronLeft);
    nextButton.setText(R.string.IcChevronRight);

    previousButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A single camera has nothing to cycle to, so the click is ignored.
        if (cameras.size() == 1) {
          return;
        }

        MapCameraFragment.this.cameraIndex--;
        // Wraps to the end: with three cameras, index 0 becomes -1 and is set to 2.
        if (MapCameraFragment.this.cameraIndex < 0) {
          MapCameraFragment.this.cameraIndex = MapCameraFragment.this.cameras.size() - 1;
        }
        loadCamera();
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (cameras.size() == 1) {
          return;
        }

        MapCameraFragment.this.cameraIndex++;
        // Wraps to the start: with three cameras, index 2 becomes 3 and is set to 0.
        if (MapCameraFragment.this.cameraIndex > MapCameraFragment.this.cameras.size() - 1) {
          MapCameraFragment.this.cameraIndex = 0;
        }
        loadCamera();
      }
    });

    cameraIndex = 0;
    // With no cameras, nothing is loaded and the buttons stay visible. A click then gives an
    // out-of-range index (-1 or 0), which loadCamera ignores.
    if (this.cameras.size() == 0) {
      return v;
    }

    // With one camera the buttons have no use, so they are hidden.
    if (this.cameras.size() == 1) {
      previousButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);
    }

    loadCamera();
    return this.v;
  }

  private void loadCamera() {
    // Indexes outside 0 to size-1 are ignored, as are null entries.
    if (this.cameraIndex > this.cameras.size() - 1) {
      return;
    }
    if (this.cameraIndex < 0) {
      return;
    }

    CameraDetail camera = cameras.get(this.cameraIndex);

    if (camera == null) {
      return;
    }

    ImageView view = v.findViewById(R.id.cameraShot);
    TextView title = v.findViewById(R.id.where);
    TextView found = v.findViewById(R.id.cameraFound);

    title.setText(camera.RoadWay);
    // Shows the position counting from one, for example "Showing 2/3" at index 1.
    found.setText(String.format("Showing %s/%s", this.cameraIndex + 1, this.cameras.size()));

    String fileName = camera.Image;
    String url = Helpers.getApiUrl(Enums.urlTypes.cctv) + fileName;

    // Picasso shows the loading drawable while fetching the image and the missing-picture drawable
    // if the load fails.
    Picasso.with(getActivity())
            .load(url)
            .placeholder(R.drawable.picturemissingloading)
            .error(R.drawable.picturemissing)
            .into(view);
  }
}
