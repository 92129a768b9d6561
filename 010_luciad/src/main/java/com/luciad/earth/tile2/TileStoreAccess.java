/*
 * TileSet that can also list its stored tiles for one coverage, reference and format through an
 * Iterator.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;

import java.util.Iterator;

/**
 * Gives access to tiles by iteration.
 *
 */
public interface TileStoreAccess extends TileSet {
	public Iterator<Tile> iterateTiles(TileSetCoverage coverage, ILcdGeoReference reference, TileDescriptor format);
}
