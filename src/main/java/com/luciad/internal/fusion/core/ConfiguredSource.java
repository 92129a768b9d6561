/*
 * Passes location label, version, format, source type and codec label unchanged to
 * ResourceDescriptor, adding no state of its own.
 */
package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.ResourceDescriptor;

public class ConfiguredSource extends ResourceDescriptor {

	public ConfiguredSource(String locationLabel, String version, String format, int sourceType, String codecLabel) {
		super(locationLabel, version, format, sourceType, codecLabel);
	}

}
