package com.luciad.internal.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.numerics.ALinLonLatArcFunction;
import com.luciad.internal.geometry.numerics.TLinExtremumFinder;
import com.luciad.internal.geometry.numerics.TLinLonLatFunctionHandle;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

/**
 * Contains the functionality to calculate the bounds of a uniform or skewed lon-lat arc
 * relative to a certain ellipsoid.
 */
public class TLinLonLatArcBoundsUtil {

  /**
   * Calculates the bounds of the lon-lat arc.
   *
   * @param aArc        The arc.
   * @param aBoundsSFCT The bounds.
   */
  public static void calculate2DBounds( TLcdLonLatArc aArc, ILcd2DEditableBounds aBoundsSFCT ) {

    ILcdEllipsoid ellipsoid = aArc.getEllipsoid();

    // Angles here count counter-clockwise from east, so the distance from the center to the arc's
    // start point is the elliptical radius at the start angle measured relative to the rotated
    // major axis.
    double distance = TLcdCartesian.ellipticalDistance2D( aArc.getA(), aArc.getB(), aArc.getStartAngle() - aArc.getRotAngle() );
    TLcdLonLatPoint p1 = new TLcdLonLatPoint();
    // The geodesic azimuth counts clockwise from north, so a counter-clockwise angle from east
    // becomes 90 minus that angle; a start angle of 30 gives an azimuth of 60.
    ellipsoid.geodesicPointSFCT( aArc.getCenter(), distance, 90  - aArc.getStartAngle(), p1 );
    // The end point's angle is the start angle plus the arc angle, which may be negative for a
    // clockwise arc.
    distance = TLcdCartesian.ellipticalDistance2D( aArc.getA(), aArc.getB(), aArc.getStartAngle() + aArc.getArcAngle() - aArc.getRotAngle() );
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    ellipsoid.geodesicPointSFCT( aArc.getCenter(), distance, 90- aArc.getStartAngle() - aArc.getArcAngle(), p2);

    double minLat = computeMinLatitude( aArc, p1, p2, ellipsoid );
    double maxLat = computeMaxLatitude( aArc, p1, p2, ellipsoid );
    double minLon = computeMinLongitude( aArc, p1, p2, ellipsoid );
    double maxLon = computeMaxLongitude( aArc, p1, p2, ellipsoid );

    // The longitude extremes are found separately and can land on opposite sides of the date line;
    // a minimum of 170 with a maximum of -170 becomes -190, giving a width of 20 instead of a
    // negative width.
    if ( minLon > maxLon ) {
      minLon -= 360;
    }

    aBoundsSFCT.move2D( minLon, minLat );
    aBoundsSFCT.setWidth( maxLon - minLon );
    aBoundsSFCT.setHeight( maxLat - minLat );

  }

  /**
   * Calculates the bounds of a uniform lon-lat arc, starting from the east (0 degrees) to the north,
   * in counter-clockwise direction.
   *
   * @param aEllipsoid  The ellipsoid of the arc.
   * @param aCenter     The arc center.
   * @param aRadius     The arc radius.
   * @param aStartAngle The arc start angle.
   * @param aArcAngle   The arc angle.
   * @param aBoundsSFCT The bounds.
   */
  public static void calculate2DBounds( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter,
                                        double aRadius, double aStartAngle, double aArcAngle,
                                        ILcd2DEditableBounds aBoundsSFCT ) {
    // A uniform arc has equal axes and no rotation, so it is just a special case of the skewed
    // arc.
    TLcdLonLatArc arc = new TLcdLonLatArc(aCenter, aRadius, aRadius, 0, aStartAngle, aArcAngle, aEllipsoid);
    calculate2DBounds(arc, aBoundsSFCT);
  }

