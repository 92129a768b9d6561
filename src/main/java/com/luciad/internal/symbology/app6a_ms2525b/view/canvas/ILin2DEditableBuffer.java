/*
 * Combines an editable shape with an editable point list, so the same object can be drawn and have
 * its axis points moved; the width is kept apart from the points and set on its own.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

/**
 * An editable buffer: a shape of the given width around its axis points, whose points can be
 * edited as a point list.
 */
public interface ILin2DEditableBuffer extends ILcd2DEditableShape, ILcd2DEditablePointList {

  /**
   * The width of the buffer, in the units of its reference.
   */
  double getWidth();

  void setWidth(double aWidth);
}
