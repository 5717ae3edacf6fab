package com.galvolin.ui.user;

import android.app.Fragment;
import android.widget.Toast;

import com.galvolin.engine.controller.GalvolinController;

/**
 * A screen of the user center. Requests answer on their own thread, so showMessage may be called
 * from any thread; it uses the controller's context, which outlives the screen.
 */
public abstract class BaseUserFragment extends Fragment {

	public void showMessage(final String msg) {
		GalvolinController.getInstance().post2MainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GalvolinController.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Returns to the center that opened this screen. */
	protected abstract void goBackToUserCenter();
}
