/*
 * Tests an arc, possibly elliptical, against the four sides of a lon/lat bounds, one side at a
 * time, through a RhumblineArcIntersector, and can collect the intersection points in the given
 * list. The bottom and top sides are passed as a corner plus the bounds width, and the left and
 * right sides as two corner points. In test-only mode the first hit returns true. Otherwise all
 * four sides are checked, so every side can add its points.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcBoundsIntersector {

  private RhumblineArcIntersector segmentIntersector = new RhumblineArcIntersector();
  /**
   * Scratch corners. translate2D moves them in place, so each side first resets them with move2D
   * from the bounds location.
   */
  private ILcd2DEditablePoint cornerA = new TLcdLonLatPoint();
  private ILcd2DEditablePoint cornerB = new TLcdLonLatPoint();

  /**
   * The tolerance order here is absoluteTolerance before relativeTolerance, and the same order is
   * passed on to the segment intersector.
   */
  boolean intersectsArc(ILcdPoint center, double A, double B, double rotAngle,
                        double startAngle, double arcAngle, ILcdBounds bounds,
                        ILinPointList resultPointList, boolean intersectionTestOnly,
                        double radius, double absoluteTolerance, double relativeTolerance) {

    ILcdPoint bounds_location = bounds.getLocation();
    double bounds_width = bounds.getWidth();
    double bounds_height = bounds.getHeight();
    //
    // For each side of the bounds, check if the arc intersects that side
    //

    // Bottom side

    boolean intersects1 = segmentIntersector.intersectsTranslated(bounds_location, bounds_width,
     center, A, B, rotAngle, startAngle, arcAngle,
     radius, absoluteTolerance, relativeTolerance, resultPointList, intersectionTestOnly);

    if (intersects1 && intersectionTestOnly) {
      return true;
    }

    // Top side

    cornerA.move2D(bounds_location);
    cornerA.translate2D(0, bounds_height);
    boolean intersects2 = segmentIntersector.intersectsTranslated(cornerA, bounds_width,
     center, A, B, rotAngle, startAngle, arcAngle,
     radius, absoluteTolerance, relativeTolerance, resultPointList, intersectionTestOnly);
    if (intersects2 && intersectionTestOnly) {
      return true;
    }

    // Left side

    cornerA.move2D(bounds_location);
    cornerB.move2D(bounds_location);
    cornerB.translate2D(0, bounds_height);
    boolean intersects3 = segmentIntersector.intersects(cornerA, cornerB,
     center, A, B, rotAngle, startAngle, arcAngle,
     radius, absoluteTolerance, relativeTolerance, resultPointList, intersectionTestOnly);
    if (intersects3 && intersectionTestOnly) {
      return true;
    }

    // Right side

    cornerA.move2D(bounds_location);
    // The right side is the location shifted by the width: location (10, 40), width 5 and height 2
    // give the segment (15, 40) to (15, 42).
    cornerA.translate2D(bounds_width, 0);
    cornerB.move2D(cornerA);
    cornerB.translate2D(0, bounds_height);
    boolean intersects4 = segmentIntersector.intersects(cornerA, cornerB,
     center, A, B, rotAngle, startAngle, arcAngle,
     radius, absoluteTolerance, relativeTolerance, resultPointList, intersectionTestOnly);

    return intersects1 || intersects2 || intersects3 || intersects4;
  }

}
