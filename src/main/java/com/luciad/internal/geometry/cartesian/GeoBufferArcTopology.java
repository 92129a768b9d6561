/*
 * Decides relations between a geobuffer and a curve, and finds where the curve crosses the
 * buffer's outline. Both methods return false as soon as the two bounds do not overlap.
 * checkTopology samples the curve at its start, end and midpoint and tests each sample for
 * containment in the buffer. When those samples do not settle the answer, it falls back to
 * lineIntersectionSFCT. That method builds the buffer contour and passes each of its polygons,
 * together with the curve, to a PolygonCurveTopology.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Topology for a GeoBuffer relative to an ILcdCurve (in cartesian coordinates)
 */
class GeoBufferArcTopology extends ALin2DBasicBinaryTopology {

  /**
   * Receives the curve's midpoint; reused across calls.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  /**
   * Crossing test for one contour polygon against the curve.
   */
  private PolygonCurveTopology arcIntersector = new PolygonCurveTopology();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      ILcdCurve curve = (ILcdCurve) aS2;
      double x1 = curve.getStartPoint().getX();
      double y1 = curve.getStartPoint().getY();
      double x2 = curve.getEndPoint().getX();
      double y2 = curve.getEndPoint().getY();
      double xm;
      double ym;
      // For an arc given by bulge, the midpoint comes from the endpoints and the bulge; any other
      // curve is evaluated at parameter 0.5.
      if (curve instanceof ILcdCircularArcByBulge) {
        TLinXYBulgeUtil.computeMidPointFromBulge(curve.getStartPoint(),
                                                 curve.getEndPoint(),
                                                 ((ILcdCircularArcByBulge)curve).getBulge(), tempPoint);
        xm = tempPoint.getX();
        ym = tempPoint.getY();
      } else {
        curve.computePointSFCT(.5, tempPoint);
        xm = tempPoint.getX();
        ym = tempPoint.getY();
      }

      switch (aRel) {
      // All three samples inside is not enough, since the curve could leave and re-enter the
      // buffer between them, so a boundary crossing (relation 65) must also be ruled out.
      case 17: {
        return buffer.contains2D(x1, y1)
               && buffer.contains2D(x2, y2)
               && buffer.contains2D(xm, ym)
               && !checkTopology(aS1, aS2, 65);
      }
      case 1: {
        return buffer.contains2D(x1, y1)
               || buffer.contains2D(x2, y2)
               || buffer.contains2D(xm, ym)
               || checkTopology(aS1, aS2, 65)
               || checkTopology(aS1, aS2, 33);
      }
      case 65: {
        boolean cp1 = buffer.contains2D(x1, y1);
        boolean cp2 = buffer.contains2D(x2, y2);
        // If exactly one endpoint is inside the buffer, the curve must cross its boundary, so the
        // exact contour intersection is skipped.
        boolean intersects = (cp1 && !cp2) || (!cp1 && cp2);
        if (intersects) {
          return true;
        }
        boolean cpm = buffer.contains2D(xm, ym);
        // A containment change between an endpoint and the midpoint also proves a crossing; only
        // when every sample agrees is the full contour test run.
        boolean is1 = (cp1 && !cpm) || (!cp1 && cpm);
        boolean is2 = (cp2 && !cpm) || (!cp2 && cpm);
        return is1 || is2 || lineIntersectionSFCT(aS1, aS2, null, true);
      }
      case 33:
        // Relation 33 always resolves to false for this pair.
        break;
      }
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      // The contour is recomputed on every call.
      ILcdComplexPolygon contour = TLcdCartesian.computeBufferContour2D(buffer);
      for (int contourIndex = 0; contourIndex < contour.getPolygonCount(); ++contourIndex) {
        ILcdPolygon contourPolygon = contour.getPolygon(contourIndex);
        boolean is = arcIntersector.lineIntersectionSFCT(contourPolygon, aS2, aPointListSFCT, aIntersectionTestOnly);
        // In test-only mode the first contour polygon that reports a hit ends the search.
        if (is && aIntersectionTestOnly) {
          return true;
        }
      }
      // Otherwise points from every contour polygon collect in the same list, and the result is
      // true when the list holds any point, including points it held before the call; a null list
      // gives false.
      return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
    }
    return false;
  }
}
