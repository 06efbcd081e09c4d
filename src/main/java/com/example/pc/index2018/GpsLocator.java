package com.example.pc.index2018;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Supplies the last cached GPS fix. It registers itself for updates and removes itself at the first
 * fix, which keeps the cached fix fresh for the next call.
 */
public class GpsLocator implements LocationListener {
    //usado para poder obtener la localizacion actual


    public GpsLocator(Context context) {
        this.context = context;
    }

    Context context;

    public Location fetchLocation(){

        // Without fine-location permission it shows a toast and returns null.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(context,"Permiso no grande",Toast.LENGTH_SHORT).show();
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            // Updates are delivered to this object until the first fix. The return value is the
            // cached fix, which can be null or old.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,6000,10,this);
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // GPS is disabled, so there is no fix to return.
        Toast.makeText(context,"Activar  GPS",Toast.LENGTH_LONG).show();
        return null;
    }


    @Override
    public void onLocationChanged(Location location) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
