package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.TLinSphereRhumblineUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.shape2D.ALcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * This class is an internal utility class.
 * It contains functionalities to manipulate lon/lat bounds.
 * Some methods specifically deal with "spill-over" of the longitude values.
 * <p/>
 * This class is intended for internal use.
 * It is not part of the stable API and the signatures may be changed without notice.
 */
public class TLinLonLatBoundsUtil {

  public static final double EPSILON = 1e-6;

  /**
   * Returns whether the given longitude-latitude bounds cross the date line, that is, whether
   * they extend east of longitude 180.
   *
   * @param aBounds longitude-latitude bounds
   * @return true if the bounds cross the date line
   */
  public static boolean crossesDateLine( ILcdBounds aBounds ) {
    return aBounds.getLocation().getX() + aBounds.getWidth() > 180;
  }

  /**
   * Tests whether two latlon bounds interact together.
   * This can be widening over 360 degrees.
   *
   * @param aBounds1 The first latlon bounds of the test.
   * @param aBounds2 The second latlon bounds of the test.
   *
   * @return True if the bounds interact together, false if not.
   */
  public static boolean interacts2D( ALcd2DEditableBounds aBounds1, ALcd2DEditableBounds aBounds2 ) {
    // Undefined bounds never interact with anything.
    return aBounds1.isDefined() && aBounds2.isDefined() && interacts2D(
            aBounds1.getLocation().getX(),
            aBounds1.getLocation().getY(),
            aBounds1.getWidth(),
            aBounds1.getHeight(),
            aBounds2.getLocation().getX(),
            aBounds2.getLocation().getY(),
            aBounds2.getWidth(),
            aBounds2.getHeight() );
  }

  /**
   * Tests whether two latlon bounds interact together.
   * This can be widening over 360 degrees.
   *
   * @param aBounds1 the bounds to test.
   * @param aLon2    the longitude of the second bounds
   * @param aLat2    the latitude of the second bounds
   * @param aWidth2  the width of the second bounds
   * @param aHeight2 the height of the second bounds
   *
   * @return <code>true</code> if the bounds interact, <code>false</code> otherwise.
   */
  public static boolean interacts2D( ALcd2DEditableBounds aBounds1, double aLon2, double aLat2, double aWidth2, double aHeight2 ) {
    return aBounds1.isDefined() && interacts2D(
            aBounds1.getLocation().getX(),
            aBounds1.getLocation().getY(),
            aBounds1.getWidth(),
            aBounds1.getHeight(),
            aLon2,
            aLat2,
            aWidth2,
            aHeight2 );
  }

  /**
   * Tests whether two latlon bounds interact.
   *
   * @param aLon1    the longitude of the first bounds
   * @param aLat1    the latitude of the first bounds
   * @param aWidth1  the width of the first bounds
   * @param aHeight1 the height of the first bounds
   * @param aLon2    the longitude of the second bounds
   * @param aLat2    the latitude of the second bounds
   * @param aWidth2  the width of the second bounds
   * @param aHeight2 the height of the second bounds
   *
   * @return <code>true</code> if the bounds interact, <code>false</code> otherwise.
   */
  public static boolean interacts2D( double aLon1, double aLat1, double aWidth1, double aHeight1, double aLon2, double aLat2, double aWidth2, double aHeight2 ) {
    // Longitudes may also overlap when one box is shifted by 360 degrees, which handles boxes that
    // cross the antimeridian.
    return
            // check if the latitude ranges overlap
            !( aLat2 > aLat1 + aHeight1 + EPSILON ) &&
            !( aLat2 + aHeight2 < aLat1 - EPSILON ) &&
            // check if the longitude ranges overlap, directly or shifted over 360 degrees
            ( ( !( aLon2 > aLon1 + aWidth1 + EPSILON ) && !( aLon2 + aWidth2 < aLon1 - EPSILON ) ) ||
              !( aLon2 > aLon1 + aWidth1 + EPSILON - 360 ) ||
              !( aLon2 + aWidth2 < aLon1 - EPSILON + 360 ) );
  }

