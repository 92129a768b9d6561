package com.luciad.view.map;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.NimaEllipsoidFactory;
import com.luciad.internal.transform.ProjectedDatumTransformer;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.GeodeticPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.ParseException;

/**
 * Converter for Military Grid Reference System (MGRS) coordinate strings, which are identifiers
 * for parts of the Universal Polar Stereographic (UPS) grid coordinate system.
 */
public class MgrsConverter {

  private static final double TOLERANCE = 1.0e-08;
  private static final Ellipsoid DEFAULT_ELLIPSOID = new NimaEllipsoidFactory().getEllipsoid(22);
  private static final String UNKNOWN_NAME = "Unknown";
  private UpsGridProvider grids;
  private Ellipsoid ellipsoid;
  private ProjectedDatumTransformer transformer = new ProjectedDatumTransformer();
  private GeodeticPoint point = new GeodeticPoint();
  private MutablePoint2D result = new MutablePoint2D();
  private double northLimit;
  private double southLimit;
  private static final double FALSE_EASTING = 2.0e6;
  private static final double FALSE_NORTHING = 2.0e6;
  private char squareSeparator = '\u0000';
  private char zoneSeparator = '\u0000';

  static final char[] NORTH_EASTING_LETTERS =
      new char[]{'R', 'S', 'T', 'U', 'X', 'Y', 'Z', 'A', 'B', 'C', 'F', 'G', 'H', 'J'};
  static final char[] NORTH_NORTHING_LETTERS =
      new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P'};
  static final char[] SOUTH_EASTING_LETTERS =
      new char[]{'J', 'K', 'L', 'P', 'Q', 'R', 'S', 'T', 'U', 'X', 'Y', 'Z', 'A', 'B', 'C', 'F', 'G', 'H', 'J', 'K', 'L', 'P', 'Q', 'R'};
  static final char[] SOUTH_NORTHING_LETTERS =
      new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

  /**
   * Creates a new converter for MGRS strings, using the default ellipsoid.
   */
  public MgrsConverter() {
    this(DEFAULT_ELLIPSOID);
  }

  /**
   * Creates a new converter for MGRS strings, using the specified ellipsoid.
   * @param aEllipsoid The specified ellipsoid.
   */
  public MgrsConverter(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);

