package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.F;
import com.luciad.shape.b.y;

/**
 * Interface for a sequence of coordinates that can be reversed and copied.
 */
public interface CoordinateSequence extends F, y, Cloneable {

  int getStartIndex();

  int getEndIndex();

  /**
   * Flips the order in which points are read; start and end index stay as given.
   */
  void setReversed(boolean reverted);

  CoordinateSequence copy();
}
