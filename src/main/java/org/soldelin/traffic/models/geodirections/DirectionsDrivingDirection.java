/*
 * Plain model of one numbered driving instruction with its duration, distance and maneuver image
 * value.
 */
package org.soldelin.traffic.models.geodirections;

public class DirectionsDrivingDirection {
    public int step;
    public String direction;
    public int duration;
    public int distance;
    public int maneuverImage;
}
