/*
 * Names one cell of a grid that splits global bounds into 2^level by 2^level equal tiles, and
 * computes that cell's rectangle from the global bounds on request.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

class TileId {
  private int level;
  private int tileX;
  private int tileY;

  public TileId(int aLevel, int aX, int aY) {
    level = aLevel;
    tileX = aX;
    tileY = aY;
  }

  public int getLevel() {
    return level;
  }

  public int getX() {
    return tileX;
  }

  public int getY() {
    return tileY;
  }

  /**
   * Tiles are offset from the global location; e.g. level 2 over bounds at (0,0) of size 100 by 40
   * gives 25 by 10 tiles, so tile (1,3) starts at (25,30).
   */
  public ILcdBounds getTileBounds(ILcdBounds aGlobalBounds) {
    int levelTiles = (int) Math.pow(2, level);

    ILcd2DEditableBounds bounds = aGlobalBounds.cloneAs2DEditableBounds();

    double tileWidth = aGlobalBounds.getWidth() / levelTiles;
    double tileHeight = aGlobalBounds.getHeight() / levelTiles;

    bounds.move2D(aGlobalBounds.getLocation().getX() + tileX * tileWidth, aGlobalBounds.getLocation().getY() + tileY * tileHeight);
    bounds.setWidth(tileWidth);
    bounds.setHeight(tileHeight);

    return bounds;
  }
}
