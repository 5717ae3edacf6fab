/*
 * Logs each event as its name followed by its parameters.
 */
package com.galvolin.manager;

import com.galvolin.utils.Debug;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the SDK's events to the log.
 */
public class TrackManager {

	public void trackEvent(TrackEvent event) {
		Debug.i("Track", event.name + " " + event.params);
	}

	public static class TrackEvent {
		final String name;
		final Map<String, String> params = new LinkedHashMap<String, String>();

		public TrackEvent(String name) {
			this.name = name;
		}

		/**
		 * Returns the event so that calls chain. Parameters keep insertion order, and a repeated
		 * key replaces its value in place.
		 */
		public TrackEvent addParam(String key, String value) {
			params.put(key, value);
			return this;
		}
	}
}
