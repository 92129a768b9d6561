package com.luciad.view.map;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.NimaEllipsoidFactory;
import com.luciad.internal.transform.ProjectedDatumTransformer;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Provides methods for parsing and formatting points in UPS String format.
 */
public class UpsStringConverter {

  // Tolerance used when testing if a point falls outside a limit of the grid.
  private static final double TOLERANCE = 1.e-8;

  /**
   * Built once from a fixed factory code and used whenever the no-argument constructor is called.
   */
  private static final Ellipsoid DEFAULT_ELLIPSOID =
          new NimaEllipsoidFactory().createEllipsoid(22);
  private static final String UNKNOWN_NAME = "Unknown";
  private static final double FALSE_EASTING = 2.e6;
  private static final double FALSE_NORTHING = 2.e6;

  private UpsGridProvider upsGrids;
  private Ellipsoid ellipsoid;
  /**
   * These three scratch objects are reused by every conversion call, so one instance must not be
   * used from several threads at once.
   */
  private ProjectedDatumTransformer gridTransformation = new ProjectedDatumTransformer();
  private GeodesicPoint geoPoint = new GeodesicPoint();
  private MutablePoint2D gridPoint = new MutablePoint2D();

  private double northLimitDistance;
  private double southLimitDistance;

  private char separator = ' ';
  private int precision = 7;

  public UpsStringConverter() {
    this(DEFAULT_ELLIPSOID);
  }

  public UpsStringConverter(Ellipsoid aEllipsoid) {
    // This must run before the try block, because it creates upsGrids and sets the source
    // reference that the limit conversions rely on.
    setEllipsoid(aEllipsoid);
    try {
      // Each limit point must be converted with the grid of its own hemisphere, so the destination
      // grid is set before each conversion.
      gridTransformation.setDestinationReference(upsGrids.getGrid(true));
      geoPoint.move2D(0.0, 84.0);
      gridTransformation.convertPoint(geoPoint, gridPoint);
      // Grid distance from the pole origin (2e6, 2e6) to the 84° parallel. Any point farther from
      // the origin lies outside the northern grid's latitude limit.
      northLimitDistance = TLcdCartesian.distance2D(gridPoint.getX(), gridPoint.getY(), FALSE_EASTING, FALSE_NORTHING);
      gridTransformation.setDestinationReference(upsGrids.getGrid(false));
      geoPoint.move2D(0.0, -80.0);
      gridTransformation.convertPoint(geoPoint, gridPoint);
      // The same measure for the -80° parallel on the southern grid. Both distances are computed
      // once and then used by adjustForLimits and formatCoordinates.
      southLimitDistance = TLcdCartesian.distance2D(gridPoint.getX(), gridPoint.getY(), FALSE_EASTING, FALSE_NORTHING);
    }
    catch (TLcdOutOfBoundsException ce) {
    }
  }

