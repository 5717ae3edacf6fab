package com.galvolin.engine.manager.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the game's active activity. The controller registers one for the activity lifecycle at
 * init; every instance answers the same, so a new one knows the active activity too.
 */
public class ActiveActivityManager implements Application.ActivityLifecycleCallbacks {

	private static Activity activeActivity;

	public Activity getActiveActivity() {
		return activeActivity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activeActivity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		activeActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activeActivity == activity) {
			activeActivity = null;
		}
	}
}
