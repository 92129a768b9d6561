package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdDisposable;

import java.io.IOException;

/**
 * <p>A tile set defines a hierarchy of tiles. It has a number of levels which are numbered from 0 to {@link #getLevelCount()} - 1. At each level each tile has a unique identifier
 * to differentiate it from the other tiles. It also has a number of tile set coverages; each tile in a coverage is of the same type.</p>
 * <p>The tile set defines for level 0 a number of tiles by row and column to cover the area completely.</p>
 *
 */
public interface ILcdEarthTileSet extends ILcdBounded, ILcdDisposable {

  /**
   * Returns the total bounds occupied by this tile set.
   * Note that some areas may have no data.
   * @return the total bounds occupied by this tile set
   */
  public ILcdBounds getBounds();

  /**
   * Returns the number of levels in this tile set.
   * Valid level values range from 0 to {@link #getLevelCount()}-1.
   *
   * @return the number of levels in this tile set
   */
  public int getLevelCount();

  /**
   * Returns the number of rows at the given level.
   * @param  aLevel the given level
   * @return The number of rows at the given level
   */
  public long getTileRowCount(int aLevel);

  /**
   * Returns the number of columns at the given level.
   * @param  aLevel the given level
   * @return The number of columns at the given level
   */
  public long getTileColumnCount(int aLevel);

  /**
   * Returns the number of tile set coverages in this tile set. Valid index values range from 0 to {@link #getTileSetCoverageCount()}-1.
   * @return the number of coverages in this tile set
   */
  public int getTileSetCoverageCount();

  /**
   * Returns the tile set coverage associated with the given <code>index</code>
   * @param aIndex the index of the requested coverage
   * @return the tile set coverage associated with the given <code>index</code>
   */
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex);

  /**
   * Returns <code>true</code> if this tile set contains a tile set coverage with the given <code>coverageName</code>, <code>false</code> otherwise.
   * Comparison between coverage names occurs via <code>String.equals()</code>.
   * @param aCoverageName the name of the coverage to search.
   * @return <code>true</code> if this tile set contains a tile set coverage with the given <code>coverageName</code>, <code>false</code> otherwise.
   */
  public boolean containsTileSetCoverage(String aCoverageName);

  /**
   * Returns the tile set coverage of this tile set with the given <code>coverageName</code>.
   * Comparison between coverage names occurs via <code>String.equals()</code>
   * @param aCoverageName the name of the requested coverage
   * @return the tile set coverage associated with the given <code>aCoverageName</code> or <code>null</code> if the
   *         given coverage name is not found in this tile set.
   */
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName);

  /**
   * Start the update operation for the provided tile and the given update operation mode.
   * <p>The result of this operation should be sent to the provided callback.</p>
   *
   * @param aTile the tile to update
   * @param aMode the mode on how to deliver the result.
   * @param aCallback the callback that is notified when the tile is updated.
   * @param aContext the context
  */
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext);

  /**
   * Updates the metadata of a tile synchronously.
   * <p>This method will block until the tile meta data has arrived and return the updated ALcdEarthTile.</p>
   * @param aTile the tile whose information needs to be updated.
   * @param aContext the context
   * @return  the new tile containing metadata.
   * @throws IOException  in case an I/O error occurred while trying to retrieve the properties for this tile set.
   */
  ALcdEarthTile updateTile(ALcdEarthTile aTile, Object aContext) throws IOException;

  /**
   * Cancel the produce operation for the given tile parameters.
   * @param aLevel   The level of the tile to cancel
   * @param aTileX   The x index of the tile to cancel
   * @param aTileY   The y index of the tile to cancel
   * @param aTileSetCoverage   The coverage of the tile to cancel
   * @param aGeoReference the geo reference of the tile to cancel
   * @param aDataFormat   the  format of the tile to cancel
   * @param aCallback the callback to remove from the cancelled request
   * @param aContext the context
   */
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aTileSetCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aDataFormat,
                         ILcdEarthTileSetCallback aCallback, Object aContext);

  /**
   * Start the produce operation for a tile with the provided parameters, and send the result to the callback.
   * <p>The tile might already be available after this method has returned, or it may still take some time.</p>
   * @param aLevel   The level for which a tile is requested
   * @param aTileX   The x index of the requested tile
   * @param aTileY   The y index of the requested tile
   * @param aTileSetCoverage   The coverage from which data is requested
   * @param aGeoReference the geo reference for which a tile is requested
   * @param aDataFormat      the requested data format
   * @param aOperationMode   the mode of operation
   * @param aCallback        the callback that is notified when the tile has been retrieved
   * @param aContext         the context
   */
  public void produceTile(ILcdEarthTileSetCoverage aTileSetCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aDataFormat, TLcdEarthTileOperationMode aOperationMode, ILcdEarthTileSetCallback aCallback, Object aContext);

  /**
   * Produces a tile with the provided parameters synchronously, in the given format.
   * @param aLevel the level of the tile
   * @param aTileX the x coordinate of the tile
   * @param aTileY the y coordinate of the tile
   * @param aTileSetCoverage  the coverage for which a tile is requested
   * @param aGeoReference the geo reference for which a tile is requested
   * @param aDataFormat the format for which a tile is requested
   * @param aContext the context
   * @return the new tile or <code>null</code> if the tile could not be produced.
   * @throws IOException in case an I/O error occurred while trying to retrieve the tile for these parameters.
   */
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aTileSetCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aDataFormat, Object aContext) throws IOException;

  /**
   * Checks if the provided tile set coverage and georeference can be returned by this ILcdEarthTileSet.
   * @param aTileSetCoverage the tile set coverage.
   * @param aGeoReference the geo reference
   * @return return <code>true</code> if this tile set coverage with the geo reference can be returned by this ILcdEarthTileSet, <code>false</code> otherwise.
   */
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aTileSetCoverage, ILcdGeoReference aGeoReference);

  /**
   * Checks if the provided format is supported for the given tile set coverage.
   * @param aDataFormat the data format.
   * @param aTileSetCoverage the tile set coverage.
   * @return <code>true</code> if the required format can be returned by this ILcdEarthTileSet for the given tile set coverage, <code>false</code> otherwise.
   */
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aTileSetCoverage, TLcdEarthTileFormat aDataFormat);

  /**
   * Method that checks whether the requested tile is available.
   * @param aTileSetCoverage the tile set coverage
   * @param aLevel the level
   * @param aTileX the tile x
   * @param aTileY the tile y
   * @param aContext the context
   * @return <code>true</code> if the tile is available for this tile set, <code>false</code> otherwise
   */
  public boolean containsTile(ILcdEarthTileSetCoverage aTileSetCoverage, int aLevel, long aTileX, long aTileY, Object aContext);

  /**
   * Disposes this ILcdEarthTileSet.
   */
  void dispose();
}
