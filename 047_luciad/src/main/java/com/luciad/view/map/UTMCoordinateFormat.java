package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.NimaEllipsoidFactory;
import com.luciad.internal.transform.ProjectedDatumTransformer;
import com.luciad.internal.view.mgrs.MgrsGrid;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.LonLatPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Formatter that allows formatting and parsing of
 * <a href="http://en.wikipedia.org/wiki/Universal_Transverse_Mercator_coordinate_system">Universal Transverse Mercator</a> (UTM)
 * coordinates.
 */
public class UTMCoordinateFormat {

  private static final Ellipsoid DEFAULT_ELLIPSOID = new NimaEllipsoidFactory().createEllipsoid(22);
  private static final String UNKNOWN_NAME = "Unknown";

  private UTMGridResolver gridResolver;
  private Ellipsoid ellipsoid;
  /**
   * These work objects are reused by every format and parse call, so one instance must not be used
   * from several threads at once.
   */
  private ProjectedDatumTransformer transformer = new ProjectedDatumTransformer();
  private LonLatPoint resultPoint = new LonLatPoint();
  private MutablePoint2D workPoint = new MutablePoint2D();

  private static final String NORTH = "N";
  private static final String SOUTH = "S";

  private char utmCoordinateSeparator = ' ';
  private boolean latitudeBandsEnabled = true;
  private int digitCount = 7;

  /**
   * Constructor for a UTMCoordinateFormat using the default ellipsoid.
   */
  public UTMCoordinateFormat() {
    this(DEFAULT_ELLIPSOID);
  }

  /**
   * Constructor for a UTMCoordinateFormat.
   *
   * @param aEllipsoid the ellipsoid to use
   */
  public UTMCoordinateFormat(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Rejects null. Because the constructor calls this, every built instance has a grid resolver.
   */
  private void setEllipsoid(Ellipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid should not be null");
    }

    // An equal ellipsoid keeps the current grid resolver and transformer source, so repeated calls
    // do not rebuild them.
    if (ellipsoid == aEllipsoid || (ellipsoid != null && ellipsoid.equals(aEllipsoid))) {
      // Prevent unnecessary creation of a new grid resolver
      return;
    }
    ellipsoid = aEllipsoid;
    // The grid resolver and the transformer source share one datum, so format and parse work
    // against the same ellipsoid.
    TLcdGeodeticDatum d = new TLcdGeodeticDatum(ellipsoid, UNKNOWN_NAME);
    gridResolver = new UTMGridResolver(d);
    transformer.setSourceReference(new TLcdGeodeticReference(d));
  }

  /**
   * Returns whether the MGRS latitude bands are used.
   *
   * @return <code>true</code> if the latitude bands should be used
   */
  public boolean isLatitudeBandsEnabled() {
    return this.latitudeBandsEnabled;
  }

  /**
   * Sets whether the MGRS latitude bands should be used or not.
   * By default this setting is enabled.
   */
  public void setLatitudeBandsEnabled(boolean aLatitudeBandsEnabled) {
    this.latitudeBandsEnabled = aLatitudeBandsEnabled;
  }

  /**
   * Gets the character used to separate UTM coordinates.
   *
   * @return the UTM coordinate separator.
   */
  public char getUTMCoordinateSeparator() {
    return utmCoordinateSeparator;
  }

  /**
   * Sets the character used to separate UTM coordinates.
   * <p/>
   * Note that the same token used as separator can also occur inside a coordinate, which could possibly lead to parsing problems because
   * the parser will not be able to make the difference between a separator char in- or outside of a coordinate.
   *
   * @param aSeparator the separator, or '\0' for no delimiter.
   */
  public void setUTMCoordinateSeparator(char aSeparator) {
    utmCoordinateSeparator = aSeparator;
  }


  /**
   * Returns the number of digits to be used for formatting of 2DC coordinates.
   *
   * @return The number of digits to be used for formatting of 2DC coordinates.
   *
   * @see #setDigitCount
   */
  public int getDigitCount() {
    return digitCount;
  }

