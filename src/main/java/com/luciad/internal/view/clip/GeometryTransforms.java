package com.luciad.internal.view.clip;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * This class is for internal code only. There is no public, supported API.
 */
public class GeometryTransforms {

  /**
   * Maps the local offset (w, h) through rotation by angle and scaling (sx, sy), then adds the
   * translation (tx, ty).
   */
  public static void transformPoint(int tx, int ty, int w, int h,
                                    double angle, double sx, double sy,
                                    Point aResult) {
    double ma = 0;         // sine of the angle
    double mb = 1;         // cosine of the angle
    // With a zero angle, sin and cos are skipped and the identity values 0 and 1 are used.
    if (angle != 0.0f) {
      ma = Math.sin(angle);
      mb = Math.cos(angle);
    }
    transformPoint(tx, ty, w, h, ma, mb, sx, sy, aResult);
  }

  public static void transformPoint(int tx, int ty, int w, int h,
                                    double ma, double mb, double sx, double sy,
                                    Point aResult) {
    // Rotation times scale matrix [[cos*sx, -sin*sy], [sin*sx, cos*sy]]; e.g. angle pi/2, sx = sy
    // = 1 maps (w, h) = (1, 0) to (0, 1).
    double ma00 = mb * sx;  // m00
    double ma01 = -ma * sy; // m01
    double ma10 = ma * sx;  // m10
    double ma11 = mb * sy;  // m11
    double x = tx + ma00 * w + ma01 * h;
    double y = ty + ma10 * w + ma11 * h;

    // Point stores ints, so setLocation rounds the double result.
    aResult.setLocation(x, y);
  }

  public static void transformPoint(int tx, int ty, int w, int h,
                                    double angle, double sx, double sy,
                                    ILcd2DEditablePoint aResult) {
    double ma = 0;         // sine of the angle
    double mb = 1;         // cosine of the angle
    if (angle != 0.0f) {
      ma = Math.sin(angle);
      mb = Math.cos(angle);
    }
    transformPoint(tx, ty, w, h, ma, mb, sx, sy, aResult);
  }

  /**
   * Same as the Point version but keeps full double precision in aResult.
   */
  public static void transformPoint(int tx, int ty, int w, int h,
                                    double ma, double mb, double sx, double sy,
                                    ILcd2DEditablePoint aResult) {
    double ma00 = mb * sx;  // m00
    double ma01 = -ma * sy; // m01
    double ma10 = ma * sx;  // m10
    double ma11 = mb * sy;  // m11
    double x = tx + ma00 * w + ma01 * h;
    double y = ty + ma10 * w + ma11 * h;

    aResult.move2D(x, y);
  }

  /**
   * This function is the same as {@link #transformPoint(int, int, int, int, double, double,
   * double, double, com.luciad.shape.shape2D.MutablePoint2D2)}, but takes double values instead of int values.
   */
  public static void transformPoint2D(double tx, double ty, double w, double h,
                                      double ma, double mb, double sx, double sy,
                                      ILcd2DEditablePoint aResult) {
    double ma00 = mb * sx;  // m00
    double ma01 = -ma * sy; // m01
    double ma10 = ma * sx;  // m10
    double ma11 = mb * sy;  // m11
    double x = tx + ma00 * w + ma01 * h;
    double y = ty + ma10 * w + ma11 * h;

    aResult.move2D(x, y);
  }

  /**
   * Computes the same result as transformPoint2D.
   */
  public static void transformPoint2DCopy(double tx, double ty, double w, double h,
                                      double ma, double mb, double sx, double sy,
                                      ILcd2DEditablePoint aResult) {
    double ma00 = mb * sx;  // m00
    double ma01 = -ma * sy; // m01
    double ma10 = ma * sx;  // m10
    double ma11 = mb * sy;  // m11
    double x = tx +  ma00 * w + ma01 * h;
    double y = ty +  ma10 * w + ma11 * h;

    aResult.move2D(x, y);
  }

  /**
   * This function is similar to {@link#transformPoint(int, int, int, int, double, double, double,
   * java.awt.Point)}. It takes only the rotation angle into account.
   */
  public static void transformRect(int tx, int ty, int w, int h, double ro, Rectangle aResult) {
    if (ro == 0.0d) {
      aResult.setBounds(tx, ty, w, h);
    } else {
      double mb = Math.cos(ro);
      double ma = Math.sin(ro);
      transformRect(tx, ty, w, h, ma, mb, aResult);
    }
  }

