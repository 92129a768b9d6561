/*
 * Callback through which tile requests end: tileReady delivers the tile, and tileFailed repeats
 * the request's parameters because no tile exists to carry them.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;

/**
 * Interface to be implemented by listeners of requests for tiles, made through
 * {@link TileSet#produceTile(TileSetCoverage, int, long, long, GeoReference, TileDescriptor,  ExecutionMode, TileListener, Object)}
 * or
 * {@link TileSet#updateTile(Tile, ExecutionMode, TileListener, Object)}.
 *
 */
public interface TileListener {
	/**
	 * userObject is the object passed with the request; AbstractTileSet.updateTile calls this
	 * directly on the caller's thread.
	 */
	public void tileReady(Tile tile, Object userObject);

	/**
	 * Indicates the failure to generate a tile.
	 *
	 * @param errorMessage Indicates the reason for failure.
	 * @param exception    Indicates the Java exception that caused the failure, if there is such an exception. Can be <code>null</code>.
	 */
	void tileFailed(int level,
					long x,
					long y,
					TileSetCoverage coverage,
					ILcdGeoReference reference,
					TileDescriptor format,
					Object userObject,
					String errorMessage,
					Exception exception);
}