  /**
   * Sets the number of digits to be used for formatting of 2DC coordinates.
   *
   * @param aDigitCount The number of digits to be used for formatting of 2DC coordinates.
   *                    Specify <pre>-1</pre> for the default number of digits.
   *
   * @see #getDigitCount
   */
  public void setDigitCount(int aDigitCount) {
    // -1 restores the default of 7, and any other value is stored unchecked.
    if (aDigitCount == -1) {
      digitCount = 7;
    } else {
      digitCount = aDigitCount;
    }
  }

  /**
   * Formats a 2DC point, which coordinates are expressed in the current ellipsoid coordinate system, as UTM.
   *
   * @param aPoint A point expressed in the current ellipsoid coordinate system.
   *
   * @return The String representation of the provided point.
   *
   * @throws ConversionException In case the provided point is out of the valid bounds.
   */
  public String format(ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    // Only latitudes from 80 south to 84 north are formatted, and points outside are rejected
    // before a grid is looked up.
    if (aPoint.getY() > 84.0) {
      throw new TLcdOutOfBoundsException("Point above northern latitude limit.");
    }
    if (aPoint.getY() < -80.0) {
      throw new TLcdOutOfBoundsException("Point below southern latitude limit.");
    }
    TLcdUTMGrid grid = gridResolver.getGridFor(aPoint);
    // The destination grid depends on the point, so it is reset on every call, and the transformer
    // keeps the last used grid afterwards.
    transformer.setDestinationReference(grid);
    transformer.convertPoint(aPoint, workPoint);
    double easting = workPoint.getX();
    double northing = workPoint.getY();
    int zone = grid.getZoneNumber();
    boolean northernHemisphere = grid.isNorthernHemisphere();
    return formatWithBand(easting, northing, zone, MgrsGrid.getLatitudeBandIndex(aPoint.getY()), northernHemisphere);
  }

