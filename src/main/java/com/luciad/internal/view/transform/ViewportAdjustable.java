package com.luciad.internal.view.transform;

/**
 * A view transformation that renders one tile of a view split into a grid of tiles.
 */
public interface ViewportAdjustable {
  /**
   * Set the zoom level.
   * @param aZoom zoom level
   */
  void setZoom(double aZoom);

  /**
   * Set the tile to render.
   * @param aX column of the tile
   * @param aY row of the tile
   */
  void setOffset(int aX, int aY);

  /**
   * Set the number of tiles the view is split into.
   * @param aWidth number of tile columns
   * @param aHeight number of tile rows
   */
  void setViewSize(int aWidth, int aHeight);
}
