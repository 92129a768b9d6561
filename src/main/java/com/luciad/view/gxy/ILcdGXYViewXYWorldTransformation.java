/*
 * Declares the conversions between a view's XY world coordinates and its view coordinates; each
 * void method writes its result into its last argument rather than returning it, so callers supply
 * and reuse the target point, rectangle or bounds.
 */
package com.luciad.view.gxy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Converts points, bounds and distances between the XY world coordinates of a view and its view
 * coordinates, either as AWT (integer) values or as XY (double) values.
 */
public interface ILcdGXYViewXYWorldTransformation extends Cloneable {

  double worldDistance2view(double aWorldDistance);

  void worldPoint2viewAWTPointSFCT(ILcdPoint aWorldPoint, Point aViewPointSFCT);

  void worldPoint2viewXYPointSFCT(ILcdPoint aWorldPoint, ILcd2DEditablePoint aViewPointSFCT);

  void viewAWTPoint2worldSFCT(Point aViewPoint, ILcd2DEditablePoint aWorldPointSFCT);

  void viewXYPoint2worldSFCT(ILcdPoint aViewPoint, ILcd2DEditablePoint aWorldPointSFCT);

  void viewXYPoint2worldSFCT(int aViewX, int aViewY, ILcd2DEditablePoint aWorldPointSFCT);

  /**
   * The AWT variant takes an int view distance and the XY variant a double one; both return the
   * distance in world units.
   */
  double viewAWTDistance2world(int aViewDistance);

  double viewXYDistance2world(double aViewDistance);

  void viewAWTBounds2worldSFCT(Rectangle aViewRectangle, ILcd2DEditableBounds aWorldBoundsSFCT);

  void viewXYBounds2worldSFCT(ILcdBounds aViewBounds, ILcd2DEditableBounds aWorldBoundsSFCT);

  void worldBounds2viewAWTSFCT(ILcdBounds aWorldBounds, Rectangle aRectangleSFCT);

  void worldBounds2viewXYSFCT(ILcdBounds aWorldBounds, ILcd2DEditableBounds aViewBoundsSFCT);

  /**
   * Redeclared public so that callers can clone through this interface, since Cloneable itself
   * declares no method.
   */
  Object clone() throws CloneNotSupportedException;
}
