/*
 * Copies a Baidu location fix and a phone number into public fields for JSON upload. It keeps the
 * GpsLoc layout and adds speed, an address and a direction, and toJson serializes every field
 * under its own name.
 */
package com.brivono.friends.beans;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

public class GpsLocData {

        public double Latitude = 0.0;
        public String Latitudelog = "E";
        public double Longitude = 0.0;
        public String LongitudeLog = "N";
        public double Altitude = 0.0;
        public String Mtel = "";
        public double Precision;
        public String LBS;
        public float Speed;
        public String des;
        public float direction;

        public static GpsLocData fromLocation(String mtel, BDLocation loc) {
            GpsLocData gl = new GpsLocData();
            gl.Latitude = loc.getLatitude();
            gl.Longitude = loc.getLongitude();
            gl.Altitude = loc.getAltitude();
            gl.Mtel = mtel;
            // A value of -1 marks a fix that carries no radius.
            gl.Precision = loc.hasRadius() ? loc.getRadius() : -1d;
            // The numeric location type is stored as text, so toJson writes it as a JSON string,
            // not a number.
            gl.LBS = String.valueOf(loc.getLocType());
            gl.Speed = loc.getSpeed();
            // A null or empty address becomes "", so des is never null after this call.
            gl.des = TextUtils.isEmpty(loc.getAddrStr()) ? "" : loc.getAddrStr();
            gl.direction = loc.getDerect();
            return gl;
        }

        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
