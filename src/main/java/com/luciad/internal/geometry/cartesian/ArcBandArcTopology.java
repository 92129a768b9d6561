/*
 * Decides spatial relations between an arc band (first shape) and an elliptic arc (second shape)
 * and computes where the arc crosses the band's outline. checkTopology works from the arc's two
 * endpoints and falls back to lineIntersectionSFCT for crossings. That method delegates to the
 * static lineIntersectionArcBandWithArc. The static method tests the band's two radial edges as
 * segments and its inner and outer circles as elliptic arcs against the given arc.
 * ArcBandArcBandTopology also calls it, with a circular arc taken from another band.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdConstant;

/**
 * Topology methods between arc bands and arcs.
 *
 */
class ArcBandArcTopology extends ALin2DBasicBinaryTopology {
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // The argument order is fixed: the band must come first and the arc second, or the casts fail.
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    double r1 = arcband.getMaxRadius();
    // The larger semi-axis bounds how far the arc can reach from its centre, so it acts as the
    // arc's radius in the disjointness test below.
    double r2 = Math.max(arc.getA(), arc.getB());
    double d = TLcdCartesian.distance2D(arcband.getCenter(), arc.getCenter());

    // With no bounds check in this method, this distance test is the only early rejection. An arc
    // centred 20 from the band with band outer radius 5 and semi-axes 8 and 3 gives 20 > 13, so
    // the result is false.
    if (d > r1 + r2) {
      return false;
    }

    // Calculate start and end point of the arc
    double r, angle;
    // Start point of arc
    r = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() - arc.getRotAngle());
    // The radius is taken from ellipticalDistance2D at the start angle measured from the rotation
    // angle, while the direction uses the unrotated start angle.
    angle = arc.getStartAngle() * TLcdConstant.DEG2RAD;
    double x1 = arc.getCenter().getX() + r * Math.cos(angle);
    double y1 = arc.getCenter().getY() + r * Math.sin(angle);

    // Final point of arc
    r = TLcdCartesian.ellipticalDistance2D(arc.getA(), arc.getB(), arc.getStartAngle() + arc.getArcAngle() - arc.getRotAngle());
    angle = (arc.getStartAngle() + arc.getArcAngle()) * TLcdConstant.DEG2RAD;
    double x2 = arc.getCenter().getX() + r * Math.cos(angle);
    double y2 = arc.getCenter().getY() + r * Math.sin(angle);

    // The two endpoint containment results drive every relation below.
    boolean cp1 = arcband.contains2D(x1, y1);
    boolean cp2 = arcband.contains2D(x2, y2);

    switch (aRel) {
      // Relation 17 requires both arc endpoints inside the band and no crossing of the band's
      // outline.
      case 17:
        return cp1
            && cp2
            && !checkTopology(aS1, aS2, 65);
      // Relation 33 is never reported for a band and an arc.
      case 33:
        return false;
      case 65:
        // If exactly one endpoint lies inside, the arc must leave the band, so a crossing is
        // certain without further geometry.
        if (cp1 && !cp2 || !cp1 && cp2) {
          return true;
        }
        // Both endpoints inside or both outside: the full edge-by-edge test in test-only mode
        // decides, with a null list since no points are needed.
        return lineIntersectionSFCT(arcband, arc, null, true);
      case 1:
        // Either endpoint inside suffices, otherwise the arc may still pass through the band,
        // which relation 65 detects.
        return cp1 || cp2 || checkTopology(aS1, aS2, 65);
      default:
        return false;
    }
  }

  @SuppressWarnings("Duplicates")
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Disjoint bounds leave the list untouched and return false.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    // Unpacks both shapes into plain parameters so the static helper can also serve callers
    // without an ILcdArc.
    return lineIntersectionArcBandWithArc(arcband.getCenter(), arcband.getMinRadius(), arcband.getMaxRadius(), arcband.getStartAngle(), arcband.getArcAngle(),
                                          arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(),
                                          aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * Returns whether there is an intersection between the given arc band and the given elliptic arc.
   *
   * @param aCenter      the center of the arc band
   * @param aMinRadius   the min radius
   * @param aMaxRadius   the max radius
   * @param aStartAngle  the start angle in degrees
   * @param aArcAngle    the sweep angle in degrees
   * @param aArcCenter   the center of the arc
   * @param aArcA        the first radius
   * @param aArcB        the second radius
   * @param aArcRotAngle the rotation angle in degrees
   * @param aArcStartAngle the start angle in degrees
   * @param aArcArcAngle the sweep angle in degrees
   * @return {@code true} if there is an intersection
   */
  @SuppressWarnings("Duplicates")
  static boolean lineIntersectionArcBandWithArc(ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle,
                                                ILcdPoint aArcCenter, double aArcA, double aArcB, double aArcRotAngle, double aArcStartAngle, double aArcArcAngle,
                                                ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // The band's four boundary pieces are tested in a fixed order: start edge, end edge, inner
    // arc, outer arc. Test-only mode returns true on the first hit.
    final double center1_x = aCenter.getX();
    final double center1_y = aCenter.getY();
    double angle_rad = aStartAngle * TLcdConstant.DEG2RAD;
    double cos_angle = Math.cos(angle_rad);
    double sin_angle = Math.sin(angle_rad);
    final double start1_x1 = center1_x + aMinRadius * cos_angle;
    final double start1_y1 = center1_y + aMinRadius * sin_angle;
    final double start1_x2 = center1_x + aMaxRadius * cos_angle;
    final double start1_y2 = center1_y + aMaxRadius * sin_angle;
    // The start radial edge, from the inner to the outer corner, is intersected with the elliptic
    // arc.
    if (TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(start1_x1, start1_y1, start1_x2, start1_y2,
                                                        aArcCenter, aArcA, aArcB, aArcRotAngle, aArcStartAngle, aArcArcAngle,
                                                        aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }
    angle_rad = (aStartAngle + aArcAngle) * TLcdConstant.DEG2RAD;
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    final double end1_x1 = center1_x + aMinRadius * cos_angle;
    final double end1_y1 = center1_y + aMinRadius * sin_angle;
    final double end1_x2 = center1_x + aMaxRadius * cos_angle;
    final double end1_y2 = center1_y + aMaxRadius * sin_angle;
    // The end radial edge lies at start plus sweep.
    if (TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(end1_x1, end1_y1, end1_x2, end1_y2,
                                                        aArcCenter, aArcA, aArcB, aArcRotAngle, aArcStartAngle, aArcArcAngle,
                                                        aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }
    // The inner circle is passed as an elliptic arc with both radii equal to aMinRadius and
    // rotation 0, sharing the band's start and sweep.
    if (TLinXYBTArcWithArc.intersectEllipticArcs(aCenter.getX(), aCenter.getY(), aMinRadius, aMinRadius, 0.0, aStartAngle, aArcAngle,
                                                 aArcCenter.getX(), aArcCenter.getY(), aArcA, aArcB, aArcRotAngle, aArcStartAngle, aArcArcAngle,
                                                 aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    // The outer circle is passed the same way with aMaxRadius.
    if (TLinXYBTArcWithArc.intersectEllipticArcs(aCenter.getX(), aCenter.getY(), aMaxRadius, aMaxRadius, 0.0, aStartAngle, aArcAngle,
                                                 aArcCenter.getX(), aArcCenter.getY(), aArcA, aArcB, aArcRotAngle, aArcStartAngle, aArcArcAngle,
                                                 aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    // In collecting mode the result reflects the list contents: a null list gives false, and
    // points added before the call also count.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
