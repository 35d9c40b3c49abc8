/*
 * Gson model of one ferry entry: speed, direction, length, image, time estimate, origin and time,
 * read from short keys.
 */
package org.soldelin.traffic.models.ferry;

import com.google.gson.annotations.SerializedName;

/**
 * Ferry Model
 **/
public class Ferry {
    @SerializedName("id")
    public int Id;
    @SerializedName("dc")
    public String DateCreated;
    @SerializedName("sp")
    public int Speed;
    @SerializedName("dir")
    public String Direction;
    @SerializedName("len")
    public double Length;
    @SerializedName("img")
    public String Image;
    @SerializedName("tim")
    public String TimeEst;
    @SerializedName("org")
    public String Origin;
    @SerializedName("tt")
    public int Time;
    /**
     * The initializer sets 11, and Gson keeps it unless the JSON carries a "MarkerType" key.
     */
    public int MarkerType = 11;
}
