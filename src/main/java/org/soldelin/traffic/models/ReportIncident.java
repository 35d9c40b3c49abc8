/*
 * Plain record for an incident report: position, description, int direction, lane flag, two
 * address strings and an image string.
 */
package org.soldelin.traffic.models;

public class ReportIncident {
    public int id;

    public double latitude;

    public double longitude;

    public String description;

    public int direction;

    public boolean lane;

    public String addressReported;

    public String address;

    public String image;
}
