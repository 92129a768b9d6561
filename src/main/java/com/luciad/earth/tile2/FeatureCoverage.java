/*
 * Coverage that also reports pixel density and tile width and height, each taken per level index.
 */
package com.luciad.earth.tile2;

/**
 * Additional information about a feature TileSetCoverage
 */
public interface FeatureCoverage extends TileSetCoverage {
	public double getPixelDensity(int level);
	public int getTileWidth(int level);
	public int getTileHeight(int level);

}
