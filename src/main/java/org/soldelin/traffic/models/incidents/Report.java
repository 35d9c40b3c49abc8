/*
 * Plain model of a user incident report: reporter and phone details, address, description,
 * direction, incident type, time text and coordinates.
 */
package org.soldelin.traffic.models.incidents;

public class Report {
    public String key;
    public String phoneid;
    public String address;
    public String addressreported;
    public String description;
    public int direction;
    public boolean mylane;
    public String image;
    public String phone;
    public int phoneType;
    public int incidenttype;
    public String when;
    public double latitude;
    public double longitude;
}