  /**
   * Returns the bounds for the given lon-lat ellipse, that could also possibly be a circle.
   * @param aEllipse    The ellipse
   * @param aBoundsSFCT The bounds
   */
  public static void calculate2DBounds( TLcdLonLatEllipse aEllipse, ILcd2DEditableBounds aBoundsSFCT ) {
    // ellipses that contain a pole are handled separately
    boolean containsNorthPole = aEllipse.contains2D( new TLcdLonLatPoint( 0, 90 ) );
    // A pole inside the ellipse means its edge wraps all longitudes, so the longitude extremes
    // stop being meaningful.
    boolean containsSouthPole = aEllipse.contains2D( new TLcdLonLatPoint( 0, -90 ) );

    ILcdEllipsoid ellipsoid = aEllipse.getEllipsoid();

    // Each extreme lies on its own half-ellipse: the southern half (0 to -180) for the minimum
    // latitude, the eastern half starting at 90 for the maximum longitude, and so on, so each
    // search only has a single extremum to find.
    if ( !containsNorthPole && !containsSouthPole ) {
      // Find the extreme latitudes and longitudes numerically on half-ellipse arcs
      ILcdArc arc = new TLcdLonLatArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 0, -180, ellipsoid );
      LatitudeFunction minLatFunction = new LatitudeFunction( arc, ellipsoid, 1 );
      double minLat = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( minLatFunction ).getValue();

      arc = new TLcdLonLatArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 90, -180, ellipsoid );
      LongitudeFunction maxLonFunction = new LongitudeFunction( arc, ellipsoid, -1 );
      // The extremum finder minimises, so a maximum is found by minimising the value times -1 and
      // then flipping the sign back.
      double maxLon = -1 * new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( maxLonFunction ).getValue();

