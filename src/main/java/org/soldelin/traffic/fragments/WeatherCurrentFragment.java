/*
 * Shows current weather conditions and a forecast list, and tells a listener whether weather
 * alerts exist. On each resume it hands itself to BaseActivity.checkInternet. startUp builds a GET
 * URL for the weather and alert road-way types and asks BaseActivity.callGetJson to fetch it.
 * onResponseData wraps the raw response in a MappingStatus and runs a MapPageModelBuilding task,
 * which calls back onCreateModelsTaskTaskCompleted with the parsed models. That callback signals
 * the alert state to the listener and then redraws every view from the Weather model.
 */
package org.soldelin.traffic.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.soldelin.traffic.BaseActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.WeatherDetailsActivity;
import org.soldelin.traffic.adapters.ForecastAdapter;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.weather.Weather;

/**
 * A simple {@link Fragment} subclass.
 */
public class WeatherCurrentFragment extends Fragment implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {

    /**
     * Set only through setListener; while it is null, no alert callback is made.
     */
    private OnFragmentInteractionListener mListener;

    private ExpandableListView forecastList;
    private Context currentContext;
    private TextView temp, heatIndex, humidity, rain, sunposition,
            temps, currentWeather, summary, today;
    private LinearLayout alerts;
    private ImageView weatherIcon, buildings, sunpositionIcon;
    private LinearLayout backgroundContainer;

