/*
 * Creates ExportResourceData with its id set from the constructor argument.
 */
package com.luciad.internal.fusion.core;

import com.luciad.internal.fusion.core.schema.ExportResourceData;

public class IdentifiedResource2 extends ExportResourceData {

	public IdentifiedResource2(String id) {
		setId(id);
	}

}
