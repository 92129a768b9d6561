/*
 * Collects, in insertion order, the visible tiles of one mosaic level as two parallel lists: a
 * tile's key and its world corners share an index, and addTile grows both lists together.
 */
package com.luciad.internal.view.lightspeed.painter.raster.geometry;

import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tiles of one mosaic level that cover the visible part of a raster. Each tile has its texture
 * key and its four world corners, in the order lower left, lower right, upper right, upper left
 * (texture coordinates (0,1), (1,1), (1,0), (0,0)).
 */
public class RasterShape {

  private final int level;
  private final int textureLevel;
  private final List<TLinTextureTileKey> tileKeys = new ArrayList<>();
  /**
   * Corner arrays are stored as given, so a caller must not change one after addTile.
   */
  private final List<ILcdPoint[]> tileCorners = new ArrayList<>();

  public RasterShape(int aLevel, int aTextureLevel) {
    level = aLevel;
    textureLevel = aTextureLevel;
  }

  public void addTile(TLinTextureTileKey aTileKey, ILcdPoint[] aWorldCorners) {
    tileKeys.add(aTileKey);
    tileCorners.add(aWorldCorners);
  }

  public int getLevel() {
    return level;
  }

  public int getTextureLevel() {
    return textureLevel;
  }

  public int getTileCount() {
    return tileKeys.size();
  }

  public TLinTextureTileKey getTileKey(int aIndex) {
    return tileKeys.get(aIndex);
  }

  public ILcdPoint[] getTileCorners(int aIndex) {
    return tileCorners.get(aIndex);
  }

  public List<TLinTextureTileKey> getTileKeys() {
    // Read-only view of the live key list, so it also shows tiles added later.
    return Collections.unmodifiableList(tileKeys);
  }
}
