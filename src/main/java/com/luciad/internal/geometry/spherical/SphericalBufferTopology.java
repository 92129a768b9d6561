package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Basic binary topology methods for shape pairs of which the second one is a
 * spherical buffer.
 *
 */
class SphericalBufferTopology extends ALin2DBasicBinaryTopology {

  /**
   * The TLinSphericalBasicBinaryTopology that is being used as basis for these methods.
   */
  private TLinSphericalBasicBinaryTopology sphericalTopology;

  /**
   * Create SphericalBufferTopology
   */
  public SphericalBufferTopology(TLinSphericalBasicBinaryTopology aSBBT) {
    // The radius is read from this topology on every call, so buffer contours are always built on
    // the same sphere that the delegate checks use.
    sphericalTopology = aSBBT;
  }

  // Implementations for ALin2DBasicBinaryTopology.

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdComplexPolygon bufferContour;
    ILcdShape buffer = aS2;
    /* Doesn't use the geodetic version here, because the buffer itself is spherical. */
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    // Equal semi-axes give a sphere of the topology's radius, so the buffer contour and the
    // contour checks share one sphere.
    ellipsoid.initializeAB(sphericalTopology.getRadius(), sphericalTopology.getRadius());
    boolean result;
    int i;
    switch (aRel) {
    // Relation 65 is decided by the boundary intersection test alone, and cases 17 and 33 start
    // from its negation.
    case 65:
      // A null list in test-only mode means no intersection points are collected, only the yes/no
      // answer.
      return lineIntersectionSFCT(aS1, aS2, null, true);
    case 17:
      result = !checkTopology(aS1, aS2, 65);
      // The boundaries must not cross, and every contour must pass the check.
      bufferContour = GeoBufferConverter.createBufferContour(buffer, ellipsoid);
      // Every contour must pass, and the loop stops at the first one that fails. With zero
      // contours the result is just the negated boundary test.
      for (i = 0; result && i < bufferContour.getPolygonCount(); i++) {
        result = sphericalTopology.checkTopology(aS1, bufferContour.getPolygon(i), 17);
      }
      return result;
    case 33:
      result = !checkTopology(aS1, aS2, 65);
      bufferContour = GeoBufferConverter.createBufferContour(buffer, ellipsoid);
      for (i = 0; result && i < bufferContour.getPolygonCount(); i++) {
        boolean topologyCheck = sphericalTopology.checkTopology(aS1, bufferContour.getPolygon(i), 33);
        // Example: if aS1 is contained in polygon 0, the result is true; if it is also contained
        // in polygon 1, true ^ true gives false and the loop stops.
        if (i == 0) {
          result = topologyCheck;
        } else {
          // First must be contained, any inner contour must not be contained.
          result ^= topologyCheck;
        }
      }
      return result;
    case 1:
      result = false;
      // Doesn't use the geodetic version here, because the buffer itself is spherical.
      bufferContour = GeoBufferConverter.createBufferContour(buffer, ellipsoid);
      // Unlike 17 and 33, this relation holds as soon as any single contour passes.
      for (i = 0; !result && i < bufferContour.getPolygonCount(); i++) {
        result = sphericalTopology.checkTopology(aS1, bufferContour.getPolygon(i), 1);
      }
      return result;
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Doesn't use the geodetic version here, because the buffer itself is spherical.
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB(sphericalTopology.getRadius(), sphericalTopology.getRadius());
    // aS2 must be one of the buffer types createBufferContour accepts, or an
    // IllegalArgumentException propagates.
    ILcdComplexPolygon complexPolygon = GeoBufferConverter.createBufferContour(aS2, ellipsoid);
    boolean result = false;
    for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
      result = sphericalTopology.lineIntersectionSFCT(aS1, complexPolygon.getPolygon(i), aPointListSFCT, aIntersectionTestOnly) || result;
      // In test-only mode the search stops at the first contour found to intersect aS1.
      if (aIntersectionTestOnly && result) {
        break;
      }
    }
    return result;
  }

}
