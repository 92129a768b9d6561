package com.luciad.view.lightspeed;

import java.awt.image.BufferedImage;

/**
 * Receives the tiles that are rendered while printing a view.
 */

public interface TileRenderer {

  /**
   * Called before the tiles are rendered.
   *
   * @param aTileCountX amount of tiles per dimension
   */
  public void scaleDown(int aTileCountX);

  /**
   * Checks if the tile at the given position needs to be rendered.
   *
   * @param x tile column nr
   * @param y tile row nr
   * @param totalTileCount count in one dimension of the tile render grid
   *
   * @return true, when the tile needs to be rendered
   */
  public boolean isVisible(int x, int y, int totalTileCount);

  /**
   * Draws a rendered tile to the target of this tile renderer.
   *
   * @param renderSurface rendered surface for a single tile
   * @param columnIndex   tile column nr
   * @param rowIndex      tile row nr
   * @param totalTileCount total tiles in one dimension
   * @return <code>true</code> if printing should continue; <code>false</code> to cancel it.
   */
  public boolean drawTile(BufferedImage renderSurface, int columnIndex, int rowIndex, int totalTileCount);

  /**
   * Called after the tiles have been rendered.
   *
   * @param aTileCountX amount of tiles per dimension
   */
  public void scaleUp(int aTileCountX);
}