  private void setEllipsoid(Ellipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid should not be null");
    }
    // The datum, grids and source reference are rebuilt only when the ellipsoid differs both by
    // identity and by equals.
    if (ellipsoid != aEllipsoid && (ellipsoid == null || !ellipsoid.equals(aEllipsoid))) {
      ellipsoid = aEllipsoid;
      TLcdGeodeticDatum customGeodeticDatum = new TLcdGeodeticDatum(ellipsoid, UNKNOWN_NAME);
      upsGrids = new UpsGridProvider(customGeodeticDatum);
      gridTransformation.setSourceReference(new TLcdGeodeticReference(customGeodeticDatum));
    }
  }

  public char getSeparator() {
    return separator;
  }

  public void setSeparator(char aSeparator) {
    separator = aSeparator;
  }

  public int getPrecision() {
    return precision;
  }

  public void setPrecision(int aPrecision) {
    // -1 restores the default precision of 7.
    if (aPrecision == -1) {
      precision = 7;
    } else {
      precision = aPrecision;
    }
  }

  /**
   * Formats a given point.
   */
  public String formatPoint(ILcdPoint aPoint2) throws TLcdOutOfBoundsException {
    // The limit latitudes themselves are accepted: exactly 84.0 or -80.0 passes this check.
    if (aPoint2.getY() < 84.0 && aPoint2.getY() > -80.0) {
      throw new TLcdOutOfBoundsException("Point should be above the northern latitude limit or below the southern latitude limit.");
    }
    TLcdUPSGrid tLcdUPSGrid = upsGrids.getGridFor(aPoint2);
    gridTransformation.setDestinationReference(tLcdUPSGrid);
    gridTransformation.convertPoint(aPoint2, gridPoint);
    return formatCoordinates(gridPoint.getX(), gridPoint.getY(), tLcdUPSGrid.isNorthPole());
  }

  /**
   * Parses a UPS String in order to convert it to a Geographic Point.
   */
  public void parsePoint(String aString, ILcd2DEditablePoint aPoint2) throws ParseException {
    if (aString.length() == 0) {
      throw new ParseException("Can't parse 0 size UPS String", 0);
    }

    String easting;
    String northing;
    String zone;
    // A separator of 0 selects the fixed-width form: one zone character followed by easting and
    // northing of `precision` characters each. With precision 7 the string is 15 characters long.
    if (separator != 0) {
      // StringTokenizer skips repeated separators, and any tokens after the northing are ignored.
      StringTokenizer tokenizer = new StringTokenizer(aString, String.valueOf(separator));
      if (!tokenizer.hasMoreTokens()) {
        throw new ParseException("Cannot parse UPS String [" + aString + "]", 0);
      }
      zone = tokenizer.nextToken();
      if (!tokenizer.hasMoreTokens()) {
        throw new ParseException("Cannot parse UPS String [" + aString + "]", zone.length());
      }
      easting = tokenizer.nextToken();
      if (!tokenizer.hasMoreTokens()) {
        throw new ParseException("Cannot parse UPS String [" + aString + "]", zone.length() + easting.length());
      }
      northing = tokenizer.nextToken();
    } else {
      zone = aString.substring(0, 1);
      // With precision 0 the length is not checked, and everything after the zone character is
      // ignored.
      if (precision == 0) {
        easting = "";
        northing = "";
      } else {
        if (aString.length() != 1 + 2 * precision) {
          throw new ParseException("UPS String doesn't have a valid length: " + aString, 0);
        }
        easting = aString.substring(1, 1 + precision);
        northing = aString.substring(1 + precision, 1 + 2 * precision);
      }
    }

    if (zone.length() != 1) {
      throw new ParseException("Zone should constitute of exactly one character instead of " + zone, 0);
    }

    boolean isNorth;
    boolean isEast;
    char zoneDesignation = zone.charAt(0);
    // A and B are south, Y and Z are north. A and Y lie west of the false easting, B and Z east,
    // which matches the letter choice in formatCoordinates.
    switch (zoneDesignation) {
      case 'A':
        isNorth = false;
        isEast = false;
        break;
      case 'B':
        isNorth = false;
        isEast = true;
        break;
      case 'Y':
        isNorth = true;
        isEast = false;
        break;
      case 'Z':
        isNorth = true;
        isEast = true;
        break;
      default:
          throw new ParseException("Invalid zone designation: " + zoneDesignation, 0);
    }

    double parsedX = CoordinateFormat.parseCoordinate(easting, precision);
    double parsedY = CoordinateFormat.parseCoordinate(northing, precision);
    gridPoint.move2D(parsedX, parsedY);

    // Runs before the inverse transform so that a coordinate slightly beyond the limit circle is
    // pulled back toward the grid.
    adjustForLimits(gridPoint, isNorth, isEast);

    try {
      TLcdUPSGrid destinationGrid = upsGrids.getGrid(isNorth);
      gridTransformation.setDestinationReference(destinationGrid);
      gridTransformation.transformPoint(gridPoint, geoPoint);
      // Any remaining result between the equator and a limit is snapped onto that limit.
      clampLatitude(geoPoint);
      aPoint2.move2D(geoPoint);
    }
    catch (TLcdOutOfBoundsException ce) {
      // The ConversionException is kept as the cause. The error offset is always 0 here.
      throw (ParseException) new ParseException("Cannot parse UPS String [" + aString + "]", 0).initCause(ce);
    }
  }

  /**
   * Clamps the latitude above or below the latitude limits.
   *
   * @param aPoint2 The point for which to clamp the latitude.
   */
  private void clampLatitude(ILcd2DEditablePoint aPoint2) {
    double x = aPoint2.getX();
    double y = aPoint2.getY();
    // Exactly 0 is left unchanged. For example, 83.9 becomes 84.0 and -79.5 becomes -80.0.
    if (y > 0 && y < 84.0) {
      y = 84.0;
    }
    if (y < 0 && y > -80.0) {
      y = -80.0;
    }
    aPoint2.move2D(x, y);
  }

  /**
   * Moves the point in case it falls outside the southern or northern latitude limits of the grid.
   * Adds or removes 0.4999 meter depending on where the point falls outside the grid, that is, if the point falls within a certain quadrant of the grid,
   * then 0.4999 meter is added or removed from x and/or y.
   *
   * @param aPoint2  The point to adjust for the limits
   * @param aNorth   Whether the point is in the northern or southern zone
   * @param anEast   Whether the point is in the eastern or western zone
   */
  private void adjustForLimits(ILcd2DEditablePoint aPoint2, boolean aNorth, boolean anEast) {
    double x = aPoint2.getX();
    double y = aPoint2.getY();
    double distanceOriginXY = TLcdCartesian.distance2D(x, y, FALSE_EASTING, FALSE_NORTHING);
    // The point is moved only once, by 0.4999 m per axis toward the origin, and it is not
    // re-checked. A coordinate equal to the false easting or northing moves +0.4999.
    if (aNorth && distanceOriginXY > northLimitDistance) {
      double addToX = 0.4999;
      double addToY = 0.4999;
      if (x > FALSE_EASTING) {
        addToX = -addToX;
      }
      if (y > FALSE_NORTHING) {
        addToY = -addToY;
      }
      x += addToX;
      y += addToY;
    } else if (!aNorth && distanceOriginXY > southLimitDistance) {
      double addToX = 0.4999;
      double addToY = 0.4999;
      if (x > FALSE_EASTING) {
        addToX = -addToX;
      }
      if (y > FALSE_NORTHING) {
        addToY = -addToY;
      }
      x += addToX;
      y += addToY;
    }
    // After the shift, x is clamped to the central column so the point stays on the side its zone
    // letter names.
    if (anEast && x < FALSE_EASTING) {
      // would have been at the left of the row of B and Z zones
      x = FALSE_EASTING;
    } else if (!anEast && x > FALSE_EASTING) {
      // would have been at the right of the row of A and Y zones
      x = FALSE_EASTING;
    }
    aPoint2.move2D(x, y);
  }

  /**
   * Formats the given UPS coordinates to a UPS String.
   *
   * @param aX             the easting value.
   * @param aY             the northing value.
   * @param isNorthernZone whether the given coordinates fall within the northern or southern zone.
   * @return the UPS String.
   * @throws ConversionException if the point does not fall within the latitude limits for the given zone.
   */
  public String formatCoordinates(double aX, double aY, boolean isNorthernZone) throws TLcdOutOfBoundsException {
    double distanceOriginXY = TLcdCartesian.distance2D(aX, aY, FALSE_EASTING, FALSE_NORTHING);
    // TOLERANCE lets points lying on the limit circle pass despite floating-point error. The
    // thrown exception is a shared instance.
    if (isNorthernZone && distanceOriginXY > northLimitDistance + TOLERANCE || !isNorthernZone && distanceOriginXY > southLimitDistance + TOLERANCE) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // x exactly at the false easting counts as east, giving Z or B.
    String zone = Character.toString(aX < FALSE_EASTING ? (isNorthernZone ? 'Y' : 'A') : (isNorthernZone ? 'Z' : 'B'));
    return CoordinateFormat.formatPair(zone, aX, aY, precision, separator);
  }

}
