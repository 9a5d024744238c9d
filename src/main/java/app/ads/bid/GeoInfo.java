package app.ads.bid;

import app.ads.log.AdLogger;

import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The coordinates of a country, read from countries.csv (code, latitude, longitude); a null or
 * unknown country leaves both 0.
 */
public class GeoInfo {
    public double latitude;
    public double longitude;

    public GeoInfo(@Nullable String countryIso, @Nullable String mccmnc) {
        if (countryIso == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeoInfo.class.getResourceAsStream("countries.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                if (fields[0].equals(countryIso)) {
                    latitude = Double.parseDouble(fields[1]);
                    longitude = Double.parseDouble(fields[2]);
                    return;
                }
            }
        } catch (IOException e) {
            AdLogger.log(6, "geo: cannot read countries.csv " + e.getMessage());
        }
    }
}
