package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdConstant;

/**
 * Utility class that calculates the topological relation between a line segment (shape 1) and an elliptic
 * arc (shape 2) in the Cartesian case.
 */
public class TLinXYBTLineSegmentWithArc {

  /**
   * Returns <code>true</code> if the given topological relation holds between the two shapes passed in.
   * If the relation does not hold, <code>false</code> is returned.
   *
   * @param aP1  the start point of the line segment
   * @param aP2  the end point of the line segment
   * @param aArc the arc to check against
   * @param aRel the requested topological relation
   *
   * @return <code>true</code> if the topological relation holds, otherwise <code>false</code>
   */
    public static boolean checkTopology(ILcdPoint aP1, ILcdPoint aP2, ILcdArc aArc, int aRel) {
        switch (aRel) {
            // Contains here means the segment touches the arc, either with an endpoint on it or by
            // crossing it.
            case 1:
                // Either endpoint lies on the arc
                return aArc.contains2D(aP1.getX(), aP1.getY()) || aArc.contains2D(aP2.getX(), aP2.getY())
                    // or the segment intersects the arc
                    || checkTopology(aP1, aP2, aArc, 65);
            // A segment can never be within or covered by an arc, so these are always false.
            case 17:
                return false;
            case 33:
                return false;
            case 65:
                return lineIntersectionSFCT(aP1, aP2, aArc, null, true);
            default:
                return false;
        }
    }

  /**
   * Returns true if the passed in shapes have an intersection point. If the given <code>ILinPointList</code>
   * is not null, all intersection points are stored in the given list.
   * <p/>
   * The method takes a (possibly null) <code>ILinPointList</code> as parameter in which the intersection
   * points are calculated. In some cases not all intersection points
   * should be computed. This can be configured with the <code>intersectionTestOnly</code> parameter. If this
   * parameter is set to <code>false</code>, all intersection points are calculated.
   *
   * @param aP1                   the start point of the line segment
   * @param aP2                   the end point of the line segment
   * @param aArc                  the arc to intersect with
   * @param aPointListSFCT        the (possibly null) point list in which the intersections are stored
   * @param aIntersectionTestOnly <code>true</code> if it is only needed to know whether an intersection exists,
   *                              <code>false</code> otherwise.
   *
   * @return <code>true</code> if the passed in shapes have an intersection point, <code>false</code> otherwise.
   */
  public static boolean lineIntersectionSFCT(ILcdPoint aP1, ILcdPoint aP2, ILcdArc aArc, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return lineIntersectionSFCT(
        aP1.getX(),
        aP1.getY(),
        aP2.getX(),
        aP2.getY(),
        aArc.getCenter(),
        aArc.getA(),
        aArc.getB(),
        aArc.getRotAngle(),
        aArc.getStartAngle(),
        aArc.getArcAngle(),
        aPointListSFCT,
        aIntersectionTestOnly
    );
  }

