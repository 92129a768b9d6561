package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;

import java.util.Iterator;

/**
 * Interface for a database of tiles.
 *
 */
public interface ILcdEarthIterableTileSet extends ILcdEarthTileSet {

  /**
   * Returns an iterator, which returns all tiles in the given tile set coverage, with the given reference and formats.
   *
   * @param aCoverage the coverage
   * @param aGeoReference the reference
   * @param aFormat the formats
   * @return an iterator which will iterate over all tiles in the given geo-reference and formats.
   */
  Iterator<ALcdEarthTile> iterator(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat);
}
