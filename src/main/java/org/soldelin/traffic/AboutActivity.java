/*
 * Shows the about screen: a button that opens a store listing, a button that opens the contact
 * dialog, tappable link texts and a version label. When the dialog returns its fields through
 * onFragmentInteraction, they are packed into a ContactUs model, turned into JSON with Gson and
 * POSTed through the shared Volley queue. The server's answer only decides which toast the user
 * sees. Location updates are not used here, so any callback just stops them.
 */
package org.soldelin.traffic;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.ConstantsString;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.fragments.ContactUsFragment;
import org.soldelin.traffic.models.ContactUs;
import org.soldelin.traffic.networking.VolleyRequest;

/**
 * Implements the contact dialog's listener so the fragment can hand the typed subject, sender and
 * message back to this activity.
 */
public class AboutActivity extends BaseActivity implements ContactUsFragment.OnFragmentInteractionListener {
    /**
     * Each tap on the contact button replaces this with a new fragment, so it holds only the most
     * recently shown dialog.
     */
    private ContactUsFragment contactusDialogFragment;
    /**
     * The activity itself, kept in a final field so the anonymous listeners below can build toasts
     * and read the device id with it.
     */
    final Context context = this;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);

        Button rateus = this.findViewById(R.id.rateus);
        rateus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app that can open the store URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantsString.MarketUrl));
                startActivity(intent);
            }
        });

        Button contactUs = this.findViewById(R.id.contactus);
        contactUs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                contactusDialogFragment = new ContactUsFragment();
                // The ContactUsTitle string is the tag the fragment manager stores the dialog
                // under.
                contactusDialogFragment.show(fm, ConstantsString.ContactUsTitle);
            }
        });

        TextView txdotlink = findViewById(R.id.txdotlink);
        TextView harriscountylink = findViewById(R.id.harriscountylink);
        TextView cityhoustonlink = findViewById(R.id.cityhoustonlink);
        TextView metroweblink = findViewById(R.id.metroweblinke);
        TextView metroapplink = findViewById(R.id.metroapplink);
        TextView emweblink = findViewById(R.id.emweblink);
        TextView emapplink = findViewById(R.id.emapplink);
        TextView tollweblink = findViewById(R.id.tollweblink);
        TextView tollapplink = findViewById(R.id.tollapplink);
        TextView appversion = findViewById(R.id.appversion);
        TextView termsconditions = findViewById(R.id.termsconditions);

        // LinkMovementMethod makes link spans in these texts respond to taps; without it the links
        // are drawn but do nothing when pressed.
        txdotlink.setMovementMethod(LinkMovementMethod.getInstance());
        harriscountylink.setMovementMethod(LinkMovementMethod.getInstance());
        cityhoustonlink.setMovementMethod(LinkMovementMethod.getInstance());
        metroweblink.setMovementMethod(LinkMovementMethod.getInstance());
        metroapplink.setMovementMethod(LinkMovementMethod.getInstance());
        emweblink.setMovementMethod(LinkMovementMethod.getInstance());
        emapplink.setMovementMethod(LinkMovementMethod.getInstance());
        tollweblink.setMovementMethod(LinkMovementMethod.getInstance());
        tollapplink.setMovementMethod(LinkMovementMethod.getInstance());
        termsconditions.setMovementMethod(LinkMovementMethod.getInstance());

        // The label is built from a fixed string literal, not read from the installed package, so
        // it must be edited by hand when the app version changes.
        appversion.setText(String.format("v%s", "1.2.68"));
    }
    
    @Override
    public void LocationCallBack(Enums.callBackIds callBackId, Location location) {
        stopRemoveLocationUpdates();
    }

    //ContactUs Fragment
    @Override
    public void onFragmentInteraction(String subject, String from, String message) {
        // Nothing is sent and no toast is shown unless both subject and message are non-empty; the
        // sender address may be empty.
        if (!subject.isEmpty() && !message.isEmpty()) {
            ContactUs contactus = new ContactUs();
            contactus.key = Constants.TranStarApiKey;
            contactus.id = Helpers.getDeviceId(context);
            contactus.subject = subject;
            contactus.email = from;
            contactus.comment = message;

            Gson gson = new Gson();
            // The JSON is kept in a final local so the anonymous request subclass can capture it
            // in getBody.
            final String payload = gson.toJson(contactus);

            // The queue comes from the shared singleton and is built with the application context,
            // not this activity.
            RequestQueue queue = VolleyRequest.getInstance(getApplicationContext()).getRequestQueue();
            String requestedUrlString = Helpers.getApiUrl(Enums.urlTypes.postComment);

            try {
                // StringRequest is subclassed so the POST carries the JSON payload as its raw body
                // instead of form parameters.
                StringRequest stringRequest = new StringRequest(
                        Request.Method.POST,
                        requestedUrlString,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Volley delivers both listeners on the main thread, so the toasts
                                // can be shown directly.
                                Toast.makeText(context, getString(R.string.contactingUsMessage), Toast.LENGTH_LONG).show();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(context, getString(R.string.contactingUsFailed), Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        // Overrides Volley's default form-encoded content type so the server reads
                        // the body as JSON.
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // The body is the payload encoded as UTF-8 bytes; a null payload gives
                            // a request with no body.
                            return payload == null ? null : payload.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            return null;
                        }
                    }
                };

                // The request runs asynchronously. The thank-you toast appears when a response comes
                // back, and also if building or queueing the request throws; an error response says
                // the message was not sent.
                queue.add(stringRequest);
            } catch (Exception e) {
                Toast.makeText(context, getString(R.string.contactingUsMessage), Toast.LENGTH_LONG).show();
            }
        }
    }

}