    public void setListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    public WeatherCurrentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_weather_current, container, false);
        // Kept for the icon tint and for building ForecastAdapter on each render.
        currentContext = view.getContext();

        forecastList = view.findViewById(R.id.forecastList);
        temp = view.findViewById(R.id.temp);
        temps = view.findViewById(R.id.temps);
        humidity = view.findViewById(R.id.humidity);
        currentWeather = view.findViewById(R.id.currentWeather);
        weatherIcon = view.findViewById(R.id.weatherIcon);
        rain = view.findViewById(R.id.rain);
        heatIndex = view.findViewById(R.id.heatIndex);
        summary = view.findViewById(R.id.summary);
        sunposition = view.findViewById(R.id.sunposition);
        sunpositionIcon = view.findViewById(R.id.sunpositionIcon);
        backgroundContainer = view.findViewById(R.id.background_container);
        alerts = view.findViewById(R.id.alerts);
        buildings = view.findViewById(R.id.buildings);
        today = view.findViewById(R.id.today);

        ImageView alertImageView = view.findViewById(R.id.weatherAlertImageView);
        alertImageView.setImageDrawable(Helpers.setDrawableTintColor(currentContext, R.drawable.ic_alert2_24dp, R.color.color_white));

        // Tapping the alerts banner opens the weather details screen; the banner is shown only
        // when the current conditions list hazards.
        alerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent weatherDetailsActivity = new Intent(getActivity(), WeatherDetailsActivity.class);
                startActivity(weatherDetailsActivity);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Runs each time the fragment comes back to the foreground, so the data can be loaded
        // again on every resume.
        super.onResume();
        ((BaseActivity) getActivity()).checkInternet(this, Enums.fragmentTypes.weather);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void startUp() {
        try {
            // Asks for both weather and alerts in one request by passing their numeric types
            // together.
            String urlToCall = Helpers.makeUrlParameters(
                Helpers.getApiUrl(Enums.urlTypes.get),
                    new Integer[]{
                            Enums.RoadWayTypes.WEATHER.getNumericType(),
                            Enums.RoadWayTypes.ALERTS.getNumericType()
                    },
                getContext(),
                ""
            );

            ((BaseActivity) getActivity()).callGetJson(urlToCall, this, Enums.fragmentTypes.weather, true);
        } catch (Exception ex) {
            noRowsToShow();
        }
    }

    public void onResponseData(Object response) {
        MappingStatus status = new MappingStatus();
        status.response = response;
        status.weatherActive = true;
        // Parsing runs in MapPageModelBuilding with this fragment as the completion listener.
        new MapPageModelBuilding(this).execute(status);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects mappingObject) {
        Alerts alertsObject = mappingObject.alerts;
        // The listener gets 1 for one or more alerts and 0 for an empty list; it gets no call when
        // the alerts object or its list is null.
        if (mListener != null && alertsObject != null && alertsObject.Alerts != null) {
            if (alertsObject.Alerts.size() > 0) {
                mListener.onWeatherCurrentFragmentCallBack(1);
            } else {
                mListener.onWeatherCurrentFragmentCallBack(0);
            }
        }
        populateWeatherDetails(mappingObject.weather);
    }

    private void populateWeatherDetails(Weather weatherObject) {
        // An early return leaves whatever the previous render displayed. A fragment that has left
        // its screen has no context for the colours and texts, so it draws nothing.
        if (weatherObject == null || weatherObject.Current == null || !isAdded()) return;

        // Adds a degree sign: Now = 72 shows "72°".
        temp.setText(String.format("%s%s", weatherObject.Current.Now, (char) 0x00B0));
        temp.setTextColor(ContextCompat.getColor(getContext(), R.color.color_orange));

        // The high part is left out unless High is above 0: High 91 and Low 75 give "91°/75°",
        // while High 0 and Low 75 give "75°".
        String tempsTemplate = String.format("%s%s%s",
                weatherObject.Current.High > 0 ? String.format("%s%s/", weatherObject.Current.High, (char) 0x00B0) : "",
                weatherObject.Current.Low,
                (char) 0x00B0);

        temps.setText(tempsTemplate);
        currentWeather.setText(weatherObject.Current.Weather);

        int weatherResource = Helpers.getWeatherImage(weatherObject.Current.ImgId, weatherObject.Current.IsNight);
        weatherIcon.setImageResource(weatherResource);

        // Uses the heat index when it is positive and the wind chill otherwise: HeatIndex 0 and
        // WindChill 28 show "Feels like: 28°".
        int heatIndexTmp = weatherObject.Current.HeatIndex > 0 ? weatherObject.Current.HeatIndex : weatherObject.Current.WindChill;

        heatIndex.setText(String.format("Feels like: %s%s", heatIndexTmp, (char) 0x00B0));
        humidity.setText(String.format("Humidity: %s%%", weatherObject.Current.Humidity));
        rain.setText(String.format("%s%%", weatherObject.Current.RainPer));
        // At night the next sunrise is shown, by day the next sunset; the icon set below is
        // switched to sunrise in the night branch.
        String sunPosition = weatherObject.Current.IsNight ? weatherObject.Current.SunRise : weatherObject.Current.SunSet;
        sunposition.setText(sunPosition);
        summary.setText(weatherObject.Current.Summary);
        sunpositionIcon.setImageResource(R.drawable.ic_sunset_16dp);
        today.setText(getString(R.string.today));

        // Hidden first so that a render with no hazards removes a banner left by an earlier
        // render.
        alerts.setVisibility(View.GONE);
        if (weatherObject.Current.Hazards.size() > 0) {
            alerts.setVisibility(View.VISIBLE);
        }

        // The night branch overrides the orange temperature colour and the sunset icon set above.
        if (weatherObject.Current.IsNight) {
            buildings.setImageResource(R.drawable.buildings_night);
            backgroundContainer.setBackgroundResource(R.drawable.dr_bottom_border_gradient_night);
            sunpositionIcon.setImageResource(R.drawable.ic_sunrise_16dp);
            temp.setTextColor(ContextCompat.getColor(getContext(), R.color.color_blue_dark));
        } else {
            buildings.setImageResource(R.drawable.buildings);
            backgroundContainer.setBackgroundResource(R.drawable.dr_bottom_border_gradient_day);
        }

        // "Tonight" depends on IsNoaaNight, a separate flag from IsNight, so the label and the
        // night theme can differ.
        if (weatherObject.Current.IsNoaaNight) {
            today.setText(getString(R.string.tonight));
        }
        backgroundContainer.setVisibility(View.VISIBLE);

        // A new adapter is built on each render, so the list always shows the latest forecast.
        ForecastAdapter adapter = new ForecastAdapter(currentContext, weatherObject.Forecast);
        forecastList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void noRowsToShow() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Receives 1 when weather alerts are present, 0 otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onWeatherCurrentFragmentCallBack(int status);
    }
}
