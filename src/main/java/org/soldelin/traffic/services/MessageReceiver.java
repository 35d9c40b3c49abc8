/*
 * Receives Firebase Cloud Messaging events and turns them into local notifications. When a new
 * registration token arrives, it creates the "hsRWC" channel and posts the token as JSON to the
 * token endpoint through the Volley queue. A message with a data payload becomes a custom-layout
 * notification whose image depends on the numeric "type" field. A message with only a notification
 * block uses the plain title and body form. Both forms open MapsActivity when tapped.
 */
package org.soldelin.traffic.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.soldelin.traffic.MapsActivity;
import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Converts;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.Token;
import org.soldelin.traffic.networking.VolleyRequest;

public class MessageReceiver extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// Both sendNotification overloads post to "hsRWC", so on Android O and later this channel
		// must exist before any of those notifications can be shown.
		createNotificationChannel("hsRWC", "HOUSTON TRANSTAR NOTIFICATION SYSTEM");
		sendToken(token);
	}

	// Posts the device token to the web service
	private void sendToken (String value) {
		// Exceptions while building or queuing are caught and dropped, and both listeners are
		// empty, so the result of the post is never reported anywhere.
		try {
			Token token = new Token();
			token.Key = Constants.TranStarApiKey;
			token.Value = value;
			token.Phone = Helpers.getDeviceName();
			token.DeviceId = Helpers.getDeviceId(this);

			Gson gson = new Gson();
			// Gson uses the Token field names as they stand, so the JSON keys are Key, Value,
			// Phone and DeviceId.
			final String content = gson.toJson(token);

			// The queue comes from VolleyRequest.getInstance, the same source
			// RoadwayFloodingSiteOps uses for its requests.
			RequestQueue queue = VolleyRequest.getInstance(this).getRequestQueue();
			String url = Helpers.getApiUrl(Enums.urlTypes.token);

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					byte[] httpPostBody = null;
					try {
						httpPostBody = content == null ? null : content.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {}
					return httpPostBody;
				}
				@Override
				public String getBodyContentType() {
					return "application/json";
				}
			};

			queue.add(stringRequest);
		}
		catch (Exception ex) {}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			// The data payload takes precedence: a message carrying both data and a notification
			// block is shown only from its data fields.
			if (remoteMessage.getData().size() != 0) {
				String title = remoteMessage.getData().get("title");
				String body = remoteMessage.getData().get("description");
				String alertType = remoteMessage.getData().get("type");
				// This default image is kept for types 100, 120 and any unlisted value; only type
				// 130 switches it, e.g. "130" gives alert_water_80dp.
				int resId = R.drawable.alert_area2_80dp;
				if (!alertType.isEmpty()) {
					int type = Converts.toInt(alertType);
					switch(type) {
						case 100: break;
						case 120: break;
						case 130: {
							resId = R.drawable.alert_water_80dp;
							break;
						}
					}
				}
				sendNotification(title, body, resId);
			}
			else if (remoteMessage.getNotification() == null){
				// just do nothing
			}
			else {
				sendNotification(
						remoteMessage.getNotification().getTitle(),
						remoteMessage.getNotification().getBody());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void createNotificationChannel(String channelId, String channelText) {
		// NotificationChannel exists only from API 26, so on older versions this does nothing;
		// calling it again with the same id does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The visible channel name is always "SOLDELIN"; channelText only becomes the channel
			// description.
			CharSequence name = "SOLDELIN";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(channelId, name, importance);
			channel.setDescription(channelText);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	// Use this method for just sending Title and Description values
	public void sendNotification(String title, String msg) {
		// The sound is addressed by the raw resource's numeric id under this package; on Android O
		// and later the channel's sound settings take over from setSound.
		Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_tone);
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(getApplicationContext(), "hsRWC")
		.setSmallIcon(R.drawable.logo_notico48)
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setContentTitle(title)
		.setContentText(msg)
		.setAutoCancel(true)
		.setSound(soundUri) // This sets the sound to play
		.setDefaults(Notification.DEFAULT_ALL);
		Intent intent = new Intent(this, MapsActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means both overloads share one PendingIntent to
		// MapsActivity.
		PendingIntent pendingIntent =
			PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		// The fixed id 110 makes each new plain notification replace the previous one; the
		// custom-layout form uses 100, so one of each can be visible together.
		notificationManager.notify(110, notificationBuilder.build());
	}

	// Use this method for Title, Description and alert type values
	public void sendNotification(String title, String msg, int resId) {
		Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification_tone);

		// One RemoteViews serves as both collapsed and expanded content, and
		// DecoratedCustomViewStyle lets the system draw its standard header around it; resId comes
		// from the type switch in onMessageReceived.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_flooding);
		contentView.setTextViewText(R.id.notification_title, title);
		contentView.setTextViewText(R.id.notification_description, msg);
		contentView.setImageViewResource(R.id.notification_imageview, resId);

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(getApplicationContext(), "hsRWC")
		.setSmallIcon(R.drawable.logo_notico48)
		.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
		.setCustomBigContentView(contentView)
		.setCustomContentView(contentView)
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setAutoCancel(true)
		.setSound(soundUri) // This sets the sound to play
		.setDefaults(Notification.DEFAULT_ALL);
		Intent intent = new Intent(this, MapsActivity.class);
		PendingIntent pendingIntent =
			PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		// Id 100 means a new data-message alert replaces the previous one instead of stacking.
		notificationManager.notify(100, notificationBuilder.build());
	}

}
