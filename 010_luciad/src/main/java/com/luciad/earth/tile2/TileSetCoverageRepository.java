/*
 * Writable TileSet whose coverages and tiles can be added and removed, with every change reporting
 * failure by throwing IOException.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Interface for earth repositories.
 */
public interface TileSetCoverageRepository extends TileSet {

	/**
	 * Like every mutating method here, it reports failure only by throwing IOException.
	 */
	void commit() throws IOException;

	void addTileSetCoverage(TileSetCoverage tileSetCoverage) throws IOException;

	void addTileSetCoverage(TileSetCoverage tileSetCoverage, String originalName, ILcdGeoReference originalReference) throws IOException;

	void removeTileSetCoverage(TileSetCoverage tileSetCoverage) throws IOException;

	/**
	 * Adds a tile to the repository. If the operation fails, an exception is thrown.
	 * @param tile The tile that must be added.
	 * @param userObject An object that will be passed to TileSet implementations.
	 */
	void addTile(Tile tile, Object userObject) throws IOException;

	/**
	 * Removes a tile from the repository. If the operation fails, an exception is thrown.
	 */
	void removeTile(Tile tile, Object userObject) throws IOException;

}