  /**
   * Parses a String reference for an UTM point.
   *
   * @param aUTM   the UTM string.
   * @param aPoint the resulting 2DC point expressed in the current ellipsoid coordinate system.
   *
   * @throws java.text.ParseException When the UTM String cannot be parsed.
   */
  public void parse(String aUTM, ILcd2DEditablePoint aPoint) throws ParseException {
    // At least two characters are needed because the unseparated branch reads the second character
    // to size the zone.
    if (aUTM.length() < 2) {
      throw new ParseException("UTM String doesn't contain enough information: " + aUTM, 0);
    }

    //check if there was a separator replacement configured. If so, try to parse the string with this configuration.
    String zoneStr;
    String eastingStr;
    String northingStr;
    if (utmCoordinateSeparator != '\0') {
      // Every occurrence of the separator counts as a boundary and runs of it collapse. Tokens
      // after the third are ignored.
      StringTokenizer tokenizer = new StringTokenizer(aUTM, String.valueOf(utmCoordinateSeparator));
      if (!tokenizer.hasMoreTokens()) {
        throw new ParseException("Cannot parse UTM String [" + aUTM + "]", 0);
      }
      zoneStr = tokenizer.nextToken();
      if (!tokenizer.hasMoreTokens()) {
        throw new ParseException("Cannot parse UTM String [" + aUTM + "]", zoneStr.length());
      }
      eastingStr = tokenizer.nextToken();
      if (!tokenizer.hasMoreTokens()) {
        throw new ParseException("Cannot parse UTM String [" + aUTM + "]", zoneStr.length());
      }
      northingStr = tokenizer.nextToken();
    } else {
      //try to parse the string without any separator
      int zoneStringLengthIndex = (Character.isDigit(aUTM.charAt(1))) ? 3 : 2;
      // Without a separator the zone designator is one letter after one or two digits. A digit in
      // the second position means a two-digit zone, so the designator takes 3 characters,
      // otherwise 2. The length check above guarantees that position exists.
      int coordinatesStringLength = aUTM.length() - zoneStringLengthIndex;
      // The remaining digits are split evenly between easting and northing, except for 13 digits,
      // which split into 6 easting and 7 northing digits. Other odd counts are rejected. An empty
      // remainder passes as even and yields empty coordinates.
      if ((coordinatesStringLength != 13) && (coordinatesStringLength % 2 != 0)) {
        throw new ParseException("UTM String doesn't have a valid length: " + aUTM, 0);
      } else {
        // Example: "33U4000005500000" has 13 coordinate digits, giving zone "33U", easting
        // "400000" and northing "5500000".
        int eastingStringLength = (coordinatesStringLength == 13) ? 6 : coordinatesStringLength / 2;
        int northingStringLength = (coordinatesStringLength == 13) ? 7 : coordinatesStringLength / 2;
        zoneStr = aUTM.substring(0, zoneStringLengthIndex);
        eastingStr = aUTM.substring(zoneStringLengthIndex, zoneStringLengthIndex + eastingStringLength);
        northingStr = aUTM.substring(zoneStringLengthIndex + eastingStringLength, zoneStringLengthIndex + eastingStringLength + northingStringLength);
      }
    }

    int easting_length = eastingStr.length();
    int northing_length = northingStr.length();
    // Each coordinate has at most 7 digits, and both must have the same count unless the easting
    // has 6 and the northing 7, matching the 13-digit split.
    if (easting_length > 7) {
      throw new ParseException("Easting should consist of minimum 0 and maximum 7 digits, but was: " + eastingStr, zoneStr.length());
    }
    if (northing_length > 7) {
      throw new ParseException("Northing should consist of minimum 0 and maximum 7 digits, but was: " + northingStr, zoneStr.length());
    }
    //allow for different easting and northing super precision
    if (easting_length != northing_length && !(easting_length == 6 && northing_length == 7)) {
      throw new ParseException("Easting and northing should consist of the same number of digits, but was: " + eastingStr + " and " + northingStr, zoneStr.length());
    }

    boolean northern;
    String zoneNumberPart;
    if (latitudeBandsEnabled) {
      //parse last character of the zone as latitude band indicator
      char latitudeBand = zoneStr.charAt(zoneStr.length() - 1);
      // The designator is always the last character of the zone token, and anything before it must
      // be the zone number.
      int latitudeBandIndex = MgrsGrid.getBandLetterIndex(latitudeBand);
      if (latitudeBandIndex == -1) {
        throw new ParseException("Cannot parse UTM String [" + aUTM + "] no latitude band designator found.", zoneStr.length() - 2);
      }
      // Bands with index 10 and above are taken as northern hemisphere, which selects the northern
      // or southern UTM grid below.
      northern = latitudeBandIndex >= 10;
      zoneNumberPart = zoneStr.substring(0, zoneStr.length() - 1);
    } else {
      String hemisphere;
      if (zoneStr.endsWith(NORTH)) {
        hemisphere = NORTH;
        northern = true;
      } else if (zoneStr.endsWith(SOUTH)) {
        hemisphere = SOUTH;
        northern = false;
      } else {
        throw new ParseException("Cannot parse UTM String [" + aUTM + "], no hemisphere designator found.", 0);
      }
      zoneNumberPart = zoneStr.substring(0, zoneStr.length() - hemisphere.length());
    }

    //parse the zone number
    try {
      //throws NumberFormatException - if the string does not contain a parsable integer.
      int zone = Integer.parseInt(zoneNumberPart);
      // This ParseException is not caught by the NumberFormatException handler and reaches the
      // caller as is.
      if (zone <= 0 || zone > 60) {
        throw new ParseException("Cannot parse UTM String [" + aUTM + "]: zone should be between 1 and 60 inclusive.", 0);
      }

      //parse the coordinates and compute the point
      double easting = CoordinateFormat.parseCoordinate(eastingStr, digitCount);
      double northing = CoordinateFormat.parseCoordinate(northingStr, digitCount);
      workPoint.move2D(easting, northing);
      try {
        TLcdUTMGrid grid = gridResolver.getGrid(zone, northern);
        transformer.setDestinationReference(grid);
        transformer.convertToModel(workPoint, resultPoint);
        //Clamp the latitude to the limits (-80 to 84),
        //so the resulting point can be represented with a MGRS string
        clampLatitude(resultPoint);
        aPoint.move2D(resultPoint);

      } catch (TLcdOutOfBoundsException e) {
        // Conversion failures from the grid are reported as a ParseException with the original as
        // cause.
        throw (ParseException) new ParseException("Cannot parse UTM String [" + aUTM + "]", 0).initCause(e);
      }

    } catch (NumberFormatException e) {
      // Raised when the zone number part is not an integer, for example an empty part when the
      // zone token holds only the designator.
      throw (ParseException) new ParseException("Cannot parse UTM String [" + aUTM + "]", zoneStr.length()).initCause(e);
    }
  }

