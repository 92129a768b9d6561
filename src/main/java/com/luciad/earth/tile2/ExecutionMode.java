/*
 * Two fixed execution modes over a private constructor; without an equals override they are
 * compared by identity.
 */
package com.luciad.earth.tile2;

public class ExecutionMode {
	public static final ExecutionMode PREFER_ASYNCHRONOUS = new ExecutionMode("PREFER_ASYNCHRONOUS");
	public static final ExecutionMode FORCE_SYNCHRONOUS = new ExecutionMode("FORCE_SYNCHRONOUS");

	private final String mode;

	private ExecutionMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return mode;
	}
}
