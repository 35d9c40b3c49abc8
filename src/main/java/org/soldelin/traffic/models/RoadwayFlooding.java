/*
 * Plain record of a flooding location with id, status, coordinates and int date fields.
 */
package org.soldelin.traffic.models;

public class RoadwayFlooding {
    public int DateLastUsed;
    public int Id;
    public double Latitude;
    public double Longitude;
    public int DateCreated;
    public int Status;
}
