package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.optimization.CurveMinimizer;
import com.luciad.internal.geometry.optimization.CurveMinimum;
import com.luciad.math.calc.GeometryMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.MutablePoint;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.Ellipse2D2;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Internal helper class with which the bounds of ellipses and elliptical arcs
 * on an ellipsoid can be calculated.
 */
public class ShapeBoundsCalculator {

  /**
   * This method sets the bounds of a given elliptical arc by comparing the extreme
   * latitudes and longitudes of the arc.
   *
   * @param aEllipse    The elliptical arc.
   * @param aOutBounds  The bounds, which must be computed.
   */
  public static void computeArcBounds(Ellipse aEllipse, ILcd2DEditableBounds aOutBounds) {
    // Point positions are obtained by walking from the center along a geodesic whose length comes
    // from the ellipse radius at the angle relative to the rotation, and whose azimuth is 90 minus
    // the math angle, since arc angles count counterclockwise from east while azimuths count
    // clockwise from north.
    Ellipsoid ell = aEllipse.getEllipsoid();
    double alpha = GeometryMath.ellipseRadius(aEllipse.getA(), aEllipse.getB(), aEllipse.getStartAngle() - aEllipse.getRotAngle());
    GeodesicPoint firstPoint = new GeodesicPoint();
    ell.computeDestinationSFCT(aEllipse.getCenter(), alpha, 90 - aEllipse.getStartAngle(), firstPoint);
    alpha = GeometryMath.ellipseRadius(aEllipse.getA(), aEllipse.getB(), aEllipse.getStartAngle() + aEllipse.getArcAngle() - aEllipse.getRotAngle());
    GeodesicPoint endPoint = new GeodesicPoint();
    ell.computeDestinationSFCT(
        aEllipse.getCenter(), alpha, 90 - aEllipse.getStartAngle() - aEllipse.getArcAngle(), endPoint);

    // Each extreme is computed separately; the longitude helpers may return values above 180
    // because they unwrap across the date line.
    double aMinLat = computeSouthLatitude(aEllipse, firstPoint, endPoint, ell);
    double aMaxLat = computeNorthLatitude(aEllipse, firstPoint, endPoint, ell);
    double aMinLon = computeWestLongitude(aEllipse, firstPoint, endPoint, ell);
    double aMaxLon = computeEastLongitude(aEllipse, firstPoint, endPoint, ell);
    // When the west edge ends up east of the east edge, the arc crosses the date line, so the west
    // edge is shifted down by 360 to keep the width positive, for example 170 and -170 become -190
    // and -170, a width of 20.
    if (aMinLon > aMaxLon) {
      aMinLon -= 360;
    }
    aOutBounds.move2D(aMinLon, aMinLat);
    aOutBounds.setWidth(aMaxLon - aMinLon);
    aOutBounds.setHeight(aMaxLat - aMinLat);
  }

  /**
   * This method sets the bounds of a circular arc.
   *
   * @param aEllipsoid  The ellipsoid.
   * @param aCenter     The center of the circular arc.
   * @param aRadius     The radius of the circular arc.
   * @param aStartAngle The start angle of the arc.
   * @param aArcAngle   The arc angle of the arc.
   * @param aOutBounds  The bounds, which must be computed.
   */
  public static void computeCircularArcBounds(Ellipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, ILcd2DEditableBounds aOutBounds) {

    // A circular arc is treated as an ellipse with equal axes and no rotation, so the rotation
    // term in the radius lookup drops out.
    computeArcBounds(new Ellipse(aCenter, aRadius, aRadius, 0, aStartAngle, aArcAngle, aEllipsoid), aOutBounds);
  }

