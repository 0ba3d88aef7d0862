/*
 * Copies an Android Location and a phone number into public fields that Gson serializes under
 * their own names, so toJson emits keys such as Latitude, Mtel and LBS.
 */
package com.brivono.friends.beans;

import android.location.Location;

import com.google.gson.Gson;

public class GpsLoc {

        public double Latitude = 0.0;
        /**
         * fromLocation never sets Latitudelog or LongitudeLog, so they always keep these defaults.
         */
        public String Latitudelog = "E";
        public double Longitude = 0.0;
        public String LongitudeLog = "N";
        public double Altitude = 0.0;
        public String Mtel = "";
        public double Precision;
        public String LBS;

        public static GpsLoc fromLocation(String mtel, Location loc) {
            GpsLoc gl = new GpsLoc();
            gl.Latitude = loc.getLatitude();
            gl.Longitude = loc.getLongitude();
            gl.Altitude = loc.getAltitude();
            gl.Mtel = mtel;
            gl.Precision = loc.getAccuracy();
            // LBS carries the provider name, such as gps or network.
            gl.LBS = loc.getProvider();
            return gl;
        }

        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
}
