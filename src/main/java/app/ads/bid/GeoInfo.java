/*
 * Maps a country code to latitude and longitude using a table built from a bundled CSV when the
 * class is first loaded, and every GeoInfo shares that table. The constructor matches the code
 * exactly, so case counts. Both public fields stay mutable afterwards.
 */
package app.ads.bid;

import app.ads.log.AdLogger;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The coordinates of a country, from countries.csv (code, latitude, longitude), which is read once
 * per process; a null or unknown country leaves both 0.
 */
public class GeoInfo {
    private static final Map<String, double[]> COORDINATES = readCountries();

    public double latitude;
    public double longitude;

    public GeoInfo(@Nullable String countryIso, @Nullable String mccmnc) {
        double[] coordinates = countryIso == null ? null : COORDINATES.get(countryIso);
        if (coordinates != null) {
            latitude = coordinates[0];
            longitude = coordinates[1];
        }
    }

    /**
     * Each line is split on commas and must have at least three fields, the last two numeric, and
     * every line, the first included, is read as data. For example, AB,10.5,-3.25 maps AB to
     * {10.5, -3.25}, and a repeated code keeps its last line.
     */
    private static Map<String, double[]> readCountries() {
        Map<String, double[]> coordinates = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeoInfo.class.getResourceAsStream("countries.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                coordinates.put(fields[0], new double[]{Double.parseDouble(fields[1]), Double.parseDouble(fields[2])});
            }
        } catch (IOException e) {
            AdLogger.log(Log.ERROR, "geo: cannot read countries.csv " + e.getMessage());
        }
        return coordinates;
    }
}
