package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.H;

import java.util.List;

/**
 * A shape with multiple components that can be indexed back to their origin.
 */
public interface CompositeShape extends H {

  /**
   * Together with getSecondaryIndex, identifies the feature this shape was built from.
   */
  int getRecordIndex();

  int getSecondaryIndex();

  List<CoordinateSequence> getComponents();

  int getDimension();

  boolean isGeodetic();
}
