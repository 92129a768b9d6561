/*
 * Holds a tile grid's bounds, texture bounds, tile set kind and parallel arrays of start and end
 * X/Y, steps and limits. Entries are addressed by non-positive indices, because every getter
 * negates its argument: index 0 reads element 0 and getMinIndex() reads the last element. For
 * padded tile sets the adjusted starts add one.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.internal.earth.geometry.DoubleBounds;
import com.luciad.model.TileSetInfo;

class TileGridInfo {

  private final DoubleBounds bounds;
  private final DoubleBounds textureBounds;
  private final TileSetInfo kind;
  private final int[] startX;
  private final int[] startY;
  private final int[] endX;
  private final int[] endY;
  private final int[] steps;
  private final int[] limits;

  TileGridInfo(DoubleBounds aBounds, DoubleBounds aTextureBounds, TileSetInfo aKind, int[] aStartX, int[] aStartY, int[] aEndX, int[] aEndY, int[] aSteps, int[] aLimits) {
    this.bounds = aBounds;
    this.textureBounds = aTextureBounds;
    this.kind = aKind;
    this.startX = aStartX;
    this.startY = aStartY;
    this.endX = aEndX;
    this.endY = aEndY;
    this.steps = aSteps;
    this.limits = aLimits;
  }

  public DoubleBounds getBounds() {
    return bounds;
  }

  public DoubleBounds getTextureBounds() {
    return textureBounds;
  }

  public TileSetInfo getKind() {
    return kind;
  }

  public int getCount() {
    return steps.length;
  }

  public int getMinIndex() {
    // With 4 entries in steps this gives -3, so valid indices run from -3 to 0. The other arrays
    // need at least as many entries as steps.
    return -getCount() + 1;
  }

  public int getStartX(int aTile) {
    return startX[-aTile];
  }

  public int getStartY(int aTile) {
    return startY[-aTile];
  }

  public int getEndX(int aTile) {
    return endX[-aTile];
  }

  public int getEndY(int aTile) {
    return endY[-aTile];
  }

  public int getSteps(int aTile) {
    return steps[-aTile];
  }

  public int getLimit(int aTile) {
    return limits[-aTile];
  }

  public int getAdjustedStartX(int aTile) {
    return startX[-aTile] + (kind == TileSetInfo.PADDED ? 1 : 0);
  }

  public int getAdjustedStartY(int aTile) {
    return startY[-aTile] + (kind == TileSetInfo.PADDED ? 1 : 0);
  }
}
