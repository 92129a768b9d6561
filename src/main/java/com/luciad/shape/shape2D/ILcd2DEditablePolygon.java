package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPolygon;

/**
 * <p>
 * A sequence of connected points forming a polygon.
 * </p>
 * <p>
 * The first point is followed by a sequence of edge-segments, the next
 * point after the end-point of an edge-segment is the start point of
 * the next edge-segment.
 * </p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 */
public interface ILcd2DEditablePolygon extends ILcdPolygon, ILcd2DEditablePointList, ILcd2DEditableShape {

  /**
   * Sets the orientation of this polygon.
   *
   * @param aOrientation the new orientation of the polygon; either
   *                     {@link com.luciad.shape.ILcdPolygon#COUNTERCLOCKWISE} or
   *                     {@link com.luciad.shape.ILcdPolygon#CLOCKWISE}.
   */
  public void setOrientation(int aOrientation);
}
