package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.transformation.GeodeticToGridTransformation;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Utility class for converting arbitrary coordinate points into their
 * respective Universal Polar Stereographic points.
 */
public class TLcdUPSUtil {

  /**
   * Tolerance added to the pole distances when formatting, so points that land exactly on the 84
   * or -80 degree limit are not rejected by rounding.
   */
  private static final double EPSILON = 1E-8;

  /**
   * Default ellipsoid used in UPS conversion calculations.
   */
  private static final ILcdEllipsoid DEFAULT_ELLIPSOID = new TLcdDMA1987bEllipsoidFactory().createEllipsoid( 22 );
  private static final String ELLIPSOID_NAME = "Unknown";

  /**
   * Pole position in grid coordinates; the pole distances and the east/west zone split are all
   * measured from this point.
   */
  private static final double FALSE_EASTING = 2000000.;
  private static final double FALSE_NORTHING = 2000000.;

  private GeodeticToGridTransformation transformer = new GeodeticToGridTransformation();

  private double northPoleDistance;
  private double southPoleDistance;

  private TLcdLonLatHeightPoint lonLatPoint = new TLcdLonLatHeightPoint();
  private TLcdXYPoint xyPoint = new TLcdXYPoint();

  private TLcdUPSGridSystem upsGridSystem;

  private char upsCoordinateSeparator = ' ';
  private int numberOfDigits = 7;
  private ILcdEllipsoid fEllipsoid;

  /**
   * Class gets UPS Grids for the default ellipsoid.
   */
  public TLcdUPSUtil() {
    this( DEFAULT_ELLIPSOID );
  }

  /**
   * Class gets UPS Grids for provided ellipsoid.
   *
   * @param aEllipsoid The ellipsoid that defines model of the Earth. <code>null</code> will cause an Exception.
   * @throws IllegalArgumentException when aEllipsoid is null
   */
  public TLcdUPSUtil( ILcdEllipsoid aEllipsoid ) {
    setEllipsoid( aEllipsoid );
    try {
      // Project the latitude limits, 84 north and 80 south, to obtain each zone's maximum radius
      // from the pole in metres. Parsing and formatting test against these radii.
      transformer.setDestinationReference( upsGridSystem.getUPSGrid( true ) );
      // Any longitude gives the same radius, so 0 is used.
      lonLatPoint.move2D( 0., 84. );
      transformer.sourcePoint2destination2D( lonLatPoint, xyPoint );
      northPoleDistance = TLcdCartesian.distance2D( xyPoint.getX(), xyPoint.getY(), FALSE_EASTING, FALSE_NORTHING );

      transformer.setDestinationReference( upsGridSystem.getUPSGrid( false ) );
      lonLatPoint.move2D( 0., -80. );
      transformer.sourcePoint2destination2D( lonLatPoint, xyPoint );
      southPoleDistance = TLcdCartesian.distance2D( xyPoint.getX(), xyPoint.getY(), FALSE_EASTING, FALSE_NORTHING );
    } catch( TLcdOutOfBoundsException ex ) {
      // We cannot obtain the required point
    }
  }

  /**
   * @param aEllipsoid the new ellipsoid to use as model of the earth, must be non-<code>null</code>
   * @throws IllegalArgumentException when aEllipsoid is null
   */
  private void setEllipsoid( ILcdEllipsoid aEllipsoid ) {
    if( aEllipsoid == null ) {
      throw new IllegalArgumentException( "Ellipsoid should not be null" );
    }
    // Grid system and transformer are rebuilt only when the ellipsoid actually changes, so
    // repeated calls with an equal ellipsoid keep the cached grids.
    if(fEllipsoid != aEllipsoid && (fEllipsoid == null || !fEllipsoid.equals( aEllipsoid )) ) {
      fEllipsoid = aEllipsoid;
      // The datum name is fixed for every ellipsoid.
      TLcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum( fEllipsoid, ELLIPSOID_NAME );
      upsGridSystem = new TLcdUPSGridSystem( geodetic_datum );
      transformer.setSourceReference( new TLcdGeodeticReference( geodetic_datum ) );
    }
  }

