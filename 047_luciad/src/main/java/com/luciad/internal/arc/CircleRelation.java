/*
 * Decides how a polygon relates to an elliptical arc around a center on an ellipsoid, and collects
 * the points where they cross. relate probes the two arc end points for containment in the polygon
 * and combines those results with relation 65. Relation 65 falls back to relateAndCollect, which
 * walks every closed polygon edge. It passes each edge, together with the arc and the configured
 * precisions, to a rhumb-line or a geodesic overlap routine, depending on the polygon.
 */
package com.luciad.internal.arc;

import com.luciad.calc.geom.GeometryMath;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class CircleRelation
    extends AbstractIntersector {

  /**
   * Scratch output points are filled by the ellipsoid and overlap routines, so no point is
   * allocated per call, and their contents only hold until the next call that fills them.
   */
  private final ILcd2DEditablePoint scratchA = new GeodesicPoint();
  private final ILcd2DEditablePoint scratchB = new GeodesicPoint();
  private final ILcd2DEditablePoint scratchC = new GeodesicPoint();

  public CircleRelation(Ellipsoid theEllipsoid) {
    setEllipsoid(theEllipsoid);
  }

  public CircleRelation(Ellipsoid theEllipsoid, double theDistance, double theAngle) {
    setEllipsoid(theEllipsoid);
    setAbsolutePrecision(theDistance);
    setRelativePrecision(theAngle);
  }


  @Override
  public boolean relate(ILcdShape theShape1, ILcdShape theShape2, int theRelation) {
    if (!GeometryRelator.boundsInteract(theShape1, theShape2)) {
      return false;
    }
    ILcdPolygon s1 = (ILcdPolygon) theShape1;
    ILcdArc p2 = (ILcdArc) theShape2;

    // The radius is taken at the start angle measured from the rotated axis. 90 minus the start
    // angle becomes the bearing argument, so a start angle of 0 gives 90 and a start angle of 90
    // gives 0.
    double distance = GeometryMath.ellipseRadius(p2.getA(), p2.getB(),
                                 p2.getStartAngle() - p2.getRotAngle());
    getEllipsoid().geodesicPointSFCT(p2.getCenter(), distance, 90 - p2.getStartAngle(), scratchA);
    // scratchA is overwritten when the end point is computed, so this containment test has to run
    // first.
    boolean ishape1inshape2 = s1.contains2D(scratchA);
    distance = GeometryMath.ellipseRadius(p2.getA(), p2.getB(),
                                 p2.getStartAngle() + p2.getArcAngle() - p2.getRotAngle());
    getEllipsoid().geodesicPointSFCT(p2.getCenter(), distance, 90 - p2.getStartAngle() - p2.getArcAngle(), scratchA);
    boolean iShapeOnAxisInside = s1.contains2D(scratchA);

    switch (theRelation) {
      case 1:
        return ishape1inshape2 || iShapeOnAxisInside || relate(theShape1, theShape2, 65);
      case 17:
        return ishape1inshape2 && iShapeOnAxisInside && !relate(theShape1, theShape2, 65);
      case 33:
        return false;
      case 65:
        // If exactly one arc end lies inside the polygon, the arc must cross the boundary, so no
        // edge search is needed.
        if (ishape1inshape2 && !iShapeOnAxisInside || !ishape1inshape2 && iShapeOnAxisInside) {
          return true;
        }
        return relateAndCollect(theShape1, theShape2, null, true);
      default:
        return false;
    }
  }


  @Override
  public boolean relateAndCollect(ILcdShape theShape1, ILcdShape theShape2,
                              PointBuffer theBuffer, boolean theFirstOnly) {
    if (!GeometryRelator.boundsInteract(theShape1, theShape2)) {
      return false;
    }
    boolean isRhumb = ShapeUtil.isRhumb(theShape1);
    ILcdPolygon s1 = (ILcdPolygon) theShape1;
    ILcdArc p2 = (ILcdArc) theShape2;

    int pointCount = s1.getPointCount();
    for (int i = 0; i < pointCount; i++) {
      // Wrapping the last vertex back to the first tests the closing edge. With zero points the
      // loop body never runs, so the modulo is never evaluated.
      int j = (i + 1) % pointCount;
      boolean intersects = false;
      if (isRhumb) {
        intersects = SphericalEllipseOverlap.intersectsEllipse(s1.getPoint(i), s1.getPoint(j), p2, getEllipsoid(),
                                                   getAbsolutePrecision(), getRelativePrecision(), scratchA, scratchB, theBuffer, theFirstOnly);
      } else {
        intersects = GeodesicEllipseOverlap.intersectsEllipse(s1.getPoint(i), s1.getPoint(j), p2, getEllipsoid(),
                                                   getAbsolutePrecision(), getRelativePrecision(), scratchA, scratchB, theBuffer, theFirstOnly);
      }
      if (intersects) {
        if (theFirstOnly) {
          return true;
        }
      }
    }

    // This line is reached when theFirstOnly is false or when nothing matched. The result counts
    // every point in the buffer, including any it held before the call, and is false for a null
    // buffer.
    return theBuffer != null && theBuffer.getPointCount() > 0;
  }
}
