/*
 * Keeps strings and objects in separate maps; get never returns addObj values.
 */
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

/**
 * Stand-in for the channel aggregator's parameter bag: string and object values by key.
 */
public class SsjjFNParams {
    private final HashMap<String, String> values = new HashMap<>();
    private final HashMap<String, Object> objects = new HashMap<>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void addObj(String key, Object value) {
        objects.put(key, value);
    }

    public Object getObj(String key) {
        return objects.get(key);
    }

    public void clear() {
        values.clear();
        objects.clear();
    }

    @Override
    public String toString() {
        return values + " " + objects;
    }
}
