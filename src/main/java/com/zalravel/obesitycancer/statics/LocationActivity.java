/*
 * Sets no layout. onCreate either saves at once, when fine location is already granted, or asks
 * for the permission and continues in onRequestPermissionsResult. saveLocation takes the last GPS
 * fix, reverse-geocodes it to at most one address and writes five parts of that address to
 * preferences. Every path ends in finish().
 */
package com.zalravel.obesitycancer.statics;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Saves the device's last known address in the "user_details" preferences, where
 * RegisterActivity reads it back, and finishes.
 */
public class LocationActivity extends AppCompatActivity {

    private static final String TAG = "LocationActivity";
    private static final String PREFS_NAME = "user_details";
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            saveLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted; that case and a denial both
        // finish without writing, so any values saved earlier stay.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveLocation();
        } else {
            finish();
        }
    }

    /**
     * Lint cannot see the permission check from here, but both callers reach this method only once
     * the permission is granted.
     */
    @SuppressWarnings("MissingPermission")
    private void saveLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the cached GPS fix is used and no fresh one is requested; the result is null when
        // none exists, and then nothing is written.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            try {
                // maxResults 1 limits the lookup to one address, but the list can still be null or
                // empty, and both cases are skipped below.
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // Key case matters to readers: City is capitalised and the sub-admin area goes
                    // under area1. apply() writes in the background.
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("location", address.getAddressLine(0));
                    editor.putString("City", address.getLocality());
                    editor.putString("state", address.getAdminArea());
                    editor.putString("country", address.getCountryName());
                    editor.putString("area1", address.getSubAdminArea());
                    editor.apply();
                }
            } catch (IOException e) {
                // A failed lookup is only logged, and the activity still finishes below.
                Log.d(TAG, "Geocoder: " + e.getMessage());
            }
        }
        finish();
    }
}
