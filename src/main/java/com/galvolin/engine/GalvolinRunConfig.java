package com.galvolin.engine;

import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game hands the SDK at init: its context (an Activity for channel platforms), the
 * platform class to create, the account server's address and the channel's extra attributes.
 */
public class GalvolinRunConfig {

	private final Context context;
	private final String serverUrl;
	private String platformClassName = GalvolinPlatform.class.getName();
	private int screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
	private boolean debug;
	private String smsGateway = "";
	private final Map<String, String> extraAttributes = new HashMap<String, String>();

	public GalvolinRunConfig(Context context, String serverUrl) {
		this.context = context;
		this.serverUrl = serverUrl;
	}

	public Context getContext() {
		return context;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getPlatformClassName() {
		return platformClassName;
	}

	public void setPlatformClassName(String platformClassName) {
		this.platformClassName = platformClassName;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** The number that one-key bind sends its SMS to. */
	public String getSmsGateway() {
		return smsGateway;
	}

	public void setSmsGateway(String smsGateway) {
		this.smsGateway = smsGateway;
	}

	public String getExtraAttribute(String name) {
		return extraAttributes.get(name);
	}

	public void setExtraAttribute(String name, String value) {
		extraAttributes.put(name, value);
	}
}
