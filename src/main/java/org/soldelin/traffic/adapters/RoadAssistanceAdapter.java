/*
 * Lists roadside assistance services, each with a call button. Tapping it first queues a POST to
 * the call endpoint carrying the device id, the dialled number, the position given to the
 * constructor and the current time, then opens the dialer with the number. The dialer opens
 * whatever the post's outcome, because the request is only queued and never awaited. The position
 * is fixed when the adapter is built, so a caller that moves must build a new adapter to report a
 * newer one.
 */
package org.soldelin.traffic.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.soldelin.traffic.R;
import org.soldelin.traffic.classes.Constants;
import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.classes.Helpers;
import org.soldelin.traffic.models.PhoneCall;
import org.soldelin.traffic.models.RoadAssistance;
import org.soldelin.traffic.networking.VolleyRequest;

/**
 * Roadside assistance rows: icon, name, about text and number. The call button records the call
 * with the server, then opens the dialer with the number.
 */
public class RoadAssistanceAdapter extends BaseAdapter {
    private List<RoadAssistance> assists;
    private Context context;
    /**
     * Recorded with every call and never updated after construction.
     */
    private double latitude;
    private double longitude;

    public RoadAssistanceAdapter(Context context, List<RoadAssistance> assists, double latitude, double longitude){
        this.assists = assists;
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int getCount() {
        return assists.size();
    }

    @Override
    public RoadAssistance getItem(int position) {
        return assists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.layout_roadassistance, parent, false);
        }

        final RoadAssistance assist = assists.get(position);

        ImageView icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);
        TextView details = view.findViewById(R.id.details);
        TextView number = view.findViewById(R.id.number);
        Button call = view.findViewById(R.id.call);

        icon.setImageResource(assist.Icon);
        name.setText(assist.Name);
        details.setText(assist.About);
        number.setText(assist.Number);

        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // a recycled button always acts on the item now shown.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCall(assist);
                // ACTION_DIAL only fills in the number in the dialer; the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + assist.Number));
                // No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the constructor must
                // be an Activity for this start to work.
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Posts the call with the position it was made from. The answer is not waited for.
     */
    private void recordCall(RoadAssistance assist) {
        try {
            PhoneCall phoneCall = new PhoneCall();
            phoneCall.Key = Constants.TranStarApiKey;
            phoneCall.Id = Helpers.getDeviceId(context);
            phoneCall.Other = assist.Number;
            phoneCall.Lat = latitude;
            phoneCall.Lng = longitude;
            // Formatted with FullDateFormat, so the time has the same shape as the dates the
            // server sends.
            phoneCall.When = Helpers.formatDate(new Date(), Constants.FullDateFormat);

            Gson gson = new Gson();
            // Serialised once here and captured by getBody below, so changes to phoneCall after
            // this line are not sent.
            final String content = gson.toJson(phoneCall);

            RequestQueue queue = VolleyRequest.getInstance(context).getRequestQueue();
            String url = Helpers.getApiUrl(Enums.urlTypes.postCall);

            final StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // The response body is not used; a successful post needs no further
                        // action.
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }) {
                @Override
                public byte[] getBody() {
                    try {
                        return content == null ? null : content.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        // Java platforms always support UTF-8, so this branch is not expected to
                        // run; returning null sends the post without a body.
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", content, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
