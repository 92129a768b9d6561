/*
 * Immutable value holding a chosen level together with a focus point and a scale, all set once in
 * the constructor and only read afterwards.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.shape.ILcdPoint;

public class LevelSelection {

  private final int level;
  private final ILcdPoint focusPoint;
  private final double scale;

  public LevelSelection(int level, ILcdPoint focusPoint, double scale) {
    this.level = level;
    this.focusPoint = focusPoint;
    this.scale = scale;
  }

  public int getLevel() {
    return level;
  }

  public ILcdPoint getFocusPoint() {
    return focusPoint;
  }

  public double getScale() {
    return scale;
  }
}
