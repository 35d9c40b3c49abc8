/*
 * Keeps a local table of roadway flooding sites in step with the server and warns the user when a
 * stored site lies within about three miles. checkServerForRoadwayFlooding stores the context,
 * location and notification flag in fields, then requests flooding data. When the server reports
 * no sites, onResponseData wipes the table; otherwise it inserts sites not yet stored, matched on
 * coordinates passed through Converts.roundCoordinatesToFourPlaces. Inserting always ends in
 * checkUserLocationToFloods, which measures distances to stored rows and, per the stored flag,
 * posts a notification or shows a dialog. The database adapter is created lazily and reopened
 * before each use.
 */
package org.soldelin.traffic.services;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.RemoteViews;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.soldelin.traffic.AppChecker;
import org.soldelin.traffic.MapsActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Converts;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.classes.Modeller;
import org.soldelin.traffic.database.RoadwayFloodingDatabaseAdapter;
import org.soldelin.traffic.models.Flood;
import org.soldelin.traffic.models.Floods;
import org.soldelin.traffic.models.RoadwayFlooding;
import org.soldelin.traffic.networking.CustomJsonObjectRequest;
import org.soldelin.traffic.networking.VolleyRequest;
import org.json.JSONObject;

public class RoadwayFloodingSiteOps extends Activity
{
	/**
	 * Tags the flooding request on the queue with this class's simple name.
	 */
	private final String REQUEST_TAG = getClass().getSimpleName();
	private RoadwayFloodingDatabaseAdapter roadwayFloodingDatabaseAdapter;
	private Context context;
	private Location myLocation = null;
	/**
	 * Set by checkServerForRoadwayFlooding and read at the end of checkUserLocationToFloods to
	 * choose between a notification and a dialog; it stays false when only checkRoadwayFlooding is
	 * used, so that path shows a dialog.
	 */
	private Boolean isNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	 	super.onCreate(savedInstanceState);
        checkRoadwayFloodingAdapter();
	}

	@Override
	protected void onDestroy()
	{
	    super .onDestroy();
        // When the activity lifecycle runs, onCreate has already created the adapter, so it is
        // non-null here.
        roadwayFloodingDatabaseAdapter.close();
	}

    /**
     * Called before every database use, so the public entry points get a context and an adapter
     * even on an instance whose onCreate never ran; an existing context or adapter is never
     * replaced.
     */
    private void checkRoadwayFloodingAdapter()
    {
        if (context == null) context = AppChecker.getContext();
        if (roadwayFloodingDatabaseAdapter == null) {
            roadwayFloodingDatabaseAdapter = new RoadwayFloodingDatabaseAdapter(context);
        }
    }

    public void checkServerForRoadwayFlooding(Context context, Location myLocation, Boolean isNotification)
    {
        // These fields are overwritten on every call and read only when the response arrives, so a
        // second call made before the first response changes the location and flag that response
        // uses.
        this.context = context;
        this.myLocation = myLocation;
        this.isNotification = isNotification;

        String jsonUrl = Helpers.getApiUrl(Enums.urlTypes.get);
        // Only the flooding type code is requested; the list becomes an Integer[] to match
        // makeUrlParameters.
        ArrayList<Integer> requests = new ArrayList<Integer>();
        requests.add(Enums.RoadWayTypes.FLOODING.getNumericType());
        Integer[] values = requests.toArray(new Integer[requests.size()]);
        jsonUrl = Helpers.makeUrlParameters(jsonUrl, values, context, "");
        RequestQueue mRequestQueue = VolleyRequest.getInstance(context).getRequestQueue();

        CustomJsonObjectRequest jsonRequest = new CustomJsonObjectRequest(Request.Method.GET, jsonUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        onResponseData(responseObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the table is left unchanged and no alert is raised.
                        error.printStackTrace();
                    }
                });

        jsonRequest.setTag(REQUEST_TAG);
        // 5000 ms timeout, 1 retry, backoff multiplier 1: the retry waits 10000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1)); // 5 seconds
        mRequestQueue.add(jsonRequest);
    }

    public void onResponseData(Object responseObject)
    {
        Floods floods = Modeller.buildFlooding(responseObject);
        try {
            checkRoadwayFloodingAdapter();
            // open returns the adapter to use, and the field keeps pointing at that opened
            // instance.
            roadwayFloodingDatabaseAdapter = roadwayFloodingDatabaseAdapter.open();

            // if there are no floods, then wipe
            if (floods == null || floods.Floods == null) {
                roadwayFloodingDatabaseAdapter.deleteRoadwayFloodingSQL();
                return;
            }

            // if there are no records, then wipe
            if (floods.Floods.size() == 0) {
                roadwayFloodingDatabaseAdapter.deleteRoadwayFloodingSQL();
                return;
            }

            // if there are no floods in the client DB, then just insert all
            List<RoadwayFlooding> DBFloods = roadwayFloodingDatabaseAdapter.readRoadwayFlooding(-1);
            // With an empty local table, every server record is inserted without comparison.
            if (DBFloods.size() == 0) {
                populateFloodDatabase(floods.Floods);
                return;
            }

            // Stored sites that the server no longer lists are kept here; the table is cleared
            // only when the server reports none.
            compareFloodDatabase(floods, DBFloods);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void compareFloodDatabase(Floods floods, List<RoadwayFlooding> DBFloods)
    {
        List<Flood> compareList = new ArrayList<Flood>();
        for (Flood flood : floods.Floods){
            double latitude = Converts.roundCoordinatesToFourPlaces(flood.Latitude);
            double longitude = Converts.roundCoordinatesToFourPlaces(flood.Longitude);
            boolean isFloodFound = false;
            for (RoadwayFlooding roadwayFlooding : DBFloods) {
                // Exact double equality works because stored rows were passed through the same
                // rounding call in populateFloodDatabase before insertion.
                if (roadwayFlooding.Latitude == latitude && roadwayFlooding.Longitude == longitude) {
                    isFloodFound = true;
                    break;
                }
            }
            if (!isFloodFound) compareList.add(flood);
        }
        // This runs even when compareList is empty, so the proximity check follows every non-empty
        // response.
        populateFloodDatabase(compareList);
    }

    private void populateFloodDatabase (List<Flood> floods)
    {
        for (Flood flood : floods){
            double latitude = Converts.roundCoordinatesToFourPlaces(flood.Latitude);
            double longitude = Converts.roundCoordinatesToFourPlaces(flood.Longitude);
            roadwayFloodingDatabaseAdapter.createRoadwayFlooding(latitude, longitude);
        }

        checkUserLocationToFloods();
    }

    /**
     * Handles one flood: if the table is empty it is inserted and no proximity check runs; if it
     * is already stored nothing happens; otherwise the stored rows are checked, and the new flood
     * is not inserted on this path.
     */
    public void checkRoadwayFlooding(Location myLocation, Flood flood)
    {
        try {
            this.myLocation = myLocation;

            checkRoadwayFloodingAdapter();
            roadwayFloodingDatabaseAdapter = roadwayFloodingDatabaseAdapter.open();

            List<RoadwayFlooding> DBFloods = roadwayFloodingDatabaseAdapter.readRoadwayFlooding(-1);

            double latitude = Converts.roundCoordinatesToFourPlaces(flood.Latitude);
            double longitude = Converts.roundCoordinatesToFourPlaces(flood.Longitude);

            if (DBFloods.size() != 0) {
                boolean isFloodFound = false;
                for (RoadwayFlooding roadwayFlooding : DBFloods) {
                    if (roadwayFlooding.Latitude == latitude && roadwayFlooding.Longitude == longitude) {
                        isFloodFound = true;
                        break;
                    }
                }
                if (isFloodFound) return;
                else checkUserLocationToFloods();
            }
            else {
                roadwayFloodingDatabaseAdapter.createRoadwayFlooding(latitude, longitude);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkUserLocationToFloods()
    {
        List<RoadwayFlooding> DBFloods = roadwayFloodingDatabaseAdapter.readRoadwayFlooding(1);
        if (DBFloods.size() == 0) return;
        // Without a known location no distance can be measured, so no alert is raised.
        if (myLocation == null) return;

        int outOfBoundsCount = 0;
        boolean isWithinBounds = false;

        for (RoadwayFlooding roadwayFlooding : DBFloods) {
            Location location = new Location("gps");
            location.setLatitude(roadwayFlooding.Latitude);
            location.setLongitude(roadwayFlooding.Longitude);
            // distanceTo gives metres; the bound of 4828 m is 3 × 1609.34. For example, a site
            // 2000 m away is updated and counts as within range, while one 5000 m away only raises
            // outOfBoundsCount.
            float distance = myLocation.distanceTo(location);
            float bounds = 4828; // 3 miles
            if (distance > bounds){
                outOfBoundsCount++; // keep track of failures and bypass
            } else {
                // Each row within range is updated with 0 before the alert is chosen.
                roadwayFloodingDatabaseAdapter.updateRoadwayFlooding(roadwayFlooding.Id, 0);
                isWithinBounds = true;
            }
        }

        // if all failed then we dont need to notify the user so leave
        if (outOfBoundsCount == DBFloods.size()) return;

        if (!isWithinBounds) return;

        // The boxed flag is unboxed here, so it must not be null.
        if (isNotification) sendRoadFloodingNotification();
        else createRoadwayFloodingAlert();
    }

    private void createRoadwayFloodingAlert()
    {
        try {
            // Any touch anywhere dismisses the dialog and reports the event unhandled, so closing
            // comes from this override rather than from the OK button's click.
            AlertDialog alertDialog = new AlertDialog(context){
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    dismiss();
                    return false;
                }
            };

            alertDialog.setIcon(context.getResources().getDrawable(R.drawable.alert_water_80dp));
            alertDialog.setTitle(ConstantsString.FloodingAlert);
            alertDialog.setMessage(ConstantsString.FloodingAlertEntry);
            // A null Message gives the OK button no action of its own beyond closing.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (Message) null);
            alertDialog.show();
        }
        catch (Exception ex) {}
    }

    private void sendRoadFloodingNotification()
    {
        // Unlike MessageReceiver, this sets no image on the layout, so its image view keeps
        // whatever the layout defines.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_flooding);
        contentView.setTextViewText(R.id.notification_title, ConstantsString.FloodingAlert);
        contentView.setTextViewText(R.id.notification_description, ConstantsString.FloodingAlertEntry);

        NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(context, "hsRWF")
        .setSmallIcon(R.drawable.logo_notico48)
        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
        .setCustomBigContentView(contentView)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_ALL);

        Intent intent = new Intent(context, MapsActivity.class);
        PendingIntent pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The "hsRWF" channel is registered just before notify; NotificationManagerCompat skips
        // this before Android O, and a repeat call with the same id does not duplicate it.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("hsRWF",
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(ConstantsString.FloodingAlert).build());
        // The fixed id 10 makes a repeat flooding alert replace the earlier one.
        notificationManager.notify(10, notificationBuilder.build());
    }

}