  /**
   * Tests whether a latlon bounds contains a point (lon2, lat2). The border of the bounds is considered to be part of this bounds and thus
   * "in". For example, the point {0,0} is considered to be "contained" by the bounds {0,0,0,0}.
   *
   * @param aBounds The latlon bounds of the test.
   * @param aLon2   Longitude of the point.
   * @param aLat2   Latitude of the point.
   *
   * @return True if the point is contained by the bounds, false if not.
   */
  public static boolean contains2D( ALcd2DEditableBounds aBounds, double aLon2, double aLat2 ) {
    return aBounds.isDefined() && contains2D(
            aBounds.getLocation().getX(),
            aBounds.getLocation().getY(),
            aBounds.getWidth(),
            aBounds.getHeight(),
            aLon2,
            aLat2 );
  }

  /**
   * Tests whether a latlon bounds contains a point (lon2, lat2). The border of the bounds is considered to be part of this bounds and thus
   * "in". For example, the point {0,0} is considered to be "contained" by the bounds {0,0,0,0}.
   *
   * @param aBounds  The latlon bounds of the test.
   * @param aPoint   An <code>ILcdPoint</code>  to test.
   * @param aEpsilon the tolerance used in the comparisons
   *
   * @return True if the point is contained by the bounds, false if not.
   */
  public static boolean contains2D( ALcd2DEditableBounds aBounds, ILcdPoint aPoint, double aEpsilon ) {
    return aBounds.isDefined() && contains2D(
            aBounds.getLocation().getX(),
            aBounds.getLocation().getY(),
            aBounds.getWidth(),
            aBounds.getHeight(),
            aPoint.getX(),
            aPoint.getY(),
            aEpsilon );
  }

  /**
   * Tests whether a latlon bounds contains a point (lon2, lat2). The border of the bounds is considered to be part of this bounds and thus
   * "in". This method uses {@link #EPSILON} as tolerance.
   *
   * @param aLon1   the longitude of the bounds
   * @param aLat1   the latitude of the bounds
   * @param aWidth  the width of the bounds
   * @param aHeight the height of the bounds
   * @param aLon2   the longitude of the point
   * @param aLat2   the latitude of the point
   *
   * @return True if the point is contained by the bounds, false if not.
   */
  public static boolean contains2D( double aLon1, double aLat1, double aWidth, double aHeight, double aLon2, double aLat2 ) {
    return contains2D( aLon1, aLat1, aWidth, aHeight, aLon2, aLat2, EPSILON );
  }

  /**
   * Tests whether a latlon bounds contains a point (lon2, lat2). The border of the bounds is considered to be part of this bounds and thus
   * "in".
   *
   * @param aLon1    the longitude of the bounds
   * @param aLat1    the latitude of the bounds
   * @param aWidth   the width of the bounds
   * @param aHeight  the height of the bounds
   * @param aLon2    the longitude of the point
   * @param aLat2    the latitude of the point
   * @param aEpsilon the tolerance used in the comparisons
   *
   * @return True if the point is contained by the bounds, false if not.
   */
  public static boolean contains2D( double aLon1, double aLat1, double aWidth, double aHeight, double aLon2, double aLat2, double aEpsilon ) {
    // A point west of aLon1 can still be inside when the box wraps past 180. For example, lon 175
    // with width 20 contains lon -170, since -170 <= 175 + 20 - 360 = -165.
    return aLat2 >= aLat1 - aEpsilon &&
           aLat2 <= aLat1 + aHeight + aEpsilon &&
           ( aLon2 >= aLon1 - aEpsilon ? aLon2 <= aLon1 + aWidth + aEpsilon
                                       : aLon2 <= aLon1 + aWidth - 360.0 + aEpsilon );
  }

