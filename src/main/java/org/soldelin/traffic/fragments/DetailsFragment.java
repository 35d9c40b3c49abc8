/*
 * Shows one traffic item, either an incident or a closure or construction entry, in a full-screen
 * dialog with its text details and a map. newInstance stores the item as JSON; onCreate reads it
 * back, and onCreateView parses it by type, fills the labels, queues map markers and asks the host
 * activity for road speed data. When speed data comes in through onResponseData,
 * MapPageModelBuilding turns it into line models and hands them to
 * onCreateModelsTaskTaskCompleted, which draws them. onMapReady places the queued markers and sets
 * the camera, and its idle listener redraws the lines whenever the zoom changes.
 */
package org.soldelin.traffic.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.soldelin.traffic.BaseActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.classes.PolyLineOffsets;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.mapping.Line;
import org.soldelin.traffic.models.mapping.Lines;
import org.soldelin.traffic.models.mapping.MapMarker;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.mapping.StreetLine;
import org.soldelin.traffic.models.mapping.StreetLines;
import org.soldelin.traffic.models.road.Closure;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link DetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailsFragment extends DialogFragment implements OnMapReadyCallback, MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {
  /**
   * Bundle keys for the item type id, the item as JSON, and the roadway id that is passed back to
   * the listener on dismiss.
   */
  private static final String ARG_PARAM1 = "ItemTypeID";
  private static final String ARG_PARAM2 = "ItemDetails";
  private static final String ARG_PARAM3 = "RoadwayId";

  private OnDetailsFragmentListener mListener;
  /**
   * Set to true by loadClosure and to false by loadIncident; in onMapReady, only road items add
   * their markers to the bounds that the camera fits.
   */
  private boolean isRoad = false;

  private TextView type;
  private TextView what;
  private TextView when;
  private TextView where;
  private TextView details;

  private GoogleMap mMap = null;

  private Lines highwayLines;
  private StreetLines streetLines;
  private List<Polyline> polyLines;
  /**
   * Filled by loadIncident (one marker) or loadClosure (zero to two) during onCreateView, then
   * read in onMapReady.
   */
  private List<MapMarker> markers;

  private String itemTypeId;
  private String itemDetails;
  /**
   * Zoom used for the first camera move and for line offsets in PolyLineOffsets; the camera idle
   * listener updates it.
   */
  private float activeZoom = 12;
  private int roadwayId = 0;


  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param itemTypeID TypeID we are seeking
   * @return A new instance of fragment DetailsFragment.
   */
  public static DetailsFragment newInstance(String itemTypeID, Object itemDetails, int roadwayId) {
    DetailsFragment fragment = new DetailsFragment();
    Bundle args = new Bundle();
    Gson json = new Gson();

    args.putString(ARG_PARAM1, itemTypeID);
    // A Bundle cannot hold an arbitrary object, so the item goes in as a Gson JSON string;
    // onCreateView parses it back as Incident or Closure according to itemTypeId.
    args.putString(ARG_PARAM2, json.toJson(itemDetails));
    args.putInt(ARG_PARAM3, roadwayId);
    fragment.setArguments(args);

    return fragment;
  }

  public DetailsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments, itemTypeId stays null and onCreateView fails on itemTypeId.equals, so
    // create this fragment only through newInstance.
    if (getArguments() != null) {
      this.itemTypeId = getArguments().getString(ARG_PARAM1);
      this.itemDetails = getArguments().getString(ARG_PARAM2);
      this.roadwayId = getArguments().getInt(ARG_PARAM3);
    }

    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View fragView = inflater.inflate(R.layout.fragment_details, container, false);

    TextView title = fragView.findViewById(R.id.detailsTitle);

    this.where = fragView.findViewById(R.id.where);
    this.type = fragView.findViewById(R.id.type);
    this.when = fragView.findViewById(R.id.when);
    this.what = fragView.findViewById(R.id.what);
    this.details = fragView.findViewById(R.id.details);
    SupportMapFragment mMapFrag = null;

    //create fragment
    FragmentManager mFragManager = getChildFragmentManager();
    // Looks up the map fragment by tag so that a map fragment the child manager already holds,
    // such as one restored after recreation, is reused and a second one is not added.
    mMapFrag = (SupportMapFragment) mFragManager.findFragmentByTag("fragment_map");
    if (mMapFrag == null) {
      mMapFrag = new SupportMapFragment();
      FragmentTransaction transaction = mFragManager.beginTransaction();
      transaction.add(R.id.mapFragmentContainer, mMapFrag, "fragment_map");
      transaction.commit();
      // Runs the add at once so the map fragment is attached before getMapAsync is called on it.
      mFragManager.executePendingTransactions();
    }

    mMapFrag.getMapAsync(this);

    // Must exist before loadIncident or loadClosure below, since both add markers to it.
    markers = new ArrayList<>();

    //hook for dismiss
    Button dismiss = fragView.findViewById(R.id.dismiss);
    dismiss.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null)
          mListener.onDetailsFragmentListener(roadwayId);
        DetailsFragment.this.dismiss();
      }
    });

    ((BaseActivity) getActivity()).createCustomToast(getString(R.string.drawingLines));

    //Load Details and make call to getJson
    if (this.itemTypeId.equals(Constants.INCIDENTS)) {
      // Incident path: returns early, so the closure parsing below runs for every other type id,
      // including ids that match neither title check, which keep the layout's default title.
      this.loadIncident(new Gson().fromJson(this.itemDetails, new TypeToken<Incident>() {
      }.getType()));
      title.setText("Incident Details");
      getJson();
      return fragView;
    }

    if (this.itemTypeId.equals(Constants.CONSTRUCTION)) {
      title.setText("Road Work Details");
    }

    if (this.itemTypeId.equals(Constants.ROADCLOSURES)) {
      title.setText("Road Closure Details");
    }

    this.loadClosure(new Gson().fromJson(this.itemDetails, new TypeToken<Closure>() {
    }.getType()));
    getJson();
    return fragView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement OnDetailsFragmentListener, or attaching throws a
    // RuntimeException.
    if (context instanceof OnDetailsFragmentListener) {
      mListener = (OnDetailsFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString()
              + " must implement OnFragmentInteractionListener");
    }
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
  public interface OnDetailsFragmentListener {
    void onDetailsFragmentListener(int roadwayId);
  }

  public void getJson() {
    // Asks for both highway and street speed types so that both line sets can be drawn; this
    // fragment and Enums.fragmentTypes.details are passed as the target of the call.
    String params = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), new Integer[]{Enums.RoadWayTypes.HIGHWAYSPEEDS.getNumericType(), Enums.RoadWayTypes.STREETSPEEDS.getNumericType()}, getContext(), "");
    ((BaseActivity) getActivity()).callGetJson(params, this, Enums.fragmentTypes.details, true);
  }

  // Handle response data
  public void onResponseData(Object response) {
    MappingStatus status = new MappingStatus();
    status.response = response;
    // Marks speed lines as active so the model builder produces highway and street lines for this
    // map.
    status.roadSpeedsActive = true;

    // The builder gets this fragment as its listener and reports back through
    // onCreateModelsTaskTaskCompleted.
    new MapPageModelBuilding(this).execute(status);
  }

  @Override
  public void onCreateModelsTaskTaskCompleted(MappingObjects mapObjects) {
    this.highwayLines = mapObjects.highwayLines;
    this.streetLines = mapObjects.streetLines;

    //throw the list at the render object method,
    //when it returns assign to a list and render
    createPolylines();
  }

  private void loadIncident(Incident incident) {
    isRoad = false;
    try {
      MapMarker myItem = new MapMarker();
      myItem.Icon = incident.Icon;
      myItem.Latitude = incident.Latitude;
      myItem.Longitude = incident.Longitude;

      this.markers.add(myItem);

      String direction = Helpers.getDirectionName(incident.Direction);
      // Example: RoadWay "I-10", direction name "EB" and CrossStreet "Main" give the where text
      // "I-10 EB @ Main"; an empty CrossStreet leaves "I-10 EB".
      String xstreet = incident.CrossStreet.length() > 0 ?
              " @ " + incident.CrossStreet :
              "";

      Date tmpStartDate = Helpers.stringToDate(incident.DateCreated, Constants.FullDateFormat);
      Date tmpEndDate = Helpers.stringToDate(incident.DateCleared, Constants.FullDateFormat);

      String startDate;
      // Shows "Today" when Helpers.isSameDay accepts the start date; otherwise the date is
      // formatted with DayFormat.
      if (Helpers.isSameDay(tmpStartDate)) {
        startDate = "Today";
      } else {
        startDate = Helpers.formatDate(tmpStartDate, Constants.DayFormat);
      }

      String startTime = Helpers.formatDate(tmpStartDate, Constants.TimeFormat2);
      String endTime = Helpers.formatDate(tmpEndDate, Constants.TimeFormat2);

      String cleared;
      if (incident.Cleared) {
        cleared = "Cleared @ " + endTime;
      } else
        cleared = "Not cleared";

      //Select appropriate label depending on selections made.
      Boolean hasIncidentName = incident.IncidentName.length() > 0;
      Boolean hasAccidentName = incident.AccidentName.length() > 0;
      String displayName = "";

      if (hasIncidentName)
        displayName = incident.IncidentName;
      else if (hasAccidentName)
        displayName = incident.AccidentName;

      // With both names the label is "IncidentName - AccidentName", with one name it is that name,
      // and with none it stays empty.
      if (hasIncidentName && hasAccidentName) {
        displayName = incident.IncidentName + " - " + incident.AccidentName;
      }

      this.where.setText(String.format("%s %s%s", incident.RoadWay, direction, xstreet));
      this.type.setText(displayName);
      this.when.setText(String.format("%s @ %s", startDate, startTime));
      this.what.setText(cleared);

      // The match is a case-sensitive substring test; a summary containing "Un" hides the view,
      // but the text is still set below.
      if (incident.Summary.contains("Un"))
        details.setVisibility(View.GONE);

      this.details.setText(incident.Summary);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void loadClosure(Closure closure) {
    isRoad = true;

    MapMarker startMarker = new MapMarker();
    try {
      //Load first marker
      if (closure.StartLatitude > 0) {
        if (closure.StartLongitude < 0) {
          startMarker.Icon = closure.Icon;
          startMarker.Latitude = closure.StartLatitude;
          startMarker.Longitude = closure.StartLongitude;
          this.markers.add(startMarker);
        }
      }
      //Load second marker
      if (closure.EndLatitude > 0) {
        if (closure.EndLongitude < 0) {
          MapMarker endMarker = new MapMarker();
          endMarker.Icon = closure.Icon;
          endMarker.Latitude = closure.EndLatitude;
          endMarker.Longitude = closure.EndLongitude;
          this.markers.add(endMarker);
        }
      }

      String xstreet = closure.Location.length() > 0 ?
              " @ " + closure.Location :
              "";
      this.where.setText(String.format("%s%s", closure.RoadWay, xstreet));
      this.type.setText(closure.Duration);
      this.when.setText(String.format("%s to %s", closure.StartDate, closure.EndDate));
      this.what.setText(String.format("Lanes: %s", closure.LanesAffected));

      // An empty detour is shown as "Detour: none".
      String detour = closure.Detour.length() > 0 ? closure.Detour : "none";
      this.details.setText(String.format("Detour: %s", detour));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void createPolylines() {
    // Data can arrive before the map; stored lines are kept and drawn on a later call.
    if (this.mMap == null) {
      return;
    }

    //clear out polyLines
    if (this.polyLines != null) {
      // Removes the previous lines from the map so a redraw at a new zoom does not stack copies on
      // top of them.
      for (Polyline polyLine : this.polyLines) {
        polyLine.remove();
      }
    }

    //tell gc to nuke old polyLines
    this.polyLines = new ArrayList<>();

    List<PolylineOptions> lineOptions = new ArrayList<>();
    if (this.highwayLines != null) {
      if (this.highwayLines.Lines != null) {
        for (Line polyLine : this.highwayLines.Lines) {
          // The last argument is false for highway lines and true for street lines; only street
          // options are checked for null below.
          PolylineOptions options = PolyLineOffsets.createPolyLines(this.activeZoom, polyLine.Direction, polyLine.LaneType, polyLine.PolyLineCoorOff, polyLine.Color, false);
          lineOptions.add(options);
        }
      }
    }

    if (this.streetLines != null) {
      if (this.streetLines.Lines != null) {
        for (StreetLine polyLine : this.streetLines.Lines) {
          PolylineOptions options = PolyLineOffsets.createPolyLines(this.activeZoom, polyLine.Direction, polyLine.LaneType, polyLine.PolyLineCoorOff, polyLine.Color, true);
          if (options == null) {
            continue;
          }
          lineOptions.add(options);
        }
      }
    }

    // With nothing to draw, polyLines stays an empty list, so the next call has nothing to remove.
    if (lineOptions.size() == 0) {
      return;
    }

    //render the generated list
    for (PolylineOptions po : lineOptions) {
      Polyline pL = this.mMap.addPolyline(po);
      this.polyLines.add(pL);
    }
  }

  @Override
  //Map setup
  public void onMapReady(GoogleMap googleMap) {
    this.mMap = googleMap;
    // Clears anything left on the map before markers are placed.
    this.mMap.clear();

    this.mMap.getUiSettings().setZoomControlsEnabled(false);
    this.mMap.getUiSettings().setCompassEnabled(false);
    this.mMap.getUiSettings().setMapToolbarEnabled(false);
    this.mMap.getUiSettings().setAllGesturesEnabled(true);
    this.mMap.getUiSettings().setMyLocationButtonEnabled(false);

    // Fallback camera target when there are no markers; the loop below replaces it, so it ends as
    // the last marker's position.
    LatLng startLocation = new LatLng(Constants.DEF_LATITUDE, Constants.DEF_LONGITUDE);

    this.mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
      @Override
      public void onCameraIdle() {
        if (DetailsFragment.this.mMap == null) {
          return;
        }

        CameraPosition cp = DetailsFragment.this.mMap.getCameraPosition();

        // Redraws only when the zoom actually changes, because line offsets depend on zoom;
        // panning alone keeps the existing lines.
        if (activeZoom == cp.zoom) {
          return;
        }

        activeZoom = cp.zoom;
        createPolylines();
      }
    });

    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (MapMarker mapImg : this.markers) {
      startLocation = new LatLng(mapImg.Latitude, mapImg.Longitude);

      try {
        this.mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(mapImg.Icon))
                .position(startLocation));
      } catch (OutOfMemoryError ex) {
        ex.printStackTrace();
        continue;
      }
      if (this.isRoad)
        builder.include(startLocation);
    }

    try {
      //zoom map to see all markers on map
      if (this.isRoad && this.markers.size() > 1) {
        LatLngBounds bounds = builder.build();
        int padding = (int) getResources().getDimension(R.dimen.map_edging); // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mMap.moveCamera(cu);

      } else {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, this.activeZoom));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