  /**
   * ma and mb are taken as sine and cosine; the result is the axis-aligned bounding box of the
   * rectangle rotated about (tx, ty).
   */
  public static void transformRect(int tx, int ty, int w, int h, double ma, double mb, Rectangle aResult) {
    //no rotation: the result is the input rectangle
    if (mb == 1d && ma == 0d) {
      aResult.setBounds(tx, ty, w, h);
      return;
    }
    //step 1: calculate width / height
    double translatedHeightX = -(double) h * ma;
    double translatedHeightY = h * mb;

    double translatedWidthX = w * mb;
    double translatedWidthY = w * ma;

    // Starting from the zero-size origin and adding the three other rotated corners covers all
    // four corners.
    aResult.setBounds(tx, ty, 0, 0);
    aResult.add(tx + translatedHeightX, ty + translatedHeightY);
    aResult.add(tx + translatedHeightX + translatedWidthX, ty + translatedHeightY + translatedWidthY);
    aResult.add(tx + translatedWidthX, ty + translatedWidthY);
  }

  /**
   * This function is exactly the same as {@link #transformRect(int, int, int, int, double, java.awt.Rectangle)}
   * but using double values instead on int values.
   */
  public static void transformRect2D(Rectangle2D rect, double ro, Rectangle2D aResult) {
    if (ro == 0.0d) {
      aResult.setRect(rect);
    } else {
      double mb = Math.cos(ro);
      double ma = Math.sin(ro);
      transformRect2D(rect, ma, mb, aResult);
    }
  }

  /**
   * Same bounding box as the int version, in doubles; the "0 *" terms are the zero components of
   * the height and width vectors.
   */
  public static void transformRect2D(Rectangle2D rect, double ma, double mb, Rectangle2D aResult) {
    //no rotation: the result is the input rectangle
    if (mb == 1d && ma == 0d) {
      aResult.setRect(rect);
      return;
    }
    //step 1: calculate width / height
    double rectH = rect.getHeight();
    double rectW = rect.getWidth();
    double rectX = rect.getX();
    double rectY = rect.getY();
    double translatedHeightX = 0 * mb - rectH * ma;
    double translatedHeightY = 0 * ma + rectH * mb;

    double translatedWidthX = rectW * mb - 0 * ma;
    double translatedWidthY = rectW * ma + 0 * mb;

    // aResult may be the same object as rect, so rect's values are read into locals before this
    // overwrites it.
    aResult.setRect(rectX, rectY, 0d, 0d);
    aResult.add(rectX + translatedHeightX, rectY + translatedHeightY);
    aResult.add(rectX + translatedHeightX + translatedWidthX, rectY + translatedHeightY + translatedWidthY);
    aResult.add(rectX + translatedWidthX, rectY + translatedWidthY);
  }

  /**
   * Same as {@link #transformRect2D(java.awt.geom.Rectangle2D, double, java.awt.geom.Rectangle2D)} but takes
   * the rectangle's coordinates and size as separate values.
   */
  public static void transformRect2D(double rectX, double rectY, double rectW, double rectH, double ro, Rectangle2D aResult) {
    if (ro == 0.0d) {
      aResult.setRect(rectX, rectY, rectW, rectH);
    } else {
      double mb = Math.cos(ro);
      double ma = Math.sin(ro);
      transformRect2DRaw(rectX, rectY, rectW, rectH, ma, mb, aResult);
    }
  }

  /**
   * Identical to {@link #transformRect2D(java.awt.geom.Rectangle2D, double, double, java.awt.geom.Rectangle2D)} but
   * takes the rectangle's coordinates and size as separate values.
   */
  public static void transformRect2DRaw(double rectX, double rectY, double rectW, double rectH, double ma, double mb, Rectangle2D aResult) {
    //no rotation: the result is the input rectangle
    if (mb == 1d && ma == 0d) {
      aResult.setRect(rectX, rectY, rectW, rectH);
      return;
    }
    //step 1: calculate width / height
    double translatedHeightX = -rectH * ma;
    double translatedHeightY = rectH * mb;

    double translatedWidthX = rectW * mb;
    double translatedWidthY = rectW * ma;

    aResult.setRect(rectX, rectY, 0d, 0d);
    aResult.add(rectX + translatedHeightX, rectY + translatedHeightY);
    aResult.add(rectX + translatedHeightX + translatedWidthX, rectY + translatedHeightY + translatedWidthY);
    aResult.add(rectX + translatedWidthX, rectY + translatedWidthY);
  }

}
