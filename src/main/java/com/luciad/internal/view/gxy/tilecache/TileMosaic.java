package com.luciad.internal.view.gxy.tilecache;

import com.luciad.band.PixelDomain;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.Disposable;

/**
 * A multilevel view on a data source. Each level covers the same bounds with a
 * different pixel density, and is divided into a grid of rows and columns.
 * Every cell in this grid is called a Tile.
 */
public interface TileMosaic extends ILcdBounded, Disposable {

  /**
   * Returns the bounds of the entire mosaic.
   *
   * @return the bounds of the entire mosaic.
   */
  @Override
  public ILcdBounds getBounds();

  /**
   * Returns the bounds of the provided level.
   *
   * @return the bounds of the provided level.
   */
  public ILcdBounds getLevelBounds( int aLevel );

  /**
   * Returns the model reference for the mosaic and the locations of its tiles.
   *
   * @return the model reference for the mosaic and the locations of its tiles.
   */
  public ILcdModelReference getModelReference();




  // Methods to obtain mosaic layer information.

  /**
   * Returns the total amount of levels.
   *
   * @return the total amount of levels.
   */
  public int getLevelCount();

  /**
   * Returns the total amount of tile rows for the given level.
   *
   * @param level The level.
   *
   * @return the total amount of tile rows for the given level.
   */
  public long getTileRowCount( int level );

  /**
   * Returns the total amount of tile columns for the given level.
   *
   * @param level The level.
   *
   * @return the total amount of tile columns for the given level.
   */
  public long getTileColumnCount( int level );

  /**
   * Returns the pixel density for the given level.
   * @param level The level.
   *
   * @return the pixel density for the given level.
   */
  public double getPixelDensity( int level );

  /**
   * Returns the pixel domain.
   *
   * @param level The level.
   * @return the pixel domain.
   */
  public PixelDomain getSampleMode( int level );


  // Different ways to get an image for a given tile.

  /**
   * Requests the tile at the given level, row and column. The result is reported to the given listener.
   *
   * @param level         The level of the requested tile.
   * @param row           The row of the requested tile.
   * @param column        The column of the requested tile.
   * @param listener      The listener to notify when the tile has been loaded.
   * @param asynchronous  true if the call may be handled asynchronously, false if not.
   */
  public void requestTile( int level, long row, long column, TileListener listener, boolean asynchronous );

  /**
   * Renders the given tile.
   *
   * @param aTile         The tile to render.
   * @param aReturnCall   The listener.
   * @param aAsynchronous Whether this call is asynchronous or not.
   */
  public void renderTile( Tile aTile, TileListener aReturnCall, boolean aAsynchronous );

  /**
   * Requests the tile at the given level, row and column. The result is reported to the given listener.
   *
   * @param level    The level of the requested tile.
   * @param row      The row of the requested tile.
   * @param column   The column of the requested tile.
   * @param listener The listener to notify when the tile has been loaded.
   */
  public void requestTile( int level, long row, long column, TileListener listener );

  /**
   * Disposes the mosaic and all associated resources.
   */
  @Override
  public void dispose();

  /**
   * For some ImagePyramids, an efficient {@link TileMosaic} implementation can be made, optimized
   * for working with small tiles.
   *
   * @return Whether or not the associated ImagePyramid is consisting out of relatively small tiles
   * @see ImageMosaic
   */
  public boolean isSmallTileSized();
}
