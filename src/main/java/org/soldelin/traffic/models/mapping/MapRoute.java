/*
 * Plain model of a map route: start and end coordinates with their location text.
 */
package org.soldelin.traffic.models.mapping;

import org.soldelin.traffic.models.Coordinate;

/**
 * MapRoute Model
 **/
public class MapRoute {
    public Coordinate start;
    public Coordinate end;
    public String StartLocation;
    public String EndLocation;
}
