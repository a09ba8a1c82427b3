// A plain stand-in for ShareSDK's Hashon (com.mob.tools.utils), for this project's local runs/tests.
package com.mob.tools.utils;

import org.json.JSONObject;

import java.util.HashMap;

public class Hashon {
    /** The map as a JSON object text. */
    public String fromHashMap(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
