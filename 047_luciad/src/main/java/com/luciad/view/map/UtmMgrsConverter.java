package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidBuilder;
import com.luciad.internal.transform.GeodeticConverter;
import com.luciad.internal.view.mgrs.MgrsGrid;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.Serializable;
import java.text.ParseException;

/**
 * This class provides utility methods to convert between UTM or geodetic coordinates and UTM-MGRS strings.
 * <p/>
 * The geodetic reference which is used during all the conversions is a {@link com.luciad.reference.TLcdGeodeticReference} with a
 * {@link com.luciad.geodesy.CustomGeodeticDatum}. The datum of this reference is configured with an {@link Ellipsoid} (see {@link #setEllipsoid}).
 * <p/>
 * When an instance of {@link UtmMgrsConverter} is constructed, an ellipsoid can be optionally passed. If nothing is passed,
 * a default ellipsoid is used.
 */
public class UtmMgrsConverter implements Serializable {

  /**
   * Fraction of a precision unit used by adjustToCell to keep a corrected point just inside its
   * cell edge, so it formats back to the same cell.
   */
  private static final double CELL_OFFSET = 0.005;
  private static final Ellipsoid DEFAULT_ELLIPSOID = new EllipsoidBuilder().withCode(22);

  /**
   * The geodetic converter used for conversions.
   */
  private GeodeticConverter geodeticConverter;

  /**
   * The factory which creates the correct {@link com.luciad.reference.TLcdUTMGrid} for the needed grid zone.
   */
  private GridReferenceFactory gridReferenceFactory;

  /**
   * The ellipsoid used in all conversions
   */
  private Ellipsoid ellipsoid;

  /**
   * Parameter that holds the result.
   */
  private GeodesicPoint3D resultPoint;

  /**
   * Parameter that is used as a work point.
   */
  private MutablePoint2D workPoint;

  /**
   * Name of the datum that is built from the ellipsoid.
   */
  private static final String UNKNOWN_DATUM_NAME = "Unknown";

  /**
   * Uses the default ellipsoid, so conversions run on a datum built from it.
   */
  public UtmMgrsConverter() {
    this(DEFAULT_ELLIPSOID);
  }

  /**
   * Creates a UtmMgrsConverter with the given ellipsoid
   * @param aEllipsoid The ellipsoid used in all conversions
   */
  public UtmMgrsConverter(Ellipsoid aEllipsoid) {
    // These must exist before setEllipsoid runs, because setEllipsoid pushes the new reference
    // into geodeticConverter.
    geodeticConverter = new GeodeticConverter();
    resultPoint = new GeodesicPoint3D();
    workPoint = new MutablePoint2D();

    setEllipsoid(aEllipsoid);
  }

