/*
 * Builds, on a worker thread, each map layer that a MappingStatus switches on, parsing all of them
 * from the same status.response through Modeller, then hands the filled MappingObjects to the
 * listener given at construction. Sections run in a fixed order, each in its own try block, so a
 * failing section leaves its field unset and adds one line to the messages text while later
 * sections still run. Most sections overwrite the shared date and version when they report
 * non-null values, so the last such section to succeed decides which date and version the result
 * carries.
 */
package org.soldelin.traffic.classes;

import android.os.AsyncTask;

import org.soldelin.traffic.models.mapping.MappingObjects;
import org.soldelin.traffic.models.mapping.MappingStatus;

/**
 * Creates all models asynchronously and passes values back to interface
 * which returns MappingObjects containing objects to be processed.
 * Messages collected here are assigned to the messages field in MappingObjects
 * and returned to the OnCreateModelsTaskTaskCompleted listener.
 */
public class MapPageModelBuilding extends AsyncTask<MappingStatus, Integer, MappingObjects> {

    /**
     * Callback for the finished result; it is invoked from onPostExecute, so it runs on the main
     * thread.
     */
    public interface OnCreateModelsTaskTaskCompleted {
        void onCreateModelsTaskTaskCompleted(MappingObjects results);
    }

    /**
     * Must be non-null, since onPostExecute calls it with no check.
     */
    private OnCreateModelsTaskTaskCompleted taskCompleted;

    /**
     * One result instance per task, filled in place by doInBackground; when no status is given it
     * is returned with its default field values.
     */
    private final MappingObjects mappingObjects = new MappingObjects();

    public MapPageModelBuilding(OnCreateModelsTaskTaskCompleted taskCompleted) {
        this.taskCompleted = taskCompleted;
    }

