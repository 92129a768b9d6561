package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.transformation.GeodeticToGridTransformation;
import com.luciad.internal.view.map.MgrsBands;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Utility class which converts back and forth between UTM-MGRS and geodetic longitude and latitude  coordinates.
 * The method {@link #lonLat2UtmMgrs(ILcdPoint, int) lonLat2UtmMgrs}, which takes as arguments a longitude and a latitude
 * expressed in degrees and an integer value expressing the desired precision (in number of digits),
 * will return a String containing the projected UTM-MGRS coordinate with the requested precision.
 * <p/>
 * The precision argument can range from 1 to 5.
 * A precision of 5 will yield coordinates with a resolution of 1 meter.
 * A precision of 4 will yield coordinates with a resolution of 10 meters.
 * A precision of 3 will yield coordinates with a resolution of 100 meters.
 * A precision of 2 will yield coordinates with a resolution of 1 kilometer.
 * A precision of 1 will yield coordinates with a resolution of 10 kilometers.
 * <p/>
 * The method {@link #utmXY2UtmMgrs(double, double, int, boolean, int) utmXY2UtmMgrs}
 * converts UTM coordinates to UTM-MGRS coordinates.
 * <p/>
 * By default the UTM-MGRS coordinates are expressed as one String object without separators between the
 * different subcomponents of the String.  The user can change this behaviour by setting the UTM
 * and zone separator characters to non-null values.  The zone separator is placed between the
 * zone number with its latitude band letter and the square letters, e.g., with the colon ':' as separator
 * the coordinates would start as: `10S:GJ`.
 * The UTM separator is placed before the easting and between the easting and the northing.
 * <p/>
 * The method {@link #utmMgrs2LonLat(String) utmMgrs2LonLat} returns the
 * latitude and longitude of the provided UTM-MGRS coordinate, expressed in degrees.
 * <p/>
 * The method {@link #utmMgrs2UtmXY(String, ILcd2DEditablePoint) utmMgrs2UtmXY} returns the UTM coordinates
 * <i>(easting, northing)</i>.
 * <p/>
 *
 */
public class TLcdUtmMgrsUtil implements Serializable {

  private static final double offsetEpsilon = 0.005;
  private static final ILcdEllipsoid defaultEllipsoid;

  private static final String ELLIPSOID_NAME = "Unknown";

  static {
    TLcdDMA1987bEllipsoidFactory ellipsoid_factory = new TLcdDMA1987bEllipsoidFactory();
    defaultEllipsoid = ellipsoid_factory.createEllipsoid(22);
  }

  private TLcdUTMGridSystem utmGridSystem;

  private ILcdEllipsoid fEllipsoid;
  private GeodeticToGridTransformation gridTransformation = new GeodeticToGridTransformation();
  private TLcdLonLatHeightPoint lonLatHeightPoint = new TLcdLonLatHeightPoint();
  private TLcdXYPoint xyGridPoint = new TLcdXYPoint();

  private static final char[] latitudeBandLetters;
  private static final char[] oddZoneRowLetters;
  private static final char[] evenZoneRowLetters;
  private static final char[][] columnLetterSets;
  private static final double[] bandMinNorthings;
  private static final double[] bandNorthingOffsets;

  private char utmCoordinateSeparator = '\u0000';
  private char zoneSeparator = '\u0000';

  static {
    latitudeBandLetters = new char[]{
        'C', 'D', 'E', 'F',
        'G', 'H', 'J', 'K',
        'L', 'M', 'N', 'P',
        'Q', 'R', 'S', 'T',
        'U', 'V', 'W', 'X'
        // I and O are excluded
    };
    oddZoneRowLetters = new char[]{
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',  /* 8*/
        'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R',  /* 8*/
        'S', 'T', 'U', 'V'                       /* 4*/
        // I and O are excluded
    };
    evenZoneRowLetters = new char[]{
        'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', /* 8*/
        'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'A', /* 8*/
        'B', 'C', 'D', 'E'                      /* 4*/
        // I and O are excluded
    };
    columnLetterSets = new char[][]{{
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'
    }, {
        'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R'
    }, {
        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    }};
    bandMinNorthings = new double[]{
        1100000, 2000000, 2800000, 3700000, 4600000, //south latitude bands
        5500000, 6400000, 7300000, 8200000, 9100000, //south latitude bands
        0, 800000, 1700000, 2600000, 3500000, //north latitude bands
        4400000, 5300000, 6200000, 7000000, 7900000};          //north latitude bands
    bandNorthingOffsets = new double[]{
        0, 2000000, 2000000, 2000000, 4000000,     //south latitude bands
        4000000, 6000000, 6000000, 8000000, 8000000, //south latitude bands
        0, 0, 0, 2000000, 2000000,                   //north latitude bands
        4000000, 4000000, 6000000, 6000000, 6000000};             //north latitude bands
  }

  /**
   * Creates a UTM-MGRS converter for an ellipsoid of the DMA 1987b ellipsoid factory.
   */
  public TLcdUtmMgrsUtil() {
    this(defaultEllipsoid);
  }

  /**
   * Creates a UTM-MGRS converter using a custom ellipsoid.
   * @param aEllipsoid a custom ellipsoid.
   */
  public TLcdUtmMgrsUtil(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  private void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid should not be null");
    }

    if (fEllipsoid == null || !fEllipsoid.equals(aEllipsoid)) {
      fEllipsoid = aEllipsoid;

      TLcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum(fEllipsoid, ELLIPSOID_NAME);    // the datum which the UTMGridSystem and the GeodeticToGridTransformation use
      utmGridSystem = new TLcdUTMGridSystem(geodetic_datum);
      gridTransformation.setSourceReference(new TLcdGeodeticReference(geodetic_datum));
    }
  }

  /**
   * Returns the longitude and latitude point in degrees for the provided UTM-MGRS coordinates.
   *
   * @param aString a valid UTM-MGRS String conform with the supplied precision and separator characters.
   * @return the longitude and latitude point in degrees for the provided UTM-MGRS coordinates.
   */
  public ILcd2DEditablePoint utmMgrs2LonLat(String aString) throws ParseException {
    String clippedString = removeSeparators(aString);
    int numberOfDigits = getBlockDigitCount(clippedString);
    int precision = getPrecision(numberOfDigits);
    //parse the square, and retrieve the UTMGrid
    TLcdUTMGrid utm_grid = parseUtmToPoint(clippedString, numberOfDigits, precision, xyGridPoint);
    double lower_left_corner_x = xyGridPoint.getX();
    double lower_left_corner_y = xyGridPoint.getY();
    double offset_x = 0.5;
    double offset_y = 0.5;
    xyGridPoint.move2D(lower_left_corner_x + offset_x, lower_left_corner_y + offset_y);
    try {
      gridTransformation.setDestinationReference(utm_grid);
      gridTransformation.destinationPoint2sourceSFCT(xyGridPoint, lonLatHeightPoint);
      //reset to lower left corner to potentially clip
      xyGridPoint.move2D(lower_left_corner_x, lower_left_corner_y);

      adjustToZoneBounds(xyGridPoint, clippedString, utm_grid, precision, lonLatHeightPoint);
      return new TLcdLonLatPoint(lonLatHeightPoint);
    } catch (TLcdOutOfBoundsException e) {
      throw (ParseException) new ParseException(
          "Can't parse UTM-MGRS string [" + aString + "]", 0
      ).initCause(e);
    }
  }

  private void adjustToZoneBounds(ILcd2DEditablePoint aGridPoint, String aClippedString, TLcdUTMGrid aUtmGrid, int aPrecision,
                                  ILcd3DEditablePoint aLonLatPointSFCT) throws ParseException, TLcdOutOfBoundsException {
    //now detect whether we are left, right, below or above the zone bounds

    boolean northernHemisphere = aUtmGrid.isNorthernHemisphere();
    int zone = aUtmGrid.getZoneID();
    int stringLength = aClippedString.length();
    int zoneBand = parseZoneBand(aClippedString, stringLength);

    double lon = aLonLatPointSFCT.getX();
    double lat = aLonLatPointSFCT.getY();

    double zoneMin = MgrsBands.getZoneMinLongitude(zone, zoneBand);
    double zoneMax = MgrsBands.getZoneMaxLongitude(zone, zoneBand);
    double zoneBandMin = MgrsBands.getBandMinLatitude(zoneBand);
    double zoneBandMax = MgrsBands.getBandMaxLatitude(zoneBand);

    double offset_x = 0.5;
    double offset_y = 0.5;
    boolean do_clipping = true;

    boolean leftFromZone0 = zone == 1 && lon > 174;
    boolean rightFromZone60 = zone == 60 && lon < -174;

    if ((leftFromZone0 || lon < zoneMin) && !rightFromZone60) {
      if (lat < zoneBandMin) {
        //Case Left-lower corner
        offset_x = aPrecision - offsetEpsilon;
        offset_y = aPrecision - offsetEpsilon;
      } else if (lat > zoneBandMax) {
        //Case Left-upper corner
        offset_x = aPrecision - offsetEpsilon; //just move the point a bit in horizontal/vertical direction
        offset_y = offsetEpsilon; //just move the point a bit in horizontal/vertical direction
      } else {
        //Case Left
        offset_x = aPrecision - offsetEpsilon; //just move the point a bit in horizontal/vertical direction
        //near the band bounds, position y in center
        boolean close_to_zone_band_bounds =
            Math.abs(zoneBandMin - lat) < 0.00001 ||
            Math.abs(zoneBandMax - lat) < 0.00001;
        offset_y = close_to_zone_band_bounds ? 0.5 : northernHemisphere ? offsetEpsilon : aPrecision - offsetEpsilon;
      }
    } else if ((rightFromZone60 || lon > zoneMax) && !leftFromZone0) { //Case Right
      if (lat < zoneBandMin) {
        //Case right-lower corner
        offset_x = offsetEpsilon;
        offset_y = aPrecision - offsetEpsilon;
      } else if (lat > zoneBandMax) {
        //Case Right-upper corner
        offset_x = offsetEpsilon; //just move the point a bit in horizontal/vertical direction
        offset_y = offsetEpsilon; //just move the point a bit in horizontal/vertical direction
      } else {
        offset_x = offsetEpsilon;
        //near the band bounds, position y in center
        boolean close_to_zone_band_bounds =
            Math.abs(zoneBandMin - lat) < 0.00001 ||
            Math.abs(zoneBandMax - lat) < 0.00001;
        offset_y = close_to_zone_band_bounds ? 0.5 : northernHemisphere ? offsetEpsilon : aPrecision - offsetEpsilon;
      }
    } else if (lat < zoneBandMin) {
      //offset y ==>> to the upper direction
      double grid_origin = (zone - 30) * 6 - 3;
      boolean left_of_grid_origin = lon < grid_origin;
      double temp_offset_x = left_of_grid_origin ? aPrecision - offsetEpsilon : offsetEpsilon;
      //if near longitude bounds, use center of the square
      boolean close_to_zone_bounds =
          Math.abs(zoneMin - lon) < 0.00002 ||
          Math.abs(zoneMax - lon) < 0.00002;
      offset_x = close_to_zone_bounds ? 0.5 : northernHemisphere ? temp_offset_x : aPrecision - temp_offset_x;
      //move to the top for bottom values near zoneband min
      offset_y = aPrecision - offsetEpsilon;
    } else if (lat > zoneBandMax) {
      //offset y ==>> to the lower direction
      double grid_origin = (zone - 30) * 6 - 3;
      boolean left_of_grid_origin = lon < grid_origin;
      double temp_offset_x = left_of_grid_origin ? offsetEpsilon : aPrecision - offsetEpsilon;
      //if near longitude bounds, use center of the square
      boolean close_to_zone_bounds =
          Math.abs(zoneMin - lon) < 0.00002 ||
          Math.abs(zoneMax - lon) < 0.00002;
      offset_x = close_to_zone_bounds ? 0.5 : northernHemisphere ? temp_offset_x : aPrecision - temp_offset_x;
      //move to the bottom for values near zoneband max
      offset_y = offsetEpsilon;
    } else {
      do_clipping = false;
    }

    if (do_clipping) {
      aGridPoint.translate2D(offset_x, offset_y);
      gridTransformation.destinationPoint2sourceSFCT(xyGridPoint, aLonLatPointSFCT);

      //clip the longitude and latitude to the appropriate cells

      lon = aLonLatPointSFCT.getX();
      lat = aLonLatPointSFCT.getY();
      if (zoneMin == -180 && lon > 174) {
        lon = zoneMin;
      } else if (lon < zoneMin) {
        lon = zoneMin;
      }
      if (zoneMax == 180 && lon < -174) {
        lon = zoneMax;
      } else if (lon > zoneMax) {
        lon = zoneMax;
      }

      if (lat < zoneBandMin) {
        lat = zoneBandMin;
      }
      if (lat > zoneBandMax) {
        lat = zoneBandMax;
      }

      aLonLatPointSFCT.move2D(lon, lat);
    }
  }

  private int getBlockDigitCount(String aString) throws ParseException {
    int string_length = aString.length();
    if (string_length < 4) {
      throw new ParseException("[" + aString + "] is not a valid UTM-MGRS coordinate, it is too short.", 3);
    }
    String in_block_coordinates = aString.substring((string_length % 2) + 4);
    int in_block_coordinates_length = in_block_coordinates.length();
    int number_of_digits = in_block_coordinates_length / 2;
    if (number_of_digits * 2 != in_block_coordinates_length) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aString + "], block coordinates length is odd, should be even.", (string_length % 2) + 3);
    }
    if (number_of_digits > 5) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aString + "], block coordinates length is more than 10.", (string_length % 2) + 3);
    }
    return number_of_digits;
  }

  private String removeSeparators(String aString) {
    String result = aString;
    if (zoneSeparator != '\u0000' && result.indexOf(zoneSeparator) != -1) {
      int char_index = result.indexOf(zoneSeparator);
      if (char_index != -1) {
        result = result.substring(0, char_index) + result.substring(char_index + 1);
      }
    }
    if (utmCoordinateSeparator != '\u0000' && result.indexOf(utmCoordinateSeparator) != -1) {
      int char_index = result.indexOf(utmCoordinateSeparator);
      while (char_index != -1) {
        result = result.substring(0, char_index) + result.substring(char_index + 1);
        char_index = result.indexOf(utmCoordinateSeparator);
      }
    }
    return result;
  }

  /**
   * Returns the character used in the UTM-MGRS string before the easting and between the easting and northing component of a UTM point.
   *
   * @return See {@link #setUTMCoordinateSeparator(char)}.
   */
  public char getUTMCoordinateSeparator() {
    return utmCoordinateSeparator;
  }

  /**
   * Lets you define the character that is used in the UTM-MGRS string before the easting and between the easting and northing component of the UTM coordinate.
   * If you do not want for a separator character to be used, you must pass the value {@code \u0000} to this method.
   *
   * @param aUTMCoordinateSeparator the separator character to be used.
   */
  public void setUTMCoordinateSeparator(char aUTMCoordinateSeparator) {
    utmCoordinateSeparator = aUTMCoordinateSeparator;
  }

  /**
   * Returns the character used in the UTM-MGRS string to separate the zone and latitude band from the square letters.
   *
   * @return See {@link #setZoneSeparator(char)}.
   */
  public char getZoneSeparator() {
    return zoneSeparator;
  }

  /**
   * Lets you define the character that is used in the UTM-MGRS string to separate the zone and latitude band from the square letters.
   * If you do not want for a separator character to be used, you must pass the value {@code \u0000} to this method.
   *
   * @param aZoneSeparator the separator character to be used after the zone and latitude band.
   */
  public void setZoneSeparator(char aZoneSeparator) {
    zoneSeparator = aZoneSeparator;
  }

  /**
   * Converts the longitude/latitude (in degrees) to UTM, and to a String representation of MGRS coordinates.
   *
   * @param aLLP       the longitude and latitude point expressed in decimal degrees.
   * @param aNumberOfDigits the precision of the MGRS coordinate.
   * @return the corresponding UTM-MGRS coordinate as a String.
   * @throws com.luciad.util.TLcdOutOfBoundsException
   *          whenever the supplied longitude/latitude point is outside of the
   *          navigable range of UTM- MGRS (> 84° northern latitude or < -80° Southern latitude).
   */
  public String lonLat2UtmMgrs(ILcdPoint aLLP, int aNumberOfDigits)
      throws TLcdOutOfBoundsException {
    if (aLLP.getY() > 84) {
      throw new TLcdOutOfBoundsException("Point above northern latitude limit.");
    } else if (aLLP.getY() < -80) {
      throw new TLcdOutOfBoundsException("Point below southern latitude limit.");
    }

    TLcdUTMGrid utm_grid = utmGridSystem.getUTMGrid(aLLP);
    gridTransformation.setDestinationReference(utm_grid);
    gridTransformation.sourcePoint2destination2D(aLLP, xyGridPoint);

    double easting = xyGridPoint.getX();
    double northing = xyGridPoint.getY();
    int zone = utm_grid.getZoneID();
    int zone_row = getLatitudeBandIndex(aLLP.getY());//constant width latitude grid

    return formatUtmMgrs(easting, northing, zone, zone_row, aNumberOfDigits);
  }

  //constant width latitude grid
  private int getLatitudeBandIndex(double aLat) throws TLcdOutOfBoundsException {
    if (aLat <= 84) {
      int zone_row;
      if (aLat >= 72) {
        zone_row = 19;
      } else {
        zone_row = (int) (aLat + 80) / 8;
      }
      return zone_row;
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /**
   * Converts the supplied UTM coordinate to UTM-MGRS coordinate format.
   *
   * @param aEasting          the easting component of a coordinate in a UTM zone
   * @param aNorthing         the northing component of the coordinate in a UTM zone
   * @param aZone             the zone number the easting/northing coordinate belongs to.
   * @param aNorthernHemisphere true for places in the Northern hemisphere, false for the Southern hemisphere.
   * @param aNumberOfDigits   the precision to which the UTM coordinate should be expressed in UTM-MGRS format,
   *                          ranging from 1 to 5, less than 5 signifies for a lower precision, but removes digits to the right
   *                          of the corresponding part of the easting/northing component.
   * @return the easting/northing coordinate point in UTM-MGRS format.
   * @throws TLcdOutOfBoundsException if the point is not in the given hemisphere or zone.
   */
  public String utmXY2UtmMgrs(double aEasting, double aNorthing, int aZone,
                              boolean aNorthernHemisphere, int aNumberOfDigits)
      throws TLcdOutOfBoundsException {
    TLcdUTMGrid utmGrid = utmGridSystem.getUTMGrid(aZone,
                                                   aNorthernHemisphere
    );
    gridTransformation.setDestinationReference(utmGrid);
    xyGridPoint.move2D(aEasting, aNorthing);
    gridTransformation.destinationPoint2sourceSFCT(xyGridPoint, lonLatHeightPoint);
    double lat = lonLatHeightPoint.getY();

    //make sure the easting and northing coordinate are in accordance with the passed boolean argument aNorthernHemisphere
    if (lat < 0 && aNorthernHemisphere) {
      throw new TLcdOutOfBoundsException("UTM point not in northern hemisphere: (" + aEasting + ", " + aNorthing + ")");
    } else if (lat > 0 && !aNorthernHemisphere) {
      throw new TLcdOutOfBoundsException("UTM point not in southern hemisphere: (" + aEasting + ", " + aNorthing + ")");
    }

    //make sure the easting and northing coordinate are in accordance with the passed zone argument aZone
    int zone = TLcdUTMGridSystem.retrieveZone(lonLatHeightPoint);

    if (zone != aZone) {
      throw new TLcdOutOfBoundsException("UTM point not in zone " + aZone + ": (" + aEasting + ", " + aNorthing + ")");
    }

    //constant width latitude grid
    int zone_row = getLatitudeBandIndex(lat);

    return formatUtmMgrs(aEasting, aNorthing, aZone, zone_row, aNumberOfDigits);
  }

  /**
   * Converts a UTM-MGRS coordinate to a UTM coordinate, and sets it in the supplied Point.
   * A UTM coordinate exists of the easting (<i>x</i>, in meters) and northing (<i>y</i>, in meters).
   *
   * @param aString     the UTM-MGRS coordinate to be converted to UTM coordinates
   * @param a2DPointSFCT the Point in which the UTM coordinates are set (easting as x coordinate, northing as y coordinate).
   * @throws ParseException in case there are incorrect characters in the String representation.
   */
  public void utmMgrs2UtmXY(String aString, ILcd2DEditablePoint a2DPointSFCT) throws ParseException {
    String clippedString = removeSeparators(aString);
    int numberOfDigits = getBlockDigitCount(clippedString);
    int precision = getPrecision(numberOfDigits);
    parseUtmToPoint(clippedString, numberOfDigits, precision, a2DPointSFCT);

    //shift the result by half a meter in both directions
    a2DPointSFCT.translate2D(0.5, 0.5);
  }

  private String formatUtmMgrs(double aEasting, double aNorthing, int aZone, int aZoneRow,
                               int aNumberOfDigits) throws TLcdOutOfBoundsException {
    int row = (int) (aNorthing / 100000) % 20;
    int row_meters = ((int) aNorthing) % 100000;
    int col = (((int) aEasting / 100000) - 1);
    int col_meters = ((int) aEasting) % 100000;

    char row_char = ((aZone % 2) == 0) ? evenZoneRowLetters[row] : oddZoneRowLetters[row];
    char col_char = columnLetterSets[(aZone - 1) % 3][col];

    double precision = getPrecision(aNumberOfDigits);

    col_meters = (int) (col_meters / precision);
    row_meters = (int) (row_meters / precision);

    StringBuilder builder = new StringBuilder();
    builder.append(aZone);
    builder.append(latitudeBandLetters[aZoneRow]);
    if (zoneSeparator != '\u0000') {
      builder.append(zoneSeparator);
    }
    builder.append(col_char);
    builder.append(row_char);
    if (utmCoordinateSeparator != '\u0000') {
      builder.append(utmCoordinateSeparator);
    }

    appendDigits(builder, col_meters, aNumberOfDigits);
    if (utmCoordinateSeparator != '\u0000') {
      builder.append(utmCoordinateSeparator);
    }
    appendDigits(builder, row_meters, aNumberOfDigits);

    return builder.toString();
  }


  private static int getPrecision(int aNumberOfDigits) {
    switch (aNumberOfDigits) {
      case 1:
        return 10000;
      case 2:
        return 1000;
      case 3:
        return 100;
      case 4:
        return 10;
      case 5:
        return 1;
    }
    return 100000;
  }

  private static void appendDigits(StringBuilder aBuilder, int aColMeters, int aNumberOfDigits) {

    int colMeters = aColMeters;
    int val;
    char c;

    if (aNumberOfDigits >= 5) {
      val = colMeters / 10000;
      colMeters -= val * 10000;
      c = (char) ('0' + val);
      aBuilder.append(c);
    }

    if (aNumberOfDigits >= 4) {
      val = colMeters / 1000;
      colMeters -= val * 1000;
      c = (char) ('0' + val);
      aBuilder.append(c);
    }

    if (aNumberOfDigits >= 3) {
      val = colMeters / 100;
      colMeters -= val * 100;
      c = (char) ('0' + val);
      aBuilder.append(c);
    }

    if (aNumberOfDigits >= 2) {
      val = colMeters / 10;
      colMeters -= val * 10;
      c = (char) ('0' + val);
      aBuilder.append(c);
    }

    if (aNumberOfDigits >= 1) {
      c = (char) ('0' + colMeters);
      aBuilder.append(c);
    }
  }

  private TLcdUTMGrid parseUtmToPoint(String aClippedString, int aNumberOfDigits, int aPrecision, ILcd2DEditablePoint aPointSFCT) throws ParseException {
    int string_length = aClippedString.length();
    try {
      int zone = parseZone(aClippedString, string_length);   //1 to 60
      int zone_band = parseZoneBand(aClippedString, string_length);    //index of the latitude band letter
      int square_row = parseSquareRow(aClippedString, string_length, zone);
      int square_col = parseSquareColumn(aClippedString, string_length, zone);
      double row_meters = parseNorthingMeters(aClippedString, string_length, aNumberOfDigits, aPrecision);
      double col_meters = parseEastingMeters(aClippedString, string_length, aNumberOfDigits, aPrecision);

      double easting_utm = (square_col + 1) * 100000 + col_meters;
      double northing_utm = square_row * 100000 + row_meters;

      //from this point, work with UTM coordinates
      // adjust to simulate a constant-width latitude band configuration of the grid
      northing_utm = northing_utm % 2000000;
      northing_utm = northing_utm + bandNorthingOffsets[zone_band];
      while (northing_utm < bandMinNorthings[zone_band]) {
        northing_utm += 2000000;
      }

      aPointSFCT.move2D(easting_utm, northing_utm);
      boolean southern_hemisphere = zone_band < 10;
      return utmGridSystem.getUTMGrid(zone, !southern_hemisphere);
    } catch (NumberFormatException e) {
      throw (ParseException) new ParseException(
          "Can't parse UTM-MGRS string [" + aClippedString + "]", (string_length % 2) + 3
      ).initCause(e);
    }
  }

  private static int parseZone(String aClippedString, int aStringLength) throws ParseException {
    int zone = Integer.parseInt(aClippedString.substring(0, (aStringLength % 2) + 1));
    if (zone <= 0 || zone > 60) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aClippedString + "]: " +
                               "zone should be between 1 and 60 inclusive.", 0);
    }
    return zone;
  }

  private static int parseZoneBand(String aClippedString, int aStringLength) throws ParseException {
    char zoneRowChar = Character.toUpperCase(aClippedString.charAt((aStringLength % 2) + 1));
    int zoneBand = indexOf(latitudeBandLetters, zoneRowChar);
    if (zoneBand == -1) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aClippedString + "], " +
                               "zone letter " + zoneRowChar + " is not valid.", (aStringLength % 2) + 1);
    }
    return zoneBand;
  }

  private static int parseSquareRow(String aClippedString, int aStringLength, int zone) throws ParseException {
    char row_char = Character.toUpperCase(aClippedString.charAt((aStringLength % 2) + 3));
    int row;
    if ((zone % 2) == 0) {
      row = indexOf(evenZoneRowLetters, row_char);
    } else {
      row = indexOf(oddZoneRowLetters, row_char);
    }
    if (row == -1) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aClippedString + "], " +
                               "row letter " + row_char + " is not valid.", (aStringLength % 2) + 3);
    }
    return row;
  }

  private static int parseSquareColumn(String aClippedString, int aStringLength, int zone) throws ParseException {
    char col_char = Character.toUpperCase(aClippedString.charAt((aStringLength % 2) + 2));
    int col = indexOf(columnLetterSets[(zone - 1) % 3], col_char);
    if (col == -1) {
      throw new ParseException("Can't parse UTM-MGRS string [" + aClippedString + "], " +
                               "column letter" + col_char + " is not valid.", (aStringLength % 2) + 2);
    }
    return col;
  }

  private static double parseEastingMeters(String aClippedString, int aStringLength, int aNumberOfDigits, int aPrecision) {
    String in_block_coordinates = aClippedString.substring((aStringLength % 2) + 4);

    if (aNumberOfDigits == 0) {
      return 0;
    }

    double col_meters = Integer.parseInt(in_block_coordinates.substring(0, aNumberOfDigits));
    col_meters *= aPrecision;
    return col_meters;
  }

  private static double parseNorthingMeters(String aClippedString, int aStringLength, int aNumberOfDigits, int aPrecision) {
    String in_block_coordinates = aClippedString.substring((aStringLength % 2) + 4);

    int in_block_coordinates_length = in_block_coordinates.length();

    if (aNumberOfDigits == 0) {
      return 0;
    }
    double row_meters = Integer.parseInt(
        in_block_coordinates.substring(
            aNumberOfDigits, in_block_coordinates_length
        )
    );
    row_meters *= aPrecision;
    return row_meters;
  }

  private static int indexOf(char[] aChars, char aCharacter) {
    for (int i = 0; i < aChars.length; i++) {
      if (aChars[i] == aCharacter) {
        return i;
      }
    }
    return -1;
  }
}
