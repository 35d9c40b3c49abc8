/*
 * Plain holder pairing lists of TravelTime and CameraDetail entries; neither list is set here, so
 * both start null.
 */
package org.soldelin.traffic.models.incidents;

import java.util.List;

import org.soldelin.traffic.models.cameras.CameraDetail;
import org.soldelin.traffic.models.road.TravelTime;

/**
 * Incident Model
 **/
public class IncidentDetails {
    public List<TravelTime> travelTimeList;
    public List<CameraDetail> camerasList;
}