  /**
   * Tests whether this latlon bounds contains the region enveloped by the "other" latlon bounds.
   * Do not use this method with a 360-degrees bounds as the "other" argument. The result will not be reliable.
   *
   * @param aBounds  The latlon bounds of the test.
   * @param aLon2    the longitude of the second bounds
   * @param aLat2    the latitude of the second bounds
   * @param aWidth2  the width of the second bounds
   * @param aHeight2 the height of the second bounds
   *
   * @return True if all of the "other" bounds is contained by this bounds, false if not.
   */
  public static boolean contains2D( ALcd2DEditableBounds aBounds, double aLon2, double aLat2, double aWidth2, double aHeight2 ) {
    return aBounds.isDefined()
           && contains2D(
            aBounds.getLocation().getX(),
            aBounds.getLocation().getY(),
            aBounds.getWidth(),
            aBounds.getHeight(),
            aLon2,
            aLat2,
            aWidth2,
            aHeight2 );
  }

  /**
   * Tests whether this latlon bounds contains the region enveloped by the "other" latlon bounds.
   * Do not use this method with a 360-degrees bounds as the "other" argument. The result will not be reliable.
   *
   * @param aLon1    the longitude of the bounds
   * @param aLat1    the latitude of the bounds
   * @param aWidth   the width of the bounds
   * @param aHeight  the height of the bounds
   * @param aLon2    the longitude of the second bounds
   * @param aLat2    the latitude of the second bounds
   * @param aWidth2  the width of the second bounds
   * @param aHeight2 the height of the second bounds
   *
   * @return <code>true</code> if this bounds contains the second bounds, <code>false</code> otherwise.
   */
  public static boolean contains2D( double aLon1, double aLat1, double aWidth, double aHeight, double aLon2, double aLat2, double aWidth2, double aHeight2 ) {
    return aLat2 >= aLat1 - EPSILON
           && ( aLat2 + aHeight2 ) <= ( aLat1 + aHeight + EPSILON )
           && ( aWidth >= 360.0
                || ( aLon2 >= aLon1 - EPSILON && ( aLon2 + aWidth2 ) <= ( aLon1 + aWidth + EPSILON ) )
                || ( aLon2 + aWidth2 ) <= ( aLon1 - 360.0 + aWidth + EPSILON )
    );
  }

  /**
   * The longitude overlap is tried both directly and with one box shifted by 360. When both give
   * an overlap, the narrower input box is kept. An empty result becomes zero-sized and undefined.
   */
  public static void setTo2DIntersection( ALcd2DEditableBounds aBounds, double aLon, double aLat, double aWidth, double aHeight ) {
    boolean isDefined = aBounds.isDefined();
    // Only the argument longitude is normalized; aBounds is assumed to be normalized already.
    aLon = TLcdLonLatCoord.normalizeLon( aLon );
    double lon = aBounds.getLocation().getX();
    double lat = aBounds.getLocation().getY();

    double lon1Max = lon + aBounds.getWidth();
    double lon2Max = aLon + aWidth;

    double lonMax = lon1Max < lon2Max ? lon1Max : lon2Max;
    double width;
    double latMax;
    if ( lon < aLon ) {
      width = lonMax - aLon;
      // try < 180 edge
      lon2Max -= 360.0;
      lonMax = lon1Max < lon2Max ? lon1Max : lon2Max;

      double widthShifted = lonMax - lon;
      if ( width < 0.0 ) {
        // we already checked the "normal" width, but the <180 edge is all we have.
        width = widthShifted;
      } else if ( widthShifted < 0.0 ) {
        // go with the "normal" version
        lon = aLon;
      } else {
        // both overlap: keep the narrower bounds
        if ( aBounds.getWidth() < aWidth ) {
          width = aBounds.getWidth();
        } else {
          lon = aLon;
          width = aWidth;
        }
      }
    } else {
      width = lonMax - lon;
      // try < 180 edge
      lon1Max -= 360.0;
      lonMax = lon1Max < lon2Max ? lon1Max : lon2Max;

      double widthShifted = lonMax - aLon;
      if ( width < 0.0 ) {
        // we already checked the "normal" width, but the <180 edge is all we have.
        lon = aLon;
        width = widthShifted;
      } else if ( widthShifted < 0.0 ) {
        // go with the "normal" version
      } else {
        // both overlap: keep the narrower bounds
        if ( aBounds.getWidth() < aWidth ) {
          width = aBounds.getWidth();
        } else {
          lon = aLon;
          width = aWidth;
        }
      }
    }

    double lat1Max = lat + aBounds.getHeight();
    double lat2Max = aLat + aHeight;
    double latMin;
    if ( lat < aLat ) {
      latMin = aLat;
    } else {
      latMin = lat;
    }

    latMax = lat1Max < lat2Max ? lat1Max : lat2Max;
    double height = latMax - latMin;

    if ( width < 0.0 || height < 0.0 ) {
      width = 0;
      height = 0;
      isDefined = false;
    }

    aBounds.move2D( lon, latMin );
    aBounds.setWidth( width );
    aBounds.setHeight( height );
    aBounds.setDefined( isDefined );
  }

