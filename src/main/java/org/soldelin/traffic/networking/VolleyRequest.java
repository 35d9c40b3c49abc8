package org.soldelin.traffic.networking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the app.
 */
public class VolleyRequest {
    private static VolleyRequest instance;
    private RequestQueue requestQueue;
    private final Context context;

    private VolleyRequest(Context context) {
        // The application context, so the queue does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequest(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