    @Override
    protected MappingObjects doInBackground(MappingStatus... mappingStatus) {

        if (mappingStatus == null) // if null for some reason return blank objects
            return mappingObjects;

        // Only the first status is read; any further arguments are ignored.
        MappingStatus status = mappingStatus[0];
        StringBuilder messages = new StringBuilder();
        // Both stay empty if no section sets them, and that empty value is what the result then
        // carries.
        String date = "";
        String version = "";

        // Alerts are always attempted, whatever the flags, and a failure here adds no line to
        // messages.
        try { // Build Alerts
            mappingObjects.alerts = Modeller.buildAlerts(status.response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (status.incidentsActive) { // Build Highway Incidents
            try {
                mappingObjects.highwayIncidents = Modeller.buildHighwayIncidents(status.response, true);
                // The street and highway incident fields refer to the same object, so a change
                // made through one is seen through the other.
                mappingObjects.streetIncidents = mappingObjects.highwayIncidents;

                // Incidents take DateCreated even when it is null, while every later section keeps
                // the previous date unless its own value is non-null.
                date = mappingObjects.highwayIncidents.DateCreated;
                if (mappingObjects.highwayIncidents.Version != null)
                    version = mappingObjects.highwayIncidents.Version;
            } catch (Exception e) {
                messages.append("Incidents currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.roadClosureActive) { // Build Road Closures
            try {
                mappingObjects.roadsClosures = Modeller.buildRoads(status.response);
                if (mappingObjects.roadsClosures.DateCreated != null)
                    date = mappingObjects.roadsClosures.DateCreated;

                if (mappingObjects.roadsClosures.Version != null)
                    version = mappingObjects.roadsClosures.Version;
            } catch (Exception e) {
                messages.append("Road closures currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.roadWorkActive) { // Build Road Work
            try {
                mappingObjects.roadsWork = Modeller.buildRoadWork(status.response);
                if (mappingObjects.roadsWork.DateCreated != null)
                    date = mappingObjects.roadsWork.DateCreated;

                if (mappingObjects.roadsWork.Version != null)
                    version = mappingObjects.roadsWork.Version;
            } catch (Exception e) {
                messages.append("Road work currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        // This section and the next both write trafficCameras; with both flags set, the
        // buildCameras result replaces the map cameras, along with date and version when non-null.
        if (status.trafficCameraActive) { // Build Map Cameras
            try {
                mappingObjects.trafficCameras = Modeller.buildMapCameras(status.response);
                if (mappingObjects.trafficCameras.DateCreated != null)
                    date = mappingObjects.trafficCameras.DateCreated;

                if (mappingObjects.trafficCameras.Version != null)
                    version = mappingObjects.trafficCameras.Version;
            } catch (Exception e) {
                messages.append("Traffic cameras currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.trafficCameras) { // Build Cameras
            try {
                mappingObjects.trafficCameras = Modeller.buildCameras(status.response);
                if (mappingObjects.trafficCameras.DateCreated != null)
                    date = mappingObjects.trafficCameras.DateCreated;
                if (mappingObjects.trafficCameras.Version != null)
                    version = mappingObjects.trafficCameras.Version;
            } catch (Exception e) {
                messages.append("Traffic cameras currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        // List builders here and below do not touch date or version, so they never decide the
        // reported values.
        if (status.trafficCamerasList) { // Build Camera List
            try {
                mappingObjects.trafficCamerasList = Modeller.buildCameraList(status.response);
            } catch (Exception e) {
                messages.append("Traffic cameras currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.dmsActive) { // Build Dms Signs
            try {
                mappingObjects.dmss = Modeller.buildDmss(status.response);
                if (mappingObjects.dmss.DateCreated != null)
                    date = mappingObjects.dmss.DateCreated;

                if (mappingObjects.dmss.Version != null)
                    version = mappingObjects.dmss.Version;
            } catch (Exception e) {
                messages.append("Road signs currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.roadSpeedsActive) { // Build Highway Lines (Speeds)
            try {
                mappingObjects.highwayLines = Modeller.buildHighwayLines(status.response);
                // Highway and street lines share one try block: if street lines fail, highwayLines
                // is already set but date and version are not updated and the speeds message is
                // added.
                mappingObjects.streetLines = Modeller.buildStreetLines(status.response);
                if (mappingObjects.highwayLines.DateCreated != null)
                    date = mappingObjects.highwayLines.DateCreated;

                if (mappingObjects.highwayLines.Version != null)
                    version = mappingObjects.highwayLines.Version;
            } catch (Exception e) {
                messages.append("Traffic speeds currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.travelTimes) {
            try {
                mappingObjects.travelTimes = Modeller.buildTravelTimes(status.response);
                if (mappingObjects.travelTimes.DateCreated != null)
                    date = mappingObjects.travelTimes.DateCreated;

                if (mappingObjects.travelTimes.Version != null)
                    version = mappingObjects.travelTimes.Version;
            } catch (Exception e) {
                // Travel times report failure with the same text as traffic speeds, so messages
                // can hold that line more than once.
                messages.append("Traffic speeds currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.travelTimesList) {
            try {
                mappingObjects.travelTimesList = Modeller.buildTravelTimesList(status.response);
            } catch (Exception e) {
                messages.append("Traffic speeds currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.ferryActive) { // Build Ferries
            try {
                mappingObjects.ferries = Modeller.buildFerries(status.response);
            } catch (Exception e) {
                messages.append("Galveston/Bolivar currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        if (status.weatherActive) { // Build Weather
            try {
                // Weather also receives weatherActiveMenu, the only builder given a setting
                // besides the response.
                mappingObjects.weather = Modeller.buildWeather(status.response, status.weatherActiveMenu);
            } catch (Exception e) {
                messages.append("Weather currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        // Flooding runs last, so when it succeeds with non-null values its date and version win
        // over every earlier section.
        if (status.flooding) {
            try {
                mappingObjects.floods = Modeller.buildFlooding(status.response);
                if (mappingObjects.floods.DateCreated != null)
                    date = mappingObjects.floods.DateCreated;

                if (mappingObjects.floods.Version != null)
                    version = mappingObjects.floods.Version;
            } catch (Exception e) {
                messages.append("Flooding currently unavailable.\r\n");
                e.printStackTrace();
            }
        }

        mappingObjects.version = version;
        mappingObjects.date = date;
        // Each failure adds one line ending in "\r\n", e.g. incidents and flooding failing give
        // two lines in that order; an empty string means no enabled section after alerts failed.
        mappingObjects.messages = messages.toString();
        return mappingObjects;
    }

    /**
     * Runs on the main thread after doInBackground returns, passing the listener the same object
     * built there.
     */
    @Override
    protected void onPostExecute(MappingObjects result) {
        super.onPostExecute(result);
        this.taskCompleted.onCreateModelsTaskTaskCompleted(result);
    }
}