  /**
   * This method sets the bounds of a given Ellipse2D by comparing the extreme
   * values of the ellipse. If the ellipse contains a pole, the bounds span all longitudes.
   *
   * @param aEllipse    The ellipse.
   * @param aOutBounds  The bounds, which must be computed.
   */
  public static void computeEllipseBounds(Ellipse2D2 aEllipse, ILcd2DEditableBounds aOutBounds) {
    // A pole inside the ellipse means it has no western or eastern extreme, so the longitude range
    // is forced to the full 0 to 360 span in the pole branches.
    boolean containsNorthPole = aEllipse.contains2D(new GeodesicPoint(0, 90));
    boolean containsSouthPole = aEllipse.contains2D(new GeodesicPoint(0, -90));
    Ellipsoid ellip = aEllipse.getEllipsoid();
    if (!containsNorthPole && !containsSouthPole) {
      // Each half ellipse of -180 degrees is chosen to cover one extreme: starting at 0 sweeps the
      // south side, 90 the east side, 180 the north side and 270 the west side.
      Ellipse theEllipse = new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 0, -180, ellip);
      LatitudeScaler lowestScaler = new LatitudeScaler(theEllipse, ellip, 1);
      CurveMinimizer southMinimizer = new CurveMinimizer();
      CurveMinimum value = (CurveMinimum) southMinimizer.minimize(lowestScaler);
      double minLat = value.getValue();
      theEllipse = new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 90, -180, ellip);
      // A factor of -1 turns the minimizer into a maximizer, so the result is negated again below
      // to recover the eastern longitude.
      LongitudeUnwrapper lowestUnwrapper = new LongitudeUnwrapper(theEllipse, ellip, -1);
      CurveMinimizer eastMinimizer = new CurveMinimizer();
      CurveMinimum value2 = (CurveMinimum) eastMinimizer.minimize(lowestUnwrapper);
      double maxLon = value2.getValue() * -1;

