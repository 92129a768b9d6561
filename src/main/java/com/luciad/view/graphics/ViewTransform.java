/*
 * Declares conversions between model points, view coordinates and screen coordinates. These cover
 * single points, shapes, screen rectangles and bounding envelopes, plus per-axis transforms and
 * zoom-level scales. Results are written into caller-supplied result objects, so no new point or
 * bounds objects are returned.
 */
package com.luciad.view.graphics;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

public interface ViewTransform extends Serializable, Cloneable {

  /**
   * Returns the scale of the indicated zoom level.
   *
   * @param aLevel the zoom level for which you want the scale
   */
  double getZoomLevelScale(int aLevel);

  double transformX(double aX);

  double transformY(double aY);

  void projectPoint(ILcdPoint aLocation, Point aResult);

  void projectShape(ILcdPoint aPoint, ILcd2DEditablePoint aResult);

  void unprojectPoint(Point aPoint, ILcd2DEditablePoint aResult);

  void unprojectShape(ILcdPoint aPoint, ILcd2DEditablePoint aResult);

  void projectScreenPoint(int aScreenPointX, int aScreenPointY, ILcd2DEditablePoint aResult);

  void projectRectangle(Rectangle aR, ILcd2DEditableBounds aResult);

  void projectEnvelope(ILcdBounds aEnvelope, ILcd2DEditableBounds aResult);

  void unprojectEnvelope(ILcdBounds aEnvelope, Rectangle aResult);

  void projectEnvelopeAlt(ILcdBounds aEnvelope, ILcd2DEditableBounds aResult);

  /**
   * Overrides Object.clone as public and returns Object, letting callers copy a transform without
   * knowing its class.
   */
  Object clone() throws CloneNotSupportedException;
}
