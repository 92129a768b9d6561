/*
 * Classifies any domain object as an area, linear or point shape: it first converts the object
 * with ALcdShape.fromDomainObject and then tests which shape interfaces it implements. Shape lists
 * are judged recursively. A list is an area or linear shape only when every member is, and a point
 * shape only when it holds exactly one point shape. The three tests overlap: every area shape also
 * counts as linear, and a one-vertex point list counts as both linear and point.
 */
package com.luciad.internal.samples.common.shapes;

import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdText;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;

public class ShapeTypeChecks {

  public static boolean isAreaShape(Object aShape) {
    // A null result from the conversion fails every instanceof test and the collection check, so
    // it yields false.
    ILcdShape lShape = ALcdShape.fromDomainObject(aShape);
    return lShape instanceof ILcdGeoBuffer ||
           lShape instanceof ILcdComplexPolygon || lShape instanceof ILcdPolygon ||
           lShape instanceof ILcdCircle || lShape instanceof ILcdEllipse ||
           lShape instanceof ILcdArcBand || lShape instanceof ILcdBounds ||
           lShape instanceof ILcdSurface || lShape instanceof ILcdRing ||
           isAreaCollection(lShape);
  }

  private static boolean isAreaCollection(Object aShape) {
    if (!(aShape instanceof ILcdShapeList)) {
      return false;
    }
    ILcdShapeList lShape = (ILcdShapeList) aShape;

    // The flag starts true, so an empty shape list counts as an area collection; &= does not
    // short-circuit, so every member is visited. For example, a polygon plus a point gives true &
    // false = false.
    boolean lIsAreaCollection = true;
    for (int i = 0; i < lShape.getShapeCount(); i++) {
      lIsAreaCollection &= ShapeTypeChecks.isAreaShape(lShape.getShape(i));
    }
    return lIsAreaCollection;
  }

  public static boolean isLinearShape(Object aShape) {
    ILcdShape lShape = ALcdShape.fromDomainObject(aShape);
    return lShape instanceof ILcdPointList || lShape instanceof ILcdArc ||
           lShape instanceof ILcdCircularArc || lShape instanceof ILcdCurve ||
           isAreaShape(lShape) || isLinearCollection(lShape);
  }

  private static boolean isLinearCollection(Object aShape) {
    if (!(aShape instanceof ILcdShapeList)) {
      return false;
    }
    ILcdShapeList lShape = (ILcdShapeList) aShape;

    // As in isAreaCollection, an empty list yields true and every member is checked.
    boolean lIsLinearCollection = true;
    for (int i = 0; i < lShape.getShapeCount(); i++) {
      lIsLinearCollection &= ShapeTypeChecks.isLinearShape(lShape.getShape(i));
    }
    return lIsLinearCollection;
  }

  public static boolean isPointShape(Object aShape) {
    ILcdShape lShape = ALcdShape.fromDomainObject(aShape);
    return lShape instanceof ILcdPoint || lShape instanceof ILcdText ||
           isSinglePointShape(lShape) || isPointCollection(lShape);
  }

  private static boolean isSinglePointShape(Object aShape) {
    if (!(aShape instanceof ILcdPointList)) {
      return false;
    }
    ILcdPointList lShape = (ILcdPointList) aShape;
    // A point list with exactly one vertex, such as a single-vertex polyline, counts as a point;
    // lists with zero or two vertices do not.
    return lShape.getPointCount() == 1;
  }

  private static boolean isPointCollection(Object aShape) {
    if (!(aShape instanceof ILcdShapeList)) {
      return false;
    }
    ILcdShapeList lShape = (ILcdShapeList) aShape;

    // Only a list with exactly one member qualifies, and that member must itself pass
    // isPointShape, so nested single-member lists also count.
    if (lShape.getShapeCount() != 1) {
      return false;
    }
    return ShapeTypeChecks.isPointShape(lShape.getShape(0));
  }

}
