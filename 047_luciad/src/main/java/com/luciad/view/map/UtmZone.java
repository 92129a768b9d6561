package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.GridProjectionTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

/**
 * This class represents one UTM (Universal Transverse Mercator) zone, for the northern and the southern hemisphere.
 * <p>
 * The geodetic datum determines the earth model used by the grids of this zone.
 * A {@link com.luciad.geodesy.CustomGeodeticDatum} is used by default.
 * </p>
 */
public class UtmZone
    implements Cloneable {

  /**
   * Conversion failures in computeMaxBounds are logged here rather than thrown.
   */
  private static Logger sLogger = LoggerFactory.getLogger(UtmZone.class.getName());

  /**
   * Northern hemisphere.
   */
  public static final int NORTHERN_HEMISPHERE = 0;
  /**
   * Southern hemisphere.
   */
  public static final int SOUTHERN_HEMISPHERE = 1;

  private int zone;
  /**
   * Shared by both hemispheres. It must be pointed at the right grid with applyGrid before every
   * conversion, or the previous hemisphere's grid is used.
   */
  private GridProjectionTransformation transformation;
  private TLcdUTMGrid northGrid;
  private TLcdUTMGrid southGrid;

  /**
   * Scratch points reused by the computations. Their contents only mean something within one call,
   * so one instance must not be used from several threads at once.
   */
  private ILcd3DEditablePoint tempPoint = new Point3D();
  private ILcd2DEditablePoint workPointA = new MutablePoint2D();
  private ILcd2DEditablePoint workPointB = new MutablePoint2D();

  /**
   * Caches indexed by NORTHERN_HEMISPHERE (0) and SOUTHERN_HEMISPHERE (1). A hemisphere outside
   * 0..1 fails here with an ArrayIndexOutOfBoundsException. The getters return these objects
   * themselves, so a caller that changes them changes the cache.
   */
  private ILcd2DEditableBounds[] maxBounds = new ILcd2DEditableBounds[]{new TLcdXYBounds(), new TLcdXYBounds()};
  private boolean[] maxBoundsValid = new boolean[]{false, false};
  private ILcd2DEditableBounds[] zoneBounds = new ILcd2DEditableBounds[]{new GeoBox2D(), new GeoBox2D()};
  private boolean[] zoneBoundsValid = new boolean[]{false, false};

  /**
   * One datum instance shared by every zone built without an explicit datum.
   */
  private static final GeodeticDatum DEFAULT_GEODESY = new TLcdGeodeticDatum();

  /**
   * Constructs an object representing UTM Zone 30 with the default {@link com.luciad.geodesy.CustomGeodeticDatum} as geodetic datum.
   */
  public UtmZone() {
    this(30);
  }

  /**
   * Constructs an object representing UTM Zone <Code>zone</Code> with the default {@link com.luciad.geodesy.CustomGeodeticDatum} as geodetic datum.
   *
   * @param zone the zone number
   */
  public UtmZone(int zone) {
    this(zone, DEFAULT_GEODESY);
  }

  /**
   * Constructs an object representing UTM Zone <Code>zone</Code> with the given geodetic datum.
   *
   * @param zone  the zone number
   * @param datum The datum which represents the earth's surface.
   */
  public UtmZone(int zone, GeodeticDatum datum) {
    // Both grids get the same zone number and datum. The transformation has no grid until
    // applyGrid is called.
    this.zone = zone;
    northGrid = new TLcdUTMGrid(zone, true);
    northGrid.setGeodeticDatum(datum);
    southGrid = new TLcdUTMGrid(zone, false);
    southGrid.setGeodeticDatum(datum);
    transformation = new GridProjectionTransformation();
  }

  /**
   * Returns the longitude at the center of this UTM grid, that is, the
   * longitude where the central meridian of the UTM grid is located.
   *
   * @return the longitude of the central meridian
   */
  public double getCentralMeridian() {
    // Both grids always carry the same zone number (constructor and setZone), so the northern one
    // gives the meridian for either hemisphere.
    return northGrid.getCentralMeridian();
  }

  /**
   * Returns the zone number.
   *
   * @return Returns the zone number.
   */
  public int getZone() {
    return zone;
  }

  /**
   * Sets the zone number.
   *
   * @param zone the zone number.
   */
  public void setZone(int zone) {
    // Setting the same zone again keeps the cached bounds.
    if (this.zone != zone) {
      this.zone = zone;

      northGrid.setZoneNumber(this.zone);
      southGrid.setZoneNumber(this.zone);

      // Both kinds of cached bounds depend on the zone number, so they are recomputed on next
      // access.
      maxBoundsValid[NORTHERN_HEMISPHERE] = false;
      maxBoundsValid[SOUTHERN_HEMISPHERE] = false;

      zoneBoundsValid[NORTHERN_HEMISPHERE] = false;
      zoneBoundsValid[SOUTHERN_HEMISPHERE] = false;
    }
  }

  /**
   * Returns the maximum bounds of this UtmZone (the bounds in which the actual UtmZone lies).
   * <p>The bounds are calculated in terms of the easting or in model coordinate values.</p>
   * <p><i>For the northern hemisphere:</i></p>
   * @return The maximum bounds in model coordinates for the northern hemisphere.
   */
  public ILcd2DEditableBounds getMaxBounds() {
    return getMaxBoundsForHemisphere(NORTHERN_HEMISPHERE);
  }

  /**
   * Returns the maximum bounds of this UtmZone in model coordinates.
   * The returned bounds are the bounds in which the actual UTM zone lies.
   * <p>The bounds are calculated in terms of the easting or in model coordinate values.</p>
   *
   * @param hemisphere a value indicating the hemisphere for which the bounds are computed
   * @return a Bounds2D instance containing the maximum bounds for this UtmZone, expressed in model coordinates
   */
  public ILcd2DEditableBounds getMaxBoundsForHemisphere(int hemisphere) {
    // Computed lazily on first access per hemisphere and reused until setZone invalidates it.
    if (!maxBoundsValid[hemisphere]) {
      computeMaxBounds(hemisphere, maxBounds[hemisphere]);
      maxBoundsValid[hemisphere] = true;
    }
    return maxBounds[hemisphere];
  }

  //region --- Compute the bounds of this UTM zone with the normal rules

  /**
   * Computes the maximum bounds of the zone in model coordinates for the given hemisphere.
   * The nominal zone edges lie 3 degrees on either side of the central meridian, from the equator
   * to 84 degrees north or from 80 degrees south to the equator. In the northern hemisphere, zones
   * 32, 34 and 36 end at 72 degrees north, zones 33, 35 and 37 are widened to the west and zones
   * 31, 33 and 35 to the east, and zone 32 is widened to the west at 56 degrees north.
   *
   * @param hemisphere a value indicating the hemisphere for which the bounds are computed
   * @param bounds     The object that must be updated with the calculated bounds.
   */
  private void computeMaxBounds(int hemisphere, ILcd2DEditableBounds bounds) {
    try {
      // These are aliases of the scratch points. SEcorner is workPointB, so writing workPointB
      // below also overwrites SEcorner.
      ILcd2DEditablePoint SWCorner = workPointA;
      ILcd2DEditablePoint SEcorner = workPointB;

      TLcdUTMGrid grid = selectGrid(hemisphere);
      // The transformation must use this hemisphere's grid before any geodeticToModel call.
      applyGrid(hemisphere);

      // these are the coordinates of the nominal zone edges
      double longitude = grid.getCentralMeridian();
      double south = hemisphere == NORTHERN_HEMISPHERE ? 0.0 : -80.0;
      double north = hemisphere == NORTHERN_HEMISPHERE ? 84.0 : 0.0;
      double west = longitude - 3.0;
      double east = longitude + 3.0;

      // The southern corners stay at the nominal ±3 degrees, even when west or east is widened
      // below.
      double SWlongitude = longitude - 3.0;
      double SElongitude = longitude + 3.0;

      // adjust for boundary cases and update the stored values
      if (hemisphere == NORTHERN_HEMISPHERE) {
        if (zone == 32 || zone == 34 || zone == 36) {
          north = 72.0;
        }
        if (zone == 33 || zone == 35 || zone == 37) {
          west = longitude - 6.0;
        }
        if (zone == 31 || zone == 33 || zone == 35) {
          east = longitude + 6.0;
        }
      }

      // these values will contain the final results
      double top, height, bottom, width, left;

      // compute the vertical (northing) extent of the zone

      // compute the top (northing) value
      // top is computed as the largest northing in this zone
      transformation.geodeticToModel(west, north, workPointA);
      // The top is the larger northing of the two northern corners. With widened zones these
      // corners lie at different distances from the meridian.
      top = workPointA.getY();
      transformation.geodeticToModel(east, north, workPointB);
      top = Math.max(top, workPointB.getY());

      // compute the height
      transformation.geodeticToModel(SWlongitude, south, SWCorner);
      transformation.geodeticToModel(SElongitude, south, workPointB);
      // The height is measured from the lower of the two southern corners.
      bottom = Math.min(SWCorner.getY(), workPointB.getY());
      height = top - bottom;

      // compute the leftmost easting value of the bounds
      bottom = SWCorner.getY();
      // The nominal edges are projected at the equator to give the starting left edge and width.
      transformation.geodeticToModel(longitude - 3.0, 0.0, SWCorner);
      transformation.geodeticToModel(longitude + 3.0, 0.0, SEcorner);

      left = SWCorner.getX();
      width = SEcorner.getX() - left;

      if (hemisphere == NORTHERN_HEMISPHERE) {
        if (zone == 32) {
          // west of the nominal easting at 56 north
          transformation.geodeticToModel(longitude - 6.0, 56.0, SWCorner);
          // The bounds only grow. Moving left and adding the same amount to width keeps the right
          // edge fixed, e.g. left 100, width 600, new x 80 gives left 80, width 620, right still
          // 700.
          if (SWCorner.getX() < left) {
            width += left - SWCorner.getX();
            left = SWCorner.getX();
          }
        }

        // west of 72 north
        if (zone == 33 || zone == 35 || zone == 37) {
          transformation.geodeticToModel(longitude - 6.0, 72.0, SWCorner);
          if (SWCorner.getX() < left) {
            width += left - SWCorner.getX();
            left = SWCorner.getX();
          }
        }

        // east of 72 north
        if (zone == 31 || zone == 33 || zone == 35) {
          transformation.geodeticToModel(longitude + 6.0, 72.0, SWCorner);
          if (SWCorner.getX() > left + width) {
            width += left + width - SWCorner.getX();
          }
        }
      }

      // move2D sets the lower-left corner, then the size is applied from it.
      bounds.move2D(left, bottom);
      bounds.setWidth(width);
      bounds.setHeight(height);
    } catch (TLcdOutOfBoundsException cex) {
      // On failure the bounds keep whatever values they held before; nothing is thrown to the
      // caller.
      sLogger.error("TLcdUTMZone: couldn't calculate max bounds: ", cex);
    }

  }
  //endregion

  /**
   * <p>Returns the bounds of the zone for a hemisphere in geodetic coordinates (degrees).
   *
   * <p>The bounds span the nominal zone edges around the central meridian, adjusted for
   * the special zones 31 to 37 in the northern hemisphere.
   * </p>
   *
   * @param hemisphere The hemisphere for which the bounds are retrieved.
   * @return The zone bounds in the hemisphere.
   */
  public ILcd2DEditableBounds getZoneBounds(int hemisphere) {
    if (!zoneBoundsValid[hemisphere]) {
      computeZoneBounds(hemisphere, zoneBounds[hemisphere]);
      zoneBoundsValid[hemisphere] = true;
    }
    return zoneBounds[hemisphere];
  }

  /**
   * Updates the zone bounds.
   *
   * @param hemisphere The hemisphere for which the bounds are updated.
   * @param bounds     The bounds object to update.
   */
  //region Computation of the boundaries outlined by the central meridian of the UTM zone
  private void computeZoneBounds(int hemisphere, ILcd2DEditableBounds bounds) {
    // Pure arithmetic in degrees; no transformation is needed, so no ConversionException can
    // occur.
    TLcdUTMGrid grid = selectGrid(hemisphere);
    double longitude = grid.getCentralMeridian();

    // these are the coordinates of the nominal zone edges
    double south = hemisphere == NORTHERN_HEMISPHERE ? 0.0 : -80.0;
    double north = hemisphere == NORTHERN_HEMISPHERE ? 84.0 : 0.0;
    double west = longitude - 3.0;
    double east = longitude + 3.0;

    // adjust for boundary cases and update the stored values
    if (hemisphere == NORTHERN_HEMISPHERE) {
      if (zone == 32 || zone == 34 || zone == 36) {
        // Zones 32, 34 and 36 end at 72 degrees north, and the height becomes 72.
        north = 72.0;
      }
      if (zone == 31 || zone == 33 || zone == 35) {
        east += 3.0;
      }
      // Widening adds 3 degrees per side. Zone 33 (central meridian 15) gives west 9 and east 21,
      // width 12, height 84.
      if (zone == 32 || zone == 33 || zone == 35 || zone == 37) {
        west -= 3.0;
      }
    }

    bounds.move2D(west, south);
    bounds.setWidth(east - west);
    bounds.setHeight(north - south);
  }
  //endregion

  //region --- Compute the eastern boundaries of the UTM zone

  /**
   * Computes the extreme eastings of the UTM zone, for a given northing in the northern hemisphere.
   *
   * @param northing Northing for which ranges are needed.
   * @param range    The east-west limits of a UTM zone for the given northing.
   */
  public void getGridRange(double northing, double range[]) throws TLcdOutOfBoundsException {
    this.getZoneGridRange(northing, range, NORTHERN_HEMISPHERE);
  }

  /**
   * Computes in a given coordinate the ranges for a given projection point location.
   *
   * @param easting  easting for which the ranges are needed.
   * @param northing northing for which ranges are needed.
   * @param range    extreme values of ranges at a given northing.
   */
  public void getGridRangeAt(double easting, double northing, double range[]) throws TLcdOutOfBoundsException {
    this.getGridRangeForHemisphere(easting, northing, range, NORTHERN_HEMISPHERE);
  }
  //endregion

  //region--- Compute the range of easting values for a zone.
  /**
   * Computes the extreme eastings of the UTM zone for a given northing, starting from the maximum bounds
   * and adjusted for the special zones 31 to 37 in the northern hemisphere.
   *
   * @param northing     value in metres for which grid ranges are needed.
   * @param range        receives the western and eastern easting of the zone.
   * @param hemisphere   value indicating the hemisphere.
   */
  public void getZoneGridRange(double northing, final double range[], int hemisphere) throws TLcdOutOfBoundsException {
    // The first call computes and caches the maximum bounds for this hemisphere.
    ILcd2DEditableBounds bounds = getMaxBoundsForHemisphere(hemisphere);
    double west = bounds.getLocation().getX();
    double east = bounds.getLocation().getX() + bounds.getWidth();

    if (hemisphere == NORTHERN_HEMISPHERE) {
      if (zone == 32 && northing > 6210141.32687249 && northing < 7000000.00) {
        // zone 32 is widened to the west between 56 and 64 north
        west = 312928.5608888932;
      }

      // 72 <= latitude < 84 : 12 degrees wide
      // 9 <= longitude <21 , 21 <= longitude < 33, 33 <= longitude < 42
      if ((zone == 33 || zone == 35 || zone == 37)
          && northing > 7991508.0 && northing < 9000000.00) {
        west = 396566.94562876597;
      }

      // zone 31 ends at its central meridian in this northing range
      // adjust east instead of west
      if (zone == 31 && northing > 7097014.162586928 && northing < 8000000.00) {
        east = 500000.0;
      }

      //  72 <= latitude < 84 N: zones 31, 33, 35 are widened to the east
      if ((zone == 31 || zone == 33 || zone == 35) && northing > 7991508.0 && northing < 9000000) {
        east = 603433.054371234;
      }
    }
    // compute the eastings at the zone edges
    computeGridRange(west, east, northing, range, hemisphere);
  }

  /**
   * Computes the ranges at a given coordinate for a given projection point location.
   *
   * @param easting      value in metres for which grid ranges are needed.
   * @param northing     value in metres for which grid ranges are needed.
   * @param range        ranges for given projection point location.
   * @param hemisphere   value indicating the hemisphere.
   */
  public void getGridRangeForHemisphere(double easting, double northing, double range[], int hemisphere)
      throws TLcdOutOfBoundsException {
    // Both edges are solved at the latitude of this single point.
    computeGridRange(easting, easting, northing, range, hemisphere);
  }

  /**
   * Computes the easting range at a given northing.
   *
   * @param west       easting used to find the latitude of the western edge.
   * @param east       easting used to find the latitude of the eastern edge.
   * @param northing   value in metres for which grid ranges are needed.
   * @param range      receives the western and eastern easting.
   * @param hemisphere value indicating the hemisphere.
   */
  private void computeGridRange(double west, double east, double northing, double range[], int hemisphere)
      throws TLcdOutOfBoundsException {
    // Sets this hemisphere's grid on the shared transformation before the conversions below.
    applyGrid(hemisphere);
    TLcdUTMGrid zoneGrid = selectGrid(hemisphere);
    // falseEasting & falseNorthing are in metres from the origin of the projection
    // k0 = 0.9996 is the scale factor.
    double falseEasting, falseNorthing, k0;
    double phi; // unscaled easting offset returned by the computeLatitude method

    double bearing; // longitude offset from the central meridian in radians
    falseNorthing = 0.0;
    // The southern hemisphere uses a false northing of 10,000,000 m so that its northings stay
    // positive. It is removed before the arc-length solve.
    if (hemisphere == SOUTHERN_HEMISPHERE) {
      falseNorthing = 10000000.0;
    }
    falseEasting = 500000;
    k0 = 0.9996;
    // Offset in degrees of the western edge from the central meridian. It is widened to -6 for the
    // special zones.
    double grid = -3.0; // the distance in decimal degrees west of the central meridian
    // get the latitude of the western point at the given northing

    transformation.modelToGeodetic(west, northing, tempPoint);
    if (hemisphere == NORTHERN_HEMISPHERE && tempPoint.getY() >= 72.0) {
      if (zone == 32 || zone == 34 || zone == 36) {
        // Thrown before range is written; range[0] stays unchanged.
        throw new TLcdOutOfBoundsException("Zones 32, 34 and 36 do not exist above 72 degrees north.");
      } else if (zone == 33 || zone == 35 || zone == 37) {
        grid = -6.0; //12 degrees wide
      }
    }
    // zone 32 is widened to the west between 56 and 64 north
    if (hemisphere == NORTHERN_HEMISPHERE && tempPoint.getY() >= 56.0 && tempPoint.getY() <= 64.00 && zone == 32) {
      grid = -6.0;
    }
    // Projects the edge longitude at this latitude to get the starting easting for the Newton
    // solve.
    transformation.geodeticToModel(zoneGrid.getCentralMeridian() + grid, tempPoint.getY(), workPointA);

    // solve for the easting offset of the edge longitude
    // ARC length = (Northing-FalseNorthing)/k0)
    bearing = grid * 0.017453292519943295;
    // All inputs are unscaled by k0. A start easting of 333,978 becomes (333978 - 500000) / 0.9996
    // ≈ -166,088.4.
    phi = computeLatitude((northing - falseNorthing) / k0, bearing, (workPointA.getX() - falseEasting) / k0);

    // scale back to an easting
    // easting=falseEasting + k0.Easting
    range[0] = k0 * phi + falseEasting;

    // the eastern edge of the range
    grid = 3;
    transformation.modelToGeodetic(east, northing, tempPoint);
    if (hemisphere == NORTHERN_HEMISPHERE && tempPoint.getY() >= 72.0) //72-84 north
    {
      if (zone == 32 || zone == 34 || zone == 36) {
        // Thrown after range[0] has already been written for the western edge.
        throw new TLcdOutOfBoundsException("Zones 32, 34 and 36 do not exist above 72 degrees north.");
      } else if (zone == 31 || zone == 33 || zone == 35) {
        grid = 6.0;
      }
    }

    // zone 31 ends at its central meridian between 56 and 64 north
    if (hemisphere == NORTHERN_HEMISPHERE && tempPoint.getY() >= 56.0 && tempPoint.getY() <= 64.00 && zone == 31) {
      // The offset becomes 0, so the target longitude offset is 0. The solve then returns offset 0
      // and range[1] is the false easting 500,000.
      grid -= 3.0;
    }
    transformation.geodeticToModel(zoneGrid.getCentralMeridian() + grid, tempPoint.getY(), workPointA);

    // solve for the easting offset of the edge longitude
    // ARC length = (Northing-FalseNorthing)/k0)
    bearing = grid * 0.017453292519943295;
    phi = computeLatitude((northing - falseNorthing) / k0, bearing, (workPointA.getX() - falseEasting) / k0);

    // scale back to an easting
    // easting=falseEasting + k0.Easting
    range[1] = k0 * phi + falseEasting;

  }

  //endregion

  /**
   * Finds, by Newton iteration, the unscaled easting offset at which the longitude offset
   * from the central meridian equals <code>center</code>, at the footpoint latitude of the given arc length.
   */
  private double computeLatitude(double northing, double center, double easting) {
    // equatorial radius
    double equatorialRadius = northGrid.getGeodeticDatum().getEllipsoid().getA();
    // Eccentricity Squared
    double eccentricitySquared = northGrid.getGeodeticDatum().getEllipsoid().getEccentricitySquared();
    // e1 = (1 - sqrt(1 - e²)) / (1 + sqrt(1 - e²)) drives the footpoint latitude series below.
    double sqrtOneMinusE2 = Math.sqrt(1.0 - eccentricitySquared);
    double e1 = (1.0 - sqrtOneMinusE2) / (1.0 + sqrtOneMinusE2);
    double e1Squared = e1 * e1;

    // rectifying latitude, the ARC length is given by northing
    double mu = northing / (equatorialRadius * (1.0 - eccentricitySquared * (0.25 + eccentricitySquared * (0.046875 + eccentricitySquared * 5.0 / 256.0))));

    // footpoint latitude
    double phi1Rad = mu + e1 * (1.5 - e1Squared * 27.0 / 32.0) * Math.sin(2.0 * mu)
        + e1Squared * (1.3125 - e1Squared * 55.0 / 32.0) * Math.sin(4.0 * mu) + e1 * e1Squared * 151.0 / 96.0 * Math.sin(6.0 * mu)
        + e1Squared * e1Squared * 1097.0 / 512.0 * Math.sin(8.0 * mu);

    // Footpoint quantities: T1 = tan²φ1, C1 = e'²cos²φ1, and N1 is the prime vertical radius at
    // φ1.
    double cosPhi1 = Math.cos(phi1Rad);
    double sinPhi1 = Math.sin(phi1Rad);
    double tanPhi1 = Math.tan(phi1Rad);
    double sinSquared = sinPhi1 * sinPhi1;
    double T1 = tanPhi1 * tanPhi1;
    // Eccentricity Prime Squared.
    double ePrimeSquared = eccentricitySquared / (1.0 - eccentricitySquared);
    double C1 = ePrimeSquared * cosPhi1 * cosPhi1;
    double N1 = equatorialRadius / Math.sqrt(1.0 - eccentricitySquared * sinSquared);
    double N1Squared = N1 * N1;

    // Third- and fifth-order coefficients of the inverse transverse Mercator longitude series.
    // Here 5 - C1(2 + 3C1) + T1(28 + 24T1) expands to 5 - 2C1 - 3C1² + 28T1 + 24T1².
    double thirdOrderFactor = -(1.0 + 2.0 * T1 + C1) / 6.0;
    double fifthOrderFactor = (5.0 - C1 * (2.0 + 3.0 * C1) + T1 * (28.0 + 24.0 * T1) + 8.0 * ePrimeSquared) / 120.0;

    // coefficients of the polynomial b5 x^5 + b3 x^3 + b1 x + b0 whose root is searched
    double b0 = -center;
    // The longitude offset as an odd polynomial of the unscaled easting x: b1 x + b3 x³ + b5 x⁵.
    // With b0 = -center, its root is the x whose longitude offset equals center.
    double b1 = 1.0 / (N1 * cosPhi1);
    double b3 = thirdOrderFactor / (N1 * N1Squared * cosPhi1);
    double b5 = fifthOrderFactor / (N1 * N1Squared * N1Squared * cosPhi1);

    double savEasting = easting;
    double curEasting = savEasting;

    // Maximum iteration count
    for (int i = 0; i < 10; i++) {
      double squared = savEasting * savEasting;
      curEasting = savEasting - (((b5 * squared + b3) * squared + b1) * savEasting + b0)
                                / ((5.0 * b5 * squared + 3.0 * b3) * squared + b1);
      if (Math.abs(curEasting - savEasting) < 0.0001) {
        break;
      }
      savEasting = curEasting;
    }
    return curEasting;

  }

  //region Check if a given coordinate is in the particular zone.
  /**
   * Checks whether a grid point of the northern hemisphere lies in this UTM zone,
   * taking the special zones 31 to 37 into account.
   *
   * @param easting    easting value of the point.
   * @param northing   northing value of the point.
   * @return true - If the point lies in the UTM - zone. otherwise <i>return false</i>
   */
  public boolean contains(double easting, double northing) throws TLcdOutOfBoundsException {
    return containsInHemisphere(easting, northing, NORTHERN_HEMISPHERE);
  }

  /**
   * Checks whether a grid point lies in this UTM zone in the given hemisphere.
   * Zones 32, 34 and 36 end at 72 degrees north; between 56 and 64 north zone 31 is narrowed
   * and zone 32 widened; from 72 north zones 31, 33, 35 and 37 are widened.
   *
   * @param easting    easting value of the point.
   * @param northing   northing value of the point.
   * @param hemisphere the hemisphere
   * @return true - If the point lies in the UTM - zone. otherwise <i>return false</i>
   */
  public boolean containsInHemisphere(double easting, double northing, int hemisphere) throws TLcdOutOfBoundsException {
    TLcdUTMGrid grid = selectGrid(hemisphere);

    boolean latPassed = false;
    boolean longPassed = false;

    applyGrid(hemisphere);
    // The latitude and longitude checks below are done in degrees.
    transformation.modelToGeodetic(easting, northing, tempPoint);

    // first check the latitude: zones 32, 34 and 36 end at 72 degrees north
    if ((zone == 32) || (zone == 34) || (zone == 36)) {
      if (hemisphere == NORTHERN_HEMISPHERE) {
        latPassed = (tempPoint.getY() >= 0.0) && (tempPoint.getY() <= 72);
      } else {
        latPassed = (tempPoint.getY() >= -80) && (tempPoint.getY() <= 0.0);
      }
    } else {
      if (hemisphere == NORTHERN_HEMISPHERE) {
        latPassed = (tempPoint.getY() >= 0.000) && (tempPoint.getY() <= 84);
      } else {
        latPassed = (tempPoint.getY() >= -80) && (tempPoint.getY() <= 0.0);
      }
    }

    // The 56 to 64 band takes precedence. It does not overlap the 72-and-above branch.
    if ((tempPoint.getY() >= 56) && (tempPoint.getY() <= 64)) {
      if (zone == 31) {
        // 0 <= longitude <= 3
        longPassed = (tempPoint.getX() >= 0.0) && (tempPoint.getX() <= 3.0);
      } else if (zone == 32) {
        // these are the points (3 <= longitude <= 12) E
        longPassed = (tempPoint.getX() >= 3) && (tempPoint.getX() <= 12);
      } else {
        longPassed = (tempPoint.getX() >= (grid.getCentralMeridian() - 3)) && (tempPoint.getX() <= (grid.getCentralMeridian() + 3));
      }
    }

    // 72 degrees and above: zones 31, 33, 35 and 37 have their own longitude ranges
    else if (tempPoint.getY() >= 72) {
      switch (zone) {
        case 31:
          // 0 <= longitude <= 9
          longPassed = (tempPoint.getX() >= 0.0) && (tempPoint.getX() <= 9.0);
          break;
        case 33:
          // 9 <= longitude <= 21
          longPassed = (tempPoint.getX() >= 9.0) && (tempPoint.getX() <= 21.0);
          break;
        case 35:
          // 21 <= longitude <= 33
          longPassed = (tempPoint.getX() >= 21.0) && (tempPoint.getX() <= 33.0);
          break;
        case 37:
          // 33 <= longitude <= 42
          longPassed = (tempPoint.getX() >= 33.0) && (tempPoint.getX() <= 42.0);
          break;
        default:
          longPassed = (tempPoint.getX() >= (grid.getCentralMeridian() - 3)) && (tempPoint.getX() <= (grid.getCentralMeridian() + 3));
          break;
      }
    }

    else {
      // within 3 degrees of the central meridian
      longPassed = (tempPoint.getX() >= (grid.getCentralMeridian() - 3)) && (tempPoint.getX() <= (grid.getCentralMeridian() + 3));
    }

    // Both the latitude and the longitude test must pass.
    return (latPassed) && (longPassed);

  }

  //endregion

  /**
   * Transforms a northing and easting into a geodetic point.
   *
   * @param easting  The easting of the coordinate to transform.
   * @param northing The northing of the coordinate to transform.
   * @param toPoint  The result of the transformation.
   * @throws ConversionException if the transformation fails.
   */
  public void toGrid(double easting, double northing, ILcd3DEditablePoint toPoint) throws TLcdOutOfBoundsException {
    this.toGridInHemisphere(easting, northing, NORTHERN_HEMISPHERE, toPoint);
  }

  /**
   * Transforms a northing and easting into a geodetic point.
   *
   * @param easting    The easting of the coordinate to transform.
   * @param northing   The northing of the coordinate to transform.
   * @param hemisphere the hemisphere
   * @param toPoint    The result of the transformation.
   * @throws ConversionException if the transformation fails.
   */
  public void toGridInHemisphere(double easting, double northing, int hemisphere, ILcd3DEditablePoint toPoint)
      throws TLcdOutOfBoundsException {
    // The shared transformation must be switched to this hemisphere's grid first.
    applyGrid(hemisphere);
    transformation.modelToGeodetic(easting, northing, toPoint);
  }

  /**
   * Every conversion on the shared transformation must follow a call to this method. Hemisphere
   * values other than 0 or 1 throw.
   */
  private void applyGrid(int hemisphere) {
    if (hemisphere == NORTHERN_HEMISPHERE) {
      transformation.setGridReference(northGrid);
    } else if (hemisphere == SOUTHERN_HEMISPHERE) {
      transformation.setGridReference(southGrid);
    } else {
      throw new IllegalArgumentException("The earth only has 2 hemispheres." +
                                         "Set either northern or southern hemisphere.");
    }
  }

  /**
   * Applies the same validation as applyGrid, but leaves the transformation untouched.
   */
  private TLcdUTMGrid selectGrid(int hemisphere) {
    if (hemisphere == NORTHERN_HEMISPHERE) {
      return northGrid;
    } else if (hemisphere == SOUTHERN_HEMISPHERE) {
      return southGrid;
    } else {
      throw new IllegalArgumentException("The earth only has 2 hemispheres." +
                                         "Set either northern or southern hemisphere.");
    }
  }

  /**
   * Transforms projected point coordinates in metres into a point.
   *
   * @param easting  The easting of the coordinate to transform.
   * @param northing The northing of the coordinate to transform.
   * @param toPoint  The result of the transformation.
   * @throws ConversionException zone coordinates cannot be converted because they are not valid.
   */
  public void toGeodetic(double easting, double northing, ILcd3DEditablePoint toPoint) throws TLcdOutOfBoundsException {
    this.toGeodeticInHemisphere(easting, northing, NORTHERN_HEMISPHERE, toPoint);
  }

  /**
   * Transforms projected point coordinates in metres into a point.
   *
   * @param easting    The easting of the coordinate to transform.
   * @param northing   The northing of the coordinate to transform.
   * @param hemisphere the hemisphere
   * @param toPoint    The result of the transformation.
   * @throws ConversionException zone coordinates cannot be converted because they are not valid.
   */
  public void toGeodeticInHemisphere(double easting, double northing, int hemisphere, ILcd3DEditablePoint toPoint)
      throws TLcdOutOfBoundsException {
    applyGrid(hemisphere);
    transformation.modelToGrid(easting, northing, toPoint);
  }

  /**
   * Transforms a local grid point coordinate into a specified projected point location.
   *
   * @param grid  The grid point to translate to a projected point.
   * @param model The result of the projection, a projected point.
   * @throws ConversionException if the transformation fails.
   */
  public void toGridShape(ILcdPoint grid, ILcd2DEditablePoint model) throws TLcdOutOfBoundsException {
    this.toGridShapeInHemisphere(grid, NORTHERN_HEMISPHERE, model);
  }

  /**
   * Transforms a local grid point coordinate into a specified projected point location.
   *
   * @param grid       The grid point to translate to a projected point.
   * @param hemisphere the hemisphere
   * @param model      The result of the projection, a projected point.
   * @throws ConversionException if the transformation fails.
   */
  public void toGridShapeInHemisphere(ILcdPoint grid, int hemisphere, ILcd2DEditablePoint model)
      throws TLcdOutOfBoundsException {
    applyGrid(hemisphere);
    transformation.gridPointToModel(grid, model);
  }

  public void toGridPoint(double easting, double northing, ILcd2DEditablePoint model) throws TLcdOutOfBoundsException {
    this.toGridPointInHemisphere(easting, northing, NORTHERN_HEMISPHERE, model);
  }

  public void toGridPointInHemisphere(double easting, double northing, int hemisphere, ILcd2DEditablePoint model)
      throws TLcdOutOfBoundsException {
    applyGrid(hemisphere);
    transformation.geodeticToModel(easting, northing, model);
  }

  //region -- Calculate the MGRS codes for the UTM zone with the MGRS rules for any given point in the zone

  /**
   * Retrieves the MGRS codes for all 4 subsquares of a Military Reference Grid square, given an easting and northing value.
   *
   * @param easting  easting value for which the mgrs codes for all subsquares are wanted.
   * @param northing northing value for which the mgrs codes for all subsquares are wanted.
   * @param codes    MGRS codes for all the subsquares.
   */
  public void getMgrsCodes(double easting, double northing, String codes[]) {
    this.getMgrsCodesForHemisphere(easting, northing, NORTHERN_HEMISPHERE, codes);
  }

  /**
   * Retrieves the MGRS codes for all 4 subsquares of a Military Reference Grid square, given an easting and northing value.
   *
   * @param easting    easting value for which the mgrs codes for all subsquares are wanted.
   * @param northing   northing value for which the mgrs codes for all subsquares are wanted.
   * @param hemisphere the hemisphere
   * @param codes      MGRS codes for all the subsquares.
   */
  public void getMgrsCodesForHemisphere(double easting, double northing, int hemisphere, String codes[]) {
    // Row letters cycle every 20 rows. Odd zones start the cycle at A; even zones start it five
    // letters later, at F.
    char[] bandLetters = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
        'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R',
        'S', 'T', 'U', 'V'};
    char[] bandLetter2 = {
        'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
        'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'A',
        'B', 'C', 'D', 'E'};

    // Three sets of eight column letters, chosen by (zone - 1) % 3. Zone 31 gives 30 % 3 = 0, the
    // set A to H.
    char[][] squares = {{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'},
        {'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R'}, {'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'}};

    // offsets of the four 100 km squares around the point
    int northing_offset[] = {0, -100000, -100000, 0};
    int easting_offset[] = {0, 0, -100000, -100000};

    // truncate the easting and northing
    int eastings = (int) (easting);
    int northings = (int) (northing);

    // four MGRS codes,
    for (int index = 0; index < easting_offset.length; index++) {
      int shiftedEasting;
      if (eastings < 0) {
        shiftedEasting = eastings - easting_offset[index];
      } else {
        shiftedEasting = eastings + easting_offset[index];
      }

      // The check depends only on the input, so it throws on the first pass with codes untouched.
      if (northings < 0) { throw new IllegalArgumentException("A northing on a UTM zone can never be negative. "); }

      int shiftedNorthing = northings + northing_offset[index];
      // Squares outside 0..10,000,000 m get an empty code. A northing of 50,000 gives "" for
      // indices 1 and 2.
      if ((shiftedNorthing < 0) || (shiftedNorthing > 10000000)) {
        codes[index] = "";

      } else {

        // the row letter follows from the 100 km northing band
        int row = shiftedNorthing / 100000 % 20;

        // the column letter follows from the 100 km easting band
        int square = shiftedEasting / 100000 - 1;
        // Eastings below 100,000 give -1, which wraps to the last column letter.
        if (square == -1) {
          square = 7;
        }

        char letter;
        if ((zone % 2) == 0) {
          // select even zone
          letter = bandLetter2[row];
        } else {
          // select odd zone
          letter = bandLetters[row];
        }

        // The zone number must be at least 1 so that the set index (zone - 1) % 3 is not negative.
        codes[index] = String.valueOf(squares[(zone - 1) % 3][square]) + String.valueOf(letter);

      }
    }
  }

  //endregion

  /**
   * Returns a reference to the grid of the northern hemisphere.
   *
   * @return A reference to the grid.
   */
  public TLcdUTMGrid getNorthernGrid() {
    return northGrid;
  }

  /**
   * Returns a reference to the currently used grid.
   *
   * @param hemisphere NORTHERN_HEMISPHERE or SOUTHERN_HEMISPHERE
   * @return a reference to the grid.
   */
  public TLcdUTMGrid getGrid(int hemisphere) {
    return selectGrid(hemisphere);
  }

  /**
   * Overridden to make a "deep copy".
   */
  @Override
  public Object clone() {
    try {
      // Nothing mutable is shared with the original. Each copy gets its own transformation,
      // scratch points and grids.
      UtmZone t = (UtmZone) super.clone();
      t.transformation = new GridProjectionTransformation();
      t.tempPoint = new Point3D();

      t.workPointA = new MutablePoint2D();
      t.workPointB = new MutablePoint2D();

      // The copy's caches start invalid and are recomputed lazily from its own grids.
      t.maxBoundsValid = new boolean[]{false, false};
      t.maxBounds = new ILcd2DEditableBounds[]{new TLcdXYBounds(), new TLcdXYBounds()};

      t.zoneBoundsValid = new boolean[]{false, false};
      t.zoneBounds = new ILcd2DEditableBounds[]{new GeoBox2D(), new GeoBox2D()};

      // Separate grids mean setZone on the copy does not change the original's grids.
      t.northGrid = new TLcdUTMGrid(t.zone, true);
      t.northGrid.setGeodeticDatum(northGrid.getGeodeticDatum());
      t.southGrid = new TLcdUTMGrid(t.zone, false);
      t.southGrid.setGeodeticDatum(southGrid.getGeodeticDatum());

      return t;
    } catch (CloneNotSupportedException e) {
      // This class implements Cloneable, so super.clone() cannot actually throw here.
      throw new InternalError("Clone is not supported for UTM zones.");
    }
  }
}
