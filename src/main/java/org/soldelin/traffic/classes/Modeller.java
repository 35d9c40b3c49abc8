/*
 * Turns JSON responses, given as org.json objects, into the app's traffic, weather, camera, ferry
 * and directions models. Each public build method finds a keyed section with one of two
 * getJsonResults overloads: array mode serialises the array into jr.data, and object mode keeps
 * the nested section in jr.object. The method then copies the "d", "e" and "v" metadata, parses
 * the items with Gson, and adds icons, marker types, colours and names from Helpers. The methods
 * are static and share no state, so each call makes its own Gson. Each public build method catches
 * its own exceptions, prints the stack trace and returns whatever it has built so far, so callers
 * always get a container, possibly empty or partly filled.
 */
package org.soldelin.traffic.classes;

import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.soldelin.traffic.models.Coordinate;
import org.soldelin.traffic.models.Flood;
import org.soldelin.traffic.models.Floods;
import org.soldelin.traffic.models.JsonResults;
import org.soldelin.traffic.models.alerts.Alert;
import org.soldelin.traffic.models.alerts.Alerts;
import org.soldelin.traffic.models.cameras.Camera;
import org.soldelin.traffic.models.cameras.CameraDetail;
import org.soldelin.traffic.models.cameras.Cameras;
import org.soldelin.traffic.models.ferry.Ferries;
import org.soldelin.traffic.models.ferry.Ferry;
import org.soldelin.traffic.models.geodirections.DirectionLeg;
import org.soldelin.traffic.models.geodirections.DirectionRoute;
import org.soldelin.traffic.models.geodirections.DirectionStep;
import org.soldelin.traffic.models.geodirections.DirectionsDriving;
import org.soldelin.traffic.models.geodirections.DirectionsDrivingDirection;
import org.soldelin.traffic.models.geodirections.GooglePlaces;
import org.soldelin.traffic.models.incidents.Incident;
import org.soldelin.traffic.models.incidents.Incidents;
import org.soldelin.traffic.models.incidents.Streets;
import org.soldelin.traffic.models.mapping.Line;
import org.soldelin.traffic.models.mapping.Lines;
import org.soldelin.traffic.models.mapping.StreetLine;
import org.soldelin.traffic.models.mapping.StreetLines;
import org.soldelin.traffic.models.road.Closure;
import org.soldelin.traffic.models.road.Closures;
import org.soldelin.traffic.models.road.RoadWorks;
import org.soldelin.traffic.models.road.RoadsList;
import org.soldelin.traffic.models.road.TravelTime;
import org.soldelin.traffic.models.road.TravelTimes;
import org.soldelin.traffic.models.signs.dms;
import org.soldelin.traffic.models.signs.dmss;
import org.soldelin.traffic.models.weather.Area;
import org.soldelin.traffic.models.weather.Current;
import org.soldelin.traffic.models.weather.Forecast;
import org.soldelin.traffic.models.weather.History;
import org.soldelin.traffic.models.weather.Weather;
import org.json.JSONArray;
import org.json.JSONObject;

public class Modeller {

