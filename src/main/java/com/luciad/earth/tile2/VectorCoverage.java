package com.luciad.earth.tile2;

/**
 * A TileSetCoverage with geometric data. 
 */
public interface VectorCoverage extends TileSetCoverage {
	/**
	 * Returns the GeometryType of this coverage.
	 */
	public GeometryType getGeometryType();
}
