/*
 * Passes every argument unchanged to Volley's JsonObjectRequest, so it behaves as the base class
 * does: a non-null jsonRequest is sent as the body, and the parsed reply goes to listener.
 */
package org.soldelin.traffic.networking;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A request whose response body is delivered as a JSONObject.
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {

    public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