  /**
   * Expand the current latlon bounds with the given bounds.
   *
   * @param aBounds The latlon bounds to expand.
   */
  public static void setTo2DUnion( ALcd2DEditableBounds aBounds, double aLon, double aLat, double aWidth, double aHeight ) {
    // An undefined target simply takes the argument box, without normalizing it.
    if ( !aBounds.isDefined() ) {
      // set to this bounds
      aBounds.move2D( aLon, aLat );
      aBounds.setWidth( aWidth );
      aBounds.setHeight( aHeight );
      return;
    }

    // Of the direct and the 360-shifted union, the narrower one is kept. For example, 170..180
    // together with -180..-170 gives 170 with width 20 rather than width 360.
    aLon = TLcdLonLatCoord.normalizeLon( aLon );
    double lon = aBounds.getLocation().getX();
    double lat = aBounds.getLocation().getY();

    double lon1Max = lon + aBounds.getWidth();
    double lon2Max = aLon + aWidth;

    double lonMax = lon1Max > lon2Max ? lon1Max : lon2Max;
    double width;
    double latMax;
    if ( lon < aLon ) {
      width = lonMax - lon;
      // try < 180 edge
      lon1Max += 360.0;
      lonMax = lon1Max > lon2Max ? lon1Max : lon2Max;

      double widthShifted = lonMax - aLon;
      if ( widthShifted < width ) {
        // assign smaller version
        lon = aLon;
        width = widthShifted;
      }
    } else {
      width = lonMax - aLon;
      // try < 180 edge
      lon2Max += 360.0;
      lonMax = lon1Max > lon2Max ? lon1Max : lon2Max;

      double widthShifted = lonMax - lon;
      if ( widthShifted < width ) {
        // assign smaller version
        width = widthShifted;
      } else {
        // the unshifted version is smaller
        lon = aLon;
      }
    }

    // if the union spans (nearly) the whole globe, just assign the full width
    if ( width >= 359.999999 ) {
      lon = -180.0;
      width = 360;
    }

    double lat1Max = lat + aBounds.getHeight();
    double lat2Max = aLat + aHeight;
    double latMin;
    if ( lat > aLat ) {
      latMin = aLat;
    } else {
      latMin = lat;
    }

    latMax = lat1Max > lat2Max ? lat1Max : lat2Max;

    aBounds.move2D( lon, latMin );
    aBounds.setWidth( width );
    aBounds.setHeight( latMax - latMin );
  }

