package com.lanvelor.fnsdk.core;

/**
 * Stand-in for the channel aggregator's callback: the aggregator hands one to each invoke.
 */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
