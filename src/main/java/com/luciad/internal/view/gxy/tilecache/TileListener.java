package com.luciad.internal.view.gxy.tilecache;

/**
 * A listener for any of the different ways to request a tile.
 * <p/>
 * Depending on the tile source, the methods may be called back from a thread
 * other than the one that requested the tile.
 */
public interface TileListener {

  /**
   * Called once a tile has been loaded.
   *
   * @param tile the tile.
   */
  public void tileLoaded( Tile tile );

  /**
   * Called when the request for a tile could not be successfully completed.
   *
   * @param level  level of the failed tile.
   * @param row    row of the failed tile.
   * @param column column of the failed tile
   * @param exception exception that occurred during tile-loading. Can be <code>null</code>.
   */
  public void tileFailed( int level, long row, long column, Exception exception );

}
