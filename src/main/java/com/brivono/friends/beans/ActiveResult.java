/*
 * Holds an activation reply: Gson fills these public fields from the JSON keys with the same
 * names, and from turns a JSON string into an instance.
 */
package com.brivono.friends.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActiveResult {

        public boolean aResult = false;
        public String UrgencyTel1 = "";
        public String UrgencyTel2 = "";
        public String err = "";
        public String uid = "";

        public static ActiveResult from(String s) {
            ActiveResult json = null;
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ActiveResult>() {
                }.getType();
                json = gson.fromJson(s, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }


}
