package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

public class TLinEllipsoidBulgeUtil {

  /**
   * Computes the location of a mid-point of a segment on an ellipsoid based on the start-end points
   * and the bulge factor. The estimate assumes that the mid-point is in fact part of an arc; consequently,
   * it does not give reasonable results when the two points and the bulge parameter are not indeed mutually
   * consistent.
   * <p>
   * If the two points coincide, in which case the bulge is undefined, the mid-point will be equal to the start point.
   * <p>
   * Note: x corresponds to longitude and y corresponds to latitude.
   */
  public static void computeMidPointFromBulge(
      ILcdPoint aStart,
      ILcdPoint aEnd,
      double aBulge,
      ILcdEllipsoid aEllipsoid,
      ILcd2DEditablePoint aResult) {
    // get a good approximation of the mid point
    TLcdLonLatPoint m = new TLcdLonLatPoint();
    // Computed before the coincidence test, so the geodesic call runs even when the start and end
    // points are equal.
    aEllipsoid.geodesicPointSFCT(aStart, aEnd, 0.5, m);
    // if points are equal return the first point
    if (aStart.getX() == aEnd.getX() && aStart.getY() == aEnd.getY()) {
      aResult.move2D(aStart);
    } else {
      // get two points that are close on the path to calculate an azimuth
      TLcdLonLatPoint ms = new TLcdLonLatPoint();
      // Sampling at 0.499 and 0.501 gives a short chord centred on the midpoint, whose azimuth
      // approximates the path direction there.
      aEllipsoid.geodesicPointSFCT(
          aStart,
          aEnd,
          0.499,
          ms
      );
      TLcdLonLatPoint me = new TLcdLonLatPoint();
      aEllipsoid.geodesicPointSFCT(
          aStart,
          aEnd,
          0.501,
          me
      );
      // azimuth in degrees
      double azimuth = aEllipsoid.forwardAzimuth2D(ms, me) * TLcdConstant.RAD2DEG;

      // given the azimuth we can turn it by 90 degrees to find the normal direction
      double azm_bulge;
      // A positive bulge offsets to the left of travel (azimuth minus 90), which matches
      // pointIsOnPositiveSide; a zero bulge takes the other branch but moves zero distance.
      if (aBulge > 0) {
        azm_bulge = azimuth - 90.;
      } else {
        azm_bulge = azimuth + 90.;
      }

      // half the length between end points
      double halfChordLength = 0.5 * aEllipsoid.geodesicDistance(
          aStart,
          aEnd
      );

      // compute the intersection of the curve with the normal
      aEllipsoid.geodesicPointSFCT(
          m,
          Math.abs(aBulge) * halfChordLength,
          azm_bulge,
          aResult
      );
    }
  }

  /**
   * Computes the bulge factor of a segment defined by a start and end point and a point that is exactly on the arc. The
   * algorithm assumes the three points to be mutually consistent, i.e. a point along an arc spanned by the start and end
   * point. If not, the arc spanned by the end and start point and through the point will be found; however, this may
   * in fact not span the largest or smallest segment between the two points but a rather more extreme arc.
   * <p>
   * If the start and end point are coincident, the bulge is undefined. However, this class will return 0. for any point in this
   * case.
   *
   * @param aStart     the segment start
   * @param aEnd       the segment end
   * @param aMidPoint  the point on the arc segment
   * @param aEllipsoid The geodesy context
   * @return the bulge factor
   */
  public static double computeBulgeFromMidPoint(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aMidPoint,
                                                ILcdEllipsoid aEllipsoid) {
    // The bulge is measured from the geodesic middle of the chord, the same reference point
    // computeMidPointFromBulge offsets from.
    TLcdLonLatPoint chordMid = new TLcdLonLatPoint();
    aEllipsoid.geodesicPointSFCT(
        aStart,
        aEnd,
        0.5,
        chordMid
    );

    // compute the distance to the middle of the chord
    double distance = aEllipsoid.geodesicDistance(
        chordMid,
        aMidPoint
    );
    return computeBulgeFromPointAndDistance(aStart, aEnd, aMidPoint, distance, aEllipsoid);
  }

  /**
   * Returns the bulge factor of a segment defined by a start point, an end point and a certain point on the
   * segment.
   * The algorithm assumes the three points to be mutually consistent: a point along an arc spanned by the start and end
   * point. If not, the arc spanned by the end and start point and through the point will be found; however, this may
   * in fact not span the largest or smallest segment between the two points but a rather more extreme arc.
   * <p>
   * If the start and end point are coincident, the bulge is undefined. However, this class will return 0. for
   * any point in this case.
   *
   * @param aStart              the segment start
   * @param aEnd                the segment end
   * @param aMidPoint           the point on the arc segment
   * @param aDistanceToMidPoint distance from the middle of the chord to the point
   * @param aEllipsoid          The geodesy context.
   * @return the bulge factor
   */
  public static double computeBulgeFromPointAndDistance(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aMidPoint,
                                                        double aDistanceToMidPoint, ILcdEllipsoid aEllipsoid) {
    // coincident end points: the bulge is undefined
    if (aStart.getX() == aEnd.getX() && aStart.getY() == aEnd.getY()) {
      // This early return also avoids dividing by a zero half chord length below.
      return 0.0;
    }

    // find out the sign relating to the position on the chord
    boolean pointIsToPosSide = pointIsOnPositiveSide(
        aStart,
        aEnd,
        aMidPoint,
        aEllipsoid
    );

    // half the length between end points
    double halfChordLength = 0.5 * aEllipsoid.geodesicDistance(
        aStart,
        aEnd
    );

    // Example: a chord of 2000 m with the point 500 m from its middle gives 500 / 1000 = 0.5.
    double absBulge = aDistanceToMidPoint / halfChordLength;
    return pointIsToPosSide ? absBulge : -absBulge;
  }

  /**
   * True when the point lies to the left of the start-to-end direction, that is, its azimuth from
   * the start is smaller after wrapping.
   */
  public static boolean pointIsOnPositiveSide(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aMidPoint, ILcdEllipsoid aEllipsoid) {
    double azm_end = aEllipsoid.forwardAzimuth2D(aStart, aEnd) * TLcdConstant.RAD2DEG;
    double azm_point = aEllipsoid.forwardAzimuth2D(aStart, aMidPoint) * TLcdConstant.RAD2DEG;

    // The difference is wrapped into [-180, 180] so a crossing of north does not flip the side;
    // for example 350 - 10 = 340 becomes -20.
    double azmDiff = azm_point - azm_end;
    if (azmDiff < -180.) {
      azmDiff += 360.;
    } else if (azmDiff > 180) {
      azmDiff -= 360.;
    }

    return azmDiff < 0.;
  }
}
