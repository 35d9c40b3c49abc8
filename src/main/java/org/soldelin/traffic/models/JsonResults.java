/*
 * Holder for a parsed response: date, version and error strings, raw data text and a JSONObject.
 */
package org.soldelin.traffic.models;

import org.json.JSONObject;

public class JsonResults {
    public String date;
    public String version;
    public String data;
    public String error;
    public JSONObject object;
}
