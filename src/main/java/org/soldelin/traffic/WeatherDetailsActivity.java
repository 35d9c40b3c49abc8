/*
 * Shows the details of current weather hazards in a list. When resumed, the activity passes its
 * activity type to checkInternet, and startUp requests weather data with callGetJson.
 * onResponseData hands the raw response to MapPageModelBuilding, which reports back through
 * onCreateModelsTaskTaskCompleted. From the resulting Weather, one page is fetched per hazard on
 * the shared Volley queue. Each response is trimmed to its preformatted text and added to
 * hazardDetailsList, and processDetails then shows the count and binds the list.
 */
package org.soldelin.traffic;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.soldelin.traffic.adapters.WeatherDetailAdapter;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.MapPageModelBuilding;
import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;
import org.soldelin.traffic.models.weather.HazardDetails;
import org.soldelin.traffic.models.weather.Hazards;
import org.soldelin.traffic.models.weather.Weather;
import org.soldelin.traffic.networking.VolleyRequest;

public class WeatherDetailsActivity extends BaseActivity implements MapPageModelBuilding.OnCreateModelsTaskTaskCompleted {
    private TextView alertCount;
    /**
     * Replaced with a new empty list each time getHazardInformation runs; filled as hazard pages
     * come back.
     */
    private List<HazardDetails> hazardDetailsList;
    /**
     * Set once the last hazard request is queued. It is never reset, so later loads start with it
     * already true.
     */
    private boolean complete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_details);

        alertCount = findViewById(R.id.alertCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, including the home/up arrow.
        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkInternet(this, Enums.activityTypes.weatherdetails);
    }

    public void startUp(){
        // Builds the GET URL with a single roadway type, the weather one, as its only type filter.
        String url = Helpers.makeUrlParameters(Helpers.getApiUrl(Enums.urlTypes.get), new Integer[]{Enums.RoadWayTypes.WEATHER.getNumericType()}, getBaseContext(), "");
        callGetJson(url, this, Enums.activityTypes.weatherdetails, true);
    }

    public void onResponseData(Object response){
        MappingStatus status = new MappingStatus();
        status.response = response;
        status.weatherActive = true;
        // The activity passes itself as the listener, so the built models come back through
        // onCreateModelsTaskTaskCompleted.
        new MapPageModelBuilding(this).execute(status);
    }

    @Override
    public void onCreateModelsTaskTaskCompleted(MappingObjects result) {
        getHazardDetails(result.weather);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void getHazardDetails(Weather weather){
        // The checks run in order, so each later field is read only once the one before it is
        // known to be non-null.
        if(weather == null || weather.Current == null || weather.Current.Hazards == null){
            Toast.makeText(this, "Weather alert details are currently unavailable.", Toast.LENGTH_LONG).show();
        } else {
            getHazardInformation(weather.Current.Hazards);
        }
    }

    protected void getHazardInformation(List<Hazards> hazards) {
        // The app's shared queue, so repeated loads start no new worker threads.
        RequestQueue requestQueue = VolleyRequest.getInstance(getApplicationContext()).getRequestQueue();
        hazardDetailsList = new ArrayList<>();

        int counter = 0;
        // An empty hazards list queues nothing, so neither the list nor the unavailable message
        // appears.
        int size = hazards.size();
        for (final Hazards haz : hazards) {

            String url = haz.Url;
            if(!url.contains("https")){
                url = url.replace("http", "https");
            }
            // Copied into a final local so the response callback can label its entry.
            final String name = haz.Name;

            counter++;

            // complete turns true while the last request is being queued. Any response handled
            // after the loop therefore calls processDetails, which redraws the list with the
            // entries gathered so far.
            if(counter == size){
                complete = true;
            }

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    processResults(response, name);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request is left out of the list and the count. When every request
                    // fails, processDetails shows the unavailable message.
                    error.printStackTrace();
                    if (complete) processDetails();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every hazard request sends these same two headers.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "text/html; charset=UTF-8");
                    headers.put("User-agent", "characters");
                    return headers;
                }
            };

            requestQueue.add(request);
        }
    }

    private void processResults(String data, String name){
        // Only the first "<pre>" ... "</pre>" pair is used. A page without that pair is shown
        // whole.
        int start = data.indexOf("<pre>");
        int end = data.indexOf("</pre>");

        if (start >= 0 && end > start) data = data.substring(start, end);
        data = data.replace("<pre>", "");
        // "\\r" in the source is the two-character text backslash-r, not a carriage return, so
        // only that literal text is removed.
        data = data.replace("\\r", "");
        data = data.replace("</pre>", "");
        data = data.replace("$$", "");

        HazardDetails details = new HazardDetails();
        details.name = name;
        details.details = data;

        hazardDetailsList.add(details);

        if(complete){
            processDetails();
        }
    }

    protected void processDetails(){
        if(hazardDetailsList.size() == 0){
            Toast.makeText(this, "Weather alert details are currently unavailable.", Toast.LENGTH_LONG).show();
            return;
        }

        // The count is the number of pages that loaded, not the number of hazards requested.
        alertCount.setText(String.format("There is %s alert/s/", hazardDetailsList.size()));

        ListView listing = findViewById(R.id.listing);
        WeatherDetailAdapter adapter = new WeatherDetailAdapter(this, hazardDetailsList);
        listing.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean useDrawerToggle(){ return false;}
}