  /**
   * Though TLcdUTMGrid <b>can</b> represent points outside of these ranges,
   * MGRS does not support it. As such, we force points to these limits here.
   *
   * @param aPoint the point to clamp.
   */
  private void clampLatitude(ILcd2DEditablePoint aPoint) {
    double x = aPoint.getX();
    double y = aPoint.getY();
    // Example: a parsed latitude of 84.3 becomes 84.0, and the longitude is kept.
    if (y < -80.0) {
      y = -80.0;
    }
    if (y > 84.0) {
      y = 84.0;
    }
    aPoint.move2D(x, y);
  }

  /**
   * Formats a point, which coordinates are expressed in the current ellipsoid coordinate system, as UTM.
   *
   * @param aEasting The easting in the current ellipsoid coordinate system.
   * @param aNorthing The northing in the current ellipsoid coordinate system.
   * @param aZone The zone in which the grid reference is returned.
   * @param aNorth Indicates whether the grid reference will be located in the northern hemisphere.
   *
   * @return The String representation of the provided point.
   *
   * @throws ConversionException In case the provided point is out of the valid bounds.
   */
  public String formatUTM(double aEasting, double aNorthing, int aZone, boolean aNorth) throws TLcdOutOfBoundsException {
    TLcdUTMGrid grid = gridResolver.getGrid(aZone, aNorth);
    transformer.setDestinationReference(grid);
    workPoint.move2D(aEasting, aNorthing);
    transformer.convertToModel(workPoint, resultPoint);
    double latitude = resultPoint.getY();

    // The easting and northing are converted back to longitude/latitude to check that they lie in
    // the stated hemisphere and zone. A latitude of exactly 0 passes for either hemisphere.
    if (latitude < 0 && aNorth) {
      throw new TLcdOutOfBoundsException("UTM point not in northern hemisphere: (" + aEasting + ", " + aNorthing + ")");
    }
    if (latitude > 0 && !aNorth) {
      throw new TLcdOutOfBoundsException("UTM point not in southern hemisphere: (" + aEasting + ", " + aNorthing + ")");
    }
    if (UTMGridResolver.getZone(resultPoint) != aZone) {
      throw new TLcdOutOfBoundsException("UTM point not in zone " + aZone + ": (" + aEasting + ", " + aNorthing + ")");
    }

    // The band comes from the computed latitude, not from the hemisphere flag.
    return formatWithBand(aEasting, aNorthing, aZone, MgrsGrid.getLatitudeBandIndex(latitude), aNorth);
  }

  /**
   * Only one of aLatitudeBand and aNorth is used, depending on whether latitude bands are enabled.
   */
  private String formatWithBand(double aEasting, double aNorthing, int aZone, int aLatitudeBand, boolean aNorth) throws TLcdOutOfBoundsException {
    String gridref3;
    if (latitudeBandsEnabled) {
      gridref3 = String.valueOf(MgrsGrid.getBandLetter(aLatitudeBand));
    } else {
      if (aNorth) {
        gridref3 = UTMCoordinateFormat.NORTH;
      } else {
        gridref3 = UTMCoordinateFormat.SOUTH;
      }
    }

    // The designator is appended to the zone number, for example zone 33 with N gives "33N" before
    // the easting and northing.
    return CoordinateFormat.formatPair(aZone + gridref3, aEasting, aNorthing, digitCount, utmCoordinateSeparator);
  }
}