      arc = new TLcdLonLatArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 180, -180, ellipsoid );
      LatitudeFunction maxLatFunction = new LatitudeFunction( arc, ellipsoid, -1 );
      double maxLat = -1 * new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( maxLatFunction ).getValue();

      arc = new TLcdLonLatArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 270, -180, ellipsoid );
      LongitudeFunction minLonFunction = new LongitudeFunction( arc, ellipsoid, 1 );
      double minLon = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( minLonFunction ).getValue();

      aBoundsSFCT.move2D( minLon, minLat );
      aBoundsSFCT.setWidth( maxLon - minLon );
      aBoundsSFCT.setHeight( maxLat - minLat );
    }
    else if ( containsNorthPole ) {
      // With the north pole inside, only the southern edge limits the bounds; the box spans every
      // longitude up to latitude 90.
      ILcdArc arc = new TLcdLonLatArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 0, -180, ellipsoid );
      LatitudeFunction minLatFunction = new LatitudeFunction( arc, ellipsoid, 1 );
      TLinLonLatFunctionHandle result = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( minLatFunction );

      // Longitude 0 with width 360 covers the whole globe in longitude.
      aBoundsSFCT.move2D( 0, result.getValue() );
      aBoundsSFCT.setWidth( 360 );
      aBoundsSFCT.setHeight( 90 - result.getValue() );
    }
    else {
      // With the south pole inside, only the northern edge limits the bounds, so the box runs from
      // latitude -90 upward.
      ILcdArc arc = new TLcdLonLatArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 180, -180, ellipsoid );
      LatitudeFunction maxLatFunction = new LatitudeFunction( arc, ellipsoid, -1 );
      TLinLonLatFunctionHandle result = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( maxLatFunction );

      aBoundsSFCT.move2D( 0, -90 );
      aBoundsSFCT.setWidth( 360 );
      // The height is 90 minus the value the finder returns; the finder minimises the negated
      // latitude, so that value is minus the maximum latitude and the height comes out as 90 plus
      // that latitude.
      aBoundsSFCT.setHeight( 90 - result.getValue() );
    }
  }

  /**
   * Calculates the bounds of a lon-lat circle.
   *
   * @param aEllipsoid  The ellipsoid of the circle.
   * @param aCenter     The circle center.
   * @param aRadius     The circle radius.
   * @param aBoundsSFCT The bounds.
   */
  public static void calculate2DBounds( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter,
                                        double aRadius, ILcd2DEditableBounds aBoundsSFCT ) {
    // A circle is an unrotated ellipse with equal axes.
    TLcdLonLatEllipse ellipse = new TLcdLonLatEllipse( aCenter, aRadius, aRadius, 0, aEllipsoid );
    calculate2DBounds( ellipse, aBoundsSFCT );
  }

  /**
   * Only the part of the arc facing west, from 90 to 270 degrees, can hold the minimum longitude.
   * If a clipped piece moves east from its start, its start point is the minimum. Otherwise, if it
   * moves east just before its end, the end point is the minimum. Otherwise the minimum is an
   * interior turning point found numerically.
   */
  private static double computeMinLongitude( TLcdLonLatArc aArc, TLcdLonLatPoint aP1,
                                             TLcdLonLatPoint aP2, ILcdEllipsoid aEllipsoid ) {
    // Look at the left-most point.
    ILcdPoint minLonPoint = new TLcdLonLatPoint( 180, 0 );

    TLcdLonLatArc[] arcs = clipArc( aArc, 90, 270 );
    if ( arcs != null ) {
      for ( TLcdLonLatArc arc : arcs ) {
        ILcdPoint p = arc.getStartPoint();
        // This parameter step is small enough to show the direction in which the longitude changes
        // right after the start point.
        double s = 0.0002;
        TLcdLonLatHeightPoint testPoint = new TLcdLonLatHeightPoint();
        arc.computePointSFCT( s, testPoint );
        double testLon = testPoint.getX();
        // The test longitude is brought within 180 degrees of p before the two are compared, so
        // crossing the date line does not flip the result.
        if ( testLon < p.getX() - 180 ) {
          testLon += 360;
        }
        if ( testLon > p.getX() + 180 ) {
          testLon -= 360;
        }
        if ( testLon > p.getX() ) {
          if ( p.getX() < minLonPoint.getX() ) {
            minLonPoint = p;
          }
        }
        else {
          p = arc.getEndPoint();
          s = 1 - s;
          arc.computePointSFCT( s, testPoint );
          testLon = testPoint.getX();
          if ( testLon < p.getX() - 180 ) {
            testLon += 360;
          }
          if ( testLon > p.getX() + 180 ) {
            testLon -= 360;
          }
          if ( testLon > p.getX() ) {
            if ( p.getX() < minLonPoint.getX() ) {
              minLonPoint = p;
            }
          }
          else {
            LongitudeFunction minLonFunction = new LongitudeFunction( arc, aEllipsoid, 1 );
            ILcdPoint res = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( minLonFunction ).getPoint();
            if ( res.getX() < minLonPoint.getX() ) {
              minLonPoint = res;
            }
          }
        }
      }
      // minLonPoint now contains the point on the arc with the minimum longitude.
      // Step 0.5 west of it.
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      // The result is widened by 0.5 toward the west, which gives some margin around the numerical
      // extremum.
      aEllipsoid.geodesicPointSFCT( minLonPoint, 0.5, 270, point );
      return point.getX();
    }
    else {
      // No part of the arc lies in the range: derive the value from the end points p1 and p2.
      if ( aP1.getX() > aP2.getX() ) {
        // Without a west-facing part the extreme is an end point. A difference above 180 means the
        // arc crosses the date line, so the larger value is the western end. Otherwise the smaller
        // one is shifted by 360, and calculate2DBounds takes 360 off again if it ends up above the
        // maximum.
        return aP1.getX() - aP2.getX() > 180 ? aP1.getX() : aP2.getX() + 360;
      }
      else {
        return aP2.getX() - aP1.getX() > 180 ? aP2.getX() : aP1.getX() + 360;
      }
    }
  }

  /**
   * This mirrors computeMinLongitude for the east-facing range 270 to 450, which is written that
   * way so the range runs past 360 and covers angles around 0.
   */
  private static double computeMaxLongitude( TLcdLonLatArc aArc, TLcdLonLatPoint aP1,
                                             TLcdLonLatPoint aP2, ILcdEllipsoid aEllipsoid ) {
    // Look at the right-most point.
    ILcdPoint maxLonPoint = new TLcdLonLatPoint( -180, 0 );

    TLcdLonLatArc[] arcs = clipArc( aArc, 270, 450 );
    if ( arcs != null ) {
      for ( TLcdLonLatArc arc : arcs ) {
        ILcdPoint p = arc.getStartPoint();
        double s = 0.0002;
        TLcdLonLatHeightPoint testPoint = new TLcdLonLatHeightPoint();
        arc.computePointSFCT( s, testPoint );
        double testLon = testPoint.getX();
        if ( testLon < p.getX() - 180 ) {
          testLon += 360;
        }
        if ( testLon > p.getX() + 180 ) {
          testLon -= 360;
        }
        if ( testLon < p.getX() ) {
          if ( p.getX() > maxLonPoint.getX() ) {
            maxLonPoint = p;
          }
        }
        else {
          p = arc.getEndPoint();
          s = 1 - s;
          arc.computePointSFCT( s, testPoint );
          testLon = testPoint.getX();
          if ( testLon < p.getX() - 180 ) {
            testLon += 360;
          }
          if ( testLon > p.getX() + 180 ) {
            testLon -= 360;
          }
          if ( testLon < p.getX() ) {
            if ( p.getX() > maxLonPoint.getX() ) {
              maxLonPoint = p;
            }
          }
          else {
            LongitudeFunction maxLonFunction = new LongitudeFunction( arc, aEllipsoid, -1 );
            ILcdPoint res = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( maxLonFunction ).getPoint();
            if ( res.getX() > maxLonPoint.getX() ) {
              maxLonPoint = res;
            }
          }
        }
      }
      // maxLonPoint now contains the point on the arc with the maximum longitude.
      // Step 0.5 east of it.
      TLcdLonLatPoint point = new TLcdLonLatPoint();

      // The result is widened by 0.5 toward the east.
      aEllipsoid.geodesicPointSFCT( maxLonPoint, 0.5, 90, point );
      return point.getX();
    }
    else {
      // No part of the arc lies in the range: derive the value from the end points p1 and p2.
      if ( aP1.getX() > aP2.getX() ) {
        // A difference above 180 means the arc crosses the date line, so the smaller longitude
        // plus 360 is the eastern end.
        return aP1.getX() - aP2.getX() > 180 ? aP2.getX() + 360 : aP1.getX();
      }
      else {
        return aP2.getX() - aP1.getX() > 180 ? aP1.getX() + 360 : aP2.getX();
      }
    }
  }

  /**
   * Only the south-facing range, 180 to 360, can hold the minimum latitude. The same start, end
   * and interior checks apply as for longitude, but no unwrapping is needed.
   */
  private static double computeMinLatitude( TLcdLonLatArc aArc, ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid ) {
    // Look at the bottom most point.
    ILcdPoint minLatPoint = new TLcdLonLatPoint( 0, 100 ); // start above any valid latitude

    // When clipArc returns null, the arc has no south-facing part, so its lowest point must be one
    // of its end points.
    TLcdLonLatArc[] arcs = clipArc( aArc, 180, 360 );
    if ( arcs != null ) {
      for ( TLcdLonLatArc arc : arcs ) {
        ILcdPoint p = arc.getStartPoint();
        double s = 0.0002;
        TLcdLonLatHeightPoint testPoint = new TLcdLonLatHeightPoint();
        arc.computePointSFCT( s, testPoint );
        double testLat = testPoint.getY();
        if ( testLat > p.getY() ) {
          if ( p.getY() < minLatPoint.getY() ) {
            minLatPoint = p;
          }
        }
        else {
          p = arc.getEndPoint();
          s = 1 - s;
          arc.computePointSFCT( s, testPoint );
          testLat = testPoint.getY();
          if ( testLat > p.getY() ) {
            if ( p.getY() < minLatPoint.getY() ) {
              minLatPoint = p;
            }
          }
          else {
            LatitudeFunction minLatFunction = new LatitudeFunction( arc, aEllipsoid, 1 );
            ILcdPoint res = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( minLatFunction ).getPoint();
            if ( res.getY() < minLatPoint.getY() ) {
              minLatPoint = res;
            }
          }
        }
      }
      // minLatPoint now contains the point on the arc with the Minimum Latitude (min Y).
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      // The result is widened by 0.5 toward the south.
      aEllipsoid.geodesicPointSFCT( minLatPoint, 0.5, 180, point );
      return point.getY();
    }
    else {
      // No part of the arc lies in the range: return the smallest latitude of p1 and p2.
      return aP1.getY() < aP2.getY() ? aP1.getY() : aP2.getY();
    }
  }

  /**
   * This mirrors computeMinLatitude for the north-facing range 0 to 180.
   */
  private static double computeMaxLatitude( TLcdLonLatArc aArc, ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid ) {
    // Look at the top-most point.
    ILcdPoint maxLatPoint = new TLcdLonLatPoint( 0, -100 ); // start below any valid latitude

    TLcdLonLatArc[] arcs = clipArc( aArc, 0, 180 );
    if ( arcs != null ) {
      for ( TLcdLonLatArc arc : arcs ) {
        ILcdPoint p = arc.getStartPoint();
        double s = 0.0002;
        TLcdLonLatHeightPoint testPoint = new TLcdLonLatHeightPoint();
        arc.computePointSFCT( s, testPoint );
        double testLat = testPoint.getY();
        if ( testLat < p.getY() ) {
          if ( p.getY() > maxLatPoint.getY() ) {
            maxLatPoint = p;
          }
        }
        else {
          p = arc.getEndPoint();
          s = 1 - s;
          arc.computePointSFCT( s, testPoint );
          testLat = testPoint.getY();
          if ( testLat < p.getY() ) {
            if ( p.getY() > maxLatPoint.getY() ) {
              maxLatPoint = p;
            }
          }
          else {
            LatitudeFunction maxLatFunction = new LatitudeFunction( arc, aEllipsoid, -1 );
            ILcdPoint res = new TLinExtremumFinder<TLinLonLatFunctionHandle, TLcdLonLatPoint>().evaluate( maxLatFunction ).getPoint();
            if ( res.getY() > maxLatPoint.getY() ) {
              maxLatPoint = res;
            }
          }
        }
      }

      // maxLatPoint now contains the point on the arc with the Maximum Latitude (max Y).

      TLcdLonLatPoint point = new TLcdLonLatPoint();
      // The result is widened by 0.5 toward the north.
      aEllipsoid.geodesicPointSFCT( maxLatPoint, 0.5, 0, point );
      return point.getY();
    }
    else {
      // No part of the arc lies in the range: return the largest latitude of p1 and p2.
      return aP1.getY() < aP2.getY() ? aP2.getY() : aP1.getY();
    }
  }

  
  /**
   * Clips a Lon-Lat Arc to the given angle range (given as range bounds, not as start angle & arc angle).
   * @param aArc The Arc
   * @param aStartAngle The range's Minimum Cartesian Angle.
   * @param aEndAngle The range's Maximum Cartesian Angle.
   * @return A arc(s) representing the part of aArc that lies inside (aStartAngle, aEndAngle). Returns null if the entire Arc is outside the interval.
   */
  private static TLcdLonLatArc[] clipArc( TLcdLonLatArc aArc, double aStartAngle, double aEndAngle ) {

    // The arc is first rewritten as an increasing interval [minAngle, maxAngle] whatever its
    // direction; start 30 with arc -60 becomes 330 to 390.
    double minAngle;
    double maxAngle;
    if ( aArc.getArcAngle() < 0 ) {
      minAngle = normalize( aArc.getStartAngle() + aArc.getArcAngle() );
      maxAngle = minAngle - aArc.getArcAngle();
    } else {
      minAngle = normalize( aArc.getStartAngle() );
      maxAngle = minAngle + aArc.getArcAngle();
    }

    // minAngle lies in [0, 360); maxAngle may exceed 360.

    if ( aStartAngle < minAngle ) {
      //  aStartAngle < minAngle
      if ( aEndAngle < minAngle ) {
        //  aStartAngle < aEndAngle < minAngle
        if (maxAngle > 360){
          // the arc wraps past 360
          if (maxAngle - 360 < aStartAngle){
            // maxAngle-360 < aStartAngle <= aEndAngle < minAngle < maxAngle
            return null;
          } else if (maxAngle -360 < aEndAngle){
            // aStartAngle <= maxAngle-360 < aEndAngle
            return new TLcdLonLatArc[]{
              new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aStartAngle, (maxAngle-360 -aStartAngle), aArc.getEllipsoid() )
            };
          } else {
            // aStartAngle < aEndAngle <= maxAngle-360 < minAngle
            return new TLcdLonLatArc[]{
              new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aStartAngle, (aEndAngle -aStartAngle), aArc.getEllipsoid() )
            };
          }
        } else {
          // aStartAngle < aEndAngle < minAngle <= maxAngle
          return null;
        }
      } else if ( aEndAngle < maxAngle) {
        // aStartAngle < minAngle <= aEndAngle < maxAngle: we cover an angle from minAngle to aEndAngle
        return new TLcdLonLatArc[]{
            new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), minAngle, (aEndAngle -minAngle), aArc.getEllipsoid() )
        };
      } else {
        // the range contains the entire arc: we cover everything from minAngle to maxAngle.
        return new TLcdLonLatArc[]{
          new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), minAngle, (maxAngle-minAngle), aArc.getEllipsoid() )
        };
      }
    } else if (aStartAngle < maxAngle) {
        // minAngle <= aStartAngle < maxAngle
      if (aEndAngle < maxAngle) {
        // aStartAngle < aEndAngle < maxAngle
        return new TLcdLonLatArc[]{
          new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aStartAngle, (aEndAngle-aStartAngle), aArc.getEllipsoid() )
        };
      } else if (aEndAngle-360 > minAngle ){
        // covering twice
        return new TLcdLonLatArc[]{
            new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aStartAngle, (maxAngle-aStartAngle), aArc.getEllipsoid() ),
            new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), minAngle, (aEndAngle-360-minAngle), aArc.getEllipsoid() )
        };
      } else {
        // The range runs past the arc's end without wrapping back onto its start, so only the part
        // from aStartAngle to maxAngle is kept.
        return new TLcdLonLatArc[]{
          new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aStartAngle, (maxAngle-aStartAngle), aArc.getEllipsoid() )
        };
      }
    } else {
      // minAngle <= maxAngle <= aStartAngle < aEndAngle
      if (aEndAngle-360 > minAngle ) {
        // the range wraps past 360 and reaches the arc again
        if ( aEndAngle -360> maxAngle) {
          // the wrapped range contains the entire arc
          return new TLcdLonLatArc[]{
            new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), minAngle, (maxAngle-minAngle), aArc.getEllipsoid() )
          };
        } else {
          // the wrapped range covers the arc from minAngle to aEndAngle-360
          return new TLcdLonLatArc[]{
            new TLcdLonLatArc( aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), minAngle, (aEndAngle-360-minAngle), aArc.getEllipsoid() )
          };
        }
      } else {
        // Completely outside
        return null;
      }
    }

  }

  /**
   * The result lies in [0, 360), so minAngle can be compared directly with the range bounds.
   */
  private static double normalize(double aAngle){
    aAngle = TLcdCartesian.normalizeAngle(aAngle);
    if (aAngle<0){
      aAngle+=360;
    }
    return aAngle;
  }

  /**
   * This is the function handed to the extremum finder; a multiplier of 1 finds the minimum
   * latitude and -1 finds the maximum.
   */
  private static class LatitudeFunction extends ALinLonLatArcFunction {

    private final double multiplier;

    public LatitudeFunction( ILcdArc aArc, ILcdEllipsoid aEllipsoid, double aMod ) {
      super( aArc, aEllipsoid );
      multiplier = aMod;
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      return multiplier * aPoint.getY();
    }

  }

  /**
   * This is the function handed to the extremum finder; a multiplier of 1 finds the minimum
   * longitude and -1 finds the maximum.
   */
  private static class LongitudeFunction extends ALinLonLatArcFunction {

    private double offset;
    private final double multiplier;

    public LongitudeFunction( ILcdArc aArc, ILcdEllipsoid aEllipsoid, double aMod ) {
      super( aArc, aEllipsoid );
      multiplier = aMod;

      // the (scaled) longitude of the arc's start point, used to unwrap values across the date line
      double distance = TLcdCartesian.ellipticalDistance2D( fArc.getA(), fArc.getB(), fArc.getStartAngle() - fArc.getRotAngle() );
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      fEllipsoid.geodesicPointSFCT( fArc.getCenter(), distance, 90  - fArc.getStartAngle(), point );
      offset = multiplier * point.getX();
    }

    @Override
    public double getValue(TLcdLonLatPoint aPoint) {
      double val = multiplier * aPoint.getX();
      // Values are kept within 180 of the start point's longitude so the function stays continuous
      // across the date line; with offset 170, a value of -175 becomes 185.
      if (val > offset ) {
        return val - offset > 180 ? val-360 : val;
      }
      else {
        return offset - val > 180 ? val + 360 : val;
      }
    }

  }

}
