/*
 * execute reports the start on the calling thread and builds the request url. It then downloads
 * and parses on a new thread and posts success back through a main-looper Handler. download reads
 * the whole response as UTF-8 text, parseRoutes takes each route's overview polyline, and
 * decodePolyline turns that polyline into LatLng points. The inputs are final, so other endpoints
 * need a new instance.
 */
package co.id.evdavel.dedriver.Supports.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import co.id.evdavel.dedriver.Entities.Model.DeExpress.Route;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Google Directions API for the driving routes between two "lat, lng" points, with the
 * maps key of the manifest (meta-data com.google.android.geo.API_KEY), and hands them to the
 * listener on the main thread. A failed request or an answer without routes is not reported.
 */
public class DirectionFinder {

    private static final String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";

    private final DirectionFinderListener listener;
    private final Context context;
    private final String origin;
    private final String destination;

    public DirectionFinder(DirectionFinderListener listener, Context context, String origin, String destination) {
        this.listener = listener;
        this.context = context;
        this.origin = origin;
        this.destination = destination;
    }

    /**
     * onDirectionFinderStart fires even when nothing follows, for example after a network error.
     * The UnsupportedEncodingException can only come from UTF-8, which Java platforms are required
     * to support.
     */
    public void execute() throws UnsupportedEncodingException {
        listener.onDirectionFinderStart();
        // Each part is URL-encoded, so "-6.2, 106.8" is sent as "-6.2%2C+106.8".
        final String url = DIRECTION_URL_API + "origin=" + URLEncoder.encode(origin, "UTF-8")
                + "&destination=" + URLEncoder.encode(destination, "UTF-8")
                + "&key=" + URLEncoder.encode(apiKey(), "UTF-8");
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final List<Route> routes = parseRoutes(download(url));
                // An empty routes array produces no callback at all, the same outcome as an error.
                if (!routes.isEmpty()) mainHandler.post(() -> listener.onDirectionFinderSuccess(routes));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private String apiKey() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key becomes "" rather than null, because
            // URLEncoder.encode would throw on null.
            String key = info.metaData == null ? null : info.metaData.getString("com.google.android.geo.API_KEY");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String download(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // getInputStream throws IOException for HTTP error codes, which execute catches.
        // try-with-resources closes the stream and finally disconnects, on success and on failure
        // alike.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1. Decoding once at the end means a
            // multi-byte character is never split across chunks.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static List<Route> parseRoutes(String json) throws JSONException {
        List<Route> routes = new ArrayList<>();
        // getJSONArray throws JSONException when "routes" is absent; execute logs it and drops the
        // request.
        JSONArray jsonRoutes = new JSONObject(json).getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            Route route = new Route();
            // Only the overview polyline is kept for each route; no other field of the route is
            // read.
            route.points = decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points"));
            routes.add(route);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: per point, the latitude then the longitude change, each in 1e-5
     * degrees, zig-zag signed and written in 5-bit groups offset by 63.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        // lat and lng accumulate across points, because each encoded value is a change from the
        // previous point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    // Each character minus 63 gives a 6-bit group: bit 0x20 means more groups
                    // follow, and the low 5 bits are data, least significant first.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag sign: an odd result is negative, so result 1 gives -1, 2 gives 1, 3
                // gives -2 and 4 gives 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Dividing by 1E5 restores degrees; for example, an accumulated lat of 3850000 gives
            // 38.5.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
