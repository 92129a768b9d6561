/*
 * Forwards each ShapeCreator callback to the ShapeEditor in target, holding no state of its own
 * beyond that reference.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * A shape creator that delegates all its operations to a <code>ShapeEditor</code>.
 */
class DefaultShapeCreator extends ShapeCreator {

  /**
   * Receives every delegated call; it is set once in the constructor, and a null owner makes each
   * callback throw a NullPointerException.
   */
  ShapeEditor target;

  DefaultShapeCreator(ShapeEditor owner) {
    super();
    target = owner;
  }

  /**
   * Maps point insertion onto target.movePoint, passing the index and offsets through unchanged.
   */
  protected void insertPoint(MutablePointSequence2D pointList, int index, double dX, double dY, int mode, ILcdGXYContext labelCtx) {
    target.movePoint(pointList, index, dX, dY, mode, labelCtx);
  }

  protected void drawSegment(Graphics g, MutablePointSequence2D pointList, int index, int mode, ILcdGXYContext labelCtx) {
    target.snapPointToTarget(g, pointList, index, mode, labelCtx);
  }

  protected void addPoint(MutablePointSequence2D pointList, double dX, double dY, int mode, ILcdGXYContext labelCtx) {
    target.appendPoint(pointList, dX, dY, mode, labelCtx);
  }
}
