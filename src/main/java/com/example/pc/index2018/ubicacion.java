/*
 * Shows GPS coordinates once, at creation: it asks for fine-location permission, takes a Location
 * from a GpsLocator built on the application context, and writes latitude and longitude into a
 * single TextView.
 */
package com.example.pc.index2018;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.williamtaipe.pc.index2018.R;

/**
 * Location screen. When it opens it shows the latitude and longitude of the fix that GpsLocator
 * supplies; when there is none, GpsLocator's toast is all that shows and the field stays empty.
 */
public class ubicacion extends AppCompatActivity {

    TextView coordenadasText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubicacion);
        coordenadasText = findViewById(R.id.coordenadas);

        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},123);
        GpsLocator gpsLocator = new GpsLocator(this.getApplicationContext());
        Location location = gpsLocator.fetchLocation();
        if(location!=null){
            // Two lines of text, for example "Latitud : -12.0464" then "Longitud : -77.0428"; a
            // null location skips this, so the view keeps the layout's own text.
            coordenadasText.setText("Latitud : " + location.getLatitude() + "\nLongitud : " + location.getLongitude());
        }
    }
}
