/*
 * Keeps a set of string keys in a preferences file, storing each key with itself as its value.
 * init must run before any other method, because every method uses the preferences it opens, and
 * release drops them. The entry and credential methods write to the same file in the same way.
 */
package com.galvolin.engine.manager.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.manager.KeyValueStore;

import java.util.Map;

public class SharedPrefsKeyValueStore implements KeyValueStore {

	private SharedPreferences prefs;

	public Map<String, String> getAllEntries() {
		// The unchecked cast expects every stored value to be a String, which holds for entries
		// written by the put methods here.
		return (Map<String, String>) prefs.getAll();
	}

	public void putEntry(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, key);
		editor.commit();
	}

	public void putCredential(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, key);
		editor.commit();
	}

	public void removeEntry(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	public void removeCredential(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	@Override
	public void init(GalvolinRunConfig config) {
		this.prefs = config.getContext().getSharedPreferences("SEVENGA_USERNAME", Context.MODE_APPEND);
	}

	@Override
	public void release() {
		this.prefs = null;
	}

}