  /**
   * Returns the bounds enveloping the all vertices of the polypoint, and the rhumb line segments between the vertices.
   *
   * @param aPointList the list of points to wrap the bounds around
   * @param aEllipsoid the ellipsoid used for the rhumb line segments
   * @param aIsRing    whether the last point is connected back to the first one
   *
   * @return the bounds of the point list.
   */
  public static ILcd2DEditableBounds calculateRhumbBounds( ILcdPolypoint aPointList, ILcdEllipsoid aEllipsoid, boolean aIsRing ) {
    // An empty polypoint gives a fresh TLcdLonLatBounds without any segment accumulation.
    ILcd2DEditableBounds bounds = aPointList.getPointCount() > 0 ?
                                  aPointList.getPoint( 0 ).getBounds().cloneAs2DEditableBounds() : new TLcdLonLatBounds();

    // Iterate over all segments and add the bounds of the rhumb line between the two points.
    ILcd2DEditablePoint llp = new TLcdLonLatPoint();
    if ( aPointList.getPointCount() > 0 ) {
      // A ring also adds the closing segment from the last point back to the first; the modulo
      // wraps that index to 0.
      for ( int index = 0; index < aPointList.getPointCount() - ( aIsRing ? 0 : 1 ); index++ ) {
        accumulateRhumbSegmentBounds( aEllipsoid, aPointList.getPoint( index ), aPointList.getPoint( ( index + 1 ) % aPointList.getPointCount() ), llp, bounds );
      }
    }

    if ( aIsRing ) {
      // if a ring spans the full longitude range, it may contain a pole:
      // expand the bounds to cover the pole(s) inside the shape
      if ( bounds.getWidth() > 359.999999 ) {
        // include the south pole when the polygon contains it
        if ( bounds.getLocation().getY() < 0 ) {
          if ( TLinSphereRhumblineUtil.polygonContains2D( aPointList, 0, -90.0 ) ) {
            bounds.setToIncludePoint2D( 0, -90.0 );
            bounds.setWidth( 360.0 );
          }
        }
        // include the north pole when the polygon contains it
        if ( bounds.getLocation().getY() + bounds.getHeight() > 0 ) {
          if ( TLinSphereRhumblineUtil.polygonContains2D( aPointList, 0, 90.0 ) ) {
            bounds.setToIncludePoint2D( 0, 90.0 );
            bounds.setWidth( 360.0 );
          }
        }
      }
    }

    return bounds;
  }

  private static void accumulateRhumbSegmentBounds( ILcdEllipsoid aEllipsoid, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcd2DEditablePoint aTempPoint, ILcd2DEditableBounds aBoundsSFCT ) {
    double arcDistance;
    // small segments use a fixed distance instead of the ellipsoid rhumb line distance
    if ( Math.abs( aPoint2.getX() - aPoint1.getX() ) < 1.4 &&
         Math.abs( aPoint2.getY() - aPoint1.getY() ) < 1.4 ) {
      // The fixed distance of 1.0 is below the first threshold, so short segments get a single
      // midpoint sample.
      arcDistance = 1.0;
    } else {
      arcDistance = aEllipsoid.rhumblineDistance( aPoint1, aPoint2 );
    }

    double azimuth = aEllipsoid.rhumblineAzimuth2D( aPoint1, aPoint2 );
    // Longer segments get more interior samples, up to 5, so that the curved rhumb line is
    // enveloped; the endpoints are added separately.
    double samples = arcDistance < 1.7966691600213962 ? 1 : arcDistance < 17.966691600213963 ? 3 : 5;
    ILcd2DEditableBounds segmentBounds = aPoint1.getBounds().cloneAs2DEditableBounds();

    for ( double i = 1; i <= samples; i++ ) {
      aEllipsoid.rhumblinePointSFCT( aPoint1, arcDistance * ( i / ( samples + 1 ) ), azimuth, aTempPoint );
      segmentBounds.setToIncludePoint2D( aTempPoint );
    }
    segmentBounds.setToIncludePoint2D( aPoint2 );

    // Each segment is merged through the bounds' own union, which handles wrap-around.
    aBoundsSFCT.setTo2DUnion( segmentBounds );
  }
}