      theEllipse = new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 180, -180, ellip);
      lowestScaler = new LatitudeScaler(theEllipse, ellip, -1);
      CurveMinimizer northMinimizer = new CurveMinimizer();
      CurveMinimum value3 = (CurveMinimum) northMinimizer.minimize(lowestScaler);
      // Negated back because the scaler was built with factor -1 to find the maximum latitude.
      double maxLat = value3.getValue() * -1;
      theEllipse = new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 270, -180, ellip);
      lowestUnwrapper = new LongitudeUnwrapper(theEllipse, ellip, 1);
      CurveMinimizer westMinimizer = new CurveMinimizer();
      CurveMinimum value4 = (CurveMinimum) westMinimizer.minimize(lowestUnwrapper);
      double minLon = value4.getValue();

      aOutBounds.move2D(minLon, minLat);
      aOutBounds.setWidth(maxLon - minLon);
      aOutBounds.setHeight(maxLat - minLat);
    } else if (containsNorthPole) {
      Ellipse theEllipse = new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 0, -180, ellip);
      LatitudeScaler lowestScaler = new LatitudeScaler(theEllipse, ellip, 1);
      CurveMinimizer southMinimizer = new CurveMinimizer();
      CurveMinimum neededEllipse = (CurveMinimum) southMinimizer.minimize(lowestScaler);
      double minLat = neededEllipse.getValue();
      // The north pole is inside, so the top edge is 90 and only the southern extreme needs a
      // search.
      double maxLat = 180 / 2.0;
      double minLon = 0;
      double maxLon = 180.0 * 2.0;
      aOutBounds.move2D(minLon, minLat);
      aOutBounds.setWidth(maxLon - minLon);
      aOutBounds.setHeight(maxLat - minLat);
    } else {
      Ellipse theEllipse = new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 180, -180, ellip);
      LatitudeScaler NorthScaler = new LatitudeScaler(theEllipse, ellip, -1);
      CurveMinimizer northMinimizer = new CurveMinimizer();
      CurveMinimum neededEllipse = (CurveMinimum) northMinimizer.minimize(NorthScaler);
      // The south pole is inside, so the bottom edge is -90 and only the northern extreme needs a
      // search.
      double minLat = -180.0 / 2.0;
      double maxLat = neededEllipse.getValue() * -1;
      double minLon = 0;
      double maxLon = 180.0 * 2.0;
      aOutBounds.move2D(minLon, minLat);
      aOutBounds.setWidth(maxLon - minLon);
      aOutBounds.setHeight(maxLat - minLat);
    }
  }

  /**
   * This method sets the bounds of a circle, built as an Ellipse2D.
   *
   * @param aEllipsoid  The ellipsoid.
   * @param aCenter     The center of the circle.
   * @param aRadius     The radius of the circle.
   * @param aOutBounds  The bounds, which must be computed.
   */
  public static void computeCircleBounds(Ellipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, ILcd2DEditableBounds aOutBounds) {
    computeEllipseBounds(new Ellipse2D2(aCenter, aRadius, aRadius, 0, aEllipsoid), aOutBounds);
  }

  /**
   * Splits the given arc into sub arcs and compares their extreme points to calculate the most western longitude.
   *
   * @param aEllipse the ellipse used for the calculation.
   * @param aPointStart the starting point of the ellipse.
   * @param aPointEnd the ending point of the ellipse.
   * @param aEllipsoid the ellipsoid which the method is applied on.
   * @return the calculated most western (as far as possible) longitude.
   */
  private static double computeWestLongitude(Ellipse aEllipse, GeodesicPoint aPointStart, GeodesicPoint aPointEnd, Ellipsoid aEllipsoid) {
    // Starts at 180 so that any real longitude on the arc replaces it.
    ILcdPoint westPoint = new GeodesicPoint(180, 0);
    // Only the part of the arc between math angles 90 and 270, the western half relative to the
    // center, can hold the western extreme.
    Ellipse[] subArcs = getSubArcs(aEllipse, 90, 270);
    if (subArcs != null) {
      for (Ellipse subArc : subArcs) {
        ILcdPoint arcStartPoint = subArc.getStartPoint();
        // Each sub arc is probed just after its start and just before its end to tell whether the
        // extreme lies at an endpoint or strictly inside it, where a numeric minimization is
        // needed.
        double parameterPointOnArc = 0.0002;
        MutablePoint middlePoint = new MutablePoint();
        subArc.computePointSFCT(parameterPointOnArc, middlePoint);
        double x = middlePoint.getX();
        // Probe longitudes are unwrapped to within 180 of the endpoint so that a date line
        // crossing does not flip the comparison.
        if (x < arcStartPoint.getX() - 180) {
          x = x + 360;
        }
        if (x > arcStartPoint.getX() + 180) {
          x = x - 360;
        }
        if (x > arcStartPoint.getX()) {
          if (arcStartPoint.getX() < westPoint.getX()) {
            westPoint = arcStartPoint;
          }
        } else {
          ILcdPoint arcEndPoint = subArc.getEndPoint();
          subArc.computePointSFCT(1 - parameterPointOnArc, middlePoint);
          x = middlePoint.getX();
          if (x < arcEndPoint.getX() - 180) {
            x = x + 360;
          }
          if (x > arcEndPoint.getX() + 180) {
            x = x - 360;
          }
          if (x > arcEndPoint.getX()) {
            if (arcEndPoint.getX() < westPoint.getX()) {
              westPoint = arcEndPoint;
            }
          } else {
            LongitudeUnwrapper lowestUnwrapper = new LongitudeUnwrapper(subArc, aEllipsoid, 1);
            CurveMinimizer minimizer = new CurveMinimizer();
            ILcdPoint candidate = ((CurveMinimum) minimizer.minimize(lowestUnwrapper)).getLocation();
            if (candidate.getX() < westPoint.getX()) {
              westPoint = candidate;
            }
          }
        }
      }
      GeodesicPoint neededEllipse = new GeodesicPoint();
      // The result is pushed 0.5 further west along the ellipsoid as a small margin so the bounds
      // enclose the arc despite minimizer tolerance.
      aEllipsoid.computeDestinationSFCT(westPoint, 0.5, 270, neededEllipse);
      return neededEllipse.getX();
    } else {
      // Without a western sub arc the extreme is one of the endpoints; a gap over 180 means the
      // arc wraps the date line, and the +360 keeps the result on the side that makes the bounds
      // contiguous.
      if (aPointStart.getX() > aPointEnd.getX()) {
        if (aPointStart.getX() - aPointEnd.getX() > 180) {
          return aPointStart.getX();
        } else {
          return aPointEnd.getX() + 360;
        }
      } else {
        if (aPointEnd.getX() - aPointStart.getX() > 180) {
          return aPointEnd.getX();
        } else {
          return aPointStart.getX() + 360;
        }
      }
    }
  }

  /**
   * Splits the given arc into sub arcs and compares their extreme points to calculate the most Eastern longitude.
   *
   * @param aEllipse the ellipse used for the calculation.
   * @param aPointStart the starting point of the ellipse.
   * @param aPointEnd the ending point of the ellipse.
   * @param aEllipsoid the ellipsoid which the method is applied on.
   * @return the calculated most Eastern (as far as possible) longitude.
   */
  private static double computeEastLongitude(Ellipse aEllipse, GeodesicPoint aPointStart, GeodesicPoint aPointEnd, Ellipsoid aEllipsoid) {
    // Starts at -180 so that any real longitude on the arc replaces it.
    ILcdPoint eastPoint = new GeodesicPoint(-180, 0);
    // 270 to 450 is the eastern half expressed without crossing 0, matching the unnormalized end
    // angles produced by getSubArcs.
    Ellipse[] subArcs = getSubArcs(aEllipse, 270, 450);
    if (subArcs != null) {
      for (Ellipse subArc : subArcs) {
        ILcdPoint arcStartPoint = subArc.getStartPoint();
        double parameterPointOnArc = 0.0002;
        MutablePoint middlePoint = new MutablePoint();
        subArc.computePointSFCT(parameterPointOnArc, middlePoint);
        double x = middlePoint.getX();
        if (x < arcStartPoint.getX() - 180) {
          x = x + 360;
        }
        if (x > arcStartPoint.getX() + 180) {
          x = x - 360;
        }
        if (x < arcStartPoint.getX()) {
          if (arcStartPoint.getX() > eastPoint.getX()) {
            eastPoint = arcStartPoint;
          }
        } else {
          ILcdPoint arcEndPoint = subArc.getEndPoint();
          subArc.computePointSFCT(1 - parameterPointOnArc, middlePoint);
          x = middlePoint.getX();
          if (x < arcEndPoint.getX() - 180) {
            x = x + 360;
          }
          if (x > arcEndPoint.getX() + 180) {
            x = x - 360;
          }
          if (x < arcEndPoint.getX()) {
            if (arcEndPoint.getX() > eastPoint.getX()) {
              eastPoint = arcEndPoint;
            }
          } else {
            LongitudeUnwrapper highestUnwrapper = new LongitudeUnwrapper(subArc, aEllipsoid, -1);
            CurveMinimizer minimizer = new CurveMinimizer();
            ILcdPoint candidate = ((CurveMinimum) minimizer.minimize(highestUnwrapper)).getLocation();
            if (candidate.getX() > eastPoint.getX()) {
              eastPoint = candidate;
            }
          }
        }
      }
      GeodesicPoint neededEllipse = new GeodesicPoint();
      // Pushed 0.5 further east as a safety margin, mirroring the western case.
      aEllipsoid.computeDestinationSFCT(eastPoint, 0.5, 90, neededEllipse);
      return neededEllipse.getX();
    } else {
      if (aPointStart.getX() > aPointEnd.getX()) {
        if (aPointStart.getX() - aPointEnd.getX() > 180) {
          return aPointEnd.getX() + 360;
        } else {
          return aPointStart.getX();
        }
      } else {
        if (aPointEnd.getX() - aPointStart.getX() > 180) {
          return aPointStart.getX() + 360;
        } else {
          return aPointEnd.getX();
        }
      }
    }
  }

  /**
   * Splits the given arc into sub arcs and compares their extreme points to calculate the most southern latitude.
   *
   * @param aEllipse the ellipse used for the calculation.
   * @param aFirstPoint the starting point of the ellipse.
   * @param aEndPoint the ending point of the ellipse.
   * @param aEllipsoid the ellipsoid which the method is applied on.
   * @return the calculated most southern (as far as possible) latitude.
   */
  private static double computeSouthLatitude(Ellipse aEllipse, ILcdPoint aFirstPoint, ILcdPoint aEndPoint, Ellipsoid aEllipsoid) {
    // Starts above 90 so that the first real latitude always replaces it.
    ILcdPoint southPoint = new GeodesicPoint(0, 100);
    Ellipse[] subArcs = getSubArcs(aEllipse, 180, 360);
    if (subArcs != null) {
      for (Ellipse subArc : subArcs) {
        ILcdPoint arcStartPoint = subArc.getStartPoint();
        double parameterPointOnArc = 0.0002;
        MutablePoint middlePoint = new MutablePoint();
        subArc.computePointSFCT(parameterPointOnArc, middlePoint);
        if (middlePoint.getY() > arcStartPoint.getY()) {
          if (arcStartPoint.getY() < southPoint.getY()) {
            southPoint = arcStartPoint;
          }
        } else {
          ILcdPoint arcEndPoint = subArc.getEndPoint();
          subArc.computePointSFCT(1 - parameterPointOnArc, middlePoint);
          if (middlePoint.getY() > arcEndPoint.getY()) {
            if (arcEndPoint.getY() < southPoint.getY()) {
              southPoint = arcEndPoint;
            }
          } else {
            LatitudeScaler lowestScaler = new LatitudeScaler(subArc, aEllipsoid, 1);
            CurveMinimizer minimizer = new CurveMinimizer();
            ILcdPoint candidate = ((CurveMinimum) minimizer.minimize(lowestScaler)).getLocation();
            if (candidate.getY() < southPoint.getY()) {
              southPoint = candidate;
            }
          }
        }
      }
      GeodesicPoint neededEllipse = new GeodesicPoint();
      // Pushed 0.5 further south as a margin around the minimizer result.
      aEllipsoid.computeDestinationSFCT(southPoint, 0.5, 180, neededEllipse);
      return neededEllipse.getY();
    } else {
      if (aFirstPoint.getY() < aEndPoint.getY()) {
        return aFirstPoint.getY();
      } else {
        return aEndPoint.getY();
      }
    }
  }

  /**
   * Splits the given arc into sub arcs and compares their extreme points to calculate the most northern latitude.
   *
   * @param ellipse the ellipse used for the calculation.
   * @param firstPoint the starting point of the ellipse.
   * @param endPoint the ending point of the ellipse.
   * @param ellipsoid the ellipsoid which the method is applied on.
   * @return the calculated most northern (as far as possible) latitude
   */
  private static double computeNorthLatitude(Ellipse ellipse, ILcdPoint firstPoint, ILcdPoint endPoint, Ellipsoid ellipsoid) {
    // Starts below -90 so that the first real latitude always replaces it.
    ILcdPoint northPoint = new GeodesicPoint(0, -100);
    Ellipse[] subArcs = getSubArcs(ellipse, 0, 180);
    if (subArcs != null) {
      for (Ellipse subArc : subArcs) {
        ILcdPoint arcStartPoint = subArc.getStartPoint();
        double parameterPointOnArc = 0.0002;
        MutablePoint middlePoint = new MutablePoint();
        subArc.computePointSFCT(parameterPointOnArc, middlePoint);
        if (middlePoint.getY() < arcStartPoint.getY()) {
          if (arcStartPoint.getY() > northPoint.getY()) {
            northPoint = arcStartPoint;
          }
        } else {
          ILcdPoint arcEndPoint = subArc.getEndPoint();
          subArc.computePointSFCT(1 - parameterPointOnArc, middlePoint);
          if (middlePoint.getY() < arcEndPoint.getY()) {
            if (arcEndPoint.getY() > northPoint.getY()) {
              northPoint = arcEndPoint;
            }
          } else {
            LatitudeScaler highestScaler = new LatitudeScaler(subArc, ellipsoid, -1);
            CurveMinimizer minimizer = new CurveMinimizer();
            ILcdPoint candidate = ((CurveMinimum) minimizer.minimize(highestScaler)).getLocation();
            if (candidate.getY() > northPoint.getY()) {
              northPoint = candidate;
            }
          }
        }
      }
      GeodesicPoint neededEllipse = new GeodesicPoint();
      // Pushed 0.5 further north as a margin around the minimizer result.
      ellipsoid.computeDestinationSFCT(northPoint, 0.5, 0, neededEllipse);
      return neededEllipse.getY();
    } else {
      if (firstPoint.getY() < endPoint.getY()) {
        return endPoint.getY();
      } else {
        return firstPoint.getY();
      }
    }
  }

  /**
   * Calculates and splits the given ellipse depending on the given angle range.
   *
   * @param aEllipse the ellipse which is the base of calculation.
   * @param aThreshold1 the lower bound of the angle range.
   * @param aThreshold2 the upper bound of the angle range.
   * @return an array containing the parts of the given ellipse within the range, or null if there are none.
   */
  private static Ellipse[] getSubArcs(Ellipse aEllipse, double aThreshold1, double aThreshold2) {
    double startAngle;
    double endAngle;
    // A negative sweep is turned into an equivalent positive one by starting at its far end, so
    // the range checks below can assume startAngle is in [0, 360) and endAngle lies above it,
    // possibly past 360.
    if (aEllipse.getArcAngle() < 0) {
      startAngle = normalizeAngle(aEllipse.getStartAngle() + aEllipse.getArcAngle());
      endAngle = startAngle - aEllipse.getArcAngle();
    } else {
      startAngle = normalizeAngle(aEllipse.getStartAngle());
      endAngle = startAngle + aEllipse.getArcAngle();
    }
    // The arc may wrap past 360, so a threshold range below startAngle can still be reached by the
    // part of the arc beyond 360; those cases compare endAngle - 360 against the thresholds.
    if (aThreshold1 < startAngle) {
      if (aThreshold2 < startAngle) {
        if (endAngle > 360) {
          if (endAngle - 360 < aThreshold1) {
            return null;
          }
          if (endAngle - 360 < aThreshold2) {
            return new Ellipse[]{new Ellipse(
                aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aThreshold1, endAngle - 360 - aThreshold1, aEllipse.getEllipsoid())};
          } else {
            return new Ellipse[]{new Ellipse(
                aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aThreshold1, aThreshold2 - aThreshold1, aEllipse.getEllipsoid())};
          }
        }
        return null;
      }
      if (aThreshold2 < endAngle) {
        if (endAngle - 360 > aThreshold1) {
          return new Ellipse[]{new Ellipse(
              aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), startAngle, aThreshold2 - startAngle, aEllipse.getEllipsoid()), new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aThreshold1, Math.min(endAngle - 360, aThreshold2) - aThreshold1, aEllipse.getEllipsoid())};
        }
        return new Ellipse[]{new Ellipse(
            aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), startAngle, aThreshold2 - startAngle, aEllipse.getEllipsoid())};
      }
      return new Ellipse[]{new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), startAngle, endAngle - startAngle, aEllipse.getEllipsoid())};
    } else if (aThreshold1 < endAngle) {
      if (aThreshold2 < endAngle) {

        return new Ellipse[]{new Ellipse(
            aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aThreshold1, aThreshold2 - aThreshold1, aEllipse.getEllipsoid())};
      }
      // When aThreshold2 exceeds 360, the range also wraps, and the arc start may fall inside its
      // wrapped tail, giving two sub arcs.
      if (aThreshold2 - 360 > startAngle) {

        return new Ellipse[]{new Ellipse(
            aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aThreshold1, endAngle - aThreshold1, aEllipse.getEllipsoid()), new Ellipse(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), startAngle, aThreshold2 - 360 - startAngle, aEllipse.getEllipsoid())};
      } else {
        return new Ellipse[]{new Ellipse(
            aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aThreshold1, endAngle - aThreshold1, aEllipse.getEllipsoid())};
      }
    } else {
      if (aThreshold2 - 360 > startAngle) {
        if (aThreshold2 - 360 > endAngle) {
          return new Ellipse[]{new Ellipse(
              aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), startAngle, endAngle - startAngle, aEllipse.getEllipsoid())};
        } else {
          return new Ellipse[]{new Ellipse(
              aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), startAngle, aThreshold2 - 360 - startAngle, aEllipse.getEllipsoid())};
        }
      }

    }

    // Returns null when the arc does not touch the range at all.
    return null;
  }

  /**
   * Calculates and returns the normalized, non-negative angle.
   *
   * @param aSrc the given angle to be normalized.
   * @return the normalized angle of the given angle.
   */
  private static double normalizeAngle(double aSrc) {
    // wrapAngle may return a negative angle, so 360 is added to bring it into [0, 360).
    double absRes = GeometryMath.wrapAngle(aSrc);
    if (absRes < 0) {
      absRes += 360;
    }
    return absRes;
  }
}
