package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Stand-in for the channel aggregator's base of a channel's special functions.
 */
public abstract class SsjjFNSpecialAdapter {
    public abstract boolean isSurportApi(String funcName);

    public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);

    protected boolean isIn(String name, String... names) {
        for (String one : names) {
            if (one.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
