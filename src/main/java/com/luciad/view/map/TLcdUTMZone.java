package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A universal transverse mercator (UTM) zone. This class provides methods that allow
 * coordinate conversions for coordinates inside this UTM zone. Methods
 * grid2lonlatSFCT() and grid2worldSFCT() require a correct easting and
 * northing as an input, whereas lonlat2gridSFCT() requires a correct longitude
 * and latitude value and world2gridSFCT() a world point.
 */
public class TLcdUTMZone implements Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory
      .getLogger( TLcdUTMZone.class.getName() );

  /**
   * The northern hemisphere value
   */
  public static final int NORTHERN_HEMISPHERE = 0;

  /**
   * The southern hemisphere value
   */
  public static final int SOUTHERN_HEMISPHERE = 1;

  private int zoneId;
  private TLcdGridReferenceUtil gridReferenceUtil;
  private TLcdUTMGrid northernGrid;

  private TLcdUTMGrid southernGrid;

  /**
   * These are scratch objects reused by every conversion. Calls on one instance must not overlap.
   */
  private ILcd3DEditablePoint tempPoint3D = new TLcdXYZPoint();
  private ILcd2DEditablePoint workPointA = new TLcdXYPoint();
  private ILcd2DEditablePoint workPointB = new TLcdXYPoint();
  private TLcdXYBounds[] maxXYBounds = new TLcdXYBounds[]{new TLcdXYBounds(),
                                                         new TLcdXYBounds()};
  private boolean[] maxXYBoundsValid = new boolean[]{false, false};
  private ILcd2DEditableBounds[] geodeticBounds = new ILcd2DEditableBounds[]{
      new TLcdLonLatBounds(), new TLcdLonLatBounds()
  };
  private boolean[] geodeticBoundsValid = new boolean[]{false, false};

  /**
   * Every zone built without a datum shares this single datum instance.
   */
  private static final ILcdGeodeticDatum defaultDatum = new TLcdGeodeticDatum();

  /**
   * Creates a new UTM zone with id 30.
   */
  public TLcdUTMZone() {
    this( 30 );
  }

  /**
   * Creates a new UTM zone with the specified zoneId.
   *
   * @param aZoneID a zone identifier
   */
  public TLcdUTMZone( int aZoneID ) {
    this( aZoneID, defaultDatum );
  }

  /**
   * Creates a new UTM zone with the specified zoneId and geodetic datum.
   *
   * @param aZoneID    a zone identifier
   * @param aGeodeticDatum a geodetic datum
   */
  public TLcdUTMZone( int aZoneID, ILcdGeodeticDatum aGeodeticDatum ) {
    zoneId = aZoneID;
    northernGrid = new TLcdUTMGrid( aZoneID, true );
    northernGrid.setGeodeticDatum( aGeodeticDatum );

    southernGrid = new TLcdUTMGrid( aZoneID, false );
    southernGrid.setGeodeticDatum( aGeodeticDatum );

    gridReferenceUtil = new TLcdGridReferenceUtil();
  }

  /**
   * Returns the central meridian of the UTM zone.
   *
   * @return the central meridian
   */
  public double getCentralMeridian() {
    return northernGrid.getCentralMeridian();
  }

  /**
   * Gets the zoneId of this UTM zone instance.
   *
   * @return the zoneId
   */
  public int getZoneID() {
    return zoneId;
  }

  /**
   * Sets the zone identifier for this UTM conversion helper.
   *
   * @param aZoneID the new zoneId
   */
  public void setZoneID( int aZoneID ) {
    // Changing the zone updates both grids and drops both bound caches. Setting the same id keeps
    // the caches.
    if ( zoneId != aZoneID ) {
      zoneId = aZoneID;
      northernGrid.setZoneID( zoneId );
      southernGrid.setZoneID( zoneId );
      maxXYBoundsValid[ 0 ] = false;
      maxXYBoundsValid[ 1 ] = false;
      geodeticBoundsValid[ 0 ] = false;
      geodeticBoundsValid[ 1 ] = false;
    }
  }

  /**
   * Returns the grid bounds for this utm zone in the northern hemisphere. Modifying the
   * xyBounds manually might result in erroneous points.
   *
   * @return the xyBounds
   */
  public ILcd2DEditableBounds getMaxXYBounds() {
    return getMaxXYBounds( NORTHERN_HEMISPHERE );
  }

  /**
   * Returns the grid bounds for this utm zone. Modifying the xyBounds manually might
   * result in erroneous points.
   *
   * @param aHemiSphere the hemisphere
   *
   * @return the xyBounds
   */
  public ILcd2DEditableBounds getMaxXYBounds( int aHemiSphere ) {
    // Bounds are computed once per hemisphere and cached until setZoneID changes the zone. The
    // hemisphere is used as an array index, so a value other than 0 or 1 fails here, before the
    // grid lookup runs. The returned object is the cache itself.
    if ( !maxXYBoundsValid[ aHemiSphere ] ) {
      computeMaxXYBounds( aHemiSphere, maxXYBounds[ aHemiSphere ] );
      // The cache is marked valid even when computeMaxXYBounds logged an exception. In that case
      // the bounds keep their earlier values.
      maxXYBoundsValid[ aHemiSphere ] = true;
    }
    return maxXYBounds[ aHemiSphere ];
  }

  /**
   * Computes the UTM zone bounds.
   *
   * @param aHemiSphere the hemiSphere to compute the grid bounds for
   * @param a2DEditableBounds The output bounds
   */
  private void computeMaxXYBounds( int aHemiSphere, ILcd2DEditableBounds a2DEditableBounds ) {
    try {
      final ILcd2DEditablePoint llp = workPointA;
      final ILcd2DEditablePoint urp = workPointB;

      TLcdUTMGrid grid_reference = getGridForHemisphere( aHemiSphere );
      // gridReferenceUtil is shared by both hemispheres. Every conversion must select the matching
      // grid first, or it runs with whichever grid was set last.
      applyGridReference( aHemiSphere );
      double centralMeridian = grid_reference.getCentralMeridian();

      // The northern hemisphere spans latitudes 0 to 84 and the southern spans -80 to 0.
      double lower_latitude = aHemiSphere == NORTHERN_HEMISPHERE ? 0.0 : -80.0;
      double upper_latitude = aHemiSphere == NORTHERN_HEMISPHERE ? 84.0 : 0.0;

      double left_longitude_at_top = centralMeridian - 3;
      double right_longitude_at_top = centralMeridian + 3;
      double left_longitude_at_bottom = centralMeridian - 3;
      double right_longitude_at_bottom = centralMeridian + 3;

      if ( aHemiSphere == NORTHERN_HEMISPHERE ) {
        // In the northern hemisphere, zones 32, 34 and 36 stop at 72 degrees. Zones 33, 35 and 37
        // extend 6 degrees west at the top, and zones 31, 33 and 35 extend 6 degrees east.
        if ( zoneId == 32 || zoneId == 34 || zoneId == 36 ) {
          upper_latitude = 72.0;
        }
        if ( zoneId == 33 || zoneId == 35 || zoneId == 37 ) {
          left_longitude_at_top = centralMeridian - 6;
        }
        if ( zoneId == 31 || zoneId == 33 || zoneId == 35 ) {
          right_longitude_at_top = centralMeridian + 6;
        }
      }

      // Y
      gridReferenceUtil.lonlat2gridSFCT(
          left_longitude_at_top, upper_latitude, workPointA
      );
      gridReferenceUtil.lonlat2gridSFCT(
          right_longitude_at_top, upper_latitude, workPointB
      );
      // The top edge uses the higher northing of its two corners, and the bottom edge uses the
      // lower of its two.
      double maxY = Math.max(
          workPointA.getY(),
          workPointB.getY()
      );
      gridReferenceUtil.lonlat2gridSFCT(
          left_longitude_at_bottom, lower_latitude, llp
      );
      gridReferenceUtil.lonlat2gridSFCT(
          right_longitude_at_bottom, lower_latitude, workPointB
      );
      double minY = Math.min( llp.getY(), workPointB.getY() );

      double height = maxY - minY;
      double y = llp.getY();

      // X
      gridReferenceUtil.lonlat2gridSFCT(
          centralMeridian - 3.0, 0.0, llp
      );
      gridReferenceUtil.lonlat2gridSFCT(
          centralMeridian + 3.0, 0.0, urp
      );
      double width = urp.getX() - llp.getX();
      double x = llp.getX();

      if ( aHemiSphere == NORTHERN_HEMISPHERE ) {
        // lower limit
        if ( zoneId == 32 ) {
          // check with zone at 56 deg north-west
          gridReferenceUtil.lonlat2gridSFCT(
              centralMeridian - 6.0, 56.0, llp
          );
          if ( llp.getX() < x ) {
            width += x - llp.getX();
            x = llp.getX();
          }
        }

        if ( zoneId == 33 || zoneId == 35 || zoneId == 37 ) {
          // check with the northwest zone
          gridReferenceUtil.lonlat2gridSFCT(
              centralMeridian - 6.0, 72.0, llp
          );
          if ( llp.getX() < x ) {
            width += x - llp.getX();
            x = llp.getX();
          }
        }
        // high limit
        if ( zoneId == 31 || zoneId == 33 || zoneId == 35 ) {
          // check with the northeast zone
          gridReferenceUtil.lonlat2gridSFCT(
              centralMeridian + 6.0, 72.0, llp
          );
          if ( llp.getX() > x + width ) {
            width += x + width - llp.getX();
          }
        }
      }

      a2DEditableBounds.move2D( x, y );
      a2DEditableBounds.setWidth( width );
      a2DEditableBounds.setHeight( height );
    }
    catch ( TLcdOutOfBoundsException ex ) {
      // Failure is only logged. The output bounds may then be partly updated or left unchanged.
      sLogger.error( "TLcdUTMZone: couldn't calculate max bounds: ", ex );
    }
  }

  public ILcd2DEditableBounds getGeodeticBounds( int aHemisphere ) {
    if ( !geodeticBoundsValid[ aHemisphere ] ) {
      computeGeodeticBounds( aHemisphere, geodeticBounds[ aHemisphere ] );
      geodeticBoundsValid[ aHemisphere ] = true;
    }
    return geodeticBounds[ aHemisphere ];
  }


  /**
   * Computes the UTM zone geodetic bounds.
   *
   * @param aHemisphere the hemisphere to compute the geodetic bounds for
   * @param aBoundsSFCT The output bounds
   */
  private void computeGeodeticBounds( int aHemisphere, ILcd2DEditableBounds aBoundsSFCT ) {
    // Geodetic bounds apply the same exceptions as computeMaxXYBounds in degrees, with no
    // projection. No exception can occur here.
    TLcdUTMGrid grid_reference = getGridForHemisphere( aHemisphere );
    double centralMeridian = grid_reference.getCentralMeridian();

    double lower_latitude = aHemisphere == NORTHERN_HEMISPHERE ? 0.0 : -80.0;
    double upper_latitude = aHemisphere == NORTHERN_HEMISPHERE ? 84.0 : 0.0;

    double left_longitude = centralMeridian - 3;
    double right_longitude = centralMeridian + 3;

    if ( aHemisphere == NORTHERN_HEMISPHERE ) {
      if ( zoneId == 32 || zoneId == 34 || zoneId == 36 ) {
        upper_latitude = 72.0;
      }
      if ( zoneId == 31 || zoneId == 33 || zoneId == 35 ) {
        // Zones 31, 33 and 35 are 3 degrees wider to the east, and zones 32, 33, 35 and 37 are 3
        // degrees wider to the west. For zone 33 that makes a 12 degree span.
        right_longitude += 3;
      }
      if ( zoneId == 32 || zoneId == 33 || zoneId == 35 || zoneId == 37 ) {
        left_longitude -= 3;
      }
    }

    aBoundsSFCT.move2D( left_longitude, lower_latitude );
    aBoundsSFCT.setWidth( right_longitude - left_longitude );
    aBoundsSFCT.setHeight( upper_latitude - lower_latitude );
  }

  /**
   * Calculates the minimum en maximum boundry of an UTM zone at the given
   * northing, these values are stored in the aLimitSFCT output parameter.
   *
   * @param aY         the northing where boundaries are requested
   * @param aLimitSFCT the output is written in this array
   */
  public void calculateXBoundsSFCT( double aY, double[] aLimitSFCT ) throws TLcdOutOfBoundsException {
    calculateXBoundsSFCT( aY, aLimitSFCT, NORTHERN_HEMISPHERE );
  }

  /**
   * Calculates maximum boundries of an UTM zone at the given northing, these values are stored in the aLimitSFCT output
   * parameter. If one of the two parameters is outside the UTM zone boundries a <code>TLcdOutOfBoundsException</code>
   * is thrown.
   *
   * @param aX         the easting where boundaries are requested
   * @param aY         the northing where boundaries are requested
   * @param aLimitSFCT the output is written in this array
   */
  public void calculateXBoundsSFCT( double aX, double aY, double[] aLimitSFCT ) throws TLcdOutOfBoundsException {
    calculateXBoundsSFCT( aX, aY, aLimitSFCT, NORTHERN_HEMISPHERE );
  }

  /**
   * Calculates the minimum en maximum boundry of an UTM zone at the given
   * northing, these values are stored in the aLimitSFCT output parameter.
   *
   * @param aY         the northing where boundaries are requested.
   * @param aLimitSFCT the output is written in this array.
   * @param aHemiSphere Whether to calculate for the northern hemisphere or the
   *                    southern hemispehre
   */
  public void calculateXBoundsSFCT( double aY, double[] aLimitSFCT, int aHemiSphere ) throws TLcdOutOfBoundsException {
    final ILcd2DEditableBounds maxXYBounds = getMaxXYBounds( aHemiSphere );
    double aXMin = maxXYBounds.getLocation().getX();
    double aXMax = maxXYBounds.getLocation().getX() + maxXYBounds.getWidth();

    //If coordinate is in exceptional area then set the calculation to start with max grid bounds
    if ( aHemiSphere == NORTHERN_HEMISPHERE ) {
      // zones whose western limit differs from the 6 degrees limits in the northern exceptional areas
      if ( zoneId == 32 ) {
        if ( aY > 6210141.32687249 && aY < 7000000 ) {
          aXMin = 312928.5608888932;
        }
      }
      if ( zoneId == 33 || zoneId == 35 || zoneId == 37 ) {
        if ( aY > 7991508 && aY < 9000000 ) {
          aXMin = 396566.94562876597;
        }
      }
      // zones whose eastern limit differs from the 6 degrees limits in the northern exceptional areas
      if ( zoneId == 31 ) {
        if ( aY > 7097014.162586928 && aY < 8000000 ) {
          aXMax = 500000.0;
        }
      }
      if ( zoneId == 31 || zoneId == 33 || zoneId == 35 ) {
        if ( aY > 7991508 && aY < 9000000 ) {
          aXMax = 603433.054371234;
        }
      }
    }

    computeXLimits( aXMin, aXMax, aY, aLimitSFCT, aHemiSphere );
  }

  /**
   * Calculates maximum boundries of an UTM zone at the given northing, these values are stored in the aLimitSFCT output
   * parameter. If one of the two parameters is outside the UTM zone boundries a <code>TLcdOutOfBoundsException</code>
   * is thrown.
   *
   * @param aX         the easting where boundaries are requested
   * @param aY         the northing where boundaries are requested
   * @param aLimitSFCT the output is written in this array
   * @param aHemiSphere Whether to calculate for the northern hemisphere or the
   *                    southern hemispehre
   */
  public void calculateXBoundsSFCT( double aX, double aY, double[] aLimitSFCT, int aHemiSphere ) throws TLcdOutOfBoundsException {
    // The single easting serves as both start points, so both edges are solved at the latitude of
    // that point.
    computeXLimits( aX, aX, aY, aLimitSFCT, aHemiSphere );
  }

  private void computeXLimits( double aXMin, double aXMax, double aY, double[] aLimitSFCT, int aHemiSphere )
      throws TLcdOutOfBoundsException {
    applyGridReference( aHemiSphere );
    TLcdUTMGrid grid_reference = getGridForHemisphere( aHemiSphere );

    // Southern grid northings carry a 10,000,000 m offset. It must be removed before the meridian
    // arc is used. For example, a northing of 9,000,000 becomes -1,000,000.
    double false_northing = 0;
    if ( aHemiSphere == SOUTHERN_HEMISPHERE ) {
      false_northing = 10000000.0;
    }

    final double false_easting = 500000.0;
    final double scale = 0.9996d;

    double guess;
    double x_min;
    double x_max;

    // The latitude of the lower x point decides which zone exceptions apply to the left edge. That
    // is why the conversion happens before the delta is chosen.
    gridReferenceUtil.grid2lonlatSFCT( aXMin, aY, tempPoint3D );
    double delta_left_point_lon = -3.0; // default case

    // Above 72 degrees these three zones have no area, so no edge exists to report.
    if ( aHemiSphere == NORTHERN_HEMISPHERE && tempPoint3D.getY() >= 72.0 ) {
      // zones 32, 34 and 36 do not exist for latitude >= 72 deg
      if ( zoneId == 32 || zoneId == 34 || zoneId == 36 ) {
        throw new TLcdOutOfBoundsException(
            "Zones 32, 34 and 36 do not exist above 72 degrees north." );
      }
      if ( zoneId == 33 || zoneId == 35 || zoneId == 37 ) {
        delta_left_point_lon = -6.0;
      }
    }

    // Between 56 and 64 degrees zone 32 reaches 6 degrees west of its central meridian instead of
    // 3.
    if ( aHemiSphere == NORTHERN_HEMISPHERE && tempPoint3D.getY() >= 56.0 && tempPoint3D.getY() <= 64.0 ) {
      // some zones are wider than 6 degrees between 56 and 64 degrees of latitude
      if ( zoneId == 32 ) {
        delta_left_point_lon = -6.0;
      }
    }

    // If (lat,lon_c-3) grid is inside the zone it could be a left edge.
    // If you then compute the footpoint longitude they must differ 3 degrees
    // from the central meridian.
    gridReferenceUtil.lonlat2gridSFCT(
        grid_reference.getCentralMeridian() + delta_left_point_lon,
        tempPoint3D.getY(),
        workPointA
    );

    // The start guess is the easting of the edge point at this latitude, taken relative to the
    // false easting and divided by the scale factor. For an easting of 333,980 this gives (333980
    // - 500000) / 0.9996, about -166,086.
    guess = ( workPointA.getX() - false_easting ) / scale;
    // Solves for the unscaled easting at northing aY whose longitude offset from the central
    // meridian equals delta_left_point_lon. The offset is passed in radians: -3 degrees is about
    // -0.05236.
    x_min = computeFootpointLongitude(
        ( aY - false_northing ) / scale,
        delta_left_point_lon * ( Math.PI / 180.0 ),
        guess
    );

    // Undoes the unscaling that was applied to the guess. An unscaled result of -166,086 maps back
    // to about 333,980.
    aLimitSFCT[ 0 ] = x_min * scale + false_easting;

    // The right edge is re-evaluated at the latitude of aXMax, which can differ from the latitude
    // of aXMin on the same northing.
    gridReferenceUtil.grid2lonlatSFCT( aXMax, aY, tempPoint3D );

    double delta_right_point_lon = 3.0; // default case
    if ( aHemiSphere == NORTHERN_HEMISPHERE && tempPoint3D.getY() >= 72.0 ) {
      // zones 32, 34 and 36 do not exist for latitude >= 72 deg
      if ( zoneId == 32 || zoneId == 34 || zoneId == 36 ) {
        throw new TLcdOutOfBoundsException(
            "Zones 32, 34 and 36 do not exist above 72 degrees north." );
      }
      if ( zoneId == 31 || zoneId == 33 || zoneId == 35 ) {
        delta_right_point_lon += 3.0;
      }
    }

    if ( aHemiSphere == NORTHERN_HEMISPHERE && tempPoint3D.getY() >= 56.0 && tempPoint3D.getY() <= 64.0 ) {
      // some zones differ from 6 degrees between 56 and 64 degrees latitude.
      if ( zoneId == 31 ) {
        // Between 56 and 64 degrees zone 31 ends at its central meridian. The +3 offset becomes 0.
        delta_right_point_lon -= 3.0;
      }
    }

    // If (lat,lon_c+3) grid is inside the zone it could be a rightmost edge.
    // If you then compute the footpoint longitude they must differ 3 degrees
    // from the central meridian.
    gridReferenceUtil.lonlat2gridSFCT(
        grid_reference.getCentralMeridian() + delta_right_point_lon,
        tempPoint3D.getY(),
        workPointA
    );

    guess = ( workPointA.getX() - false_easting ) / scale;
    x_max = computeFootpointLongitude(
        ( aY - false_northing ) / scale,
        delta_right_point_lon * ( Math.PI / 180.0 ),
        guess
    );
    aLimitSFCT[ 1 ] = x_max * scale + false_easting;
  }

  /**
   * Computes the footpoint longitude most optimal given a first estimate in input.
   */
  private double computeFootpointLongitude( double aY, double aLonDiff, double aFirstGuess ) {
    // Compute footpoint latitude from the meridional arc.
    double semiMajorAxis = northernGrid.getGeodeticDatum().getEllipsoid().getA();
    double e2 = northernGrid.getGeodeticDatum().getEllipsoid().getE2();
    // This is not the eccentricity. It is the ellipsoid ratio (1 - sqrt(1-e2)) / (1 + sqrt(1-e2)).
    // For e2 = 0.00669438 it is about 0.00168.
    double e = (1 - Math.sqrt( 1 - e2 )) / (1 + Math.sqrt( 1 - e2 ));
    double e_sq = e * e;
    double C = 0;
    double E = C + aY;
    double denom = 1 - e2 * (0.25 + e2 * (0.046875 + e2 * 5. / 256.));
    // First estimate of the footpoint latitude. The meridian arc length aY is divided by the
    // semi-major axis times the series factor in e2.
    double phi_f = E / (semiMajorAxis * denom);

    double sin_2phi_f = Math.sin( 2 * phi_f );
    double sin_4phi_f = Math.sin( 4 * phi_f );
    double sin_6phi_f = Math.sin( 6 * phi_f );
    double sin_8phi_f = Math.sin( 8 * phi_f );

    double coef1 = e * (1.5 - e_sq * 27. / 32.);
    double coef2 = e_sq * (1.3125 - e_sq * 55. / 32.);
    double coef3 = e * e_sq * 151. / 96.;
    double coef4 = e_sq * e_sq * 1097. / 512.;

    // Refines the footpoint latitude with the sin(2k*phi) series in the ratio e. The result is in
    // radians.
    double phi1_rad = phi_f + coef1 * sin_2phi_f + coef2 * sin_4phi_f + coef3 * sin_6phi_f + coef4 * sin_8phi_f;

    double cosphi1 = Math.cos( phi1_rad );
    double sinphi1 = Math.sin( phi1_rad );
    double tanphi1 = Math.tan( phi1_rad );

    double sin2phi1 = sinphi1 * sinphi1;
    double tan2phi1 = tanphi1 * tanphi1;
    double eP2 = e2 / (1.0 - e2);
    double c1 = eP2 * cosphi1 * cosphi1;
    double t1 = tan2phi1;

    double nominator = 1.0 - e2 * sin2phi1;
    double n1 = semiMajorAxis / Math.sqrt( nominator );
    double n1_sq = n1 * n1;

    // z3 and z5 are the cubic and fifth-order coefficients of the longitude series. They depend
    // only on the footpoint latitude, so they are computed once, outside the Newton loop.
    double z3 = -(1.0 + 2.0 * t1 + c1) / 6.0;
    double z5 = (5.0 - c1 * (2 + 3.0 * c1) + t1 * (28.0 + 24.0 * t1) + 8.0 * eP2) / 120.0;

    // Compute footpoint longitude from a Taylor series.
    // Input: lamda, a first guess

    double lon_f_prev;
    double lon_f;

    // The series below gives the longitude offset at unscaled easting x. Subtracting the wanted
    // offset makes the root of fx the easting where the offset is exactly aLonDiff.
    double p0 = -aLonDiff;
    double p1 = 1.0 / (n1 * cosphi1);
    double p3 = z3 / (n1 * n1_sq * cosphi1);
    double p5 = z5 / (n1 * n1_sq * n1_sq * cosphi1);

    int max = 10;

    // Newton-Raphson method:
    double fx, dfx;
    double x0 = aFirstGuess;
    int i = 0;
    do {
      double x0_sq = x0 * x0;
      // This is the odd polynomial p1*x + p3*x^3 + p5*x^5 + p0, evaluated in Horner form. dfx on
      // the next line is its derivative.
      fx = (((p5 * x0_sq + p3) * x0_sq) + p1) * x0 + p0;
      dfx = (5 * p5 * x0_sq + 3 * p3) * x0_sq + p1;
      lon_f_prev = x0;
      lon_f = x0 - fx / dfx;
      x0 = lon_f;
    }
    while ( Math.abs( lon_f - lon_f_prev ) >= 0.0001 && ++i < max );

    return lon_f;
  }

  /**
   * Checks if a given coordinate exists inside the UTM zone.
   * Put differently, if a coordinate lies inside the UTM zone, contains will
   * return true.
   *
   * @param aX the x coordinate.
   * @param aY the y coordinate.
   * @return true if the coordinate lies inside the UTM zone, otherwise false.
   */
  public boolean contains( double aX, double aY ) throws TLcdOutOfBoundsException {
    return contains( aX, aY, NORTHERN_HEMISPHERE );
  }

  /**
   * Checks if a given coordinate exists inside the UTM zone.
   * Put differently, if a coordinate lies inside the UTM zone, contains will
   * return true.
   *
   * @param aX the x coordinate.
   * @param aY the y coordinate.
   * @param aHemiSphere Whether to calculate for the northern hemisphere or the
   *                    southern hemispehre
   * @return true if the coordinate lies inside the UTM zone, otherwise false.
   */
  public boolean contains( double aX, double aY, int aHemiSphere ) throws TLcdOutOfBoundsException {
    TLcdUTMGrid grid_reference = getGridForHemisphere( aHemiSphere );
    applyGridReference( aHemiSphere );

    // The grid point is tested in longitude and latitude against the zone's degree limits. The
    // band from 56 to 64 degrees is checked before the band at 72 degrees and above.
    gridReferenceUtil.grid2lonlatSFCT( aX, aY, tempPoint3D );

    boolean lat_accepted;
    boolean lon_accepted;

    // Zones 32, 34 and 36 are accepted only up to 72 degrees north.
    if ( zoneId == 32 || zoneId == 34 || zoneId == 36 ) {
      if ( aHemiSphere == NORTHERN_HEMISPHERE ) {
        lat_accepted = tempPoint3D.getY() >= 0.0 && tempPoint3D.getY() <= 72.0;
      }
      else {
        lat_accepted = tempPoint3D.getY() >= -80.0 && tempPoint3D.getY() <= 0.0;
      }
    }
    else {
      if ( aHemiSphere == NORTHERN_HEMISPHERE ) {
        lat_accepted = tempPoint3D.getY() >= 0.0 && tempPoint3D.getY() <= 84.0;
      }
      else {
        lat_accepted = tempPoint3D.getY() >= -80.0 && tempPoint3D.getY() <= 0.0;
      }
    }

    if ( tempPoint3D.getY() >= 56.0 && tempPoint3D.getY() <= 64.0 ) {
      // between these latitudes zones 31 and 32 have shifted borders.
      if ( zoneId == 31 ) {
        // In the 56 to 64 degree band, zone 31 covers longitudes 0 to 3 and zone 32 covers 3 to
        // 12.
        lon_accepted = tempPoint3D.getX() >= 0.0 && tempPoint3D.getX() <= 3.0;
      }
      else if ( zoneId == 32 ) {
        lon_accepted = tempPoint3D.getX() >= 3.0 && tempPoint3D.getX() <= 12.0;
      }
      else {
        // regular 6 deg zones
        lon_accepted = (tempPoint3D.getX() >= grid_reference.getCentralMeridian() - 3.0 && tempPoint3D.getX() <=
                        grid_reference.getCentralMeridian() + 3.0);
      }
    }
    else if ( tempPoint3D.getY() >= 72.0 ) {
      // From 72 degrees north, zones 31, 33, 35 and 37 cover the widened ranges listed below.
      // Every other zone keeps its 6 degree span.
      switch ( zoneId ) {
        case 31:
          lon_accepted = tempPoint3D.getX() >= 0.0 && tempPoint3D.getX() <= 9.0;
          break;
        case 33:
          lon_accepted = tempPoint3D.getX() >= 9.0 && tempPoint3D.getX() <= 21.0;
          break;
        case 35:
          lon_accepted = tempPoint3D.getX() >= 21.0 && tempPoint3D.getX() <= 33.0;
          break;
        case 37:
          lon_accepted = tempPoint3D.getX() >= 33.0 && tempPoint3D.getX() <= 42.0;
          break;
        default:
          lon_accepted = tempPoint3D.getX() >= grid_reference.getCentralMeridian() - 3.0 && tempPoint3D.getX() <=
                         grid_reference.getCentralMeridian() + 3.0;
      }
    }
    else {
      // normal case.
      lon_accepted = (tempPoint3D.getX() >= grid_reference.getCentralMeridian() - 3.0 &&
                      tempPoint3D.getX() <= grid_reference.getCentralMeridian() + 3.0);
    }

    return lat_accepted && lon_accepted;
  }

  /**
   * Converts easting, northing to longitude, latitude.
   *
   * @param aX         the easting in meters.
   * @param aY         the northing in meters.
   * @param a3DEditablePointSFCT   the output point in which the computed longitude and latitudes are written.
   */
  public void grid2lonlatSFCT( double aX, double aY, ILcd3DEditablePoint a3DEditablePointSFCT )
      throws TLcdOutOfBoundsException {
    grid2lonlatSFCT( aX, aY, NORTHERN_HEMISPHERE, a3DEditablePointSFCT );
  }

  /**
   * Converts easting, northing to longitude, latitude.
   *
   * @param aX         the easting in meters.
   * @param aY         the northing in meters.
   * @param aHemiSphere Whether to use the northern hemisphere or the
   *                    southern hemispehre
   * @param a3DEditablePointSFCT   the output point in which the computed longitude and latitudes are written.
   */
  public void grid2lonlatSFCT( double aX, double aY, int aHemiSphere, ILcd3DEditablePoint a3DEditablePointSFCT )
      throws TLcdOutOfBoundsException {
    applyGridReference( aHemiSphere );
    gridReferenceUtil.grid2lonlatSFCT( aX, aY, a3DEditablePointSFCT );
  }

  private void applyGridReference( int aHemiSphere ) {
    if ( aHemiSphere == NORTHERN_HEMISPHERE ) {
      gridReferenceUtil.setGridReference( northernGrid );
    }
    else if ( aHemiSphere == SOUTHERN_HEMISPHERE ) {
      gridReferenceUtil.setGridReference( southernGrid );
    }
    else {
      // Any value other than the two hemisphere constants is rejected, and the shared grid
      // reference stays unchanged.
      throw new IllegalArgumentException( "The earth only has 2 hemispheres." +
                                          "Set either northern or southern hemisphere." );
    }
  }

  private TLcdUTMGrid getGridForHemisphere( int aHemiSphere ) {
    if ( aHemiSphere == NORTHERN_HEMISPHERE ) {
      return northernGrid;
    }
    else if ( aHemiSphere == SOUTHERN_HEMISPHERE ) {
      return southernGrid;
    }
    else {
      throw new IllegalArgumentException( "The earth only has 2 hemispheres." +
                                          "Set either northern or southern hemisphere." );
    }
  }

  /**
   * Converts easting, northing to world coordinates.
   *
   * @param aX         the easting in meters.
   * @param aY         the northing in meters.
   * @param a3DEditablePointSFCT   the output point in which the computed world coordinates are written.
   */
  public void grid2worldSFCT( double aX, double aY, ILcd3DEditablePoint a3DEditablePointSFCT )
      throws TLcdOutOfBoundsException {
    grid2worldSFCT( aX, aY, NORTHERN_HEMISPHERE, a3DEditablePointSFCT );
  }

  /**
   * Converts easting, northing to world coordinates.
   *
   * @param aX         the easting in meters.
   * @param aY         the northing in meters.
   * @param aHemiSphere Whether to use the northern hemisphere or the
   *                    southern hemispehre
   * @param a3DEditablePointSFCT   the output point in which the computed world coordinates are written.
   */
  public void grid2worldSFCT( double aX, double aY, int aHemiSphere, ILcd3DEditablePoint a3DEditablePointSFCT )
      throws TLcdOutOfBoundsException {
    applyGridReference( aHemiSphere );
    gridReferenceUtil.grid2worldSFCT( aX, aY, a3DEditablePointSFCT );
  }

  /**
   * Converts a world point into easting, northing.
   *
   * @param aWorldPoint a world point.
   * @param aXYPointSFCT      the easting, northing output point.
   */
  public void world2gridSFCT( ILcdPoint aWorldPoint, ILcd2DEditablePoint aXYPointSFCT )
      throws TLcdOutOfBoundsException {
    world2gridSFCT( aWorldPoint, NORTHERN_HEMISPHERE, aXYPointSFCT );
  }

  /**
   * Converts a world point into easting, northing.
   *
   * @param aWorldPoint a world point.
   * @param aHemiSphere Whether to use the northern hemisphere or the
   *                    southern hemispehre
   * @param aXYPointSFCT      the easting, northing output point.
   */
  public void world2gridSFCT( ILcdPoint aWorldPoint, int aHemiSphere, ILcd2DEditablePoint aXYPointSFCT )
      throws TLcdOutOfBoundsException {
    applyGridReference( aHemiSphere );
    gridReferenceUtil.world2gridSFCT( aWorldPoint, aXYPointSFCT );
  }

  /**
   * Converts longitude, latitude to easting, northing.
   *
   * @param aLon         the Longitude in decimal degrees.
   * @param aLat         the Latitude in decimal degrees.
   * @param aXYPointSFCT the easting, northing output point.
   */
  public void lonlat2gridSFCT( double aLon, double aLat, ILcd2DEditablePoint aXYPointSFCT )
      throws TLcdOutOfBoundsException {
    lonlat2gridSFCT( aLon, aLat, NORTHERN_HEMISPHERE, aXYPointSFCT );
  }

  /**
   * Converts longitude, latitude to easting, northing.
   *
   * @param aLon         the Longitude in decimal degrees.
   * @param aLat         the Latitude in decimal degrees.
   * @param aHemiSphere Whether to use the northern hemisphere or the
   *                    southern hemispehre
   * @param aXYPointSFCT the easting, northing output point.
   */
  public void lonlat2gridSFCT( double aLon, double aLat, int aHemiSphere, ILcd2DEditablePoint aXYPointSFCT )
      throws TLcdOutOfBoundsException {
    applyGridReference( aHemiSphere );
    gridReferenceUtil.lonlat2gridSFCT( aLon, aLat, aXYPointSFCT );
  }

  /**
   * Calculates the labels of the 100 km squares around a point of this zone.
   * Labels consist of two characters, a Column ID and a Row ID. This method
   * calculates the label strings given a northing (aY) and easting. It computes
   * the labels for the square itself and for the squares south, south-west and
   * west of it.
   *
   * @param aX         the easting in meter.
   * @param aY         the northing in meter.
   * @param aString    the output array of four label strings
   */
  public void calculateLabelsStringSFCT( double aX, double aY, String[] aString ) {
    calculateLabelsStringSFCT( aX, aY, NORTHERN_HEMISPHERE, aString );
  }

  /**
   * Calculates the labels of the 100 km squares around a point of this zone.
   * Labels consist of two characters, a Column ID and a Row ID. This method
   * calculates the label strings given a northing (aY) and easting. It computes
   * the labels for the square itself and for the squares south, south-west and
   * west of it.
   *
   * @param aX         the easting in meter.
   * @param aY         the northing in meter.
   * @param aHemiSphere Whether to use the northern hemisphere or the
   *                    southern hemispehre
   * @param aString    the output array of four label strings
   */
  public void calculateLabelsStringSFCT( double aX, double aY, int aHemiSphere, String[] aString ) {
    final char[] row_odd = new char[]{
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V'
    };

    final char[] row_even = new char[]{
        'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'A', 'B', 'C', 'D', 'E'
    };

    final char[][] column = new char[][]{{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'}, {
        'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R'
    }, {
        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    }};

    // Index 0 is the point's own square. Index 1 is south, 2 is south-west and 3 is west.
    final int[] offset_northing = new int[]{0, -100000, -100000, 0};
    final int[] offset_easting = new int[]{0, 0, -100000, -100000};

    // The cast truncates toward zero, so 349,999.9 becomes 349,999.
    int point_easting = (int) aX;
    int point_northing = (int) aY;

    // go from 0 to 3, each to a different direction
    for ( int offset_direction = 0; offset_direction < 4; offset_direction++ ) {
      int easting;
      int northing;

      // compute the base easting
      if ( point_easting < 0 ) {
        // For a negative easting the offset is subtracted instead of added.
        easting = point_easting - offset_easting[ offset_direction ];
      }
      else {
        easting = point_easting + offset_easting[ offset_direction ];
      }

      // compute the base northing
      if ( point_northing < 0 ) {
        // point_northing is the same on every pass, so a negative northing throws on the first
        // pass, before any label is written.
        throw new IllegalArgumentException( "A northing on a UTM zone" +
                                            " can never be negative. " );
      }
      else {
        northing = point_northing + offset_northing[ offset_direction ];
      }

      //perform the rowmath
      if ( !(northing < 0 || northing > 10000000) ) {
        // Rows repeat every 20 squares of 100 km. For a northing of 4,350,000, 43 % 20 gives row
        // 3.
        int row = (northing / 100000) % 20;

        // The column counts 100 km squares from easting 100,000. For an easting of 350,000 the
        // column is 3 - 1 = 2.
        int col = easting / 100000 - 1;

        // Eastings below 100,000 give -1 and wrap to the last letter of the column set.
        if ( col == -1 ) {
          col = 7; // set to 7 in case of overflow.
        }

        char row_char;
        char col_char;

        // Even zones use the row letters shifted by five. Odd zones start at 'A'.
        if ( zoneId % 2 == 0 ) { // index = zone_id mod 2
          row_char = row_even[ row ];
        }
        else {
          row_char = row_odd[ row ];
        }

        // The column letter set repeats every three zones. Zone 31 uses set (31-1) % 3 = 0. With
        // row 3 and column 2 this gives "CD".
        col_char = column[ (zoneId - 1) % 3 ][ col ];
        aString[ offset_direction ] = String.valueOf( col_char ) +
                                      String.valueOf( row_char );
      }
      else {
        aString[ offset_direction ] = "";
      }
    }
  }

  public TLcdUTMGrid getUTMGrid() {
    return northernGrid;
  }

  public TLcdUTMGrid getUTMGridReference( int aHemiSphere ) {
    return getGridForHemisphere( aHemiSphere );
  }

  /**
   * Returns a clone of this utm zone. A copy is made of this utm zone and of each of it's associated objects. Some
   * objects, e.g. the ellipsoid and datum, are only reference copied.
   *
   * @return A clone of this utm zone.
   */
  @Override
  public Object clone() {
    // New grids and scratch objects keep the clone's setZoneID and conversions from changing this
    // zone. The datum is shared, not copied.
    try {
      Object object = super.clone();
      TLcdUTMZone utm_zone = (TLcdUTMZone) object;

      // the clone gets its own work objects, caches and grids:
      utm_zone.gridReferenceUtil = new TLcdGridReferenceUtil();
      utm_zone.tempPoint3D = new TLcdXYZPoint();
      utm_zone.workPointA = new TLcdXYPoint();
      utm_zone.workPointB = new TLcdXYPoint();
      utm_zone.maxXYBoundsValid = new boolean[]{false, false};
      utm_zone.maxXYBounds = new TLcdXYBounds[]{new TLcdXYBounds(), new TLcdXYBounds()};
      utm_zone.geodeticBoundsValid = new boolean[]{false, false};
      utm_zone.geodeticBounds = new ILcd2DEditableBounds[]{
          new TLcdLonLatBounds(), new TLcdLonLatBounds()
      };

      // The grids are rebuilt from zoneId, so any other setting on the old grids except the datum
      // is not carried over.
      utm_zone.northernGrid = new TLcdUTMGrid( utm_zone.zoneId, true );
      utm_zone.northernGrid.setGeodeticDatum( northernGrid.getGeodeticDatum() );
      utm_zone.southernGrid = new TLcdUTMGrid( utm_zone.zoneId, false );
      utm_zone.southernGrid.setGeodeticDatum( southernGrid.getGeodeticDatum() );

      return object;
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone is not supported for UTM zones." );
    }
  }
}
