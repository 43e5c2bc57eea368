/*
 * Keeps one observer per module in a shared instance, and notifyChanged calls that observer
 * synchronously on the caller's thread.
 */
package com.welvaren.sdk;

import java.util.HashMap;

/**
 * SDK的事件中心：宿主按模块注册观察者，SDK按模块通知事件
 */
public class WelvarenSDK {

	public static final String SDK_VERSION = "1.0.0";

	private static final WelvarenSDK instance = new WelvarenSDK();

	private final HashMap<String, Observer> observers = new HashMap<String, Observer>();

	public interface Observer {
		void onChanged(String event, Object data);
	}

	public static WelvarenSDK getInstance() {
		return instance;
	}

	public void register(String module, Observer observer) {
		// A second register for the same module replaces the first observer.
		observers.put(module, observer);
	}

	public void notifyChanged(String module, String event, Object data) {
		Observer observer = observers.get(module);
		// Events for a module with no registered observer are dropped.
		if (observer != null)
			observer.onChanged(event, data);
	}
}
