/*
 * Stand-in for the app's web API and for the places/directions service it calls: one small HTTP
 * server (plus the same handlers over HTTPS for the weather-hazard pages) answering every URL the
 * app uses from its own sample data file, stubserver/sample-data.json on the class path. Plain JDK
 * (com.sun.net.httpserver) and Gson. Posted bodies are kept in memory and logged to stdout.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    public static final String FULL_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    /** Section key per type code (Enums.RoadWayTypes numbering, 1..12). */
    private static final String[] SECTIONS = {null, "a", "hi", "si", "hs", "ss", "rc", "c", "tc", "dm", "f", "fl", "w"};
    /** Date pattern per key: incidents' dates as the app parses them, closure spans as a reader reads them. */
    private static final Map<String, String> DATE_PATTERNS = Map.of("dc", FULL_DATE, "dm", FULL_DATE,
            "csd", "MM/dd/yyyy h:mm a", "ced", "MM/dd/yyyy h:mm a", "time", "h:mm a");
    private static final Set<String> POST_PATHS = new HashSet<>(Arrays.asList("/api/report", "/api/comment", "/api/token", "/api/call"));
    private static final char[] STORE_PASS = "changeit".toCharArray();
    private static final double NEAR_KM = 5;
    private static final double SPEED_KMH = 50;

    private final JsonObject data;
    private final int requestedPort;
    private final Map<String, List<String>> posts = new ConcurrentHashMap<>();
    private volatile String version;
    private HttpServer http;
    private HttpsServer https;

    public StubServer(int httpPort) {
        this(httpPort, null);
    }

    /** version: answered as "v" instead of the sample data's version (e.g. "99"); null keeps it. */
    public StubServer(int httpPort, String version) {
        this.requestedPort = httpPort;
        this.version = version;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/sample-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void start() throws IOException {
        InetAddress host = InetAddress.getLoopbackAddress();
        ExecutorService pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(host, requestedPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress(host, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        http.start();
        https.start();
        System.out.println("[stub-server] listening on " + baseUrl() + " and https://localhost:" + httpsPort() + "/");
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + httpPort() + "/";
    }

    /** The bodies posted to a path such as "/api/report", oldest first. */
    public List<String> posted(String path) {
        List<String> list = posts.get(path);
        if (list == null) return new ArrayList<>();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** An SSLContext that trusts the certificate in server.p12, for clients of the https port. */
    public static SSLContext clientTrust() {
        try {
            KeyStore ks = keyStore();
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("localhost", ks.getCertificate(ks.aliases().nextElement()));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        server.start();
        Thread.currentThread().join();
    }

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("[stub-server] POST " + path + " " + body);
                if (!POST_PATHS.contains(path)) {
                    send(ex, 404, "text/plain", "Not found");
                    return;
                }
                List<String> list = posts.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()));
                list.add(body);
                send(ex, 200, "application/json; charset=utf-8", "{}");
                return;
            }
            System.out.println("[stub-server] GET " + ex.getRequestURI());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/api/data")) {
                sendJson(ex, sections(q.get("t")));
            } else if (path.equals("/api/incident")) {
                sendJson(ex, incidentDetails(number(q.get("lat")), number(q.get("lon"))));
            } else if (path.equals("/radar/image.png")) {
                sendPng(ex, 256, 256, new Color(40, 170, 60));
            } else if (path.startsWith("/cctv/") && imageNames().contains(path.substring(6))) {
                float hue = (path.substring(6).hashCode() & 0xffff) / 65535f;
                sendPng(ex, 320, 240, Color.getHSBColor(hue, 0.6f, 0.8f));
            } else if (path.startsWith("/hazards/") && data.getAsJsonObject("hazards").has(path.substring(9))) {
                String text = data.getAsJsonObject("hazards").get(path.substring(9)).getAsString();
                send(ex, 200, "text/html; charset=utf-8", "<html><body><pre>" + text + "</pre></body></html>");
            } else if (path.equals("/maps/api/place/autocomplete/json")) {
                sendJson(ex, places(q.getOrDefault("input", "")));
            } else if (path.equals("/maps/api/directions/json")) {
                sendJson(ex, directions(q.getOrDefault("origin", ""), q.getOrDefault("destination", "")));
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The envelope plus the sections whose type codes are listed in t ("1,2,3"). */
    private JsonObject sections(String t) {
        JsonObject out = envelope();
        if (t == null) return out;
        for (String code : t.split(",")) {
            try {
                int n = Integer.parseInt(code.trim());
                if (n > 0 && n < SECTIONS.length && data.has(SECTIONS[n])) {
                    out.add(SECTIONS[n], fill(data.get(SECTIONS[n]), SECTIONS[n]));
                }
            } catch (NumberFormatException ignored) {
                // an unknown code asks for nothing
            }
        }
        return out;
    }

    /** Cameras ("cn") and speed segments ("sp") within NEAR_KM of the point. */
    private JsonObject incidentDetails(double lat, double lon) {
        JsonObject out = envelope();
        JsonArray cameras = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tc")) {
            JsonObject c = e.getAsJsonObject();
            if (km(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble()) <= NEAR_KM) cameras.add(c.deepCopy());
        }
        JsonArray speeds = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("hs")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("coo")) {
                JsonObject c = p.getAsJsonObject();
                if (km(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble()) <= NEAR_KM) {
                    speeds.add(e.deepCopy());
                    break;
                }
            }
        }
        out.add("cn", cameras);
        out.add("sp", speeds);
        return out;
    }

    private JsonObject places(String input) {
        JsonArray predictions = new JsonArray();
        // An empty or missing input matches every sample place here; the real Places service
        // answers a missing input with INVALID_REQUEST.
        String needle = input.trim().toLowerCase(Locale.US);
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            String name = p.get("name").getAsString();
            if (!name.toLowerCase(Locale.US).contains(needle)) continue;
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", name);
            formatting.addProperty("secondary_text", p.get("sec").getAsString());
            // Predictions here carry only description and structured_formatting; real ones also
            // hold place_id, terms and matched_substrings.
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", name + ", " + p.get("sec").getAsString());
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        JsonObject out = new JsonObject();
        out.add("predictions", predictions);
        out.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return out;
    }

    /** A straight-line route between two sample places, at SPEED_KMH, in four steps. */
    private JsonObject directions(String origin, String destination) {
        JsonObject out = new JsonObject();
        JsonArray routes = new JsonArray();
        out.add("routes", routes);
        JsonObject a = findPlace(origin), b = findPlace(destination);
        // An empty or missing origin or destination also gives NOT_FOUND here; the real Directions
        // service answers INVALID_REQUEST when one is missing.
        if (a == null || b == null) {
            out.addProperty("status", "NOT_FOUND");
            return out;
        }
        double aLat = a.get("lat").getAsDouble(), aLon = a.get("lon").getAsDouble();
        double bLat = b.get("lat").getAsDouble(), bLon = b.get("lon").getAsDouble();
        int metres = (int) Math.round(km(aLat, aLon, bLat, bLon) * 1000);
        int seconds = (int) Math.round(metres / (SPEED_KMH / 3.6));
        boolean north = bLat >= aLat, east = bLon >= aLon;
        String turn = north == east ? "right" : "left";
        String to = b.get("name").getAsString();
        String[][] steps = {
                {"straight", "Head <b>" + (north ? "north" : "south") + "</b> on <b>" + a.get("road").getAsString() + "</b>"},
                {"turn-" + turn, "Turn <b>" + turn + "</b> toward the freeway"},
                {"merge", "Merge onto the freeway toward <b>" + to + "</b>"},
                {"straight", "Arrive at <b>" + to + "</b> on <b>" + b.get("road").getAsString()
                        + "</b><div style=\"font-size:0.9em\">Destination will be on the right</div>"}};
        double[] share = {0.1, 0.3, 0.5, 0.1};
        JsonArray stepList = new JsonArray();
        int metresLeft = metres, secondsLeft = seconds;
        for (int i = 0; i < steps.length; i++) {
            int m = i == steps.length - 1 ? metresLeft : (int) Math.round(metres * share[i]);
            int s = i == steps.length - 1 ? secondsLeft : (int) Math.round(seconds * share[i]);
            metresLeft -= m;
            secondsLeft -= s;
            // Steps here lack the start_location, end_location, polyline and travel_mode that real
            // Directions steps include.
            JsonObject step = new JsonObject();
            step.add("distance", distance(m));
            step.add("duration", duration(s));
            step.addProperty("html_instructions", steps[i][1]);
            step.addProperty("maneuver", steps[i][0]);
            stepList.add(step);
        }
        JsonObject leg = new JsonObject();
        leg.add("distance", distance(metres));
        leg.add("duration", duration(seconds));
        // Always equal to duration here; the real service gives duration_in_traffic only for
        // driving requests with a departure time.
        leg.add("duration_in_traffic", duration(seconds));
        // The request text is echoed as the address here; the real service returns the geocoded
        // formatted address.
        leg.addProperty("start_address", origin);
        leg.addProperty("end_address", destination);
        leg.add("start_location", location(aLat, aLon));
        leg.add("end_location", location(bLat, bLon));
        leg.add("steps", stepList);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encodePolyline(new double[][]{{aLat, aLon}, {bLat, bLon}}));
        JsonObject route = new JsonObject();
        route.addProperty("summary", a.get("name").getAsString() + " to " + to);
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        routes.add(route);
        out.addProperty("status", "OK");
        return out;
    }

    /** A place whose name is in the text, else one whose name holds the text (case-insensitive). */
    private JsonObject findPlace(String text) {
        String t = text.trim().toLowerCase(Locale.US);
        if (t.isEmpty()) return null;
        for (int pass = 0; pass < 2; pass++) {
            for (JsonElement e : data.getAsJsonArray("places")) {
                String name = e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.US);
                if (pass == 0 ? t.contains(name) : name.contains(t)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- data

    private JsonObject envelope() {
        JsonObject out = new JsonObject();
        out.addProperty("d", new SimpleDateFormat(FULL_DATE, Locale.US).format(new Date()));
        out.addProperty("v", version != null ? version : data.get("version").getAsString());
        out.addProperty("e", "");
        return out;
    }

    /**
     * A copy of a data element with the relative values made real: minutes from now under the date
     * keys (DATE_PATTERNS), days from now under "day" (with its "dow",
     * Monday 1 .. Sunday 7), a missing "dm" on an incident as never cleared, {httpsPort} in a uri.
     */
    private JsonElement fill(JsonElement e, String key) {
        long now = System.currentTimeMillis();
        if (e.isJsonObject()) {
            JsonObject in = e.getAsJsonObject(), out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : in.entrySet()) out.add(m.getKey(), fill(m.getValue(), m.getKey()));
            if (in.has("toi") && in.has("dir") && !in.has("dm")) out.addProperty("dm", "9999-12-31T23:59:59");
            if (in.has("day") && in.get("day").isJsonPrimitive() && in.getAsJsonPrimitive("day").isNumber()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, in.get("day").getAsInt());
                out.addProperty("day", new SimpleDateFormat("MMM d", Locale.US).format(c.getTime()));
                out.addProperty("dow", (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(fill(x, key));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && DATE_PATTERNS.containsKey(key)) {
            return new JsonPrimitive(new SimpleDateFormat(DATE_PATTERNS.get(key), Locale.US).format(new Date(now + e.getAsLong() * 60000)));
        }
        if ("uri".equals(key) && e.isJsonPrimitive()) {
            return new JsonPrimitive(e.getAsString().replace("{httpsPort}", String.valueOf(httpsPort())));
        }
        return e.deepCopy();
    }

    /** Image names that have a picture: the cameras' and the ferries'. */
    private Set<String> imageNames() {
        Set<String> names = new HashSet<>();
        for (String section : new String[]{"tc", "f"}) {
            for (JsonElement e : data.getAsJsonArray(section)) names.add(e.getAsJsonObject().get("img").getAsString());
        }
        return names;
    }

    // ---- helpers

    /** Google's encoded polyline algorithm (1e5 precision, zig-zag, 5-bit chunks + 63). */
    static String encodePolyline(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lon - lastLon, sb);
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject distance(int metres) {
        JsonObject o = new JsonObject();
        o.addProperty("text", String.format(Locale.US, "%.1f mi", metres / 1609.344));
        o.addProperty("value", metres);
        return o;
    }

    private static JsonObject duration(int seconds) {
        JsonObject o = new JsonObject();
        // Always "mins" here; the real service writes "1 min" for a single minute.
        o.addProperty("text", Math.max(1, Math.round(seconds / 60.0)) + " mins");
        o.addProperty("value", seconds);
        return o;
    }

    private static JsonObject location(double lat, double lon) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lon);
        return o;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString());
    }

    private static void sendPng(HttpExchange ex, int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static KeyStore keyStore() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/server.p12")) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASS);
            return ks;
        }
    }

    private static SSLContext serverContext() {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), STORE_PASS);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
