package com.luciad.internal.view.label.placement;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.collections.IntList;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers storing intermediate geometric properties of labels
 */
class GeometryBuffers {
  /**
   * Label indices.
   */
  final IntList indices = new IntList();
  /**
   * Stores the outer corners, four at a time.
   */
  final List<ILcdPoint> outerCorners = new ArrayList<>();

  /**
   * Stores the inner corners, four at a time.
   */
  final List<ILcdPoint> innerCorners = new ArrayList<>();

  /**
   * Only the index list shrinks. Corner lists are left as they are, so the corners stay at their
   * original positions.
   */
  public void removeIndex(int index) {
    indices.removeAt(index);
  }

  /**
   * Corners are stored four per label in the order top-left, top-right, bottom-left, bottom-right.
   * Readers must use the same order.
   */
  public void addOuterCorners(ILcdPoint outerTopLeft, ILcdPoint outerTopRight, ILcdPoint outerBottomLeft, ILcdPoint outerBottomRight) {
    outerCorners.add(outerTopLeft);
    outerCorners.add(outerTopRight);
    outerCorners.add(outerBottomLeft);
    outerCorners.add(outerBottomRight);
  }

  public void addInnerCorners(ILcdPoint innerTopLeft, ILcdPoint innerTopRight, ILcdPoint innerBottomLeft, ILcdPoint innerBottomRight) {
    innerCorners.add(innerTopLeft);
    innerCorners.add(innerTopRight);
    innerCorners.add(innerBottomLeft);
    innerCorners.add(innerBottomRight);
  }
}
