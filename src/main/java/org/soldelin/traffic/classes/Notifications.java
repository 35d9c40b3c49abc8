/*
 * Subscribes and unsubscribes the device from three Firebase Cloud Messaging topics, numbered 90
 * (freeway), 120 (regional) and 130 (flooding), and keeps a matching boolean flag for each in the
 * default SharedPreferences. Each public method first stores its Context argument in the shared
 * field, because the private helpers read preferences and show toasts through that field rather
 * than through a parameter. The flag is written at once, without waiting for the asynchronous
 * topic task, so it records the user's choice rather than the outcome of the topic call. A toast
 * confirms the change only when the task succeeds.
 */
package org.soldelin.traffic.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class Notifications {

    /**
     * Context shared by every helper, including the asynchronous completion callbacks; it holds
     * whatever context the most recent public call passed.
     */
    private Context context = null;
    /**
     * Preference keys for the three flags; changing their spelling would make previously saved
     * flags read back as false.
     */
    private String regionalPreference = "subsribedToRegionalAlerts";
    private String freewayPreference = "subsribedToFreewayAlerts";
    private String floodingPreference = "subsribedToFloodingAlerts";

    /** Subscribe to Topic **/
    public void subscribeToRoadWayFloodingAlerts(Context m_context) {

        // Must be set before subscribeTopic and saveSetting, which both read the field.
        context = m_context;

        // Subscribing to topic
        subscribeTopic(130);

        // Saved
        saveSetting(floodingPreference, true);
    }
    /**
     * Freeway closures map to topic 90; the flag becomes true even if the subscribe task later
     * fails.
     */
    public void subscribeToRoadWayAlerts(Context m_context) {

        context = m_context;

        // Subscribing to topic
        subscribeTopic(90);

        // Saved
        saveSetting(freewayPreference, true);
    }

    /**
     * Regional alerts map to topic 120.
     */
    public void subscribeToRegionalAlerts(Context m_context) {

        context = m_context;

        // Subscribing to topic
        subscribeTopic(120);

        // Saved
        saveSetting(regionalPreference, true);
    }

    /** Unsubscribe to Topic **/
    public void unSubscribeToRoadWayFloodingAlerts(Context m_context) {

        // Clears the flooding flag immediately, while the topic removal finishes asynchronously.
        context = m_context;

        // Unsubscribing from topic
        unsubscribeTopic(130);

        // Saved
        saveSetting(floodingPreference, false);
    }

    public void unSubscribeToRoadWayAlerts(Context m_context) {

        context = m_context;

        // Unsubscribing from topic
        unsubscribeTopic(90);

        // Saved
        saveSetting(freewayPreference, false);
    }

    public void unSubscribeToRegionalAlerts(Context m_context) {

        context = m_context;

        // Unsubscribing from topic
        unsubscribeTopic(120);

        // Saved
        saveSetting(regionalPreference, false);
    }

    /** Checks if subscribed to **/
    public boolean checkIfSubscribedToFlooding(Context m_context) {
        // Only the stored flag is read; Firebase is not queried.
        context = m_context;
        // A key that was never saved reads as false.
        return getSavedSetting(floodingPreference);
    }

    public boolean checkIfSubscribedToFreeway(Context m_context) {
        context = m_context;
        return getSavedSetting(freewayPreference);
    }

    public boolean checkIfSubscribedToRegional(Context m_context) {
        context = m_context;
        return getSavedSetting(regionalPreference);
    }

    /** Saved Settings **/
    private boolean getSavedSetting(String name) {
        // Relies on context having been set by one of the public methods.
        SharedPreferences m_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return m_sharedPreferences.getBoolean(name, false);
    }

    private void saveSetting(String name, boolean value) {
        SharedPreferences m_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, so a following check sees the new value.
        m_sharedPreferences.edit().putBoolean(name, value).apply();
    }

    /** Subscribing to Topic and Displaying **/
    private void subscribeTopic(final int topicId) {
        // The topic name is the decimal id, so 130 subscribes to topic "130".
        FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(topicId))
        .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A failed task shows nothing and leaves the saved flag unchanged.
                if (task.isSuccessful()) {

                    String FREEWAY_CLOSE = "You have subscribed to complete Freeway Closure notifications";
                    String FLOODING = "You have subscribed to Roadway Flooding notifications";
                    String REGIONAL_ALERT = "You have subscribed to Regional Alerts notifications";

                    // The message is picked in two steps: 90 gives the freeway text and anything
                    // else the flooding text, then 120 overrides with the regional text; for 130
                    // the flooding text survives both steps.
                    String subscribeMessage = (topicId == 90 ? FREEWAY_CLOSE : FLOODING);
                    subscribeMessage = topicId == 120 ? REGIONAL_ALERT : subscribeMessage;

                    // Reads the context field when the callback runs, which may be a newer context
                    // than the one the subscription began with.
                    Toast.makeText(context, subscribeMessage, Toast.LENGTH_LONG).show();
                }
        }});
    }

    /** Unsubscribing to Topic and Displaying **/
    private void unsubscribeTopic(final int topicId) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(String.valueOf(topicId))
        .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                if (task.isSuccessful()) {

                    String REGIONAL_ALERT = "You have unsubscribed from Regional Alert notifications";
                    String FREEWAY_CLOSE = "You have unsubscribed from Freeway Closure notifications";
                    String FLOODING = "You have unsubscribed from Roadway Flooding notifications";

                    // Same two-step mapping as subscribing: 90 freeway, 120 regional, any other id
                    // flooding.
                    String unsubscribeMessage = (topicId == 90 ? FREEWAY_CLOSE : FLOODING);
                    unsubscribeMessage = topicId == 120 ? REGIONAL_ALERT : unsubscribeMessage;

                    Toast.makeText(context, unsubscribeMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
