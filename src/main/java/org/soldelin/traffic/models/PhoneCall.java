/*
 * Plain record of a phone call: a When string, id, key, extra text and coordinates.
 */
package org.soldelin.traffic.models;

public class PhoneCall {
    public String When;

    public String Id;

    public String Key;

    public String Other;

    public double Lat;

    public double Lng;
}
