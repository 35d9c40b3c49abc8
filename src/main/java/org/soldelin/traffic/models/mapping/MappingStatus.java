/*
 * Flag set recording which map layers and data sets are on, plus one untyped response object.
 */
package org.soldelin.traffic.models.mapping;

/**
 * Mapping Model
 **/
public class MappingStatus {
    /**
     * Typed Object, so a reader must cast it to whatever type was stored.
     */
    public Object response;
    public boolean flooding;
    public boolean trackActive;
    public boolean incidentsActive;
    public boolean weatherActive;
    public boolean ferryActive;
    public boolean trafficCameraActive;
    public boolean dmsActive;
    public boolean roadClosureActive;
    public boolean floodActive;
    public boolean roadWorkActive;
    public boolean weatherActiveMenu;
    public boolean roadSpeedsActive;
    /**
     * These four flags share their names with MappingObjects fields but are booleans.
     */
    public boolean trafficCameras;
    public boolean trafficCamerasList;
    public boolean travelTimes;
    public boolean travelTimesList;
}
