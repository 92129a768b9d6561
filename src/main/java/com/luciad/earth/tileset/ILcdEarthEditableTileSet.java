package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Interface for a database of tiles.
 * <p>You can add or remove coverages to or from a tile set or store or remove tiles.
 * When finished editing the tile set make sure to call the {@link #commit()} method.</p>
 *
 */
public interface ILcdEarthEditableTileSet extends ILcdEarthTileSet {

  /**
   * Commits any changes made to the tile set.
   * @throws IOException when the commit operation fails.
   */
  void commit() throws IOException;

  /**
   * <p>Makes the provided tile set coverage available in this tile set.</p>
   * The coverage will receive the default name and the default geo-reference of the given tile set coverage.
   * @param aCoverage the tile set coverage
   * @throws IOException when the tile set coverage can not be added.
   */
  void addTileSetCoverage(ILcdEarthTileSetCoverage aCoverage) throws IOException;

  /**
   * Makes the provided tile set coverage available in this tile set.
   * @param aCoverage  the tile set coverage
   * @param aCoverageName  a new name for the coverage in this tile set. Can be <code>null</code> to use the default name.
   * @param aGeoReference the reference in which the tile set coverage should be shown. If the geo-reference is <code>null</code>, the default geo-reference
   *            of the tile set coverage will be used.
   * @throws IOException when the tile set coverage can not be added.
   */
  void addTileSetCoverage(ILcdEarthTileSetCoverage aCoverage, String aCoverageName, ILcdGeoReference aGeoReference) throws IOException;

  /**
   * Removes a coverage and all its data.
   * @param aCoverage the coverage to be removed.
   * @throws IOException when the tile set coverage can not be removed.
   */
  void removeTileSetCoverage(ILcdEarthTileSetCoverage aCoverage) throws IOException;

  /**
   * Adds the given tile to this tile set.
   * An existing tile with the same location and coordinates may be overwritten.
   * @param aTile the tile to store
   * @param aContext the context
   * @throws IOException when the tile can not be added to the tile set.
   */
  void addTile(ALcdEarthTile aTile, Object aContext) throws IOException;

  /**
   * Removes the given tile from this tile set.
   * @param aEarthTile the tile to remove
   * @param aContext the context
   * @throws IOException if the tile cannot be removed from the tile set.
   */
  void removeTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException;

}
