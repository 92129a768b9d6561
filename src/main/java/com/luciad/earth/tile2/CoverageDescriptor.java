/*
 * Immutable holder that implements TileSetCoverage from four constructor arguments, none of them
 * checked for null.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;

/**
 * equals and hashCode are not overridden, so two descriptors with the same fields count as
 * different coverages, and DefaultTile.equals treats tiles on them as unequal.
 */
public class CoverageDescriptor implements TileSetCoverage {
	private final String name;
	private final CoverageType coverageType;
	private final TileDescriptor nativeFormat;
	private final ILcdGeoReference nativeGeoReference;

	public CoverageDescriptor(String name, CoverageType coverageType, TileDescriptor nativeFormat, ILcdGeoReference nativeGeoReference) {
		this.name = name;
		this.coverageType = coverageType;
		this.nativeFormat = nativeFormat;
		this.nativeGeoReference = nativeGeoReference;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public CoverageType getCoverageType() {
		return coverageType;
	}

	@Override
	public TileDescriptor getNativeFormat() {
		return nativeFormat;
	}

	@Override
	public ILcdGeoReference getNativeGeoReference() {
		return nativeGeoReference;
	}
}
