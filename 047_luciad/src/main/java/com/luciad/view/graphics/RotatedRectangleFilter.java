/*
 * Tests each RotatedRectangle passed to applyOn against the rectangle held in previous, using the
 * painter's intersectsLabel, and returns true while no overlap has been found. The first overlap
 * sets rejected, after which every call returns false without testing.
 */
package com.luciad.view.graphics;

import com.luciad.util.ILcdFunction;

/**
 * Applied to RotatedRectangle objects; stops at the first one that intersects
 * the reference rectangle.
 */
class RotatedRectangleFilter implements ILcdFunction {

  RotatedRectangle previous;
  boolean rejected;
  /**
   * Counts rectangles actually tested; calls after a rejection are not counted.
   */
  int applyCount;

  final NoOverlapLabelPainter painter;

  RotatedRectangleFilter(NoOverlapLabelPainter noOverlapLabelPainter) {
    painter = noOverlapLabelPainter;
    previous = new RotatedRectangle(painter);
    rejected = false;
    applyCount = 0;
  }

  @Override
  public boolean applyOn(Object obj)
          throws IllegalArgumentException {
    if (rejected) {
      return false;
    }
    applyCount++;
    // An argument that is not a RotatedRectangle raises ClassCastException.
    RotatedRectangle rotatedrectangle = (RotatedRectangle) obj;
    rejected = painter.intersectsLabel(previous.getCenterX(), previous.getCenterY(), previous.getRadiusX(), previous
      .getRadiusY(), previous.getAngle(), rotatedrectangle.getCenterX(), rotatedrectangle.getCenterY(),
      rotatedrectangle.getRadiusX(), rotatedrectangle.getRadiusY(), rotatedrectangle.getAngle());
    return !rejected;
  }
}
