package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdDisposable;

/**
 * Represents a set of tiles that can be queried by the tileset quadtree painter based on the level and tile indices. The quadtree
 * levels of the actual tileset should match.
 *
 * WARNING: this is an internal class, may be subject to change.
 */
public interface ILinQuadTreeTileSet extends ILcdBounded, ILcdDisposable {

  /**
   * Returns the bounds of the quad tree tile set.
   *
   * @return the bounds of the quad tree tile set.
   **/
  @Override
  ILcdBounds getBounds();

  /**
   * Returns the bounds of the given level of the quad tree tile set.
   *
   * @param aLevel the level of the bounds to return
   * @return the bounds of the given level.
   **/
  ILcdBounds getBounds(int aLevel);

  /**
   * Returns the number of levels of the given tile set.
   *
   * @return the number of levels.
   */
  int getLevelCount();

  /**
   * Gets the number of tiles contained in one column of the specified level.
   *
   * @param aLevel a valid level index as accepted by {@link #getLevelCount}
   * @return the number of rows at the specified level
   */
  long getTileRowCount(int aLevel);

  /**
   * Gets the number of tiles contained in one row of the specified level.
   *
   * @param aLevel a valid level index as accepted by {@link #getLevelCount}
   * @return the number of columns at the specified level
   */
  long getTileColumnCount(int aLevel);

  /**
   * @param aLevel the level for which to get the pixel density
   * @return the pixel density at the given level
   */
  double getPixelDensity(int aLevel);

  /**
   * Gets the image sampling mode used by the given level of the tileset
   *
   * @param aLevel the level for which to get the sampling mode
   * @return the image sampling mode used by the given level of the tileset
   */
  ELcdImageSamplingMode getSamplingMode(int aLevel);

  /**
   * Requests a tile for the given level and tiles indices, the painter will be notified via the
   * given callback when the operation is done.
   * <p/>
   * If the tile isn't available, <code>tileNotAvailable(...)</code> will be called on the callback object.
   * <p/>
   * If a tile is delivered, <code>tileAvailable(...)</code> will be called.
   *
   * @param aLevel      the level
   * @param aTileX      the tile x index
   * @param aTileY      the tile y index
   * @param aCallback   the callback
   * @param aAsynchronous whether the tile can be produced asynchronously.
   */
  void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous);

  /**
   * Requests an update of an already existing tile. The painter will be notified via the
   * given callback when the operation is done.
   * <p/>
   * If an updated tile is available, call <code>tileAvailable(...)</code> on the callback object.
   * <p/>
   * If an updated tile is not available, call <code>tileNotAvailable(...)</code> on the callback object.
   *
   * @param aTile       the tile
   * @param aCallback   the callback
   * @param aAsynchronous whether the tile can be produced asynchronously.
   */
  void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous);

  /**
   * Requests cancellation of the tile with the given level and tile indices for the given callback
   *
   * @param aLevel    the level
   * @param aTileX    the tile x index
   * @param aTileY    the tile y index
   * @param aCallback the callback
   */
  void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback);

  /**
   * Disposes this quadtree tile set, cleaning up any used resources.
   */
  @Override
  void dispose();

  /**
   * Returns <code>true</code> when all levels of this quad tree tile set are aligned.
   *
   * @return <code>true</code> when all levels of this quad tree tile set are aligned.
   */
  boolean isQuadTreeTileSetWithSameBounds();
}
