// Replacement, on this machine, for two servers that can't be reached here: the app's API server
// (cmd "307", nearby places, answered from stubs/places.json) and the walking-route web service
// (an L-shaped walk, first along the longitude, then along the latitude).
// Start: java -cp target/classes stubserver.StubServer [port] [places file]
// then point ApiHttpClient.API_URL at http://127.0.0.1:PORT/api/ and GDApi.WALK_ROUTE_URL at
// http://127.0.0.1:PORT/walking.
package stubserver;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StubServer {
    private final HttpServer server;
    private final JsonArray places;

    public StubServer(int port, String placesFile) throws IOException {
        // The file is read as UTF-8. If it is missing, or its top level is not an array, the
        // constructor throws before any port is bound.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(placesFile), StandardCharsets.UTF_8)) {
            places = JsonParser.parseReader(in).getAsJsonArray();
        }
        // Binds to loopback only. Port 0 lets the system pick a free port, which getPort then
        // reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Neither the method nor the rest of the path is checked, so any request under /api/ has
        // its whole body decoded as UTF-8 and passed to nearby.
        server.createContext("/api/", ex -> reply(ex, nearby(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))));
        // The raw query keeps percent-encoding, so origin=116.3%2C39.9 does not split on the comma
        // and ends in INVALID_PARAMS.
        server.createContext("/walking", ex -> reply(ex, walking(ex.getRequestURI().getRawQuery())));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** cmd 307: places of the given types ("1" or "1-2-3"), within distance km, nearest first, paged. */
    JsonObject nearby(String body) {
        JsonObject result = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            // A missing cmd makes get return null, and the call on it throws into the catch below,
            // giving code 2.
            if (!"307".equals(request.get("cmd").getAsString())) {
                result.addProperty("code", 1);
                result.addProperty("msg", "unknown cmd");
                return result;
            }
            JsonObject data = request.getAsJsonObject("data");
            // "1-2-3" becomes ["1","2","3"]. A category stored as the number 1 still matches,
            // because getAsString turns it into "1".
            List<String> types = Arrays.asList(data.get("type").getAsString().split("-"));
            final LatLng centre = new LatLng(data.get("lat").getAsDouble(), data.get("lng").getAsDouble());
            // The distance comes in kilometres, so 1.5 becomes 1500 metres.
            double maxMetres = data.get("distance").getAsDouble() * 1000;
            int pageIndex = data.get("pageIndex").getAsInt(), pageSize = data.get("pageSize").getAsInt();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : places) {
                JsonObject place = e.getAsJsonObject();
                if (types.contains(place.get("category").getAsString()) && distance(centre, place) <= maxMetres) {
                    found.add(place);
                }
            }
            // Nearest first. List.sort is stable, so places at equal distance keep their file
            // order.
            found.sort((a, b) -> Float.compare(distance(centre, a), distance(centre, b)));
            JsonArray page = new JsonArray();
            // Pages start at 1: pageIndex 2 with pageSize 10 takes indices 10 to 19. Page 0, a
            // page size of 0, or a page past the end gives an empty page that still has code 0.
            for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < found.size() && i < pageIndex * pageSize; i++) {
                page.add(found.get(i));
            }
            result.addProperty("code", 0);
            result.addProperty("msg", "ok");
            result.add("data", page);
        } catch (RuntimeException e) {
            result.addProperty("code", 2);
            result.addProperty("msg", "bad request");
        }
        return result;
    }

    private static float distance(LatLng centre, JsonObject place) {
        return AMapUtils.calculateLineDistance(centre, new LatLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
    }

    /** origin=lng,lat&destination=lng,lat: a path of two steps, or an error reply. */
    JsonObject walking(String query) {
        JsonObject result = new JsonObject();
        LatLng from = null, to = null;
        // A request with no query string has no pairs, so it falls through to the error reply.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            // A repeated key keeps its last value, so origin=1,2&origin=x leaves from null.
            if (kv.length == 2 && kv[0].equals("origin")) {
                from = parseLngLat(kv[1]);
            } else if (kv.length == 2 && kv[0].equals("destination")) {
                to = parseLngLat(kv[1]);
            }
        }
        if (from == null || to == null) {
            result.addProperty("status", "0");
            result.addProperty("info", "INVALID_PARAMS");
            result.addProperty("infocode", "20000");
            return result;
        }
        // The corner keeps from's latitude and to's longitude. From 39.90,116.30 to 39.95,116.40
        // the corner is 39.90,116.40, so the walk goes east and then north.
        LatLng corner = new LatLng(from.latitude, to.longitude);
        JsonArray steps = new JsonArray();
        // Because of >=, an equal coordinate picks the first direction and yields a 0-metre step.
        steps.add(step("向" + (to.longitude >= from.longitude ? "东" : "西") + "步行", from, corner));
        steps.add(step("向" + (to.latitude >= from.latitude ? "北" : "南") + "步行", corner, to));
        // The total is the sum of both legs, so it is longer than the straight distance unless the
        // two points share a latitude or a longitude.
        float metres = AMapUtils.calculateLineDistance(from, corner) + AMapUtils.calculateLineDistance(corner, to);
        JsonObject path = new JsonObject();
        path.addProperty("distance", String.valueOf(Math.round(metres)));
        // Divides metres by 1.2, so 1200 m gives "1000". Both values are sent as strings.
        path.addProperty("duration", String.valueOf(Math.round(metres / 1.2)));
        path.add("steps", steps);
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject route = new JsonObject();
        route.addProperty("origin", lngLat(from));
        route.addProperty("destination", lngLat(to));
        route.add("paths", paths);
        result.addProperty("status", "1");
        result.addProperty("info", "OK");
        result.addProperty("infocode", "10000");
        result.addProperty("count", "1");
        result.add("route", route);
        return result;
    }

    private static JsonObject step(String instruction, LatLng a, LatLng b) {
        JsonObject step = new JsonObject();
        step.addProperty("instruction", instruction);
        step.addProperty("distance", String.valueOf(Math.round(AMapUtils.calculateLineDistance(a, b))));
        // Written as "lng,lat;lng,lat", longitude first, the same order the query uses.
        step.addProperty("polyline", lngLat(a) + ";" + lngLat(b));
        return step;
    }

    private static LatLng parseLngLat(String text) {
        try {
            String[] parts = text.split(",");
            double lng = Double.parseDouble(parts[0]), lat = Double.parseDouble(parts[1]);
            // parts[1] is parsed before the length check, so "116" throws and returns null, while
            // "1,2,3" parses and is then rejected by the length check. NaN fails the range test,
            // which also returns null.
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new LatLng(lat, lng) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String lngLat(LatLng p) {
        // Locale.ROOT keeps '.' as the decimal point, so a comma-decimal locale cannot break the
        // comma-separated pair.
        return String.format(Locale.ROOT, "%.6f,%.6f", p.longitude, p.latitude);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The exact length is sent up front because the whole body is already in bytes.
        exchange.sendResponseHeaders(200, bytes.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        // The default port 8080 and places path apply only when arguments are absent; the path is
        // resolved against the working directory. A non-numeric port throws.
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/places.json");
        // main returns after printing, and the server's dispatcher thread keeps the process
        // running.
        System.out.println("stub server on http://127.0.0.1:" + server.getPort() + "/ (api/ and walking)");
    }
}
