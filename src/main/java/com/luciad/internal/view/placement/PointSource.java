/*
 * Extends ILcdPointList with index-based coordinate and size accessors and boolean flags that
 * implementers answer; it holds no state or logic of its own.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

/**
 * Interface for reading elements from points.
 */
public interface PointSource extends com.luciad.shape.ILcdPointList {
  boolean isEditable();

  boolean isClosedRing();

  boolean isDraped();

  float getHeightAt(int i);

  float getWidthAt(int i);

  double getDoubleAt(int i);

  boolean isSorted();

  double getXAt(int i);

  double getYAt(int i);

  ILcdPoint getPointAt(int i);
}
