package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdDisposable;

/**
 * Set of tiles organized as a quad tree.
 */
public interface ILinQuadTreeTileSet extends ILcdBounded, ILcdDisposable {

  /**
   * Returns the bounds of the entire data set.
   *
   * @return the bounds of the entire data set.
   */
  @Override
  ILcdBounds getBounds();

  /**
   * Returns a model reference that defines the coordinate system of the tiles produced by this {@link ILinQuadTreeTileSet}.
   *
   * @return a model reference for the tiles coordinates.
   */
  ILcdModelReference getQuadTreeReference();

  /**
   * Returns the total number of levels.
   *
   * @return the total number of levels.
   */
  int getLevelCount();

  /**
   * Returns the total number of rows of tiles on the given level.
   *
   * @param aLevel tile pyramid level.
   * @return total number of rows of tiles on the given level.
   */
  long getTileRowCount(int aLevel);

  /**
   * Returns the total number of columns of tiles on the given level.
   *
   * @param aLevel tile pyramid level.
   * @return total number of columns of tiles on the given level.
   */
  long getTileColumnCount(int aLevel);

  /**
   * Returns the pixel density for the given level, that is the number
   * of pixels per world unit of length.
   *
   * @param aLevel tile pyramid level.
   * @return the pixel density for the given level.
   */
  double getPixelDensity(int aLevel);

  /**
   * Produces the tile at the given level, x- and y-coordinates. The callback is
   * called to signal success or failure of this call.
   *
   * @param aLevel    tile pyramid level.
   * @param aTileX    column of the requested tile.
   * @param aTileY    row of the requested tile.
   * @param aCallback the callback to report tile success or failure.
   */
  void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback);

  /**
   * Updates the given tile if needed.
   *
   * @param aTile     a tile.
   * @param aCallback the callback to report possible tile updates.
   */
  void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback);

  /**
   * Cancels a tile request previously performed by {@link #produceTile(int, long, long, ILinQuadTreeTileCallback)}.
   * It allows the implementer to perform some kind of cleanup if required.
   *
   * @param aLevel    tile pyramid level.
   * @param aTileX    column of the tile.
   * @param aTileY    row of the tile.
   * @param aCallback the callback object passed in {@link #produceTile(int, long, long, ILinQuadTreeTileCallback)}
   *                  that initiated the original tile request.
   */
  void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback);

  /**
   * Disposes this tileset, for example to release allocated resources.
   */
  @Override
  void dispose();
}
