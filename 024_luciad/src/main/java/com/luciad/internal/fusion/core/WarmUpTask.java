package com.luciad.internal.fusion.core;

/*
 * Creates the data model service of the environment in the background.
 */
class WarmUpTask implements Runnable {

	final FusionConfig environment;

	WarmUpTask(FusionConfig env) {
		environment = env;
	}

	// Runnable impl ---

	@Override
	public void run() {
		// Called for its side effect of creating the service once; the result is discarded.
		environment.getDataModelService();
	}

}
