/*
 * Aggregate holding one snapshot of every map layer payload: cameras, closures, road works,
 * floods, travel times, alerts, ferries, weather, highway and street lines and incidents, and sign
 * data, plus version, date and messages. None of its fields carry Gson keys, and each starts null
 * until assigned.
 */
package org.soldelin.traffic.models.mapping;

import java.util.List;

import org.soldelin.traffic.models.Floods;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.cameras.CameraDetail;
import org.soldelin.traffic.models.cameras.Cameras;
import org.soldelin.traffic.models.ferry.Ferries;
import org.soldelin.traffic.models.incidents.Incidents;
import org.soldelin.traffic.models.road.Closures;
import org.soldelin.traffic.models.road.RoadWorks;
import org.soldelin.traffic.models.road.TravelTime;
import org.soldelin.traffic.models.road.TravelTimes;
import org.soldelin.traffic.models.signs.dmss;
import org.soldelin.traffic.models.weather.Weather;

/**
 * Mapping Model
 **/
public class MappingObjects {
    public String version;
    public String date;
    public String messages;
    public Cameras trafficCameras;
    /**
     * trafficCamerasList and travelTimesList hold flat detail lists beside the wrapped
     * trafficCameras and travelTimes responses.
     */
    public List<CameraDetail> trafficCamerasList;
    public Closures roadsClosures;
    public RoadWorks roadsWork;
    public Floods floods;
    public TravelTimes travelTimes;
    public List<TravelTime> travelTimesList;
    public Alerts alerts;
    public Ferries ferries;
    public Weather weather;
    public Lines highwayLines;
    /**
     * highwayIncidents and streetIncidents share the Incidents type, so only the field that holds
     * a set tells the two apart.
     */
    public Incidents highwayIncidents;
    public dmss dmss;
    public StreetLines streetLines;
    public Incidents streetIncidents;
}
