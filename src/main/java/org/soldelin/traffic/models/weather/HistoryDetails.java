/*
 * Pairs an Android Bitmap with a name; no Gson annotations apply, and both fields start null.
 */
package org.soldelin.traffic.models.weather;

import android.graphics.Bitmap;

public class HistoryDetails {

    public Bitmap Image;
    public String Name;

}