    /**
     * Substituting P(t) = P1 + t*(P2-P1), in ellipse coordinates, into x^2/A^2 + y^2/B^2 = 1 and
     * multiplying by A^2*B^2 gives a*t^2 + 2*b*t + c = 0. Roots t in [0,1] lie on the segment and
     * are then checked against the angular span of the arc.
     */
    public static boolean lineIntersectionSFCT(double x1,
                                               double y1,
                                               double x2,
                                               double y2,
                                               ILcdPoint aCenter,
                                               double aA,
                                               double aB,
                                               double aRotAngle,
                                               double aStartAngle,
                                               double aArcAngle,
                                               ILinPointList aPointListSFCT,
                                               boolean aIntersectionTestOnly) {

        // degrees to radians
        double cos_rotangle = Math.cos(aRotAngle * TLcdConstant.DEG2RAD);
        // The rotation is given in degrees; the constant is pi/180.
        double sin_rotangle = Math.sin(aRotAngle * TLcdConstant.DEG2RAD);

        //first, transform line segment into coordinate system of ellipse (rotate and translate)
        double dx2x1 = x2 - x1;
        double dy2y1 = y2 - y1;
        double dx1 = x1 - aCenter.getX();
        double dy1 = y1 - aCenter.getY();
        // Rotating by minus the rotation angle puts the ellipse axes along x and y.
        double xx1 = +dx1 * cos_rotangle + dy1 * sin_rotangle;
        double yy1 = -dx1 * sin_rotangle + dy1 * cos_rotangle;
        double dx2 = x2 - aCenter.getX();
        double dy2 = y2 - aCenter.getY();
        double xx2 = +dx2 * cos_rotangle + dy2 * sin_rotangle;
        double yy2 = -dx2 * sin_rotangle + dy2 * cos_rotangle;

        //solve coefficients of a*t^2 + 2*b*t + c = 0
        double major_a2 = aA * aA;
        double minor_b2 = aB * aB;
        double dxx = xx2 - xx1;
        double dyy = yy2 - yy1;

        //These are the terms for a*t^2 (quadratic part)
        double a = minor_b2 * dxx * dxx + major_a2 * dyy * dyy;

        //These are the terms for 2*b*t (linear part)
        double b = minor_b2 * xx1 * dxx + major_a2 * yy1 * dyy;

        //These are the terms for c (constant part)
        double c = minor_b2 * xx1 * xx1 + major_a2 * yy1 * yy1 - major_a2 * minor_b2;

        // A near-zero quadratic term means a degenerate segment, where the endpoints almost
        // coincide.
        if (a < 1e-20) {
            // We essentially have a linear equation

            if (Math.abs(b) < 1E-16) {
                // With no linear term either, there is no single solution, and this is reported as
                // no intersection.
                return false;
            } else {
                // We solve for the intersection
                double s = -c / (2 * b);

                // After a linear root the code still goes on to the quadratic solution below,
                // unless it returned early.
                if (s >= 0 && s <= 1) { // intersection is on finite line
                    double x = x1 + s * dx2x1;
                    double y = y1 + s * dy2y1;

                    if (TLcdCartesian.arcContains2D(aCenter.getX(), aCenter.getY(),
                                                    aA, aB, aRotAngle, aStartAngle, aArcAngle,
                                                    x, y)) {
                        if (aIntersectionTestOnly) {
                            return true;
                        }

                        //add the point to the list
                        ArcShapeUtil.addPointIfAbsent(x,
                                                      y,
                                                      aPointListSFCT);
                    }
                } else {
                    // A linear root outside the segment ends the test at once, without checking
                    // the quadratic roots.
                    return false;
                }
            }
        }

        // This discriminant uses the halved linear term: with 2b as the linear coefficient, d =
        // b^2 - a*c and the roots are (-b ± sqrt(d)) / a.
        double d = (b * b - a * c);
        if (d < 0) {
            return false;
        }

        // Example: a unit circle at the origin and a segment from (-2,0) to (2,0) give a=16, b=-8,
        // c=3, d=16, so s=0.75 and s=0.25, which are the points (1,0) and (-1,0).
        double s = (-b + Math.sqrt(d)) / (a);
        if (s >= 0 && s <= 1) { // intersection s is within line
            // check if the intersection point is within the ellipse arc

            double x = x1 + s * dx2x1;
            double y = y1 + s * dy2y1;

            if (TLcdCartesian.arcContains2D(aCenter.getX(), aCenter.getY(),
                                            aA, aB, aRotAngle, aStartAngle, aArcAngle,
                                            x, y)) {
                if (aIntersectionTestOnly) {
                    return true;
                }

                //add the point to the list
                ArcShapeUtil.addPointIfAbsent(x,
                                              y,
                                              aPointListSFCT);
            }
        }

        // When d is 0 both roots are equal; addPointIfAbsent keeps a duplicate point out of the
        // list.
        s = (-b - Math.sqrt(d)) / (a);
        if (s >= 0 && s <= 1) { // intersection s is within line

            // check if the intersection point is within the ellipse arc
            double x = x1 + s * dx2x1;
            double y = y1 + s * dy2y1;

            if (TLcdCartesian.arcContains2D(aCenter.getX(), aCenter.getY(),
                                            aA, aB, aRotAngle, aStartAngle, aArcAngle,
                                            x, y)) {
                if (aIntersectionTestOnly) {
                    return true;
                }

                //add the point to the list
                ArcShapeUtil.addPointIfAbsent(x,
                                              y,
                                              aPointListSFCT);
            }
        }

        // The result comes from the list, so points already in it make this true, and a null list
        // gives false once the test-only exits are passed.
        return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
    }

}
