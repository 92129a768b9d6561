/*
 * Checks the points of a MultiPointShape2 against a polygon with TLcdSphereUtil.polygonContains2D.
 * Parameter 1 is true if any point is inside and parameter 17 if every point is; all other codes,
 * and relateAndCollect, give false.
 */
package com.luciad.internal.geometry.intersect;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.MultiPointShape2;
import com.luciad.shape.ILcdShape;

/** Tests whether the points of a MultiPointShape2 lie inside an ArcShape. */
class PointsContainment extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape input1, ILcdShape input2, int parameter) {
    ILcdPolygon annotation = (ILcdPolygon) input1;
    MultiPointShape2 points = (MultiPointShape2) input2;

    int pointCount1 = annotation.getPointCount();
    int pointCount2 = points.getPointCount();

    switch (parameter) {
    case 1:
      // Returns at the first contained point; an empty point set gives false.
      for (int i = 0; i < pointCount2; ++i) {
        if (TLcdSphereUtil.polygonContains2D(annotation, points.getPoint(i))) {
          return true;
        }
      }
      return false;
    case 17:
      // Returns at the first point outside; an empty point set gives true, since nothing fails.
      for (int i = 0; i < pointCount2; ++i) {
        if (!TLcdSphereUtil.polygonContains2D(annotation, points.getPoint(i))) {
          return false;
        }
      }
      return true;
    case 33:
    case 65:
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape input1, ILcdShape input2, PointBuffer resultPoints, boolean onlyBool) {
    return false;
  }
}
