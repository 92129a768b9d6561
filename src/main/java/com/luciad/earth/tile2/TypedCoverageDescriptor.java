/*
 * CoverageDescriptor that also records a GeometryType, which makes it a VectorCoverage; equality
 * stays by identity, as in its parent.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;

public class TypedCoverageDescriptor extends CoverageDescriptor implements VectorCoverage {
	private GeometryType geometryType;

	public TypedCoverageDescriptor(String name,
								   CoverageType coverageType,
								   TileDescriptor nativeFormat,
								   ILcdGeoReference nativeReference,
								   GeometryType geometryType) {
		super(name, coverageType, nativeFormat, nativeReference);
		this.geometryType = geometryType;
	}

	@Override
	public GeometryType getGeometryType() {
		return geometryType;
	}

}
