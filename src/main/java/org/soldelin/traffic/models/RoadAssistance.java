/*
 * Entry for a road assistance contact: about text, name, number and an int icon.
 */
package org.soldelin.traffic.models;

public class RoadAssistance {
    public String About;
    public String Name;
    public String Number;
    public int Icon;
}