  /**
   * Retrieve the UPS Coordinate separator character. If this value is not '\0',
   * it will be used in order to separate the different parts of the UPS
   * coordinate (zone designation, easting and northing).
   * @return UPS Coordinate separator character
   */
  public char getUPSCoordinateSeparator() {
    return upsCoordinateSeparator;
  }

  /**
   * Set the UPS Coordinate separator character. If this value is not '\0',
   * it will be used in order to separate the different parts of the UPS
   * coordinate (zone designation, easting and northing).
   * @param aUPSCoordinateSeparator UPS coordinate separator character,
   * use '\0' to reset the coordinate separator (only for Strings without any separators)
   */
  public void setUPSCoordinateSeparator( char aUPSCoordinateSeparator ) {
    upsCoordinateSeparator = aUPSCoordinateSeparator;
  }

  /**
   * Retrieves the number of digits for a coordinate (x/y) grid location.
   * @return the number of digits for a coordinate grid location
   */
  public int getNumberOfDigits() {
    return numberOfDigits;
  }

  /**
   * Sets the number of digits for coordinate grid locations in Strings.
   * This will be used when formatting a coordinate to an UPS reference.
   * When parsing an UPS reference, the number of digits for the coordinate grid
   * locations must match the number of digits contained in the reference.
   * @param aNumberOfDigits number of digits (0 for parsing references without
   *                        grid references), or -1 for the default (7)
   */
  public void setNumberOfDigits( int aNumberOfDigits ) {
    // -1 is the only sentinel value; any other number, including negatives, is stored as given.
    if( aNumberOfDigits == -1 ) {
      numberOfDigits = 7;
    } else {
      numberOfDigits = aNumberOfDigits;
    }
  }
  /**
   * Converts lon lat points above the latitude limit (84 deg north) or below (80 deg south)
   * into their corresponding UPS representation.
   *
   * @param aLonLatPoint A lat. long. point above the northern latitude limit (84 deg north) or below the
   * southern latitude limit (80 deg south). Latitude values should range from -90 to 90 degrees.
   * Longitude values should range from -180 to 180 degrees.
   *
   * @return The transformed coordinate pair in the corresponding Universal Polar Stereographic representation
   * @throws com.luciad.util.TLcdOutOfBoundsException if the point lies between the southern latitude limit
   * (80 deg south) and the northern latitude limit (84 deg north).
   */
  public String lonLat2Ups( ILcdPoint aLonLatPoint ) throws TLcdOutOfBoundsException {
    // Both limits are inclusive and match TLcdUPSGridSystem.inLonLatBounds.
    if( aLonLatPoint.getY() < 84. && aLonLatPoint.getY() > -80. ) {
      throw new TLcdOutOfBoundsException( "Point should be above the northern latitude limit or below the southern latitude limit." );
    }

    //get the right UPS grid
    TLcdUPSGrid ups_grid = upsGridSystem.getUPSGrid( aLonLatPoint );
    // get the easting/northing corresponding the lon/lat coordinate
    transformer.setDestinationReference( ups_grid );
    // The result is written into the shared xyPoint field, so one instance must not be used from
    // several threads at once.
    transformer.sourcePoint2destination2D( aLonLatPoint, xyPoint );
    double easting_ups = xyPoint.getX();
    double northing_ups = xyPoint.getY();

    //convert the easting/northing to a string
    boolean north = ups_grid.isNorthPole();
    return upsXY2Ups( easting_ups, northing_ups, north );
  }

