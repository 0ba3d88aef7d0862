/*
 * Request body that uploads a phone number with its two emergency numbers, each field sent under
 * its own name.
 */
package com.brivono.friends.beans;

import com.google.gson.Gson;

public class UrgencyTelUpload {
    public String mtel = "";
    public String activesos = "true";
    public String UrgencyTel1 = "";
    public String UrgencyTel2 = "";

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
