/*
 * Robolectric tests that drive the settings, about and push-message code, the flood-site warnings
 * and the settings table, then check what the user or the server would see. They share state that
 * outlives a single call: the FirebaseMessaging topic set, ShadowToast's latest toast, the
 * notification manager's shadow, the static Constants.ApiBaseUrl, and the request log of the
 * server inherited from AppTestSupport, which records each posted body by path. Most steps click a
 * view and then idle the main looper, so that work posted by the click has run before the next
 * assertion. Network replies come back later, so those checks poll with waitFor instead.
 */
package org.soldelin.traffic;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.database.RoadwayFloodingDatabaseAdapter;
import org.soldelin.traffic.database.SettingsDatabaseAdapter;
import org.soldelin.traffic.models.RoadwayFlooding;
import org.soldelin.traffic.models.Settings;
import org.soldelin.traffic.services.MessageReceiver;
import org.soldelin.traffic.services.RoadwayFloodingSiteOps;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndServicesTest extends AppTestSupport {

    /**
     * Runs every task queued on the main looper. Toasts, dialog callbacks and UI updates posted by
     * a click have not happened until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The application's NotificationManager. Its Robolectric shadow keeps posted notifications by
     * id, so tests can fetch them with getNotification(id).
     */
    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * The shadow of the content PendingIntent keeps the Intent it wraps. That Intent must name an
     * explicit component, because getComponent() is dereferenced here.
     */
    private static void assertOpensMap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
    }

    // ---- Settings

    @Test
    public void settingsTogglesSubscribeTopicsKeepTheChoiceAndConfirm() {
        // Clears all three topics first, so the topic checks below reflect only clicks made on
        // this screen. The unsubscribe check further down shows that "130" is the flooding topic.
        for (String topic : new String[]{"130", "90", "120"}) FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The first click turns flooding on. Only this toggle's confirmation toast is checked.
        activity.findViewById(R.id.flooding).performClick();
        idle();
        assertEquals("You have subscribed to Roadway Flooding notifications", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.freeway).performClick();
        activity.findViewById(R.id.regional).performClick();
        idle();
        // After one click on each toggle, all three topics are subscribed.
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(List.of("130", "90", "120")));
        // A second click on the same toggle turns it off. Only "130" is dropped; the later
        // reopened screen shows the freeway and regional choices stay on.
        activity.findViewById(R.id.flooding).performClick();
        idle();
        assertEquals("You have unsubscribed from Roadway Flooding notifications", ShadowToast.getTextOfLatestToast());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("130"));

        ShadowToast.reset();
        // A new activity has to restore the toggles from stored choices. The toast reset just
        // above lets the final null check prove that setting the toggles during setup posts no
        // subscribe toast.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertFalse(((ToggleButton) reopened.findViewById(R.id.flooding)).isChecked());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.freeway)).isChecked());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.regional)).isChecked());
        assertNull("opening the screen subscribes nothing again", ShadowToast.getLatestToast());
    }

    // ---- About

    private static void sendContact(AboutActivity activity, String subject, String message) {
        // Opens the contact dialog, fills in subject, sender and message, and presses send. The
        // dialog fragment is found by the ContactUsTitle tag once the looper has run. requireView
        // throws if the fragment has no view yet, which is why the looper is idled first.
        activity.findViewById(R.id.contactus).performClick();
        idle();
        View form = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConstantsString.ContactUsTitle)).requireView();
        ((EditText) form.findViewById(R.id.subject)).setText(subject);
        ((EditText) form.findViewById(R.id.from)).setText("driver@example.com");
        ((EditText) form.findViewById(R.id.message)).setText(message);
        // The idle lets validation and any toast run. A request that goes out finishes later, so
        // callers wait for its outcome.
        form.findViewById(R.id.send).performClick();
        idle();
    }

    /**
     * Checks the terms link handling, the rate-us market intent, and contact sending in three
     * cases: a blank subject, a good request, and a server that cannot be reached.
     */
    @Test
    public void aboutLinksRateUsAndContactUs() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A LinkMovementMethod makes links inside the terms text respond to taps.
        assertTrue(((TextView) activity.findViewById(R.id.termsconditions)).getMovementMethod() instanceof LinkMovementMethod);
        activity.findViewById(R.id.rateus).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue of started activities,
        // so each call sees a new one.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(ConstantsString.MarketUrl, rate.getDataString());

        // Counting first keeps the size check relative, whatever earlier posts to this path the
        // log holds.
        int before = server.posted("/api/comment").size();
        // With an empty subject the send must post nothing. The before + 1 check below proves it.
        sendContact(activity, "", "No subject, so nothing is sent");
        sendContact(activity, "Dark sign", "The sign on I-45 is dark");
        waitFor(() -> "Thank you for contacting us.".equals(ShadowToast.getTextOfLatestToast()));

        List<String> posted = server.posted("/api/comment");
        // Only the second send is posted, so its body sits at index before. The JSON fields
        // subject, comment and email carry the three form fields.
        assertEquals(before + 1, posted.size());
        JsonObject body = JsonParser.parseString(posted.get(before)).getAsJsonObject();
        assertEquals("Dark sign", body.get("subject").getAsString());
        assertEquals("The sign on I-45 is dark", body.get("comment").getAsString());
        assertEquals("driver@example.com", body.get("email").getAsString());

        // Port 1 on localhost normally has no listener, so the request fails and the failure toast
        // should appear. ApiBaseUrl is a static field, so every later request in this test uses
        // this address.
        Constants.ApiBaseUrl = "http://localhost:1/";
        sendContact(activity, "Dark sign", "The server is down");
        waitFor(() -> activity.getString(R.string.contactingUsFailed).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- Push alerts

    @Test
    public void pushDataMessageShowsTheAlertNotificationOpeningTheMap() {
        // setupService creates the service and calls onCreate, as the system would before any
        // message arrives.
        MessageReceiver receiver = Robolectric.setupService(MessageReceiver.class);
        Bundle data = new Bundle();
        data.putString("title", "Roadway Flooding Alert");
        data.putString("description", "High water on I-45 Gulf");
        data.putString("type", "130");
        // The keys have no "gcm.notification." prefix, so this is a data-only message. The
        // receiver posts a custom-layout alert under id 100 on channel "hsRWC".
        receiver.onMessageReceived(new RemoteMessage(data));

        Notification notification = shadowOf(notifications()).getNotification(100);
        assertEquals("hsRWC", notification.getChannelId());
        // The notification uses RemoteViews. Applying them inflates the real layout, so its text
        // and image views can be read.
        View content = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("High water on I-45 Gulf", ((TextView) content.findViewById(R.id.notification_description)).getText().toString());
        ImageView icon = content.findViewById(R.id.notification_imageview);
        // The image is checked by the resource it was created from. A message of type "130" shows
        // the water alert icon.
        assertEquals(R.drawable.alert_water_80dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertOpensMap(notification);
    }

    /**
     * A message with a notification payload must go to the plain notification path and not to the
     * custom alert.
     */
    @Test
    public void pushNotificationMessageShowsThePlainNotification() {
        MessageReceiver receiver = Robolectric.setupService(MessageReceiver.class);
        Bundle message = new Bundle();
        // The "gcm.notification." prefix makes RemoteMessage treat these as notification title and
        // body. The receiver posts them under id 110 with the standard title and text extras.
        message.putString("gcm.notification.title", "Road Alert");
        message.putString("gcm.notification.body", "I-10 Katy main lanes closed");
        receiver.onMessageReceived(new RemoteMessage(message));

        Notification notification = shadowOf(notifications()).getNotification(110);
        assertEquals("Road Alert", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("I-10 Katy main lanes closed", notification.extras.getString(Notification.EXTRA_TEXT));
        // No custom alert is posted for this kind of message.
        assertNull(shadowOf(notifications()).getNotification(100));
        assertOpensMap(notification);
    }

    @Test
    public void newTokenCreatesTheChannelAndSendsTheToken() {
        // A new token must create the "hsRWC" channel and post the token to /api/token.
        MessageReceiver receiver = Robolectric.setupService(MessageReceiver.class);
        receiver.onNewToken("token-5e1d");

        // The channel exists as soon as onNewToken returns. The token post is asynchronous, so it
        // is polled below.
        assertNotNull(notifications().getNotificationChannel("hsRWC"));
        waitFor(() -> server.posted("/api/token").stream().anyMatch(body -> body.contains("token-5e1d")));
    }

    // ---- Flood sites

    /**
     * The map, once the terms are agreed, stores the server's two flood sites; gives the table they are in.
     * Before that, with the launch fix in and Back pressed on the terms, nothing is fetched or shown.
     */
    private static RoadwayFloodingDatabaseAdapter floodSitesStoredByTheMap() {
        // Opens the map, which shows the terms dialog, and dismisses it with Back instead of
        // agreeing. The adapter reads the same flood table the map writes to.
        MapsActivity map = MapsActivityTest.launch();
        RoadwayFloodingDatabaseAdapter table = new RoadwayFloodingDatabaseAdapter(map);
        MapsActivityTest.terms(map).getDialog().onBackPressed();
        // Waits two seconds of wall-clock time. A fetch that must not happen cannot be waited for
        // directly, so this gives any stray request time to land before the empty checks.
        long later = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > later);
        // Every call in this file passes -1 to readRoadwayFlooding to read the stored sites. Here
        // the table must still be empty.
        assertEquals("no site is fetched before the terms are agreed", 0, table.readRoadwayFlooding(-1).size());
        assertFalse(floodAlertShown());

        // Agreeing starts the fetch. Once both sites are stored, the idle lets any alert dialog
        // the map posts become visible.
        MapsActivityTest.agree(map);
        waitFor(() -> table.readRoadwayFlooding(-1).size() == 2);
        idle();
        return table;
    }

    /**
     * True if a showing dialog's standard message view holds the flooding alert text. The
     * instanceof check also skips dialogs that have no such view, since it is false for null.
     */
    private static boolean floodAlertShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(android.R.id.message) instanceof TextView
                && ConstantsString.FloodingAlertEntry.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()));
    }

    /**
     * Uses the default position set by AppTestSupport, which the assertions show lies near the
     * first site. Status 0 marks a site that has been warned about, and 1 marks one that has not.
     */
    @Test
    public void mapWarnsOfAFloodSiteWithinThreeMilesWithADialog() {
        RoadwayFloodingDatabaseAdapter table = floodSitesStoredByTheMap();

        assertTrue(floodAlertShown());
        List<RoadwayFlooding> sites = table.readRoadwayFlooding(-1);
        assertEquals(29.738, sites.get(0).Latitude, 0);
        assertEquals("the near site is marked warned", 0, sites.get(0).Status);
        assertEquals("the far site is not", 1, sites.get(1).Status);
    }

    @Test
    public void mapStoresFloodSitesFarAwayWithoutWarning() {
        // This position is far from both sites, so the first site keeps status 1 and no alert
        // dialog is shown.
        setPosition(30.60, -94.10);
        RoadwayFloodingDatabaseAdapter table = floodSitesStoredByTheMap();

        assertFalse(floodAlertShown());
        assertEquals(1, table.readRoadwayFlooding(-1).get(0).Status);
    }

    @Test
    public void floodSiteWithinThreeMilesWarnsWithANotification() {
        // Made directly, as a helper, and handed the application to post with.
        RoadwayFloodingSiteOps ops = new RoadwayFloodingSiteOps();
        // An application context, not an activity, so the warning cannot be a dialog and must be a
        // notification.
        Context app = RuntimeEnvironment.getApplication();
        RoadwayFloodingDatabaseAdapter table = new RoadwayFloodingDatabaseAdapter(app);
        Location here = new Location("gps");
        here.setLatitude(29.7604);
        here.setLongitude(-95.3698);
        // The lookup runs in the background. The wait below watches the table until both sites are
        // stored.
        ops.checkServerForRoadwayFlooding(app, here, true);
        waitFor(() -> table.readRoadwayFlooding(-1).size() == 2);

        // The flood warning uses id 10 on channel "hsRWF", and that channel is created before
        // posting. The null dialog check confirms no dialog was shown as well.
        Notification notification = shadowOf(notifications()).getNotification(10);
        assertEquals("hsRWF", notification.getChannelId());
        assertNotNull(notifications().getNotificationChannel("hsRWF"));
        assertOpensMap(notification);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- The settings table

    @Test
    public void settingsTableCreateReadUpdateDelete() throws Exception {
        // open() returns the adapter itself, so it can be chained. create returns the new row id
        // as a long, and the test narrows it to int to compare with Settings.Id.
        SettingsDatabaseAdapter table = new SettingsDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
        int first = (int) table.create("light");
        int second = (int) table.create("dark");
        assertEquals(2, table.read().size());

        // Stores 7 in the first row and deletes the second. read() must then return just the first
        // row, with its value as the text "7".
        table.update(first, 7);
        table.delete(second);

        List<Settings> rows = table.read();
        assertEquals(1, rows.size());
        assertEquals(first, rows.get(0).Id);
        assertEquals("7", rows.get(0).Value);
    }
}
