/*
 * Classifies an object by the shape interfaces it implements, using only instanceof, so null is
 * never a point, a decorated shape or a shape. Each test checks its own set of interfaces
 * independently, so an object can pass more than one.
 */
package com.luciad.internal.samples.common.shape;

import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;

/**
 * Sorts the shapes that labels are attached to into the kinds that are labeled differently:
 * plain points, closed shapes that enclose an area (labeled at a fixed spot inside), and other
 * shapes such as lines (labeled along their path).
 */
public final class ShapeTypes {

  private ShapeTypes() {
  }

  /**
   * Returns whether the given object is a point.
   */
  public static boolean isPlain(Object aObject) {
    // Only ILcdPoint instances pass; a null object gives false.
    return aObject instanceof ILcdPoint;
  }

  /**
   * Returns whether the given object is a closed shape that encloses an area: a polygon, complex
   * polygon, surface, ring, circle or ellipse.
   */
  public static boolean isDecorated(Object aObject) {
    // Implementing any one of the six interfaces is enough.
    return aObject instanceof ILcdPolygon ||
           aObject instanceof ILcdComplexPolygon ||
           aObject instanceof ILcdSurface ||
           aObject instanceof ILcdRing ||
           aObject instanceof ILcdCircle ||
           aObject instanceof ILcdEllipse;
  }

  /**
   * Returns whether the given object is a shape.
   */
  public static boolean isShape(Object aObject) {
    // Any ILcdShape passes, whether or not it also passes the tests above.
    return aObject instanceof ILcdShape;
  }
}
