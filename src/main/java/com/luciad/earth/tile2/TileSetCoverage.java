/*
 * Describes one kind of data in a TileSet: its name, its CoverageType, and the format and
 * reference it is natively stored in.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;

public interface TileSetCoverage {
	public String getName();

	public CoverageType getCoverageType();

	public TileDescriptor getNativeFormat();

	public ILcdGeoReference getNativeGeoReference();
}