  /**
   * Converts a UPS string into a lon/lat point.
   *
   * @param aUpsString the UPS string to parse.
   *
   * @param a2DPointSFCT the point that is moved to the parsed lon/lat location.
   * @throws ParseException if the UPS string cannot be parsed.
   */
  public void ups2LonLat( String aUpsString, ILcd2DEditablePoint a2DPointSFCT ) throws ParseException {
    if( aUpsString.length() == 0 ) {
      throw new ParseException( "Can't parse 0 size UPS String", 0 );
    }

    String zone_string;
    String easting_string;
    String northing_string;

    // With a separator, the string must hold three tokens; tokens beyond the third are ignored.
    // Without one, the layout is one zone character followed by two fixed-width digit fields.
    if( upsCoordinateSeparator != '\0' ) {
      StringTokenizer tokenizer = new StringTokenizer( aUpsString, new String( new char[]{
          upsCoordinateSeparator
      } ) );
      if( !tokenizer.hasMoreTokens() ) {
        throw new ParseException( "Cannot parse UPS String [" + aUpsString + "]", 0 );
      }
      zone_string = tokenizer.nextToken();
      if( !tokenizer.hasMoreTokens() ) {
        // The error offset is the length of the tokens consumed so far, ignoring the separators
        // between them.
        throw new ParseException( "Cannot parse UPS String [" + aUpsString + "]", zone_string.length() );
      }
      easting_string = tokenizer.nextToken();
      if( !tokenizer.hasMoreTokens() ) {
        throw new ParseException( "Cannot parse UPS String [" + aUpsString + "]", zone_string.length() + easting_string.length() );
      }
      northing_string = tokenizer.nextToken();
    } else {
      // The string is known to be non-empty here, so taking the first character cannot fail.
      zone_string = aUpsString.substring( 0, 1 );
      if( numberOfDigits == 0 ) {
        // With zero digits, only the zone letter is read and the coordinate parts are empty.
        easting_string = "";
        northing_string = "";
      } else {
        // Example: with 7 digits, "Z" plus 14 digits gives a required length of 15.
        if( aUpsString.length() != (1 + 2 * numberOfDigits) ) {
          throw new ParseException( "UPS String doesn't have a valid length: " + aUpsString, 0 );
        }

        easting_string = aUpsString.substring( 1, 1 + numberOfDigits );
        northing_string = aUpsString.substring( 1 + numberOfDigits, 1 + 2 * numberOfDigits );
      }
    }

    if( zone_string.length() != 1 ) {
      throw new ParseException( "Zone should constitute of exactly one character instead of " + zone_string, 0 );
    }

    char zone_character = zone_string.charAt( 0 );
    boolean northern_hemisphere;
    boolean east_zone;
    switch( zone_character ) {
    case 'Y': // north west zone designation
      northern_hemisphere = true;
      east_zone = false;
      break;

    case 'Z': // north east zone designation
      northern_hemisphere = true;
      east_zone = true;
      break;

    case 'A': // south west zone designation
      northern_hemisphere = false;
      east_zone = false;
      break;

    case 'B': // south east zone designation
      northern_hemisphere = false;
      east_zone = true;
      break;

    default:
      throw new ParseException( "Invalid zone designation: " + zone_character, 0 );
    }

    //retrieve easting and northing;
    double easting_ups = CoordinateTextUtil.parseCoordinate( easting_string, numberOfDigits );
    double northing_ups = CoordinateTextUtil.parseCoordinate( northing_string, numberOfDigits );

    // perform range checking of the easting and northing coordinates
    // so that we don't "lose" interpretations to the poles.
    xyPoint.move2D( easting_ups, northing_ups );
    // Parsed values are truncated, so a cell near the zone edge can fall just outside the radius
    // or onto the wrong side of the pole. Snapping first keeps the inverse projection inside the
    // designated zone.
    snapToZoneBoundary( xyPoint, northern_hemisphere, east_zone );

    //fill a2DPointSFCT with the value
    try {
      TLcdUPSGrid ups_grid = upsGridSystem.getUPSGrid( northern_hemisphere );
      transformer.setDestinationReference( ups_grid );
      transformer.destinationPoint2sourceSFCT( xyPoint, lonLatPoint );

      // The snapped point can still project slightly past the latitude limit, so it is pushed back
      // onto it.
      clampToUpsLimits( lonLatPoint );
      a2DPointSFCT.move2D( lonLatPoint );
    } catch( TLcdOutOfBoundsException ex ) {
      throw (ParseException) new ParseException( "Cannot parse UPS String [" + aUpsString + "]", 0 ).initCause( ex );
    }
  }

