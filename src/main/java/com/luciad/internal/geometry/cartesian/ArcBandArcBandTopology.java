/*
 * Decides spatial relations between two arc bands and collects the points where their outlines
 * cross. Both public methods first reject pairs whose bounds don't overlap, then pairs whose
 * centres are farther apart than the two outer radii combined. After that they build the four
 * corner points of the first band, where its inner and outer circles meet its start and end
 * angles. Relations are decided by testing those corners against the other band and by tracing the
 * first band's outline against it. The outline tests delegate to LineArcBandIntersection,
 * ArcBandCircularArcTopology and ArcBandArcTopology. The scratch point field is reused by every
 * call that hands it to LineArcBandIntersection.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdConstant;

/**
 * Topology methods between two arc bands.
 *
 */
class ArcBandArcBandTopology extends ALin2DBasicBinaryTopology {

  // Scratch point for segment intersection computations.
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();

  @SuppressWarnings("Duplicates")
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Cheap rejection by bounding boxes: without overlap no relation in the switch can hold, so
    // every code returns false here.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdArcBand arcband1 = (ILcdArcBand) aS1;
    ILcdArcBand arcband2 = (ILcdArcBand) aS2;
    double r1 = arcband1.getMaxRadius();
    double r2 = arcband2.getMaxRadius();
    // Distance between the two centres, compared below with the sum of the outer radii.
    double d1 = TLcdCartesian.distance2D(arcband1.getCenter(), arcband2.getCenter());

    // Neither band can reach beyond its outer radius, so the bands are disjoint if the centres are
    // farther apart than the two outer radii combined. For example, centres 10 apart with outer
    // radii 3 and 4 give 10 > 7, so the result is false.
    if (d1 > r1 + r2) {
      return false;
    }
    final double center1_x = arcband1.getCenter().getX();
    final double center1_y = arcband1.getCenter().getY();
    // Start and Stop points of arcband1
    double angle_rad = arcband1.getStartAngle() * TLcdConstant.DEG2RAD;
    double cos_angle = Math.cos(angle_rad);
    double sin_angle = Math.sin(angle_rad);
    // Corner points of arcband1 on its start ray at the inner and outer radius. For centre (0,0),
    // radii 1 and 2 and start angle 0, these are (1,0) and (2,0). With arc angle 90 the end
    // corners below are about (0,1) and (0,2).
    final double start1_x1 = center1_x + arcband1.getMinRadius() * cos_angle;
    final double start1_y1 = center1_y + arcband1.getMinRadius() * sin_angle;
    final double start1_x2 = center1_x + arcband1.getMaxRadius() * cos_angle;
    final double start1_y2 = center1_y + arcband1.getMaxRadius() * sin_angle;
    // The end ray lies at start plus sweep, both in degrees, converted to radians before cos/sin.
    angle_rad = (arcband1.getStartAngle() + arcband1.getArcAngle()) * TLcdConstant.DEG2RAD;
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    final double end1_x1 = center1_x + arcband1.getMinRadius() * cos_angle;
    final double end1_y1 = center1_y + arcband1.getMinRadius() * sin_angle;
    final double end1_x2 = center1_x + arcband1.getMaxRadius() * cos_angle;
    final double end1_y2 = center1_y + arcband1.getMaxRadius() * sin_angle;

