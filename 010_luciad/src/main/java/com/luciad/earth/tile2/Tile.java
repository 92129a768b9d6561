/*
 * Abstract tile that TileSet implementations hand out. It carries the grid position, coverage,
 * reference, format, payload, quality and timestamp, and takes on the Bounded and Cache contracts
 * for subclasses to implement. DefaultTile is the plain implementation.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;

import java.util.Date;

/**
 * Abstract representation of a tile.
 */
public abstract class Tile implements com.luciad.shape.Bounded, com.luciad.util.Cache {
	/**
	 * X index of the tile.
	 */
	public abstract long getTileX();

	/**
	 * Y index of the tile.
	 */
	public abstract long getTileY();

	/**
	 * {@link TileSet} level of the tile.
	 */
	public abstract int getLevel();

	/**
	 * Get the coverage description associated with this tile.
	 */
	public abstract TileSetCoverage getCoverage();

	/**
	 * Returns the GeoReference of the tile.
	 *
	 * @return the {@link GeoReference}
	 */
	public abstract ILcdGeoReference getReference();

	/**
	 * Get the {@link TileDescriptor} associated with this tile.
	 */
	public abstract TileDescriptor getTileGrid();

	/**
	 * Gives access to the content of the tile.
	 *
	 * @return The tile data.
	 * @see #getTileGrid()
	 */
	public abstract Object getUserObject();

	/**
	 * An incomplete tile is one that TileSet.updateTile can be asked to refresh; DefaultTile
	 * always reports true because its quality is fixed at 1.
	 */
	public abstract boolean isComplete();

	/**
	 * Returns the quality of the tile. The quality is expressed as a floating point number ranging from 0.0f to 1.0f inclusive (0.0f
	 * meaning the lowest quality, 1.0f meaning the highest quality).
	 *
	 * @return the quality of the tile.
	 */
	public abstract float getQuality();

	public abstract Date getTimestamp();

	/**
	 * If this Tile is a wrapper for another tile, this method returns the underlying tile. Otherwise, returns
	 * <code>this</code>.
	 */
	public Tile getUnderlyingTile() {
		// Wrappers override this; the base returns the tile itself, so callers can always unwrap
		// without a type check.
		return this;
	}
}
