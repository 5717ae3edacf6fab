/*
 * Base for a channel toolbar: subclasses implement show, hide and release, and find the activity
 * to draw on through the controller.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;

/** The channel's float toolbar over the game. */
public abstract class AbstractToolBarManager {

	public abstract void show();

	public abstract void hide();

	public abstract void release();

	protected Activity getActivityContext() {
		return GalvolinController.getInstance().getActivityContext();
	}
}