    // Each case computes only what it needs, and three of them reuse relation 65 through a
    // recursive call, which repeats the bounds, distance and corner work.
    switch (aRel) {
      // Relation 33 needs all four corners of arcband1 inside arcband2 and no outline crossing as
      // tested by relation 65.
      case 33:
        return arcband2.contains2D(start1_x1, start1_y1)
               && arcband2.contains2D(start1_x2, start1_y2)
               && arcband2.contains2D(end1_x1, end1_y1)
               && arcband2.contains2D(end1_x2, end1_y2)
               && !checkTopology(aS1, aS2, 65);
      // Mirrors case 33 with the roles swapped: arcband2's corners are built the same way from its
      // own centre, radii and angles, and the same crossing test excludes outlines that cross.
      case 17: {
        // Start and Stop points of arcband2 must all lie in arcband1
        final double center2_x = arcband2.getCenter().getX();
        final double center2_y = arcband2.getCenter().getY();
        angle_rad = arcband2.getStartAngle() * TLcdConstant.DEG2RAD;
        cos_angle = Math.cos(angle_rad);
        sin_angle = Math.sin(angle_rad);
        final double ab2_x1 = center2_x + arcband2.getMinRadius() * cos_angle;
        final double ab2_y1 = center2_y + arcband2.getMinRadius() * sin_angle;
        final double ab2_x2 = center2_x + arcband2.getMaxRadius() * cos_angle;
        final double ab2_y2 = center2_y + arcband2.getMaxRadius() * sin_angle;
        angle_rad = (arcband2.getStartAngle() + arcband2.getArcAngle()) * TLcdConstant.DEG2RAD;
        cos_angle = Math.cos(angle_rad);
        sin_angle = Math.sin(angle_rad);
        final double ab2_x3 = center2_x + arcband2.getMinRadius() * cos_angle;
        final double ab2_y3 = center2_y + arcband2.getMinRadius() * sin_angle;
        final double ab2_x4 = center2_x + arcband2.getMaxRadius() * cos_angle;
        final double ab2_y4 = center2_y + arcband2.getMaxRadius() * sin_angle;
        return arcband1.contains2D(ab2_x1, ab2_y1)
               && arcband1.contains2D(ab2_x2, ab2_y2)
               && arcband1.contains2D(ab2_x3, ab2_y3)
               && arcband1.contains2D(ab2_x4, ab2_y4)
               && !checkTopology(aS1, aS2, 65);
      }
      // Relation 65 traces arcband1's outline piece by piece and stops at the first piece that
      // matches arcband2.
      case 65:
        // The start and end radial edges are tested as straight segments from the inner to the
        // outer corner.
        if (LineArcBandIntersection.matchesRelation(start1_x1, start1_y1, start1_x2, start1_y2, arcband2, scratchPoint, 65)) {
          return true;
        }
        if (LineArcBandIntersection.matchesRelation(end1_x1, end1_y1, end1_x2, end1_y2, arcband2, scratchPoint, 65)) {
          return true;
        }
        // The outer circular edge of arcband1 is tested with its centre, outer radius, start and
        // sweep.
        if (ArcBandCircularArcTopology.intersectsArcBandWithArcSegment(arcband2,
                                                                       center1_x, center1_y,
                                                                       arcband1.getMaxRadius(), arcband1.getStartAngle(), arcband1.getArcAngle())) {
          return true;
        }
        // The inner circular edge uses the same angles with the inner radius.
        if (ArcBandCircularArcTopology.intersectsArcBandWithArcSegment(arcband2,
                                                                       center1_x, center1_y,
                                                                       arcband1.getMinRadius(), arcband1.getStartAngle(), arcband1.getArcAngle())) {
          return true;
        }
        // None of the four boundary pieces matched arcband2.
        return false;
      // Relation 1 is tested in increasing cost: arcband1's corners in arcband2, then arcband2's
      // corners in arcband1, then the outline test of relation 65.
      case 1:
        // Overlap is the same as intersection OR either containedBy OR contains:
        boolean interact = arcband2.contains2D(start1_x1, start1_y1) ||
                           arcband2.contains2D(start1_x2, start1_y2) ||
                           arcband2.contains2D(end1_x1, end1_y1) ||
                           arcband2.contains2D(end1_x2, end1_y2);
        // arcband2's corners are only built when none of arcband1's corners lies in arcband2.
        if (!interact) {
          final double center2_x = arcband2.getCenter().getX();
          final double center2_y = arcband2.getCenter().getY();
          angle_rad = arcband2.getStartAngle() * TLcdConstant.DEG2RAD;
          cos_angle = Math.cos(angle_rad);
          sin_angle = Math.sin(angle_rad);
          final double ab2_x1 = center2_x + arcband2.getMinRadius() * cos_angle;
          final double ab2_y1 = center2_y + arcband2.getMinRadius() * sin_angle;
          final double ab2_x2 = center2_x + arcband2.getMaxRadius() * cos_angle;
          final double ab2_y2 = center2_y + arcband2.getMaxRadius() * sin_angle;
          angle_rad = (arcband2.getStartAngle() + arcband2.getArcAngle()) * TLcdConstant.DEG2RAD;
          cos_angle = Math.cos(angle_rad);
          sin_angle = Math.sin(angle_rad);
          final double ab2_x3 = center2_x + arcband2.getMinRadius() * cos_angle;
          final double ab2_y3 = center2_y + arcband2.getMinRadius() * sin_angle;
          final double ab2_x4 = center2_x + arcband2.getMaxRadius() * cos_angle;
          final double ab2_y4 = center2_y + arcband2.getMaxRadius() * sin_angle;
          interact = arcband1.contains2D(ab2_x1, ab2_y1) ||
                     arcband1.contains2D(ab2_x2, ab2_y2) ||
                     arcband1.contains2D(ab2_x3, ab2_y3) ||
                     arcband1.contains2D(ab2_x4, ab2_y4);
        }
        // Falls back to the outline test when no corner of either band lies inside the other.
        return interact || checkTopology(aS1, aS2, 65);
      // Relation codes not handled above never hold for two arc bands.
      default:
        return false;
    }
  }

  @SuppressWarnings("Duplicates")
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Same bounds and centre-distance rejection as checkTopology. Nothing is added to the list in
    // that case.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdArcBand arcband1 = (ILcdArcBand) aS1;
    ILcdArcBand arcband2 = (ILcdArcBand) aS2;
    double r1 = arcband1.getMaxRadius();
    double r2 = arcband2.getMaxRadius();
    double d1 = TLcdCartesian.distance2D(arcband1.getCenter(), arcband2.getCenter());

    if (d1 > r1 + r2) {
      return false;
    }
    final double center1_x = arcband1.getCenter().getX();
    final double center1_y = arcband1.getCenter().getY();
    // Start and Stop points of arcband1
    double angle_rad = arcband1.getStartAngle() * TLcdConstant.DEG2RAD;
    double cos_angle = Math.cos(angle_rad);
    double sin_angle = Math.sin(angle_rad);
    final double start1_x1 = center1_x + arcband1.getMinRadius() * cos_angle;
    final double start1_y1 = center1_y + arcband1.getMinRadius() * sin_angle;
    final double start1_x2 = center1_x + arcband1.getMaxRadius() * cos_angle;
    final double start1_y2 = center1_y + arcband1.getMaxRadius() * sin_angle;
    angle_rad = (arcband1.getStartAngle() + arcband1.getArcAngle()) * TLcdConstant.DEG2RAD;
    cos_angle = Math.cos(angle_rad);
    sin_angle = Math.sin(angle_rad);
    final double end1_x1 = center1_x + arcband1.getMinRadius() * cos_angle;
    final double end1_y1 = center1_y + arcband1.getMinRadius() * sin_angle;
    final double end1_x2 = center1_x + arcband1.getMaxRadius() * cos_angle;
    final double end1_y2 = center1_y + arcband1.getMaxRadius() * sin_angle;

    // In test-only mode the first hit returns at once. Otherwise all four edge tests run and each
    // may append points to aPointListSFCT.
    if (LineArcBandIntersection.segmentIntersectsArcBand(start1_x1, start1_y1, start1_x2, start1_y2, arcband2, scratchPoint, aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    if (LineArcBandIntersection.segmentIntersectsArcBand(end1_x1, end1_y1, end1_x2, end1_y2, arcband2, scratchPoint, aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    // arcband1's outer edge is passed as an elliptic arc with both radii equal to the outer radius
    // and rotation 0, i.e. a circular arc.
    if (ArcBandArcTopology.lineIntersectionArcBandWithArc(arcband2.getCenter(), arcband2.getMinRadius(), arcband2.getMaxRadius(), arcband2.getStartAngle(), arcband2.getArcAngle(),
                                                          arcband1.getCenter(), arcband1.getMaxRadius(), arcband1.getMaxRadius(), 0, arcband1.getStartAngle(), arcband1.getArcAngle(),
                                                          aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    // Same for the inner edge, with both radii set to the inner radius.
    if (ArcBandArcTopology.lineIntersectionArcBandWithArc(arcband2.getCenter(), arcband2.getMinRadius(), arcband2.getMaxRadius(), arcband2.getStartAngle(), arcband2.getArcAngle(),
                                                          arcband1.getCenter(), arcband1.getMinRadius(), arcband1.getMinRadius(), 0, arcband1.getStartAngle(), arcband1.getArcAngle(),
                                                          aPointListSFCT, aIntersectionTestOnly)) {
      if (aIntersectionTestOnly) {
        return true;
      }
    }

    // In collecting mode the outcome is read from the list alone, so a null list gives false.
    // Points already in the list before the call also count, since it is never cleared here.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
