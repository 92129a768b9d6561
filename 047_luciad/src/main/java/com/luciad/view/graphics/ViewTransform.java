package com.luciad.view.graphics;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.MutableBounds2D;
import com.luciad.shape.shape2D.MutablePoint2D2;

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

  /**
   * Works on one axis at a time, giving a single transformed X or Y coordinate.
   */
  double transformX(double aX);

  double transformY(double aY);

  /**
   * The project methods go from world to screen and the unproject methods go back. Results go into
   * the caller's object, which is passed as aResult.
   */
  void projectPoint(Point2 aLocation, Point aResult);

  void projectShape(Point2 aPoint, MutablePoint2D2 aResult);

  void unprojectPoint(Point aPoint, MutablePoint2D2 aResult);

  void unprojectShape(Point2 aPoint, MutablePoint2D2 aResult);

  void projectScreenPoint(int aScreenPointX, int aScreenPointY, MutablePoint2D2 aResult);

  void projectRectangle(Rectangle aR, MutableBounds2D aResult);

  void projectEnvelope(ILcdBounds aEnvelope, MutableBounds2D aResult);

  void unprojectEnvelope(ILcdBounds aEnvelope, Rectangle aResult);

  /**
   * Has the same signature as projectEnvelope and is a separate entry point that implementations
   * provide as well.
   */
  void projectEnvelopeAlt(ILcdBounds aEnvelope, MutableBounds2D aResult);

  Object clone() throws CloneNotSupportedException;
}