  /**
   * Sets the ellipsoid used in the coordinate conversions
   * @param aEllipsoid an ellipsoid
   */
  private void setEllipsoid(Ellipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid should not be null");
    }
    // Rebuilds the datum, grid factory and converter reference only when the ellipsoid actually
    // changes; setting an equal ellipsoid again does nothing.
    if (ellipsoid == null || !ellipsoid.equals(aEllipsoid)) {
      ellipsoid = aEllipsoid;
      TLcdGeodeticDatum datum = new TLcdGeodeticDatum(ellipsoid, UNKNOWN_DATUM_NAME);
      gridReferenceFactory = new GridReferenceFactory(datum);
      geodeticConverter.setReference(new TLcdGeodeticReference(datum));
    }
  }

  /**
   * Parses the utm-mgrs coordinate to shape.
   *
   * @param aMGRSString The utm-mgrs coordinate string
   * @return the resulting geodetic point
   * @throws ParseException When the given string does not represent a valid coordinate
   */
  public ILcd2DEditablePoint parseToShape(String aMGRSString) throws ParseException {
    // Separators are stripped first, because every later step finds the letters and digits by
    // fixed offsets from the string length.
    String mgrsString = normalize(aMGRSString);
    int precision = getCoordinateDigits(mgrsString);
    int precisionFactor = getPrecisionDivisor(precision);
    TLcdUTMGrid utmGrid = parseUtmGrid(mgrsString, precision, precisionFactor, workPoint);
    // Push the point half a unit into the cell
    double x = workPoint.getX();
    double y = workPoint.getY();
    // Moves to the centre of a 1 m unit before converting; the original corner is put back after
    // conversion, since adjustToCell computes its offsets from the corner.
    workPoint.move2D(x + 0.5, y + 0.5);
    try {
      // Convert to geodetic coordinates
      geodeticConverter.setUtmGrid(utmGrid);
      geodeticConverter.toGeodetic(workPoint, resultPoint);
      workPoint.move2D(x, y);
      // The centre of the square can fall outside the latitude band or zone that the string names,
      // for example at band or zone edges; adjustToCell pulls it back inside.
      adjustToCell(workPoint, mgrsString, utmGrid, precisionFactor, precision, resultPoint);
      return new GeodesicPoint(resultPoint);
    } catch (TLcdOutOfBoundsException e) {
      throw (ParseException) new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "]", 0).initCause(e);
    }
  }

  /**
   * Takes the UTM corner of the cell and the geodetic result of its centre. When that result falls
   * outside the named band, picks an offset within the cell that leans toward the band, converts
   * again, and clamps to the band limits. Offsets run from 0.005 to aPrecisionFactor - 0.005
   * metres. For example, at precision 3 the cell is 100 m, so the offset range is 0.005 to 99.995.
   */
  private void adjustToCell(ILcd2DEditablePoint aPointUTM, String aMGRSString, TLcdUTMGrid aUtmGrid, int aPrecisionFactor, int aPrecision, ILcd3DEditablePoint aResultPointGeodetic) throws ParseException, TLcdOutOfBoundsException {
    boolean isNorth = aUtmGrid.isNorthernHemisphere();
    int zone = aUtmGrid.getZoneNumber();
    int len = aMGRSString.length();
    int scanBandIndex = parseLatitudeBandLetter(aMGRSString, len);

    // Check the resulting geodetic coordinates against the band limits
    double easting = aResultPointGeodetic.getX();
    double northing = aResultPointGeodetic.getY();
    double bandWestLon = MgrsGrid.getZoneWestLongitude(zone, scanBandIndex);
    double bandEastLon = MgrsGrid.getZoneEastLongitude(zone, scanBandIndex);
    double bandSouthLat = MgrsGrid.getBandSouthLatitude(scanBandIndex);
    double bandNorthLat = MgrsGrid.getBandNorthLatitude(scanBandIndex);
    boolean match = false;
    boolean clamped = false;
    //handle values > 174 in zone 1
    boolean eastOverZone1 = (zone == 1) && (easting > 174.);
    //handle values < -174 in zone 60
    boolean westOverZone60 = (zone == 60) && (easting < -174.);
    // if the point lies outside the band, pick an offset inside the
    // cell that is slightly moved towards the band
    double xOffset = 0.5;
    double yOffset = 0.5;
    if (eastOverZone1 || (easting < bandWestLon) && !westOverZone60) {
      if (northing < bandSouthLat) {
        xOffset = aPrecisionFactor - 0.005;
        yOffset = aPrecisionFactor - 0.005;
        match = true;
      } else if (northing > bandNorthLat) {
        xOffset = aPrecisionFactor - 0.005;
        yOffset = 0.005;
        match = true;
      } else {
        xOffset = aPrecisionFactor - 0.005;
        // A latitude within 1e-5 degrees of a band limit counts as on the limit, so the vertical
        // offset stays at mid-cell.
        if (Math.abs(bandSouthLat - northing) < 0.00001 || Math.abs(bandNorthLat - northing) < 0.00001) {
          yOffset = 0.5;
        } else if (isNorth) {
          yOffset = 0.005;
        } else {
          yOffset = aPrecisionFactor - 0.005;
        }
        match = true;
      }
    } else if (westOverZone60 || (easting > bandEastLon) && !eastOverZone1) {
      if (northing < bandSouthLat) {
        xOffset = 0.005;
        yOffset = aPrecisionFactor - 0.005;
        match = true;
      } else if (northing > bandNorthLat) {
        xOffset = 0.005;
        yOffset = 0.005;
        match = true;
      } else {
        xOffset = 0.005;
        if (Math.abs(bandSouthLat - northing) < 0.00001 || Math.abs(bandNorthLat - northing) < 0.00001) {
          yOffset = 0.5;
        } else if (isNorth) {
          yOffset = 0.005;
        } else {
          yOffset = aPrecisionFactor - 0.005;
        }
        match = true;
      }
    } else if (northing < bandSouthLat) {
      // The central meridian of the zone in degrees. For example, zone 31 gives (31-30)*6-3 = 3.
      int centralMeridian = (zone - 30) * 6 - 3;
      boolean westernZone = easting < centralMeridian;
      // The east-west comparison here uses a tolerance of 2e-5 degrees.
      boolean equalsBoundaries = Math.abs(bandWestLon - easting) < 0.00002 || Math.abs(bandEastLon - easting) < 0.00002;
      if (equalsBoundaries) {
        if (westernZone) {
          xOffset = aPrecisionFactor - 0.005;
          yOffset = aPrecisionFactor - 0.005;
        } else {
          xOffset = 0.005;
          yOffset = aPrecisionFactor - 0.005;
        }
      } else {
        xOffset = 0.5;
        yOffset = aPrecisionFactor - 0.005;
      }
      if (!isNorth) {
        xOffset = 0.5;
      }
      match = true;
    } else if (northing > bandNorthLat) {
      int centralMeridian = (zone - 30) * 6 - 3;
      boolean westernZone = easting < centralMeridian;
      boolean equalsBoundaries = Math.abs(bandWestLon - easting) < 0.00002 || Math.abs(bandEastLon - easting) < 0.00002;
      if (equalsBoundaries) {
        if (westernZone) {
          xOffset = aPrecisionFactor - 0.005;
          yOffset = 0.005;
        } else {
          xOffset = 0.005;
          yOffset = 0.005;
        }
      } else {
        xOffset = 0.5;
        yOffset = 0.005;
      }
      if (isNorth) {
        xOffset = 0.5;
      }
      match = true;
    }

    if (match) {
      aPointUTM.translate2D(xOffset, yOffset);
      // workPoint is the same object as aPointUTM in the only call, so the translated corner is
      // converted.
      geodeticConverter.toGeodetic(workPoint, aResultPointGeodetic);
      easting = aResultPointGeodetic.getX();
      northing = aResultPointGeodetic.getY();
      // handle case where adjustment has caused the value to go
      // below band's westernmost longitude
      if ((bandWestLon == -180.) && (easting > 174.) || easting < bandWestLon) {
        easting = bandWestLon;
        clamped = true;
      }
      // handle case where adjustment has caused the value to go
      // above band's easternmost longitude
      if (bandEastLon == 180. && easting < -174. || easting > bandEastLon) {
        easting = bandEastLon;
        clamped = true;
      }
      // handle case where adjustment has caused the value to go
      // below band's southern lat
      if (northing < bandSouthLat) {
        northing = bandSouthLat;
        clamped = true;
      }
      // handle case where adjustment has caused the value to go
      // above band's northern latitude
      if (northing > bandNorthLat) {
        northing = bandNorthLat;
        clamped = true;
      }
    }
    // Only the first two coordinates are overwritten; the height from the conversion is kept.
    aResultPointGeodetic.move2D(easting, northing);
    // A clamped point may belong to another UTM-MGRS cell, so check
    // that formatting it results in the original UTM-MGRS string.
    if (clamped) {
      String mgrsTest = formatMgrs(aResultPointGeodetic, aPrecision);
      mgrsTest = normalize(mgrsTest);
      // Comparison is against the normalized input, so the case of the letters must match the
      // formatted output.
      if (!mgrsTest.equals(aMGRSString)) {
        throw new ParseException("MGRS point [" + aMGRSString + "] does not exist", getBandLetterIndex(len));
      }
    }
  }

  /**
   * Returns the digits per coordinate, from 0 to 5. The prefix is 4 characters for a one-digit
   * zone and 5 for a two-digit zone, which is why the string length's parity selects the offset.
   * For example, "31UDQ4812" has length 9, the digits start at index 5, and the precision is 2.
   */
  private int getCoordinateDigits(String aMGRSString) throws ParseException {
    int len = aMGRSString.length();
    if (len < 4) {
      throw new ParseException("[" + aMGRSString + "] is not a valid UTM-MGRS coordinate, it is too short.", 3);
    }
    // Test if the number of digits after the UTM grid letters-part is even
    int numDigits = aMGRSString.substring(4 + len % 2).length();
    int precision = numDigits / 2;
    if (precision * 2 != numDigits) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "], block coordinates length is odd, should be even.", len % 2 + 3);
    }
    if (precision > 5) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "], block coordinates length is more than 10.", len % 2 + 3);
    }
    return precision;
  }

  private String normalize(String aMGRSString) {
    String mgrsString = aMGRSString;
    // A separator value of 0 means none is configured. Only the first zone separator is removed,
    // while every coordinate separator is removed.
    if (zoneSeparator != 0) {
      //look for the zone separator. If found, cut it out
      if (mgrsString.indexOf(zoneSeparator) != -1) {
        int i = mgrsString.indexOf(zoneSeparator);
        if (i != -1) {
          mgrsString = mgrsString.substring(0, i) + mgrsString.substring(i + 1);
        }
      }
    }
    if (utmCoordinateSeparator != 0) {
      //look for the coordinate separator. If found, cut it out
      if (mgrsString.indexOf(utmCoordinateSeparator) != -1) {
        int i = mgrsString.indexOf(utmCoordinateSeparator);
        while (i != -1) {
          mgrsString = mgrsString.substring(0, i) + mgrsString.substring(i + 1);
          i = mgrsString.indexOf(utmCoordinateSeparator);
        }
      }
    }
    return mgrsString;
  }

  private static final char[] LATITUDE_BAND_LETTERS = {'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X'};
  private static final char[] ODD_ROW_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V'};
  private static final char[] EVEN_ROW_LETTERS = {'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'A', 'B', 'C', 'D', 'E'};
  private static final char[][] COLUMN_LETTERS = new char[][]{
      {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'},
      {'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R'},
      {'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'}
  };
  /**
   * Indexed by latitude band, as in LATITUDE_BAND_LETTERS. This is the lowest northing the band
   * can have; parsing adds 2,000,000 m cycles until that minimum is reached.
   */
  private static final double[] NORTHING_MAX = {1100000.0, 2000000.0, 2800000.0, 3700000.0, 4600000.0, 5500000.0, 6400000.0, 7300000.0, 8200000.0, 9100000.0, 0.0, 800000.0, 1700000.0, 2600000.0, 3500000.0, 4400000.0, 5300000.0, 6200000.0, 7000000.0, 7900000.0};
  /**
   * Indexed by latitude band. This 2,000,000 m multiple is added before the cycle search in
   * parseUtmGrid.
   */
  private static final double[] NORTHING_OFFSET = {0.0, 2000000.0, 2000000.0, 2000000.0, 4000000.0, 4000000.0, 6000000.0, 6000000.0, 8000000.0, 8000000.0, 0.0, 0.0, 0.0, 2000000.0, 2000000.0, 4000000.0, 4000000.0, 6000000.0, 6000000.0, 6000000.0};
  private char utmCoordinateSeparator = 0;
  private char zoneSeparator = 0;

  public char getUTMCoordinateSeparator() {
    return utmCoordinateSeparator;
  }

  public void setUTMCoordinateSeparator(char aUTMCoordinateSeparator) {
    utmCoordinateSeparator = aUTMCoordinateSeparator;
  }

  public char getZoneSeparator() {
    return zoneSeparator;
  }

  public void setZoneSeparator(char aZoneSeparator) {
    zoneSeparator = aZoneSeparator;
  }

  /**
   * Formats a geodetic coordinate to the MGRS format
   *
   * @param aPointGeodetic The point to format, passed as geodetic coordinates (lon/lat).
   * @param aPrecision Number of digits of precision (per coordinate component) of the converted coordinates, which should vary between 0
   * (coarsest granularity, only UTM-MGRS pair with zone number is used)
   * and 5 (maximum granularity, 5 precision digits are used)
   * @return a UTM-MGRS string representation of the given geodetic point
   * @throws ConversionException when the coordinate is in an unsupported area
   */
  public String formatMgrs(ILcdPoint aPointGeodetic, int aPrecision) throws TLcdOutOfBoundsException {
    // Points above 84 degrees north and below 80 degrees south are rejected before a grid zone is
    // picked.
    if (aPointGeodetic.getY() > 84.) {
      throw new TLcdOutOfBoundsException("Point above northern latitude limit.");
    }
    if (aPointGeodetic.getY() < -80.) //Stated differently, MGRS handles latitudes from S80 to N84
    {
      throw new TLcdOutOfBoundsException("Point below southern latitude limit.");
    }
    TLcdUTMGrid utmGrid = gridReferenceFactory.gridFor(aPointGeodetic);
    geodeticConverter.setUtmGrid(utmGrid);
    // Both workPoint and the converter's grid are shared, so an instance must not be used by
    // concurrent calls.
    geodeticConverter.toUtm(aPointGeodetic, workPoint);
    return buildMgrs(workPoint.getX(), workPoint.getY(), utmGrid.getZoneNumber(), getLatitudeBand(aPointGeodetic.getY()), aPrecision);
  }

  private int getLatitudeBand(double aLatitude) throws TLcdOutOfBoundsException {
    if (aLatitude <= 84.) {
      int latitudeBandValue;
      if (aLatitude >= 72.) {
        latitudeBandValue = 19;
      } else {
        // Splits the range into 8-degree bands from -80 degrees. For example, 50 gives (int)130/8
        // = 16, which is 'U'. Band 19 ('X') is stretched from 72 to 84. Latitudes below -80 are
        // not rejected here.
        latitudeBandValue = (int) (aLatitude + 80.) / 8;
      }
      return latitudeBandValue;
    }
    throw TLcdOutOfBoundsException.outOfBandRange(); // MGRS covers the band from 80 degrees south to 84 degrees north
  }

  /**
   * Formats a UTM coordinate to the MGRS format
   *
   * @param aEasting The easting of the point
   * @param aNorthing The northing of the point
   * @param aZone The UTM grid zone of the point
   * @param aNorth Whether the point is in the north or south
   * @param aPrecision The precision to use (between 0 and 5)
   * @return a UTM-MGRS string representation of the given UTM point
   * @throws ConversionException when the point does not lie in the given hemisphere or zone
   */
  public String formatUtm(double aEasting, double aNorthing, int aZone, boolean aNorth, int aPrecision) throws TLcdOutOfBoundsException {
    TLcdUTMGrid utmGrid = gridReferenceFactory.gridFor(aZone, aNorth);
    geodeticConverter.setUtmGrid(utmGrid);

    workPoint.move2D(aEasting, aNorthing);
    geodeticConverter.toGeodetic(workPoint, resultPoint);
    double latitude = resultPoint.getY();

    // A latitude of exactly 0 passes in either hemisphere.
    if ((latitude < 0 && aNorth)) {
      throw new TLcdOutOfBoundsException("UTM point not in northern hemisphere: (" + aEasting + ", " + aNorthing + ")");
    }
    if ((latitude > 0 && !aNorth)) {
      throw new TLcdOutOfBoundsException("UTM point not in southern hemisphere: (" + aEasting + ", " + aNorthing + ")");
    }
    if (GridReferenceFactory.zoneOf(resultPoint) != aZone) {
      throw new TLcdOutOfBoundsException("UTM point not in zone " + aZone + ": (" + aEasting + ", " + aNorthing + ")");
    }

    return buildMgrs(aEasting, aNorthing, aZone, getLatitudeBand(latitude), aPrecision);
  }

  /**
   * Parses the utm-mgrs coordinate into the given point.
   *
   * @param aMGRSString The utm-mgrs coordinate string
   * @param aResultPoint The point that receives the parsed UTM easting and northing.
   * @throws ParseException When the given string does not represent a valid coordinate
   */
  public void parseInto(String aMGRSString, ILcd2DEditablePoint aResultPoint) throws ParseException {
    // Unlike parseToShape, this gives raw UTM values with no band or zone adjustment.
    aMGRSString = normalize(aMGRSString);
    int precision = getCoordinateDigits(aMGRSString);
    int precisionFactor = getPrecisionDivisor(precision);
    parseUtmGrid(aMGRSString, precision, precisionFactor, aResultPoint);
    //Push the point half a unit into the cell
    aResultPoint.translate2D(0.5, 0.5);
  }

  /**
   * Convert results of utm calculation into mgrs string
   */
  private String buildMgrs(double aEasting, double aNorthing, int aUtmZoneNumber, int aLatitudeBand, int aPrecision) throws TLcdOutOfBoundsException {
    // The row letter repeats every 2,000,000 m, so the index is taken modulo 20 hundred-km rows.
    // Even zones use the row list shifted by 5 letters.
    int northingDigit = (int) (aNorthing / 100000.) % 20;
    int northing = (int) aNorthing % 100000;
    // Column index within the zone's set of 8 letters. For example, an easting of 450,000 gives
    // 4-1 = 3. The three sets cycle by zone.
    int easting = (int) aEasting / 100000 - 1;
    aEasting = (int) aEasting % 100000;
    char row = (aUtmZoneNumber % 2 == 0) ? EVEN_ROW_LETTERS[northingDigit] : ODD_ROW_LETTERS[northingDigit];
    char col = COLUMN_LETTERS[(aUtmZoneNumber - 1) % 3][easting];
    double precisionFactor = getPrecisionDivisor(aPrecision);
    // Digits are truncated, not rounded, so the string always names the cell that contains the
    // point.
    int bandEasting = (int) (aEasting / precisionFactor);
    int bandNorthing = (int) (northing / precisionFactor);

    StringBuilder sb = new StringBuilder();
    sb.append(aUtmZoneNumber);
    sb.append(LATITUDE_BAND_LETTERS[aLatitudeBand]);
    if (zoneSeparator != 0) {
      sb.append(zoneSeparator);
    }
    sb.append(col);
    sb.append(row);
    if (aPrecision > 0) {
      if (utmCoordinateSeparator != 0) {
        sb.append(utmCoordinateSeparator);
      }
      appendDigits(sb, bandEasting, aPrecision);
      if (utmCoordinateSeparator != 0) {
        sb.append(utmCoordinateSeparator);
      }
      appendDigits(sb, bandNorthing, aPrecision);
    }
    return sb.toString();
  }

  /**
   * Metres per last digit. For example, precision 2 gives 1000, so "48" means 48,000 m. Anything
   * outside 1 to 5 gives 100,000.
   */
  private static int getPrecisionDivisor(int aPrecision) {
    switch (aPrecision) {
    case 5:
      return 1;
    case 4:
      return 10;
    case 3:
      return 100;
    case 2:
      return 1000;
    case 1:
      return 10000;
    default:
      return 100000;
    }
  }

  /**
   * Writes exactly `precision` digits with leading zeros, taken from the low end of a 5-digit
   * value.
   */
  private static void appendDigits(StringBuilder sb, int component, int precision) {
    //For each digit, subtract the part which is done with the current digit
    int toParse = component;
    if (precision >= 5) {
      int digit = toParse / 10000;
      toParse -= digit * 10000;
      sb.append((char) ('0' + digit));
    }
    if (precision >= 4) {
      int digit = toParse / 1000;
      toParse -= digit * 1000;
      sb.append((char) ('0' + digit));
    }
    if (precision >= 3) {
      int digit = toParse / 100;
      toParse -= digit * 100;
      sb.append((char) ('0' + digit));
    }
    if (precision >= 2) {
      int digit = toParse / 10;
      toParse -= digit * 10;
      sb.append((char) ('0' + digit));
    }
    if (precision >= 1) {
      sb.append((char) ('0' + toParse));
    }
  }


  private TLcdUTMGrid parseUtmGrid(String aMGRSString, int aPrecision, int aPrecisionFactor, ILcd2DEditablePoint aParsedPoint) throws ParseException {
    int len = aMGRSString.length();
    try {
      //first, get the zone
      int zoneNumber = parseZone(aMGRSString, len);
      int latitudeBand = parseLatitudeBandLetter(aMGRSString, len);
      int pattern = parseRowLetter(aMGRSString, len, zoneNumber);
      int index = parseColumnLetter(aMGRSString, len, zoneNumber);
      double northing = parseNorthing(aMGRSString, len, aPrecision, aPrecisionFactor);
      double easting = (index + 1) * 100000 + parseEasting(aMGRSString, len, aPrecision, aPrecisionFactor);

      // Combines the row letter index with the in-square northing, reduced to the 2,000,000 m
      // cycle, then shifted by the band offset.
      northing = (pattern * 100000 + northing) % 2000000 + NORTHING_OFFSET[latitudeBand];
      while (northing < NORTHING_MAX[latitudeBand]) {
        northing += 2000000;
      }
      aParsedPoint.move2D(easting, northing);

      // Bands before 'N' (index 10) are southern.
      boolean isSouth = latitudeBand < 10;
      return gridReferenceFactory.gridFor(zoneNumber, !isSouth);
    } catch (NumberFormatException e) {
      throw (ParseException) new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "]", len % 2 + 3).initCause(e);
    }
  }

  private static int parseZone(String aMGRSString, int aLen) throws ParseException {
    int zoneNumber = Integer.parseInt(aMGRSString.substring(0, getBandLetterIndex(aLen)));
    if (zoneNumber <= 0 || zoneNumber > 60) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "]: zone should be between 1 and 60 inclusive.", 0);
    }
    return zoneNumber;
  }


  private static int parseLatitudeBandLetter(String aMGRSString, int aLen) throws ParseException {
    char ltr = Character.toUpperCase(aMGRSString.charAt(getBandLetterIndex(aLen)));
    int latitudeBand = indexOfChar(LATITUDE_BAND_LETTERS, ltr);
    if (latitudeBand == -1) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "], zone letter " + ltr + " is not valid.", getBandLetterIndex(aLen));
    }
    return latitudeBand;
  }

  /**
   * The zone number has 1 or 2 digits. An odd length means 2 digits, so the band letter is at
   * index 2; otherwise it is at index 1.
   */
  private static int getBandLetterIndex(int aLen) {
    return aLen % 2 + 1;
  }

  private static int parseRowLetter(String aMGRSString, int aLen, int aZoneNumber) throws ParseException {
    char ltr = Character.toUpperCase(aMGRSString.charAt(3 + aLen % 2));
    int pattern = aZoneNumber % 2 == 0 ? indexOfChar(EVEN_ROW_LETTERS, ltr) : indexOfChar(ODD_ROW_LETTERS, ltr);
    if (pattern == -1) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "], row letter " + ltr + " is not valid.", 3 + aLen % 2);
    }
    return pattern;
  }

  private static int parseColumnLetter(String aMGRSString, int aLen, int aZoneNumber) throws ParseException {
    char ltr = Character.toUpperCase(aMGRSString.charAt(2 + aLen % 2));
    int index = indexOfChar(COLUMN_LETTERS[(aZoneNumber - 1) % 3], ltr);
    if (index == -1) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aMGRSString + "], column letter" + ltr + " is not valid.", 2 + aLen % 2);
    }
    return index;
  }

  private static double parseEasting(String aMGRSString, int aLen, int aPrecision, int aPrecisionDivisor) {
    String easting = aMGRSString.substring(4 + aLen % 2);
    if (aPrecision == 0) {
      return 0;
    }
    return ((double) Integer.parseInt(easting.substring(0, aPrecision)) * aPrecisionDivisor);
  }

  private static double parseNorthing(String aMGRSString, int aLen, int aPrecision, int aPrecisionDivisor) {
    String northing = aMGRSString.substring(4 + aLen % 2);
    int len = northing.length();
    if (aPrecision == 0) {
      return 0;
    }
    // The northing digits are the second half of the digit block.
    return ((double) Integer.parseInt(northing.substring(aPrecision, len)) * aPrecisionDivisor);
  }

  /**
   * Finds the index of the given character in the array passed to this method,
   * or -1 if that character is not contained in the given array.
   *
   * @param aArray The array containing characters
   * @param aChar The character to look for in the array
   * @return The index where the character was found, or -1 if it was not found.
   */
  private static int indexOfChar(char[] aArray, char aChar) {
    for (int i = 0; i < aArray.length; i++) {
      if (aArray[i] == aChar) {
        return i;
      }
    }
    return -1;
  }

}
