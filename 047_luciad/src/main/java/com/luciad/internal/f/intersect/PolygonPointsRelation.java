/*
 * Relates a polygon to a point set by testing each point for containment in the polygon.
 * relateAndCollect never reports crossing points and always returns false.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.PointSetShape;
import com.luciad.shape.ILcdShape;

class PolygonPointsRelation
    extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape theShape1, ILcdShape theShape2, int theRelation) {
    if (!ShapeRelationFilter.canInteract(theShape1, theShape2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) theShape1;
    PointSetShape point = (PointSetShape) theShape2;

    polygon.getPointCount();
    int polylinePointCount = point.getPointCount();

    boolean result = false;
    int i;
    switch (theRelation) {
      case 17:
        // Relation 17 needs every point inside, so an empty point set gives true. Relation 1 below
        // needs just one point inside, so an empty set gives false there.
        result = true;
        i = 0;
        while (result && (i < polylinePointCount)) {
          result = theShape1.contains2D(point.getPoint(i));
          i++;
        }
        return result;
      case 1:
        result = false;
        i = 0;
        while (!result && (i < polylinePointCount)) {
          result = theShape1.contains2D(point.getPoint(i));
          i++;
        }
        return result;
      case 33:
        return false;
      case 65:
        return false;
      default:
        break;
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape theShape1, ILcdShape theShape2,
                              PointBuffer theBuffer, boolean theFirstOnly) {
    return false;
  }
}
