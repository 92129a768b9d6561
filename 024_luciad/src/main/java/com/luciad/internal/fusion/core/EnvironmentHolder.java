package com.luciad.internal.fusion.core;

/**
 * Holder of the lazily created singleton environment.
 */
class EnvironmentHolder {

	/**
	 * INSTANCE is built on first access, guarded by the JVM's class-initialization locking.
	 */
	private EnvironmentHolder() {
		/*
		 * Prevent instantiation
		 */
	}

	// fields -----

	static final FusionConfig INSTANCE = new FusionConfig();

}