  private void clampToUpsLimits( ILcd2DEditablePoint aPoint ) {
    double lon = aPoint.getX();
    double lat = aPoint.getY();
    // Exactly 0 latitude is left unchanged by both checks.
    if(lat > 0 && lat < 84.) {
      lat = 84.;
    }
    if(lat < 0 && lat > -80.) {
      lat = -80;
    }
    aPoint.move2D( lon, lat );
  }

  /**
   * Range checking making sure that we stay within a particular zone,
   * and are not lost to one of the poles.
   */
  private void snapToZoneBoundary( ILcd2DEditablePoint aPointSFCT,
                                                   boolean aNorth, boolean aEast ) {

    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();

    double distanceFromPole =
        TLcdCartesian.distance2D( x, y, FALSE_EASTING, FALSE_NORTHING );

    if( aNorth && distanceFromPole > northPoleDistance ) {
      // A shift just under half a metre moves the point toward the pole on both axes. It is a
      // single nudge and does not guarantee the result lands within the radius.
      double dx = 0.4999;
      double dy = 0.4999;
      // Exactly on the false easting or northing, the shift goes in the positive direction.
      if( x > FALSE_EASTING ) dx = -dx;
      if( y > FALSE_NORTHING ) dy = -dy;
      x += dx;
      y += dy;
    } else if( !aNorth && distanceFromPole > southPoleDistance ) {
      double dx = 0.4999;
      double dy = 0.4999;
      if( x > FALSE_EASTING ) dx = -dx;
      if( y > FALSE_NORTHING ) dy = -dy;
      x += dx;
      y += dy;
    }

    // East zones require x at or above the false easting, and west zones require x at or below it.
    // A value on the wrong side is set onto the dividing meridian.
    if( aEast && x < FALSE_EASTING ) {
      x = FALSE_EASTING;
    } else if( !aEast && x > FALSE_EASTING ) {
      x = FALSE_EASTING;
    }

    aPointSFCT.move2D( x, y );
  }

  /**
   * Helper method that converts the easting/northing combination of a UPS coordinate into a string.
   *
   * @param aEasting  The UPS easting.
   * @param aNorthing The UPS northing.
   * @param aNorthPole <code>true</code> if the grid pole is north, <code>false</code> otherwise.
   * @return a string version of the easting/northing combination
   * @throws com.luciad.util.TLcdOutOfBoundsException if the point is
   *         outside of the North/South Pole region.
   */
  public String upsXY2Ups( double aEasting, double aNorthing, boolean aNorthPole ) throws TLcdOutOfBoundsException {
    double distance_from_pole = TLcdCartesian.distance2D( aEasting, aNorthing, FALSE_EASTING, FALSE_NORTHING );

    if( (aNorthPole && distance_from_pole > northPoleDistance + EPSILON)
        ||
        (!aNorthPole && distance_from_pole > southPoleDistance + EPSILON) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    char zoneID;
    // Easting exactly equal to the false easting is assigned to the east zone, Z or B.
    if( aEasting < FALSE_EASTING ) {
      zoneID = aNorthPole ? 'Y' : 'A';
    } else {
      zoneID = aNorthPole ? 'Z' : 'B';
    }

    return CoordinateTextUtil.formatReference( Character.toString( zoneID ), aEasting, aNorthing, numberOfDigits, upsCoordinateSeparator );
  }

}
