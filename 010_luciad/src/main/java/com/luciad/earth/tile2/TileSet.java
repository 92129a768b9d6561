/*
 * Contract for a source of tiles arranged in levels, where each level is a grid of
 * getTileColumnCount by getTileRowCount tiles indexed from zero. Data comes in coverages that are
 * listed by index or looked up by name. A request names a coverage, level, x and y, plus the
 * reference and format wanted, which isGeoReferenceSupported and isFormatSupported can check
 * beforehand. Tiles arrive through a TileListener unless the synchronous produceTile or updateTile
 * is used, and those throw IOException on failure. cancelTile withdraws a pending request, and
 * dispose ends all use.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Capability;

import java.io.IOException;

/**
 * TileSet is an interface for classes that can generate tiles.
 */
public interface TileSet extends Bounded, Capability {
	/**
	 * Main interface for delivering TileSet data.
	 *
	 * @param coverage Defines the kind of data that is requested.
	 * @param level The TileSet level that is being asked for.
	 * @param x The zero-based x-coordinate of the requested tile.
	 * @param y The zero-based y-coordinate of the requested tile.
	 * @param reference The reference system to use. If the TileSet doesn't support the requested reference, it MUST fail with {@link TileListener#tileFailed(int,long,long,TileSetCoverage,GeoReference,TileDescriptor,Object,String,Exception)}
	 * @param format The format of the result requested. If the TileSet doesn't support the requested format, it MUST fail with a {@link TileListener#tileFailed(int,long,long,TileSetCoverage,GeoReference,TileDescriptor,Object,String,Exception)}
	 * @param executionMode Indicates the way the tile is to be delivered. {@link ExecutionMode#FORCE_SYNCHRONOUS} means that the tile MUST be produced synchronously.
	 * @param callback An object that will be notified when the tile is produced.
	 * @param userObject An object that will be passed to TileSet implementations.
	 */
	void produceTile(TileSetCoverage coverage,
					 int level,
					 long x,
					 long y,
					 ILcdGeoReference reference,
					 TileDescriptor format,
					 ExecutionMode executionMode,
					 TileListener callback,
					 Object userObject);

	/**
	 * Dispose method. This method is to be called when the TileSet object is no longer being used and its data must be
	 * removed from memory. After this method is called, it is illegal to use this TileSet.
	 */
	void dispose();

	/**
	 * Redeclared to return ILcdBounds; AbstractTileSet passes these bounds, together with the root
	 * grid size, to CoverageLookup to place each tile's shape.
	 */
	@Override
	ILcdBounds getBounds();

	/**
	 * Gives the number of levels at which this TileSet delivers tiles.
	 */
	int getLevelCount();

	/**
	 * Gives the number of vertical tiles at a specific level.
	 */
	long getTileRowCount(int level);

	/**
	 * Gives the number of horizontal tiles at a specific level.
	 */
	long getTileColumnCount(int level);

	/**
	 * Returns the number of TileSet coverages supported by this TileSet object.
	 */
	int getTileSetCoverageCount();

	/**
	 * Get TileSet coverage description for the given index.
	 */
	TileSetCoverage getTileSetCoverage(int index);

	/**
	 * Returns true if the TileSet contains a TileSet coverage with the provided name. False otherwise.
	 */
	boolean containsTileSetCoverage(String name);

    /**
     * Returns a TileSet coverage with the provided name if it is contained in this TileSet, null otherwise.
     * @see #containsTileSetCoverage(String)
     */
    TileSetCoverage getTileSetCoverage(String name);

	/**
	 * Asks the TileSet to update an {@link Tile#isComplete() incomplete} tile.
	 */
	void updateTile(Tile tile, ExecutionMode executionMode, TileListener callback, Object userObject);

	/**
	 * Allows the <code>TileSet</code> to interrupt the process of updating a tile.
	 */
	void cancelTile(int level, long x, long y, TileSetCoverage coverage, ILcdGeoReference reference, TileDescriptor format, TileListener callback, Object userObject);

	/**
	 * Returns <code>true</code> if the GeoReference is supported by this TileSet for the given TileSet coverage.
	 */
	boolean isGeoReferenceSupported(TileSetCoverage coverage, ILcdGeoReference reference);

	/**
	 * Returns <code>true</code> if the Format is supported by this TileSet for the given TileSet coverage.
	 */
	boolean isFormatSupported(TileSetCoverage coverage, TileDescriptor format);

	/**
	 * Synchronously produce the requested tile. Returns <code>null</code> when the tile does not exist.
	 * <p/>
	 * isFormatSupported(coverage, format) and isGeoReferenceSupported(coverage, reference) can be used to test if this TileSet supports the given
	 * format and/or GeoReference.
	 *
	 * @param coverage  the coverage of the tile.
	 * @param level     the level of the tile.
	 * @param tileX     the x index of the tile.
	 * @param tileY     the y index of the tile.
	 * @param reference the GeoReference of the tile.
	 * @param format    the format of the tile.
	 * @param userObject an object that will be passed to a TileSet implementation.
	 * @return       the tile if it is supported. <code>null</code> when the tile coordinates do not exist.
	 * @throws IOException If producing the tile failed.
	 * @see #isGeoReferenceSupported(TileSetCoverage, GeoReference)
	 * @see #isFormatSupported(TileSetCoverage, TileDescriptor)
	 */
	Tile produceTile(TileSetCoverage coverage, int level, long tileX, long tileY, ILcdGeoReference reference, TileDescriptor format, Object userObject) throws IOException;

	/**
	 * Returns true if a tile with the provided coordinates and coverage exists in the TileSet.
	 * @param coverage The coverage of the tile.
	 * @param level The level of the tile.
	 * @param x The x index of the tile.
	 * @param y The y index of the tile.
	 * @param userObject an object that will be passed to a TileSet implementation.
	 * @return true if a tile with the provided coordinates and coverage exists in the given TileSet, false otherwise.
	 */
	boolean containsTile(TileSetCoverage coverage, int level, long x, long y, Object userObject);

	/**
	 * Synchronously update the tile to the latest data.
	 * @param tile the tile to be updated.
	 * @param userObject an object that will be passed to a TileSet implementation.
	 * @return      an updated copy of the tile.
	 * @throws java.io.IOException in case the update failed.
	 */
	Tile updateTile(Tile tile, Object userObject) throws IOException;
}
