package com.luciad.internal.samples.common.shapes;

import com.luciad.shape.A;
import com.luciad.shape.B;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.H;
import com.luciad.shape.K;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.shape.N;
import com.luciad.shape.O;
import com.luciad.shape.c;
import com.luciad.shape.f;
import com.luciad.shape.g;
import com.luciad.shape.i;
import com.luciad.shape.j;
import com.luciad.shape.l;
import com.luciad.shape.p;
import com.luciad.shape.s;

/**
 * Classifies shapes as area, linear or point; an area shape also counts as linear, and the
 * collection checks recurse through these methods.
 */
public class ShapeTypeChecks {

  public static boolean isAreaShape(Object aShape) {
    // The argument is first resolved to a shape, so domain objects that carry a shape are
    // classified by that shape.
    L lShape = c.fromDomainObject(aShape);
    return lShape instanceof B ||
           lShape instanceof p || lShape instanceof H ||
           lShape instanceof j || lShape instanceof A ||
           lShape instanceof g || lShape instanceof i ||
           lShape instanceof N || lShape instanceof K ||
           isAreaCollection(lShape);
  }

  private static boolean isAreaCollection(Object aShape) {
    if (!(aShape instanceof M)) {
      return false;
    }
    M lShape = (M) aShape;

    // Starts at true, so a collection with no members counts as an area collection.
    boolean lIsAreaCollection = true;
    for (int i = 0; i < lShape.aB(); i++) {
      // Uses &= rather than an early return, so every member is checked even after one fails.
      lIsAreaCollection &= ShapeTypeChecks.isAreaShape(lShape.ac(i));
    }
    return lIsAreaCollection;
  }

  public static boolean isLinearShape(Object aShape) {
    L lShape = c.fromDomainObject(aShape);
    return lShape instanceof E || lShape instanceof f ||
           lShape instanceof l || lShape instanceof s ||
           isAreaShape(lShape) || isLinearCollection(lShape);
  }

  private static boolean isLinearCollection(Object aShape) {
    if (!(aShape instanceof M)) {
      return false;
    }
    M lShape = (M) aShape;

    // An empty collection counts as linear, as in isAreaCollection.
    boolean lIsLinearCollection = true;
    for (int i = 0; i < lShape.aB(); i++) {
      lIsLinearCollection &= ShapeTypeChecks.isLinearShape(lShape.ac(i));
    }
    return lIsLinearCollection;
  }

  public static boolean isPointShape(Object aShape) {
    L lShape = c.fromDomainObject(aShape);
    return lShape instanceof ILcdPoint || lShape instanceof O ||
           isSinglePointShape(lShape) || isPointCollection(lShape);
  }

  private static boolean isSinglePointShape(Object aShape) {
    if (!(aShape instanceof E)) {
      return false;
    }
    E lShape = (E) aShape;
    // A polyline-like E with exactly one point is treated as a point; zero or two points are not.
    return lShape.getPointCount() == 1;
  }

  private static boolean isPointCollection(Object aShape) {
    if (!(aShape instanceof M)) {
      return false;
    }
    M lShape = (M) aShape;

    // Only a collection with exactly one member counts as a point; an empty collection does not,
    // unlike the area and linear checks.
    if (lShape.aB() != 1) {
      return false;
    }
    return ShapeTypeChecks.isPointShape(lShape.ac(0));
  }

}