    //public
    public static Weather buildWeather(Object object, boolean isCurrentOnly){
        // Reads the object section "w" in object mode, so jr.object is that nested section and not
        // the root. When isCurrentOnly is true, only Current is filled. Otherwise the Forecast,
        // History and Area lists are filled as well. A missing "w" key returns an empty Weather. A
        // failure part way leaves only the fields set before it.
        Weather w = new Weather();

        try{
            JsonResults jr = getJsonResults(object, "w",true);
            if(jr == null) return w;

            Gson gson = new Gson();

            w.DateCreated = jr.date;
            w.Error = jr.error;
            w.Version = jr.version;

            // A "Current" key that is absent or JSON null gives an empty JSONObject, so Gson makes
            // a Current with default field values instead of failing.
            JSONObject current = getJsonObject(jr.object, "Current");
            w.Current = gson.fromJson(current.toString(), new TypeToken<Current>(){}.getType());

            if(isCurrentOnly)return w;
            // Each array read gives an empty JSONArray when its key is absent or JSON null, and
            // Gson turns "[]" into an empty list.
            JSONArray forecast = getJsonArray(jr.object, "Forecast");
            JSONArray history = getJsonArray(jr.object, "History");
            JSONArray areas = getJsonArray(jr.object, "Areas");

            w.Forecast= gson.fromJson(forecast.toString(), new TypeToken<List<Forecast>>(){}.getType());
            w.History= gson.fromJson(history.toString(), new TypeToken<List<History>>(){}.getType());
            w.Area = gson.fromJson(areas.toString(), new TypeToken<List<Area>>(){}.getType());

            // The last forecast entry is always removed, so entries [A, B, C] become [A, B]. The
            // size check stops an empty list from calling remove(-1).
            if (w.Forecast.size() >0) {
                w.Forecast.remove(w.Forecast.size() - 1);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return w;
    }

    /**
     * Reads the object section "hi" in object mode. Each category key inside it becomes its own
     * list through createIncidentListFromJson, so a missing category gives an empty list, not
     * null. The categories are filled in order, so a failure in a later one leaves the earlier
     * lists in place.
     */
    public static Incidents buildHighwayIncidents(Object object, Boolean getStreets){
        Incidents incidents = new Incidents();

        try{
            JsonResults jr = getJsonResults(object, "hi", true);
            if(jr == null) return incidents;

            incidents.DateCreated = jr.date;
            incidents.Error = jr.error;
            incidents.Version = jr.version;

            //Lists
            incidents.HazardousWaste = createIncidentListFromJson(jr.object, "haz");
            incidents.Accidents = createIncidentListFromJson(jr.object, "accident");
            incidents.HighWater = createIncidentListFromJson(jr.object, "highwater");
            incidents.Ice = createIncidentListFromJson(jr.object, "ice");
            incidents.LostLoad = createIncidentListFromJson(jr.object, "lostload");
            incidents.RoadDebris = createIncidentListFromJson(jr.object, "roaddebris");
            incidents.Stall = createIncidentListFromJson(jr.object, "stall");
            incidents.VehicleFire = createIncidentListFromJson(jr.object, "fire");

            // getStreets is a boxed Boolean and is unboxed here. Street incidents come from the
            // root object's "si" array, not from inside "hi", which is why the original object is
            // passed on.
            if(getStreets) {
                incidents.Street = buildStreets(object);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return incidents;
    }

    /**
     * Reads the "hs" array as Line items and sets each Color from its Speed. buildTravelTimes
     * reads the same "hs" key but parses it as TravelTime.
     */
    public static Lines buildHighwayLines(Object object){

        Lines lines = new Lines();

        try{
            // In array mode, a missing key and an empty array both return null, so the result
            // keeps only the defaults of a new Lines.
            JsonResults jr = getJsonResults(object, "hs");
            if(jr == null) return lines;

            Gson gson = new Gson();

            lines.DateCreated = jr.date;
            lines.Error = jr.error;
            lines.Version = jr.version;

            lines.Lines = gson.fromJson(jr.data, new TypeToken<List<Line>>(){}.getType());

            for (Line  line : lines.Lines) {
                line.Color = Helpers.getSpeedColor(line.Speed);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Reads street lines from "ss". Unlike highway lines, each Color is mapped from the Color
     * value that came in the JSON, not from a speed.
     */
    public static StreetLines buildStreetLines(Object object){

        StreetLines streetLines = new StreetLines();

        try{
            JsonResults jr = getJsonResults(object, "ss");
            if(jr == null) return streetLines;

            Gson gson = new Gson();

            streetLines.DateCreated = jr.date;
            streetLines.Error = jr.error;
            streetLines.Version = jr.version;

            streetLines.Lines = gson.fromJson(jr.data, new TypeToken<List<StreetLine>>(){}.getType());

            for (StreetLine  line : streetLines.Lines) {
                line.Color = Helpers.speedColorStreet(line.Color);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return streetLines;
    }

    /**
     * Reads sign messages from "dm" and splits each at ']' into two display lines. For example,
     * "ROAD CLOSED]USE DETOUR" gives Message1 "ROAD CLOSED" and Message2 "USE DETOUR". Text with
     * no ']' leaves Message2 empty. With more than one ']', only the first two parts are kept.
     */
    public static dmss buildDmss(Object object){

        dmss dmssList = new dmss();

        try{
            JsonResults jr = getJsonResults(object, "dm");
            if(jr == null) return dmssList;

            Gson gson = new Gson();

            dmssList.DateCreated = jr.date;
            dmssList.Error = jr.error;
            dmssList.Version = jr.version;

            dmssList.Dmss = gson.fromJson(jr.data, new TypeToken<List<dms>>(){}.getType());

            // The sign icon is looked up once, outside the loop, and shared by every sign. Each
            // sign is tagged with marker type 20.
            int icon = Helpers.getIncidentIcon(20, 0);

            for (dms d : dmssList.Dmss) {

                // String.split drops trailing empty strings, so "TEXT]" gives a single part and
                // Message2 ends up empty.
                String[] parts = d.Message.split("]");

                String secondLine = "";
                if(parts.length > 1)
                {
                    secondLine = parts[1];
                }

                d.Message1 = parts[0].trim();
                d.Message2 = secondLine.trim();
                d.Icon = icon;
                d.MarkerType = 20;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return dmssList;
    }

    /**
     * Reads alerts from "a": the metadata plus a plain Gson list, with no per-item decoration.
     */
    public static Alerts buildAlerts(Object object){

        Alerts alerts = new Alerts();

        try{
            JsonResults jr = getJsonResults(object, "a");
            if(jr == null) return alerts;

            Gson gson = new Gson();

            alerts.DateCreated = jr.date;
            alerts.Error = jr.error;
            alerts.Version = jr.version;

            alerts.Alerts = gson.fromJson(jr.data, new TypeToken<List<Alert>>(){}.getType());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return alerts;
    }

    /**
     * Reads flood items from "fl" in the same way as alerts, with metadata and a plain list.
     */
    public static Floods buildFlooding(Object object){

        Floods floodList = new Floods();

        try{
            JsonResults jr = getJsonResults(object, "fl");
            if(jr == null) return floodList;

            Gson gson = new Gson();

            floodList.DateCreated = jr.date;
            floodList.Error = jr.error;
            floodList.Version = jr.version;

            floodList.Floods = gson.fromJson(jr.data, new TypeToken<List<Flood>>(){}.getType());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return floodList;
    }

    /**
     * Reads road closures from "rc". Each closure gets marker type 60, a direction id from its
     * SDirection text and an icon. RoadNameList gets one entry per distinct RoadWay, sorted by
     * name ignoring case.
     */
    public static Closures buildRoads(Object object){

        Closures closures = new Closures();

        try{
            JsonResults jr = getJsonResults(object, "rc");
            if(jr == null) return closures;
            Gson gson = new Gson();

            closures.DateCreated = jr.date;
            closures.Error = jr.error;
            closures.Version = jr.version;

            closures.Closures = gson.fromJson(jr.data, new TypeToken<List<Closure>>(){}.getType());

            int icon = Helpers.getIncidentIcon(60, 0);
            List<String> roadNames = new ArrayList<String>();
            List<RoadsList> roadLists = new ArrayList<RoadsList>();

            for (Closure c : closures.Closures) {
                c.Icon = icon;
                c.Direction = Helpers.getDirectionId(c.SDirection);
                c.MarkerType = 60;

                // The high-water check runs after the ice check, so a description that contains
                // both ends up with the high-water icon.
                if(c.Description.toLowerCase().contains("ice")) {
                    c.Icon = Helpers.getIncidentIcon(3, 0);
                }

                if(c.Description.toLowerCase().contains("high water")) {
                    c.Icon = Helpers.getIncidentIcon(2, 0) ;
                }

                // The duplicate check comes after the icon and direction are set, so every closure
                // is decorated and only the road-name list is deduplicated. The first closure seen
                // for a road supplies that entry's GroupId. Matching is exact, so "Main St" and
                // "MAIN ST" become two entries.
                if(roadNames.contains(c.RoadWay)) continue;

                roadNames.add(c.RoadWay);

                RoadsList roadName  = new RoadsList();
                roadName.GroupId = c.GroupId;
                roadName.RoadWay = c.RoadWay;
                roadLists.add(roadName);
            }

            // Collections.sort is stable, so names that are equal ignoring case stay in the order
            // they were first met.
            Collections.sort(roadLists, new RoadsListNameComparator());
            closures.RoadNameList = roadLists;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return closures;
    }

    /**
     * Reads road works from "c" into the same Closure type as closures. They are decorated the
     * same way, except with marker type 50 and without the ice or high-water icon override.
     */
    public static RoadWorks buildRoadWork(Object object){

        RoadWorks roadWorks = new RoadWorks();

        try{
            JsonResults jr = getJsonResults(object, "c");
            if(jr == null) return roadWorks;
            Gson gson = new Gson();

            roadWorks.DateCreated = jr.date;
            roadWorks.Error = jr.error;
            roadWorks.Version = jr.version;

            roadWorks.Closures = gson.fromJson(jr.data, new TypeToken<List<Closure>>(){}.getType());

            int icon = Helpers.getIncidentIcon(50, 0);
            List<String> roadNames = new ArrayList<String>();
            List<RoadsList> roadLists = new ArrayList<RoadsList>();

            for (Closure c : roadWorks.Closures) {
                c.Icon = icon;
                c.Direction = Helpers.getDirectionId(c.SDirection);
                c.MarkerType = 50;

                if(roadNames.contains(c.RoadWay)) continue;

                roadNames.add(c.RoadWay);

                RoadsList roadName  = new RoadsList();
                roadName.GroupId = c.GroupId;
                roadName.RoadWay = c.RoadWay;
                roadLists.add(roadName);
            }

            Collections.sort(roadLists, new RoadsListNameComparator());
            roadWorks.RoadNameList = roadLists;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return roadWorks;
    }

    /**
     * Builds map cameras first, then adds RoadNameList only when at least one camera was parsed.
     * An empty list returns without one.
     */
    public static Cameras buildCameras(Object object){
        Cameras cameras = new Cameras();
        try{
            cameras = buildMapCameras(object);
            if(cameras.Cameras.size() == 0) return cameras;

            cameras.RoadNameList = buildRoadNames(cameras);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return cameras;
    }

    /**
     * Reads map cameras from "tc". Each camera gets the shared camera icon and marker type 30, the
     * same marker type buildCameraList uses.
     */
    public static Cameras buildMapCameras(Object object){

        Cameras cameras = new Cameras();

        try{
            JsonResults jr = getJsonResults(object, "tc");
            if(jr == null) return cameras;
            Gson gson = new Gson();

            cameras.DateCreated = jr.date;
            cameras.Error = jr.error;
            cameras.Version = jr.version;

            cameras.Cameras = gson.fromJson(jr.data, new TypeToken<List<Camera>>(){}.getType());

            int icon = Helpers.getIncidentIcon(30, 0);

            for (Camera c : cameras.Cameras) {
                c.Icon = icon;
                c.MarkerType = 30;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return cameras;
    }

    /**
     * Reads camera details from "cn" as a bare list with no metadata. Each item gets marker type
     * 30 but no icon. If the loop fails, the list Gson already returned is passed back.
     */
    public static List<CameraDetail> buildCameraList(Object object){

        List<CameraDetail> cameras = new ArrayList<CameraDetail >();

        try{
            JsonResults jr = getJsonResults(object, "cn");
            if(jr == null) return cameras;

            Gson gson = new Gson();

            cameras = gson.fromJson(jr.data, new TypeToken<List<CameraDetail>>(){}.getType());

            for (CameraDetail camera : cameras) {
                camera.MarkerType = 30;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return cameras;
    }

    /**
     * Reads travel times from the "hs" section, the same one highway lines use. GroupId is not
     * renumbered here, so RoadNameList takes whatever GroupId the JSON gave the first entry of
     * each road.
     */
    public static TravelTimes buildTravelTimes(Object object){
        TravelTimes travelTimes = new TravelTimes();

        try{
            JsonResults jr = getJsonResults(object, "hs");
            if(jr == null) return travelTimes;

            travelTimes.DateCreated = jr.date;
            travelTimes.Error = jr.error;
            travelTimes.Version = jr.version;

            travelTimes.TravelTime = buildTravelTimesListing(jr, false);
            travelTimes.RoadNameList = buildRoadNames(travelTimes);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return travelTimes;
    }

    /**
     * Reads travel times from "sp" as a bare list. GroupId is numbered by position, so the first
     * item gets 1 and the third gets 3.
     */
    public static List<TravelTime> buildTravelTimesList(Object object){

        List<TravelTime> travelTimes = new ArrayList<TravelTime>();

        try{
            JsonResults jr = getJsonResults(object, "sp");
            if(jr == null) return travelTimes;

            travelTimes = buildTravelTimesListing(jr, true);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return travelTimes;
    }

    /**
     * Reads ferries from "f". Only the list is filled; date, error and version are not copied for
     * this type.
     */
    public static Ferries buildFerries(Object object){
        Ferries ferries = new Ferries();

        try{
            JsonResults jr = getJsonResults(object, "f");
            if(jr == null) return ferries;

            Gson gson = new Gson();
            ferries.ferries = gson.fromJson(jr.data, new TypeToken<List<Ferry>>(){}.getType());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return ferries;
    }

    /**
     * Reads the root's "routes" array and uses only the first route and that route's first leg. It
     * fills the start and end coordinates, the decoded overview polyline, the leg's total duration
     * and distance, and one numbered entry per step. A missing or empty "routes" array returns the
     * empty object.
     */
    public static DirectionsDriving buildDrivingDirections(Object object){
        DirectionsDriving directions = new DirectionsDriving();
        try{
            JsonResults jr = getJsonResults(object, "routes");
            if(jr == null) return directions;

            Gson gson = new Gson();
            List<DirectionRoute> routes = gson.fromJson(jr.data,  new TypeToken<List<DirectionRoute>>(){}.getType());
            if(routes == null)return directions;
            if (routes.size() == 0) return directions;

            // If the first route has no legs, get(0) throws. The catch then returns directions
            // with none of these fields set.
            DirectionRoute route = routes.get(0);
            DirectionLeg leg = route.legs.get(0);

            directions.startingLocation = new Coordinate();
            directions.endingLocation = new Coordinate();
            directions.startingLocation.Latitude = leg.startLocation.Latitude;
            directions.startingLocation.Longitude = leg.startLocation.Longitude;
            directions.endingLocation.Latitude = leg.endLocation.Latitude;
            directions.endingLocation.Longitude = leg.endLocation.Longitude;
            directions.polyline = new ArrayList<>();
            // PolyUtil.decode turns an encoded polyline string into a list of LatLng points for
            // drawing the route.
            directions.polyline = PolyUtil.decode(route.overview_polyline.points);
            // These are the numeric value fields of the leg's duration and distance, which the
            // Directions API gives in seconds and metres.
            directions.duration = leg.duration.value;
            directions.distance = leg.distance.value;

            List<DirectionsDrivingDirection> drivingDirectionList = new ArrayList<DirectionsDrivingDirection>();
            // Steps are numbered from 1, so count equals leg.steps.size() exactly on the last
            // step.
            int count = 1;
            for(DirectionStep s : leg.steps){
                DirectionsDrivingDirection d = new DirectionsDrivingDirection();
                d.step = count;
                d.distance = s.distance.value;
                d.duration = s.duration.value;

                // A step with no maneuver looks up its icon with the empty string, so a null
                // maneuver never reaches getManeuverId.
                String manType = s.maneuver==null?"":s.maneuver;

                d.maneuverImage = Helpers.getManeuverIcon(Helpers.getManeuverId(manType));

                // the last step keeps its trailing "<div" part on a new line; other steps drop it
                int combine = (count==leg.steps.size())? 1:0;
                // Example: for a step that is not the last, "Turn <b>left</b><div>Toll road</div>"
                // is cut at the first "<div", leaving "Turn <b>left</b>", which becomes "Turn
                // left". Text with no "<div" is kept whole.
                int mainTextEnd = s.directions.contains("<div") ? s.directions.indexOf("<div") : s.directions.length();
                String direction = (combine==0? s.directions.substring(0, mainTextEnd) : s.directions);
                direction = (combine==1? direction.replaceFirst("<div", "\n<div") : direction);
                // Html.fromHtml turns markup and entities into plain text. The next line then
                // replaces each run of whitespace, line breaks included, with a single space.
                direction = Html.fromHtml(direction).toString();
                direction = direction.replaceAll("\\s+", " ");

                d.direction = direction;
                drivingDirectionList.add(d);
                count++;
            }

            directions.directions = drivingDirectionList;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return directions;
    }

    /**
     * Places responses have no keyed section or metadata. The object's string form is parsed
     * directly into GooglePlaces.
     */
    public static GooglePlaces buildGooglePlaces(Object object){
        GooglePlaces places = new GooglePlaces();
        try{
            Gson gson = new Gson();
            String jsonOutput = String.valueOf(object);
            places = gson.fromJson(jsonOutput,  new TypeToken<GooglePlaces>(){}.getType());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return places;
    }

    //private

    private static JsonResults getJsonResults(Object object, String objectName){
        // Array-mode lookup. Returns null when the object is not a JSONObject, lacks the key, or
        // holds a null, non-array or empty value under it. Otherwise jr.object is the root object
        // and jr.data is the array as JSON text. Any missing "d", "e" or "v" key becomes "".
        JsonResults jr = null;
        try{
            JSONObject jsonObject = (JSONObject) object;
            if (!jsonObject.has(objectName)) return null;

            jr = new JsonResults();
            jr.date =jsonObject.has("d") ?  jsonObject.getString("d"):"";
            jr.error =jsonObject.has("e") ?  jsonObject.getString("e"):"";
            jr.version =jsonObject.has("v") ?  jsonObject.getString("v"):"";
            jr.object = jsonObject;

            JSONArray jsonArray = getJsonArray(jsonObject, objectName);
            if(jsonArray == null || jsonArray.length() == 0) return null;
            jr.data = jsonArray.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jr;
    }

    /**
     * Object-mode lookup. It checks the key and reads the metadata like the array version, but
     * jr.object is the nested section and jr.data is never set. isObject is not read; it only
     * selects this overload. A JSON-null section gives an empty jr.object, and a value that is not
     * an object gives null.
     */
    private static JsonResults getJsonResults(Object object, String objectName, boolean isObject){
        JsonResults jr = null;
        try{
            JSONObject jsonObject = (JSONObject) object;
            if (!jsonObject.has(objectName)) return null;

            jr = new JsonResults();
            jr.date =jsonObject.has("d") ?  jsonObject.getString("d"):"";
            jr.error =jsonObject.has("e") ?  jsonObject.getString("e"):"";
            jr.version =jsonObject.has("v") ?  jsonObject.getString("v"):"";

            jr.object = getJsonObject(jsonObject, objectName);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jr;
    }

    /**
     * Parses jr.data into TravelTime items and adds a speed colour and a direction name to each.
     * When addGroupId is true, GroupId becomes the 1-based position in the list. Otherwise the
     * parsed GroupId is left as it is.
     */
    private static List<TravelTime> buildTravelTimesListing(JsonResults jr, boolean addGroupId){
        List<TravelTime> travelTimes = new ArrayList<TravelTime>();

        try{
            Gson gson = new Gson();
            travelTimes = gson.fromJson(jr.data, new TypeToken<List<TravelTime>>(){}.getType());

            for(int x = 0; x < travelTimes.size();  x++){
                TravelTime t = travelTimes.get(x);
                t.SpeedColor = Helpers.getSpeedColor(t.Speed);
                t.DirectionName = Helpers.getDirectionName(t.Direction);
                if(addGroupId){
                    t.GroupId = x + 1;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return travelTimes;
    }

    /**
     * Returns an empty JSONObject when the key is absent or JSON null, and null when a value is
     * present but is not an object.
     */
    private static JSONObject getJsonObject(JSONObject object, String objectName){
        JSONObject  result = null;
        try{
            if(object.isNull(objectName)){
                return new JSONObject();
            }

            result = object.getJSONObject(objectName);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works like getJsonObject for arrays: an absent or JSON-null key gives an empty JSONArray,
     * and a value that is not an array gives null.
     */
    private static JSONArray getJsonArray(JSONObject object, String arrayName){
        JSONArray  array = null;
        try{
            if(object.isNull(arrayName)){
                return new JSONArray();
            }

            array = object.getJSONArray(arrayName);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Turns one category array into Incident items, each with type names, an icon, a cleared flag
     * and marker type 19. A missing or null category gives an empty list. If decoration fails part
     * way, the parsed list is returned with only the items handled so far decorated.
     */
    private static List<Incident> createIncidentListFromJson(JSONObject jsonObject, String objectArrayName){
        Gson gson = new Gson();
        List<Incident> list = new ArrayList<Incident>();

        try {
            if(jsonObject.isNull(objectArrayName)){
                return list;
            }

            JSONArray jsonArray = jsonObject.getJSONArray(objectArrayName);
            String json = jsonArray.toString();
            list = gson.fromJson(json, new TypeToken<List<Incident>>(){}.getType());

            for (Incident incident : list) {
                int incidentType = incident.IncidentType;
                int accidentType = incident.AccidentType;

                String name = Helpers.getIncidentTypeName(incidentType);
                String acName = Helpers.getAccidentTypeName(accidentType);

                // When both lookups give the same text, AccidentName is set to "" so only
                // IncidentName carries it.
                acName = name.equals(acName)? "":acName;

                incident.IncidentName = name;
                incident.AccidentName = acName;
                incident.Icon = Helpers.getIncidentIcon(incidentType, accidentType);
                // Cleared is set by comparing the parsed DateCleared with the current time, as
                // incidentCleared describes.
                incident.Cleared = incidentCleared(incident.DateCleared);
                incident.MarkerType = 19;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Reads street incidents from the root's "si" array and turns each Streets item into an
     * Incident. Fields not copied from Streets get fixed placeholder values. Marker type 18 keeps
     * them apart from highway incidents, which use 19.
     */
    private static List<Incident> buildStreets(Object object){

        List<Incident> incidents = new ArrayList<Incident>();

        try{
            JsonResults jr = getJsonResults(object, "si");
            if(jr == null) return incidents;


            Gson gson = new Gson();
            List<Streets> streets = gson.fromJson(jr.data, new TypeToken<List<Streets>>(){}.getType());

            for (Streets s : streets) {
                int incidentType = s.IncidentType;

                Incident incident = new Incident();
                incident.Id = incidentType;
                incident.RoadWay = s.RoadWay;
                incident.Direction = -1;
                incident.CrossStreet = "";
                incident.AccidentDetails = "";
                incident.Lanes = "";
                incident.Latitude = s.Latitude;
                incident.Longitude = s.Longitude;
                incident.VehiclesInvolved = 0;
                incident.DateCreated = s.DateCreated;
                incident.DateCleared = "";
                incident.Summary = "Unknown";
                incident.IncidentType = incidentType;
                incident.AccidentType = 3;

                incident.MainLanes = 0;
                incident.FrontageLanes =0;
                incident.RampLanes = 0;
                incident.HovLanes = 0;
                incident.ShoulderLanes = 0;
                incident.OpposingLanes = 0;
                incident.OpposingShoulderLanes = 0;

                incident.IncidentName = Helpers.getIncidentTypeName(incidentType);
                // The street Summary is stored as AccidentName, while the Summary field itself is
                // set to "Unknown".
                incident.AccidentName = s.Summary;
                incident.Icon = Helpers.getIncidentIcon(incidentType, 1);
                // Street incidents are never marked cleared, and their DateCleared is empty.
                incident.Cleared = false;
                incident.MarkerType = 18;

                incidents.add(incident);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return incidents;
    }

    /**
     * True only when the parsed cleared time is strictly earlier than the current time. Now is
     * taken first, so a missing time (parsed as the current time) never counts as cleared.
     */
    private static boolean incidentCleared(String dateCleared){
        Date now = new Date();
        Date clearedDate = Helpers.stringToDate(dateCleared, Constants.FullDateFormat );
        return clearedDate.before(now);
    }

    /**
     * Lists each distinct camera RoadWay once, taking GroupId from the first camera seen for that
     * road, and sorts by name ignoring case. List.contains is a linear scan, so the work grows
     * with the square of the camera count.
     */
    private static List<RoadsList> buildRoadNames(Cameras cameras){
        List<String> roadNames = new ArrayList<String>();
        List<RoadsList> roadLists = new ArrayList<RoadsList>();

        for (Camera c : cameras.Cameras) {
            if(roadNames.contains(c.RoadWay)) continue;

            roadNames.add(c.RoadWay);

            RoadsList roadName  = new RoadsList();
            roadName.GroupId = c.GroupId;
            roadName.RoadWay = c.RoadWay;
            roadLists.add(roadName);
        }

        Collections.sort(roadLists, new RoadsListNameComparator());
        return roadLists;
    }

    /**
     * Does the same as the camera version for travel times. Each road's GroupId comes from its
     * first travel time, whatever that item's GroupId already holds.
     */
    private static List<RoadsList> buildRoadNames(TravelTimes travelTimes){
        List<String> roadNames = new ArrayList<String>();
        List<RoadsList> roadLists = new ArrayList<RoadsList>();

        for (TravelTime t : travelTimes.TravelTime) {
            if(roadNames.contains(t.RoadWay)) continue;

            roadNames.add(t.RoadWay);

            RoadsList roadName  = new RoadsList();
            roadName.GroupId = t.GroupId;
            roadName.RoadWay = t.RoadWay;
            roadLists.add(roadName);
        }

        Collections.sort(roadLists, new RoadsListNameComparator());
        return roadLists;
    }

    /**
     * Orders entries by RoadWay ignoring case, so "i-10" sorts before "Loop 610".
     */
    private static class RoadsListNameComparator implements Comparator<RoadsList> {
        @Override
        public int compare(RoadsList lhs, RoadsList rhs) {
            return lhs.RoadWay.compareToIgnoreCase(rhs.RoadWay);
        }
    }
}
