/*
 * A store that is set up from the run config and later released.
 */
package com.galvolin.engine.manager;

import com.galvolin.engine.GalvolinRunConfig;

public interface KeyValueStore {

	void init(GalvolinRunConfig config);

	void release();
}
