package com.luciad.internal.view.raster.cache;

import com.luciad.shape.Point2;

/**
 * Holds a level, focus point and scale fixed at construction; the focus point reference is stored
 * as given.
 */
public class LevelSelection {

  private final int level;
  private final Point2 focusPoint;
  private final double scale;

  public LevelSelection(int level, Point2 focusPoint, double scale) {
    this.level = level;
    this.focusPoint = focusPoint;
    this.scale = scale;
  }

  public int getLevel() {
    return level;
  }

  public Point2 getFocusPoint() {
    return focusPoint;
  }

  public double getScale() {
    return scale;
  }
}