    // calculate UTM boundary
    try {
      transformer.setDestinationReference(grids.getGrid(true));
      point.move2D(0, 84.0);
      transformer.convertPoint(point, result);
      northLimit = TLcdCartesian.distance2D(result.getX(), result.getY(), FALSE_EASTING, FALSE_NORTHING);

      transformer.setDestinationReference(grids.getGrid(false));
      point.move2D(0, -80.0);
      transformer.convertPoint(point, result);
      southLimit = TLcdCartesian.distance2D(result.getX(), result.getY(), FALSE_EASTING, FALSE_NORTHING);
    } catch (TLcdOutOfBoundsException e) {
      // ignore
    }
  }

  /**
   * Sets a new ellipsoid.
   * @param aEllipsoid the new ellipsoid
   */
  private void setEllipsoid(Ellipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid should not be null");
    }
    if (ellipsoid == null || !ellipsoid.equals(aEllipsoid)) {
      ellipsoid = aEllipsoid;
      TLcdGeodeticDatum datum = new TLcdGeodeticDatum(ellipsoid, UNKNOWN_NAME);
      grids = new UpsGridProvider(datum);
      transformer.setSourceReference(new TLcdGeodeticReference(datum));
    }
  }

  /**
   * Returns the separation marker to be used before the easting and northing digits. The default is no separator.
   * @return the separation marker.
   */
  public char getSquareSeparator() {
    return squareSeparator;
  }

  /**
   * Sets a separation marker to be used before the easting and northing digits.
   * @param separator the separation marker (single character)
   */
  public void setSquareSeparator(char separator) {
    squareSeparator = separator;
  }

  /**
   * Returns the separation marker to be used between the zone designator and its successor. The default
   * is no separator.
   * @return the separation marker.
   */
  public char getZoneSeparator() {
    return zoneSeparator;
  }

  /**
   * Sets a separation marker to be used between the zone designator and its successor.
   * @param separator the separation marker (single character)
   */
  public void setZoneSeparator(char separator) {
    zoneSeparator = separator;
  }

  /**
   * Encodes an input point to a MGRS String
   * @param aPnt  Point2D to be encoded. The coordinates are assumed to
   *              correspond with the ellipsoid specified at construction
   * @param aCoordinateAccuracy the number of digits written for easting and northing, in the range 0 to 5
   * @return String MGRS string corresponding to the input parameters
   * @exception ConversionException Gets thrown when the point lies outside the polar area.
   */
  public String encodePoint(ILcdPoint aPnt, int aCoordinateAccuracy) throws TLcdOutOfBoundsException {
    TLcdUPSGrid grid = grids.getGridFor(aPnt);
    transformer.setDestinationReference(grid);
    transformer.convertPoint(aPnt, result);

    return encodeCoordinates(result.getX(), result.getY(), grid.isNorthPole(), aCoordinateAccuracy);
  }

  /**
   * Encodes input coordinates to a MGRS String.
   * @param aEasting easting coordinate in meters to be encoded. This coordinate is interpreted to be based on the ellipsoid of this <code>MgrsConverter</code> object.
   * @param aNorthing northing coordinate in meters to be encoded. This coordinate is interpreted to be based on the ellipsoid of this <code>MgrsConverter</code> object.
   * @param aNorth flag which defines which pole to build an address for. A value of <code>true</code> indicates that the resulting address will correspond to an area around the north pole.
   * @param aAccuracy the number of digits written for easting and northing. A number in the range from 0 to 5.
   * @return String MGRS string corresponding to the query.
   * @exception ConversionException Exception that is thrown when coordinates are provided that lie too far away from the pole.
   */
  public String encodeCoordinates(double aEasting, double aNorthing, boolean aNorth, int aAccuracy) throws TLcdOutOfBoundsException {
    double angle = TLcdCartesian.distance2D(aEasting, aNorthing, FALSE_EASTING, FALSE_NORTHING);
    if ((aNorth && angle > northLimit + TOLERANCE) || (!aNorth && angle > southLimit + TOLERANCE)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    int value;
    int unused;
    char first;
    char second;
    value = (int) (aEasting / 100000.0);
    first = aNorth ? NORTH_EASTING_LETTERS[value - 13] : SOUTH_EASTING_LETTERS[value - 8];
    value = (int) (aNorthing / 100000.0);
    second = aNorth ? NORTH_NORTHING_LETTERS[value - 13] : SOUTH_NORTHING_LETTERS[value - 8];

    int constant = aEasting < FALSE_EASTING ? (aNorth ? 89 : 65) : (aNorth ? 90 : 66);  // Y (north) or A (south) west of the pole,
                                                                                          // Z (north) or B (south) east of it
    unused = 5 - aAccuracy;

    value = (int) ((aEasting - ((int) (aEasting / 100000)) * 100000) / Math.pow(10, unused));

    String east = String.valueOf(value);

    value = (int) ((aNorthing - ((int) (aNorthing / 100000)) * 100000) / Math.pow(10, unused));

    String north = String.valueOf(value);

    StringBuilder sb = new StringBuilder();
    sb.append((char) constant);

    if (zoneSeparator != '\u0000') {
      sb.append(zoneSeparator);
    }

    sb.append(first);
    sb.append(second);

    if (aAccuracy > 0) {
      if (squareSeparator != '\u0000') {
        sb.append(squareSeparator);
      }

      String s00000 = "00000";
      sb.append(s00000.substring(0, aAccuracy - east.length()) + east);

      if (squareSeparator != '\u0000') {
        sb.append(squareSeparator);
      }

      sb.append(s00000.substring(0, aAccuracy - north.length()) + north);
    }

    return sb.toString();
  }

  /**
   * Decodes an MGRS string to a Point2D. See also {@link #parseReference}.
   * @param aMgrsString String formatted according to MGRS specification
   * @param aPnt Point2D to be updated. ( Returned in model coordinates )
   * @exception ParseException Gets thrown when the String is not formatted
   *            according to MGRS specifications or when the desired east/north coordinate is outside the physical boundaries of the ellipsoid.
   */
  public void parseToPoint(String aMgrsString, ILcd2DEditablePoint aPnt) throws ParseException {
    parseReference(aMgrsString, result);
    TLcdUPSGrid grid = grids.getGrid(isNorthernZone(aMgrsString));
    transformer.setDestinationReference(grid);

    try {
      transformer.convertToModel(result, point);
      clampToHemisphere(aMgrsString, point);
      aPnt.move2D(point);
    } catch (TLcdOutOfBoundsException e) {
      throw (ParseException) new ParseException(e.getMessage(), 0).initCause(e);
    }
  }

  private void clampToHemisphere(String aMgrsString, ILcd2DEditablePoint aPnt) {
    double x = aPnt.getX();
    double y = aPnt.getY();

    boolean north = isNorthernZone(aMgrsString);

    if (north && y < 84) {
      y = 84;
    }
    if (!north && y > -80) {
      y = -80;
    }

    aPnt.move2D(x, y);
  }

  /**
   * Strips off any separator characters if present.
   */
  private String stripSeparators(final String aMgrs) {
    String result = aMgrs;
    if (zoneSeparator != '\u0000' && result.indexOf(zoneSeparator) != -1) {
      int index = result.indexOf(zoneSeparator);

      if (index != -1) {
        result = result.substring(0, index) + result.substring(index + 1);
      }
    }
    if (squareSeparator != '\u0000' && result.indexOf(squareSeparator) != -1) {
      int index = result.indexOf(squareSeparator);

      while (index != -1) {
        result = result.substring(0, index) + result.substring(index + 1);
        index = result.indexOf(squareSeparator);
      }
    }
    return result;
  }

  /**
   * Retrieves the ( east, north ) grid coordinates in meters of the referenced square,
   * offset by half a meter from its southwestern corner.
   * @param aMgrsString the MGRS string; the configured separators are ignored
   * @param aPnt the point to be updated
   * @exception ParseException   Gets thrown when the String is not formatted
   *                 according to MGRS specifications.
   */
  public void parseReference(final String aMgrsString, ILcd2DEditablePoint aPnt) throws ParseException {
    double easting = Double.NaN;
    double northing = Double.NaN;

    String mgrsString = stripSeparators(aMgrsString);

    if (mgrsString.length() < 1) {
      throw new ParseException("No zone designation", 0);
    }
    if (mgrsString.length() < 2) {
      throw new ParseException("No square x coordinate", 1);
    }
    if (mgrsString.length() < 3) {
      throw new ParseException("No square y coordinate", 2);
    }

    char gridZoneDesignation = mgrsString.charAt(0);
    char centerEasting = mgrsString.charAt(1);
    char centerNorthing = mgrsString.charAt(2);

    switch (gridZoneDesignation) {
    case 'B':
    case 'A':
      // south
      if (gridZoneDesignation == 'A') {
        for (int i = 0; i < 12; i++) {
          if (SOUTH_EASTING_LETTERS[i] == centerEasting) {
            easting = FALSE_EASTING + (i - 12) * 100000;
            break;
          }
        }
      } else {
        for (int i = 12; i < 24; i++) {
          if (SOUTH_EASTING_LETTERS[i] == centerEasting) {
            easting = FALSE_EASTING + (i - 12) * 100000;
            break;
          }
        }
      }

      if (Double.isNaN(easting) || easting < 0) {
        throw new ParseException("Invalid square x coordinate: " + centerEasting, 1);
      }

      for (int i = 0; i < SOUTH_NORTHING_LETTERS.length; i++) {
        if (SOUTH_NORTHING_LETTERS[i] == centerNorthing) {
          northing = FALSE_NORTHING + (i - 12) * 100000;
          break;
        }
      }

      if (Double.isNaN(northing) || northing < 0) {
        throw new ParseException("Invalid square y coordinate: " + centerNorthing, 2);
      }

      break;
    case 'Z':
    case 'Y':
      // north
      if (gridZoneDesignation == 'Y') {
        for (int i = 0; i < 7; i++) {
          if (NORTH_EASTING_LETTERS[i] == centerEasting) {
            easting = FALSE_EASTING + (i - 7) * 100000;
            break;
          }
        }
      } else {
        for (int i = 7; i < 14; i++) {
          if (NORTH_EASTING_LETTERS[i] == centerEasting) {
            easting = FALSE_EASTING + (i - 7) * 100000;
            break;
          }
        }
      }

      if (Double.isNaN(easting) || easting < 0) {
        throw new ParseException("Invalid square x coordinate: " + centerEasting, 1);
      }

      for (int i = 0; i < NORTH_NORTHING_LETTERS.length; i++) {
        if (NORTH_NORTHING_LETTERS[i] == centerNorthing) {
          northing = FALSE_NORTHING + (i - 7) * 100000;
          break;
        }
      }
      if (Double.isNaN(northing) || northing < 0) {
        throw new ParseException("Invalid square y coordinate: " + centerNorthing, 2);
      }

      break;
    default:

      throw new ParseException("Invalid zone designation: " + gridZoneDesignation, 0);
    }

    int length = mgrsString.length() - 3;

    if (length % 2 == 1 || length > 10) {
      throw new ParseException("Invalid refinement string: " + mgrsString.substring(3), 3);
    }
    
    if (length > 0) {
      int sizeDivisor = length / 2;
      double factor = Math.pow(10, 5 - sizeDivisor);

      for (int i = 3; i < mgrsString.length(); i++) {
        if (!Character.isDigit(mgrsString.charAt(i))) {
          throw new ParseException("Invalid refinement string: " + mgrsString.substring(3), i);
        }
      }

      int x = Integer.parseInt(mgrsString.substring(3, 3 + sizeDivisor));
      int y = Integer.parseInt(mgrsString.substring(3 + sizeDivisor));
      easting += (x * factor);
      northing += (y * factor);
    }
  
    easting += 0.5;
    northing += 0.5;
    
    aPnt.move2D(easting, northing);
    nudgeInside(aPnt, gridZoneDesignation == 'Y' || gridZoneDesignation == 'Z');
  }

  private void nudgeInside(ILcd2DEditablePoint aPnt, boolean n) {
    // Legal MGRS coordinates can still fall just outside the polar area;
    // move them back by just under half a meter in east / north towards the pole.
    double p2d = aPnt.getX();
    double p20 = aPnt.getY();

    double angle = TLcdCartesian.distance2D(p2d, p20, FALSE_EASTING, FALSE_NORTHING);
    double x = 0.4999, y = 0.4999;
    if (n && angle > northLimit) {
      if (p2d > FALSE_EASTING) {
        x = -x;
      }
      if (p20 > FALSE_NORTHING) {
        y = -y;
      }
      aPnt.move2D(p2d + x, p20 + y);
    }

    if (!n && angle > southLimit) {
      if (p2d > FALSE_EASTING) {
        x = -x;
      }
      if (p20 > FALSE_NORTHING) {
        y = -y;
      }
      aPnt.move2D(p2d + x, p20 + y);
    }
  }

  private boolean isNorthernZone(String aMgrsString) {
    return aMgrsString.startsWith("Y") || aMgrsString.startsWith("Z");
  }
}
