/*
 * Relates two polygons in the plane by combining edge crossings from relateAndCollect with vertex
 * containment tests. Relation 65 is the edge test alone. Relations 1, 17 and 33 combine it with
 * loops over the vertices of one or both polygons.
 */
package com.luciad.internal.f.intersect;

import com.luciad.calc.geom.GeometryMath;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.MutablePoint2D;

class PolygonPolygonRelation
    extends IntersectionOperator {

  private MutablePoint2D scratchPoint = new MutablePoint2D();

  @Override
  public boolean relate(ILcdShape theShape1, ILcdShape theShape2, int theRelation) {
    if (!ShapeRelationFilter.canInteract(theShape1, theShape2)) {
      return false;
    }
    ILcdPolygon s1 = (ILcdPolygon) theShape1;
    ILcdPolygon s2 = (ILcdPolygon) theShape2;
    int pointCount1 = s1.getPointCount();
    int pointCount2 = s2.getPointCount();

    switch (theRelation) {
      case 1:
        // Relation 1 holds on any edge crossing, or when any vertex of either polygon lies inside
        // the other. This also covers one polygon lying wholly within the other.
        boolean result = relate(theShape1, theShape2, 65);
        int i = 0;
        while (!result && (i < pointCount1)) {
          result = theShape2.contains2D(s1.getPoint(i));
          i++;
        }
        i = 0;
        while (!result && (i < pointCount2)) {
          result = theShape1.contains2D(s2.getPoint(i));
          i++;
        }
        return result;
      case 17:
        // Relation 17 requires no crossing and every vertex of s2 inside s1. Relation 33 is the
        // same test with the two roles swapped.
        result = !relate(theShape1, theShape2, 65);
        i = 0;
        while (result && (i < pointCount2)) {
          result = theShape1.contains2D(s2.getPoint(i));
          i++;
        }
        return result;
      case 33:
        result = !relate(theShape1, theShape2, 65);
        i = 0;
        while (result && (i < pointCount1)) {
          result = theShape2.contains2D(s1.getPoint(i));
          i++;
        }
        return result;
      case 65:
        return relateAndCollect(theShape1, theShape2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape theShape1, ILcdShape theShape2,
                              PointBuffer theBuffer, boolean theFirstOnly) {
    if (!ShapeRelationFilter.canInteract(theShape1, theShape2)) {
      return false;
    }
    ILcdPolygon s1 = (ILcdPolygon) theShape1;
    ILcdPolygon s2 = (ILcdPolygon) theShape2;

    int pointCount1 = s1.getPointCount();
    int pointCount2 = s2.getPointCount();
    for (int i = 0; i < pointCount1; i++) {
      for (int j = 0; j < pointCount2; j++) {
        // Each vertex is paired with its predecessor, and index 0 wraps to the last vertex, so
        // every closed edge of s1 is tested against every closed edge of s2. That is n × m segment
        // tests in all.
        int i1 = i == 0 ? pointCount1 - 1 : i - 1;
        int j1 = j == 0 ? pointCount2 - 1 : j - 1;
        if (GeometryMath.segmentsIntersect(s1.getPoint(i1), s1.getPoint(i), s2.getPoint(j1), s2.getPoint(j))) {
          if (theFirstOnly) {
            return true;
          }
          else {
            // Points are added only when theFirstOnly is false. Relation 65 passes a null buffer
            // with theFirstOnly set to true, so it returns before reaching this line.
            SegmentIntersection.addIntersectionPoint(s1.getPoint(i1), s1.getPoint(i), s2.getPoint(j1), s2.getPoint(j), theBuffer);
          }
        }
      }
    }
    return theBuffer != null && theBuffer.getPointCount() > 0;
  }
}
