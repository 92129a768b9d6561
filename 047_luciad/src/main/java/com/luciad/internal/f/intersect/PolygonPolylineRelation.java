/*
 * Relates a polygon to an Ellipse2D2 treated as an open chain of points. It tests the chain's
 * vertices for containment in the polygon and the chain's segments for crossings with the
 * polygon's edges.
 */
package com.luciad.internal.f.intersect;

import com.luciad.calc.geom.GeometryMath;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;

class PolygonPolylineRelation
    extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape theShape1, ILcdShape theShape2, int theRelation) {
    if (!ShapeRelationFilter.canInteract(theShape1, theShape2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) theShape1;
    Ellipse2D2 polyline = (Ellipse2D2) theShape2;

    polygon.getPointCount();
    int polylinePointCount = polyline.getPointCount();

    boolean result = false;
    int i;
    switch (theRelation) {
      case 1:
        result = false;
        i = 0;
        while (!result && (i < polylinePointCount)) {
          result = theShape1.contains2D(polyline.getPoint(i));
          i++;
        }
        // Relation 1 holds if any chain vertex lies inside the polygon or any chain segment
        // crosses a polygon edge.
        return result || relate(theShape1, theShape2, 65);
      case 17:
        // Relation 17 requires no crossing and every chain vertex inside the polygon. With no
        // vertices, it reduces to the crossing test alone.
        result = !relate(theShape1, theShape2, 65);
        i = 0;
        while (result && (i < polylinePointCount)) {
          result = theShape1.contains2D(polyline.getPoint(i));
          i++;
        }
        return result;
      case 33:
        return false;
      case 65:
        return relateAndCollect(theShape1, theShape2, null, true);
      default:
        break;
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape theShape1, ILcdShape theShape2,
                              PointBuffer theBuffer, boolean theFirstOnly) {
    if (!ShapeRelationFilter.canInteract(theShape1, theShape2)) {
      return false;
    }

    ILcdPolygon p1 = (ILcdPolygon) theShape1;
    Ellipse2D2 p2 = (Ellipse2D2) theShape2;

    int pointCount1 = p1.getPointCount();
    int pointCount2 = p2.getPointCount();

    for (int i = 0; i < pointCount1; i++) {
      // The chain is open: j starts at 1 and pairs point j - 1 with point j, so the last point is
      // never joined back to the first. The polygon side, by contrast, wraps its first vertex to
      // its last. A chain with fewer than two points has no segments and yields no crossings.
      for (int j = 1; j < pointCount2; j++) {
        int i1 = i == 0 ? pointCount1 - 1 : i - 1;
        if (GeometryMath.segmentsIntersect(p1.getPoint(i1), p1.getPoint(i), p2.getPoint(j - 1), p2.getPoint(j))) {
          if (theFirstOnly) {
            return true;
          }
          else {
            SegmentIntersection.addIntersectionPoint(p1.getPoint(i1), p1.getPoint(i), p2.getPoint(j - 1), p2.getPoint(j), theBuffer);
          }
        }
      }
    }
    // The result counts every point in the buffer, including earlier ones, and is false for a null
    // buffer.
    return theBuffer != null && theBuffer.getPointCount() > 0;
  }
}
