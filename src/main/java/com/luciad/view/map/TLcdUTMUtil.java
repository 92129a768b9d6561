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
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * <p>
 * Utility class to convert between UTM coordinates and longitude/latitude.
 * </p>
 *
 * <p>
 * UTM coordinates are represented as a zone and an easting/northing pair, expressed in meters.
 * When represented as a string, additional information should be added, e.g. the latitude band
 * designator and hemispherical information. The following methods:
 * {@link #lonLat2Utm(ILcdPoint)} and {@link #utm2LonLat(String, ILcd2DEditablePoint)}
 *  take such a UTM string.
 * </p>
 *
 * <p>
 * A UTM string of the form: "32U 562796 4311138" contains:
 * <ul>
 *   <li/>32 = UTM zone of reference
 *   <li/>U = UTM latitude band
 *   <li/>562796 = reference UTM easting in meters
 *   <li/>4311138 = reference UTM northing in meters with respect to the equator
 * </ul>
 * </p>
 *
 * <p>
 * Example:
 * <pre>
 * TLcdUTMUtil util = new TLcdUTMUtil();
 * ILcd2DEditablePoint result = new TLcdLonLatPoint(9.0, 51.0);
 * String utm;
 *
 * // Convert the lon/lat point to a UTM string
 * try {
 *   utm = util.lonLat2Utm(result);
 * } catch (TLcdOutOfBoundsException e) {
 *   utm = "Not in UTM zone";
 * }
 * // Convert the string back into a lon/lat point
 * try {
 *   // and write the result in the point 'result'
 *   util.utm2LonLat(utm, result);
 * } catch (ParseException e) {
 *   // discard unparsable utm String.
 * }
 * </pre>
 * </p>
 */
public class TLcdUTMUtil {

  private static final ILcdEllipsoid defaultEllipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 22 );
  private static final String ELLIPSOID_NAME = "Unknown";

  private TLcdUTMGridSystem utmGridSystem;
  private ILcdEllipsoid fEllipsoid;
  /**
   * The transformer and the two points below are reused scratch state for every conversion. An
   * instance therefore must not be shared between threads without external locking.
   */
  private GeodeticToGridTransformation transformer = new GeodeticToGridTransformation();
  private TLcdLonLatHeightPoint lonLatPoint = new TLcdLonLatHeightPoint();
  private TLcdXYPoint utmPoint = new TLcdXYPoint();

  private static final String NORTH_DESIGNATOR = "N";
  private static final String SOUTH_DESIGNATOR = "S";

  private char utmCoordinateSeparator = ' ';
  private boolean useLatitudeBandDesignator = true;
  private int numberOfDigits = 7;

  /**
   * Creates a new conversion utility with the default settings: UTM values are separated
   * by a space, the latitude band designator is used, and the number of digits is 7.
   */
  public TLcdUTMUtil() {
    this(defaultEllipsoid);
  }

  /**
   * Creates a new conversion utility with the default settings (UTM values are separated
   * by a space, the latitude band designator is used, and the number of digits is 7)
   * on the given ellipsoid.
   *
   * @param aEllipsoid The ellipsoid used during calculations.
   */
  public TLcdUTMUtil( ILcdEllipsoid aEllipsoid ) {
    setEllipsoid( aEllipsoid );
  }

  private void setEllipsoid( ILcdEllipsoid aEllipsoid )
  {
    if ( aEllipsoid == null ) {
      throw new IllegalArgumentException( "Ellipsoid should not be null" );
    }

    // Check if the ellipsoid needs to be set
    if ( fEllipsoid != aEllipsoid && ( fEllipsoid == null || !fEllipsoid.equals( aEllipsoid ) ) ) {
      fEllipsoid = aEllipsoid;
      TLcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum( fEllipsoid, ELLIPSOID_NAME );
      utmGridSystem = new TLcdUTMGridSystem( geodetic_datum );
      transformer.setSourceReference( new TLcdGeodeticReference( geodetic_datum ) );
    }
  }

  /**
   * Returns <code>true</code> when, during conversion into a UTM string, the UTM latitude band
   * is used. Otherwise, the NORTH/SOUTH hemisphere designator is used.
   *
   * @return <code>true</code> when, during conversion into a UTM string, the UTM latitude band
   * is used.
   */
  public boolean isUseLatitudeBandDesignator() {
    return useLatitudeBandDesignator;
  }

  /**
   * Sets if, during conversion into a UTM string, the UTM latitude band or the NORTH/SOUTH
   * hemisphere designator is used.
   *
   * @param aUseLatitudeBandDesignator <code>true</code> if the UTM latitude band is to be used,
   *                                   <code>false</code> if the hemisphere designator is to be used.
   */
  public void setUseLatitudeBandDesignator( boolean aUseLatitudeBandDesignator ) {
    useLatitudeBandDesignator = aUseLatitudeBandDesignator;
  }

  /**
   * Returns the character separating zone and coordinates components in a UTM string.
   * If it is the 0 character (not a whitespace character), the separation mode is off.
   *
   * @return The character separating zone and coordinate components, or 0 if coordinates are not separated.
   */
  public char getUTMCoordinateSeparator() {
    return utmCoordinateSeparator;
  }

  /**
   * Sets the character separating zone and coordinates components in a UTM string.
   * If it is the 0 character, the separation mode is off.
   *
   * @param aUTMCoordinateSeparator The character separating zone and coordinate components, or 0 if the character should not be used.
   */
  public void setUTMCoordinateSeparator( char aUTMCoordinateSeparator ) {
    utmCoordinateSeparator = aUTMCoordinateSeparator;
  }

  /**
   * Returns the number of digits that is taken into account.
   *
   * @return The number of digits that is taken into account.
   */
  public int getNumberOfDigits() {
    return numberOfDigits;
  }

  /**
   * <p>Sets the number of digits that is taken into account. The default value
   * is equal to 7. Passing <code>-1</code> resets the value to the default of 7.
   * </p>
   *
   * @param aNumberOfDigits The number of digits that is taken into account.
   */
  public void setNumberOfDigits( int aNumberOfDigits ) {
    // Only -1 is treated specially. Every other value, including 0 and other negative numbers, is
    // stored unchanged and passed on to CoordinateTextUtil.
    if ( aNumberOfDigits == -1 ) {
      numberOfDigits = 7;
    }
    else {
      numberOfDigits = aNumberOfDigits;
    }
  }

  /**
   * Converts a lon/lat point into a UTM string.
   * <p/>
   * That string contains the UTM zone, latitude band designator and the UTM coordinates.
   * An example of a valid UTM string can be seen below:
   * <ul>
   * <li/><code>"32U 562796 4311138"</code>, with zone numbers being in the range [1, 60] and easting and
   * northing values in the range [0, 1*10<sup>7</sup>].
   * </ul>
   * <p/>
   * The latitude ranges from -80 to +84, values outside that range throw an exception.
   *
   * @param aLonLatPoint the lon/lat point to convert
   * @return A UTM string representation of the given lon/lat point.
   * @throws TLcdOutOfBoundsException When the latitude is outside [-80, 84].
   */
  public String lonLat2Utm( ILcdPoint aLonLatPoint ) throws TLcdOutOfBoundsException {
    // The limits are inclusive, so latitudes of exactly 84 and -80 pass. The checks run before the
    // grid lookup, so points outside the range never reach the transformation.
    if ( aLonLatPoint.getY() > 84 ) {
      throw new TLcdOutOfBoundsException( "Point above northern latitude limit." );
    }
    if ( aLonLatPoint.getY() < -80 ) {
      throw new TLcdOutOfBoundsException( "Point below southern latitude limit." );
    }
    // The grid is chosen from the point itself, and the shared transformer's destination is reset
    // on every call. Concurrent calls on one instance would overwrite each other's destination
    // reference and scratch points.
    TLcdUTMGrid utm_grid = utmGridSystem.getUTMGrid( aLonLatPoint );
    transformer.setDestinationReference( utm_grid );
    transformer.sourcePoint2destination2D( aLonLatPoint, utmPoint );
    double easting_utm = utmPoint.getX();
    double northing_utm = utmPoint.getY();
    int zone = utm_grid.getZoneID();
    boolean northernHemisphere = utm_grid.isNorthernHemisphere();
    int latitudeBand = MgrsBands.getBandIndex( aLonLatPoint.getY() );
    return formatUtm( easting_utm, northing_utm, zone, latitudeBand, northernHemisphere );
  }

  /**
   * Converts a UTM string representation to a lon/lat point.
   * <p/>
   * The UTM string should consist of the UTM zone, the latitude band
   * designator and the UTM coordinates.
   * An example of a valid UTM string is <code>"32U 562796 4311138"</code>, having
   * zone numbers in the range [1, 60] and coordinates in the range [0, 1*10<sup>7</sup>].
   * Values outside those ranges or unparsable UTM strings throw a <code>ParseException</code>.
   * Whether or not the UTM string should contain a latitude band designator depends
   * on the setting of the utility.
   * <p/>
   * To perform the conversion, <code>aUTMString.length()</code> should be at least 2
   * characters.
   * <p/>
   * When the UTM coordinates are represented using the <code>7*2</code> expected digits
   * (in most cases, times two for easting and northing), the easting and northing
   * should have the same number of digits.
   * <p/>
   * When the UTM coordinates are expressed using the <code>7</code> digit abbreviated
   * notation, the easting can differ in length from the northing by one character. When
   * compacted (without the coordinates separator), this results in a string of 13
   * characters for holding the UTM coordinates. Because there is no way of knowing which
   * coordinate value should be abbreviated, it is assumed that the easting contains
   * <code>6</code> digits and the northing <code>7</code> digits (the most common case
   * when converting from lon/lat to UTM).
   * This notation is applicable for values in the range [0, 1000000[.
   *
   * @param aUtmString    A correctly formatted UTM string.
   * @param a2DPointSFCT  a 2D editable point. The result of the conversion is stored in it.
   * @throws ParseException When the given UTM string is unparsable.
   */
  public void utm2LonLat( String aUtmString, ILcd2DEditablePoint a2DPointSFCT )
      throws ParseException {
    // The compact branch reads charAt(1), so anything shorter than two characters is rejected here
    // before indexing. A null string fails with a NullPointerException rather than a
    // ParseException.
    if ( aUtmString.length() < 2 ) {
      throw new ParseException( "UTM String doesn't contain enough information: " + aUtmString, 0 );
    }

    // Parse the utmString
    // first the zone/latitude band designator and then the coordinates

    String zone_band_string;
    String easting_string;
    String northing_string;

    // A separator of 0 selects the compact format, where component boundaries are inferred from
    // the string length.
    if ( utmCoordinateSeparator != 0 ) {
      // Cut the string in parts
      // we expect exactly three parts:
      // 1. zone and latitude band designator
      // 2. easting
      // 3. northing

      StringTokenizer tokenizer = new StringTokenizer( aUtmString, new String( new char[]{utmCoordinateSeparator} ) );
      if ( !tokenizer.hasMoreTokens() ) {
        throw new ParseException( "Cannot parse UTM String [" + aUtmString + "]", 0 );
      }
      zone_band_string = tokenizer.nextToken();

      if ( !tokenizer.hasMoreTokens() ) {
        throw new ParseException( "Cannot parse UTM String [" + aUtmString + "]", zone_band_string.length() );
      }
      easting_string = tokenizer.nextToken();

      if ( !tokenizer.hasMoreTokens() ) {
        throw new ParseException( "Cannot parse UTM String [" + aUtmString + "]", zone_band_string.length() );
      }
      northing_string = tokenizer.nextToken();
    }
    else {
      // There are no separators, so we'll have to guess
      // in particular we'll have to find out how long the zone/band string is
      // there are two cases:
      // - the zone is a one digit number, the zone segment of the string is 2 characters long
      // - the zone is a two digit number, the zone segment of the string is 3 characters long

      int zone_band_string_length = Character.isDigit( aUtmString.charAt( 1 ) ) ? 3 : 2;
      // A digit in the second character means a two-digit zone, so the prefix is three characters
      // long. For example, "32U..." has a prefix of "32U", while "5U..." has a prefix of "5U".
      int coordinates_string_length = aUtmString.length() - zone_band_string_length;
      // Thirteen characters is the only odd length allowed, because it is read as the 6+7
      // abbreviated form. Any other odd length cannot be split into two equal halves.
      if ( coordinates_string_length != 13 && coordinates_string_length % 2 != 0 ) {
        // Partly determine if we have abbreviated coordinates
        throw new ParseException( "UTM String doesn't have a valid length: " + aUtmString, 0 );
      }

      // The split comes from the length alone. For "32U5627964311138", 13 characters remain,
      // giving easting "562796" and northing "4311138". With 12 characters remaining, the split
      // would be 6 and 6.
      int easting_length = coordinates_string_length == 13 ? 6 : coordinates_string_length / 2;
      int northing_length = coordinates_string_length == 13 ? 7 : coordinates_string_length / 2;

      zone_band_string = aUtmString.substring( 0, zone_band_string_length );
      easting_string = aUtmString.substring( zone_band_string_length, zone_band_string_length + easting_length );
      // Because of the length rule above, this end index is always the end of the string, so no
      // trailing characters are left over.
      northing_string = aUtmString.substring( zone_band_string_length + easting_length, zone_band_string_length + easting_length + northing_length );
    }

    // These length checks apply to both branches. The tokenizer branch has not limited the token
    // lengths at all up to this point.
    int easting_length = easting_string.length();
    int northing_length = northing_string.length();
    if ( easting_length > 7 ) {
      throw new ParseException( "Easting should consist of minimum 0 and maximum 7 digits, but was: " + easting_string, zone_band_string.length() );
    }
    if ( northing_length > 7 ) {
      throw new ParseException( "Northing should consist of minimum 0 and maximum 7 digits, but was: " + northing_string, zone_band_string.length() );
    }

    // This check mirrors the compact rule for the tokenizer branch: equal lengths, or exactly 6
    // easting digits with 7 northing digits. A 7/6 pair is rejected.
    if ( easting_length != northing_length &&
         !( easting_length == 6 && northing_length == 7 )
        ) {
      // The length of the numbers is wrong.
      throw new ParseException( "Easting and northing should consist of the same number of digits, but was: " + easting_string + " and " + northing_string, zone_band_string.length() );
    }

    // Now we have cut the string, we should determine
    // which UTM grid we should refer to.
    // If we use latitude band designators, then the Mgrs band
    // will determine which hemisphere to use.
    // Otherwise, we will have to look for a hemisphere designator
    // at the end of the zone part.

    /**
     * Whether or not the hemisphere is north.
     */
    boolean northern_hemisphere;
    /**
     * Contains the zone.
     */
    String zone_string;

    if ( useLatitudeBandDesignator ) {
      // In band mode, the last character of the prefix must be a band letter, and the rest of the
      // prefix is taken as the zone. A hemisphere letter here is only accepted if MgrsBands also
      // maps it to a band.
      int band = MgrsBands.getBandIndexOfLetter( zone_band_string.charAt( zone_band_string.length() - 1 ) );
      if ( band == -1 ) {
        throw new ParseException( "Cannot parse UTM String [" + aUtmString + "] no latitude band designator found.", zone_band_string.length() - 2 );
      }
      // Band indices 10 and above select the northern grid, and all lower indices select the
      // southern grid.
      northern_hemisphere = band >= 10;
      zone_string = zone_band_string.substring( 0, zone_band_string.length() - 1 );
    }
    else {
      String designator;

      if ( zone_band_string.endsWith( NORTH_DESIGNATOR ) ) {
        designator = NORTH_DESIGNATOR;
        northern_hemisphere = true;
      }
      else if ( zone_band_string.endsWith( SOUTH_DESIGNATOR ) ) {
        designator = SOUTH_DESIGNATOR;
        northern_hemisphere = false;
      }
      else {
        throw new ParseException( "Cannot parse UTM String [" + aUtmString + "], no hemisphere designator found.", 0 );
      }
      zone_string = zone_band_string.substring( 0, zone_band_string.length() - designator.length() );
    }

    // Now we'll have to determine the zone and check that is has a valid value
    try {

      // An empty or non-numeric zone string throws NumberFormatException. That exception is caught
      // below and rethrown as a ParseException with the original as its cause.
      int zone = Integer.parseInt( zone_string );
      // Zones 1 to 60 are accepted, with both ends included. Zero, negative and larger values are
      // rejected before any grid is looked up.
      if ( zone <= 0 || zone > 60 ) {
        throw new ParseException( "Cannot parse UTM String [" + aUtmString + "]: zone should be between 1 and 60 inclusive.", 0 );
      }

      // Convert the UTM point to lon-lat.
      double easting_utm = CoordinateTextUtil.parseCoordinate( easting_string, numberOfDigits );
      double northing_utm = CoordinateTextUtil.parseCoordinate( northing_string, numberOfDigits );
      utmPoint.move2D( easting_utm, northing_utm );
      try {
        TLcdUTMGrid utm_grid = utmGridSystem.getUTMGrid( zone, northern_hemisphere );
        transformer.setDestinationReference( utm_grid );
        transformer.destinationPoint2sourceSFCT( utmPoint, lonLatPoint );
        // make sure the latitude value is within the limits of its range
        clampLatitude( lonLatPoint );
        a2DPointSFCT.move2D( lonLatPoint );
      }
      catch ( TLcdOutOfBoundsException e ) {
        // initCause returns Throwable, so the cast is needed to rethrow the exception as the
        // declared ParseException type.
        throw (ParseException) new ParseException( "Cannot parse UTM String [" + aUtmString + "]", 0 ).initCause( e );
      }
    }
    catch ( NumberFormatException e ) {
      throw (ParseException) new ParseException( "Cannot parse UTM String [" + aUtmString + "]", zone_band_string.length() ).initCause( e );
    }
  }

  /**
   * This clamps to the same [-80, 84] range that lonLat2Utm accepts, so a parsed result can always
   * be converted back without an out-of-bounds error. For example, 84.3 becomes 84 and -80.5
   * becomes -80. The longitude is left unchanged.
   */
  private void clampLatitude( ILcd2DEditablePoint aPoint ) {
    double lon = aPoint.getX();
    double lat = aPoint.getY();
    if ( lat < -80 ) {
      lat = -80;
    }
    if ( lat > 84 ) {
      lat = 84;
    }
    aPoint.move2D( lon, lat );
  }

  /**
   * Converts an easting, northing UTM point to a UTM string.
   * <p/>
   * That string contains the UTM zone, latitude band designator and the UTM coordinates.
   * An example of a valid UTM string can be seen below:
   * <ul>
   * <li/><code>"32U 562796 4311138"</code>, with zone numbers being in the range [1, 60] and easting and
   * northing values in the range [0, 1*10<sup>7</sup>].
   * </ul>
   * </p>
   * When the input point doesn't reside in the zone given or is not in the same hemisphere, an exception is thrown.
   * </p>
   *
   * @param aEasting           the easting value, in meters
   * @param aNorthing          the northing value, in meters
   * @param aZone              the zone to which the point belongs
   * @param aNorthernHemisphere <code>true</code> to use the northern hemisphere, <code>false</code> for the southern hemisphere.
   * @return A UTM string representation of the given easting-northing point.
   * @throws TLcdOutOfBoundsException When the given easting/northing point is not in the proper zone or hemisphere.
   */
  public String utmXY2Utm( double aEasting,
                           double aNorthing,
                           int aZone,
                           boolean aNorthernHemisphere )
      throws TLcdOutOfBoundsException {
    TLcdUTMGrid utmGrid = utmGridSystem.getUTMGrid( aZone, aNorthernHemisphere );
    transformer.setDestinationReference( utmGrid );
    utmPoint.move2D( aEasting, aNorthing );
    transformer.destinationPoint2sourceSFCT( utmPoint, lonLatPoint );
    // check that the latitude we got is in the same hemisphere as the given point
    double lat = lonLatPoint.getY();
    // A latitude of exactly 0 passes both hemisphere checks, so equator points are accepted for
    // either hemisphere.
    if ( ( lat < 0 ) && aNorthernHemisphere ) {
      throw new TLcdOutOfBoundsException( "UTM point not in northern hemisphere: (" + aEasting + ", " + aNorthing + ")" );
    }
    else if ( ( lat > 0 ) && !aNorthernHemisphere ) {
      throw new TLcdOutOfBoundsException( "UTM point not in southern hemisphere: (" + aEasting + ", " + aNorthing + ")" );
    }
    // check that the longitude we got is in the desired zone
    int zone = TLcdUTMGridSystem.retrieveZone( lonLatPoint );
    if ( zone != aZone ) {
      throw new TLcdOutOfBoundsException( "UTM point not in zone " + aZone + ": (" + aEasting + ", " + aNorthing + ")" );
    }
    // The band comes from the converted latitude, because the caller only supplied the hemisphere.
    int latitudeBand = MgrsBands.getBandIndex( lat );
    return formatUtm( aEasting, aNorthing, aZone, latitudeBand, aNorthernHemisphere );
  }

  private String formatUtm( double aEasting, double aNorthing, int aZone, int aLatitudeBand, boolean aNorthernHemisphere ) throws TLcdOutOfBoundsException {
    // Format the UTM coordinates
    String latitudeDesignator;
    // In band mode, the hemisphere flag is ignored, because the band letter itself encodes north
    // or south.
    if ( useLatitudeBandDesignator ) {
      latitudeDesignator = String.valueOf( MgrsBands.getBandLetter( aLatitudeBand ) );
    }
    else if ( aNorthernHemisphere ) {
      latitudeDesignator = NORTH_DESIGNATOR;
    }
    else {
      latitudeDesignator = SOUTH_DESIGNATOR;
    }
    // The designator is appended directly to the zone number, as in "32U" or "32N", and is passed
    // on as the first component of the output.
    return CoordinateTextUtil.formatReference( aZone + latitudeDesignator, aEasting, aNorthing, numberOfDigits, utmCoordinateSeparator );
  }
}
