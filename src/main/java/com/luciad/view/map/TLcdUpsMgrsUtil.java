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

/**
 * <p>
 * Utility class to convert between UPS coordinates and UPS MGRS coordinates.
 * </p>
 *
 * <p>
 * By default this class uses the DMA 1987b ellipsoid.
 * <p/>
 *
 * <p>Letters I and O are not used because of their visual similarity
 * to numerals.</p>
 *
 * <p>A UPS MGRS coordinate consists of three parts: a one character zone, the
 * 100,000-meter square easting and northing letters, and optionally the
 * easting and northing offsets within that square.</p>
 *
 * <h3>Zone</h3>
 *
 * <p>The zone is denoted by a literal character. Y or Z indicates a
 * northern hemisphere, while A or B indicates a southern hemisphere.</p>
 *
 * <h3>100,000-meter Square Rules</h3>
 *
 * <p>After the zone prefix, the two next literal characters are used to describe
 * the easting and northing positions of a grid zone.</p>
 *
 * <h3>Precision</h3>
 *
 * <p>To define the position within a 100,000-meter square, north and east offset
 * values are required.</p>
 *
 * <p>Each offset receives at most five digits. Coordinates with less than five
 * digits are truncated instead of rounded.</p>
 *
 * <p>By default no separator character is used. A zone separator and a
 * coordinate separator can be configured.</p>
 *
 */
@SuppressWarnings("nls")
public class TLcdUpsMgrsUtil {

  private static final double EPSILON = 1e-8;
  private static final ILcdEllipsoid defaultEllipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid(22);
  private static final String ELLIPSOID_NAME = "Unknown";

  private TLcdUPSGridSystem upsGridSystem;
  private ILcdEllipsoid fEllipsoid;
  /**
   * The transformer and the scratch points are shared mutable state reused across calls, so one
   * instance must not be used concurrently.
   */
  private GeodeticToGridTransformation transformer = new GeodeticToGridTransformation();
  private TLcdLonLatHeightPoint lonLatPoint = new TLcdLonLatHeightPoint();
  private TLcdXYPoint xyPoint = new TLcdXYPoint();

  // maximum distance from the pole point (2000000, 2000000) at which a point
  // can lie *on* the UPS projection.
  private double maxNorthPoleDistance;
  private double maxSouthPoleDistance;

  private static final double FALSE_EASTING = 2000000.0;
  private static final double FALSE_NORTHING = 2000000.0;
  private char upsCoordinateSeparator;
  private char zoneSeparator;

  static final char[] northEastingLetters = {
      'R', 'S', 'T', 'U', 'X', 'Y', 'Z', 'A', 'B', 'C', 'F', 'G', 'H', 'J'
  };

  static final char[] northNorthingLetters = {
      'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P'
  };

  static final char[] southEastingLetters = {
      'J', 'K', 'L', 'P', 'Q', 'R', 'S', 'T', 'U', 'X', 'Y', 'Z', 'A', 'B', 'C', 'F', 'G', 'H',
      'J', 'K', 'L', 'P', 'Q', 'R'
  };

  static final char[] southNorthingLetters = {
      'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
  };

  /**
   * Creates a UPS MGRS converter using the DMA 1987b ellipsoid (default).
   */
  public TLcdUpsMgrsUtil() {
    this(defaultEllipsoid);
  }

  /**
   * Creates a UPS MGRS converter that uses the given ellipsoid.
   */
  public TLcdUpsMgrsUtil(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
    try {
      transformer.setDestinationReference(upsGridSystem.getUPSGrid(true));
      lonLatPoint.move2D(0, 84);
      transformer.sourcePoint2destination2D(lonLatPoint, xyPoint);
      // The UPS area ends at 84N, so the projected distance of that parallel from the pole is the
      // largest radius accepted for the north grid.
      maxNorthPoleDistance = TLcdCartesian.distance2D(xyPoint.getX(), xyPoint.getY(), FALSE_EASTING, FALSE_NORTHING);
      transformer.setDestinationReference(upsGridSystem.getUPSGrid(false));
      lonLatPoint.move2D(0, -80);
      transformer.sourcePoint2destination2D(lonLatPoint, xyPoint);
      // The south grid ends at 80S, so its radius limit is taken from that parallel.
      maxSouthPoleDistance = TLcdCartesian.distance2D(xyPoint.getX(), xyPoint.getY(), FALSE_EASTING, FALSE_NORTHING);
    } catch (TLcdOutOfBoundsException e) {
      // can't happen
    }
  }

  /**
   * Sets a new ellipsoid for this converter.
   */
  private void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    if (aEllipsoid == null) {
      throw new IllegalArgumentException("Ellipsoid should not be null");
    }
    // Rebuilds the grid system and datum only when the ellipsoid changes. The constructor calls
    // this first, before the pole limits are computed from the resulting grids.
    if (fEllipsoid == null || !fEllipsoid.equals(aEllipsoid)) {
      fEllipsoid = aEllipsoid;
      TLcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum(fEllipsoid, ELLIPSOID_NAME);
      upsGridSystem = new TLcdUPSGridSystem(geodetic_datum);
      transformer.setSourceReference(new TLcdGeodeticReference(geodetic_datum));
    }
  }

  /**
   * Returns the coordinate separator character for UPS MGRS coordinate string.
   * 0 means no separators are returned in UPS MGRS coordinate string.
   * @see #zoneSeparator
   */
  public char getUPSCoordinateSeparator() {
    return upsCoordinateSeparator;
  }

  /**
   * Sets the coordinate separator for UPS MGRS coordinate string.
   * By default no separator is used between the UPS coordinate values.
   * @see #getUPSCoordinateSeparator()
   */
  public void setUPSCoordinateSeparator(char aUPSCoordinateSeparator) {
    upsCoordinateSeparator = aUPSCoordinateSeparator;
  }

  /**
   * Returns the zone separator character for UPS MGRS coordinate string.
   * 0 means no separator is used between the zone and the UPS coordinate values.
   * @see #upsCoordinateSeparator
   */
  public char getZoneSeparator() {
    return zoneSeparator;
  }

  /**
   * Sets the zone separator for UPS MGRS coordinate string.
   * By default no separator is used between the zone and the UPS coordinate values.
   * @see #getZoneSeparator()
   */
  public void setZoneSeparator(char aZoneSeparator) {
    zoneSeparator = aZoneSeparator;
  }

  /**
   * Converts longitude, latitude coordinates to UPS MGRS coordinates.
   *
   * @param aLonLatPoint     the longitude, latitude coordinates, in geographic degrees.
   * @param aNumberOfDigits  determines the precision with which the coordinates are returned.
   *                         The number of digits specifies the number of digits per coordinate value.
   *                         Valid values are 0, 1, 2, 3, 4, and 5.
   * @return the UPS MGRS coordinates.
   * @throws TLcdOutOfBoundsException if the input parameters are outside the UPS bounds.
   */
  public String lonLat2UpsMgrs(ILcdPoint aLonLatPoint, int aNumberOfDigits) throws TLcdOutOfBoundsException {
    // The grid choice depends on which hemisphere the input latitude lies in. Points outside both
    // polar areas surface as TLcdOutOfBoundsException from the transform.
    TLcdUPSGrid ups_grid = upsGridSystem.getUPSGrid(aLonLatPoint);
    transformer.setDestinationReference(ups_grid);
    transformer.sourcePoint2destination2D(aLonLatPoint, xyPoint);
    return upsXY2UpsMgrs(xyPoint.getX(), xyPoint.getY(), ups_grid.isNorthPole(), aNumberOfDigits);
  }

  /**
   * Converts UPS coordinates to UPS MGRS coordinates.
   *
   * @param aEasting         the UPS easting, or X coordinate, in meters.
   * @param aNorthing        the UPS northing, or Y coordinate, in meters.
   * @param aNorthernHemisphere indicates the hemisphere for the UPS MGRS conversion.
   * @param aNumberOfDigits  determines the precision with which the coordinates are returned.
   *                         The number of digits specifies the number of digits per coordinate value.
   *                         Valid values are 0, 1, 2, 3, 4, and 5.
   * @return the UPS MGRS coordinates.
   * @throws TLcdOutOfBoundsException if the input parameters are outside the UPS bounds.
   */
  public String upsXY2UpsMgrs(double aEasting, double aNorthing, boolean aNorthernHemisphere, int aNumberOfDigits) throws TLcdOutOfBoundsException {
    double distance_from_pole = TLcdCartesian.distance2D(aEasting, aNorthing, FALSE_EASTING, FALSE_NORTHING);
    // EPSILON leaves room for rounding, so a point projected exactly on the 84N or 80S parallel is
    // still accepted.
    if ((aNorthernHemisphere && distance_from_pole > maxNorthPoleDistance + EPSILON) ||
        (!aNorthernHemisphere && distance_from_pole > maxSouthPoleDistance + EPSILON)) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The center of the projection uses grid zones Y and Z for all northern hemisphere
    // coordinates, A and B for all southern hemisphere coordinates.
    char grid_zone = (aEasting < FALSE_EASTING) ? (aNorthernHemisphere ? 'Y' : 'A') : (aNorthernHemisphere ? 'Z' : 'B');

    int reduced_easting = (int) (aEasting / 100000.0);
    int reduced_northing = (int) (aNorthing / 100000.0);

    // Table index is the 100 km column number minus an offset, so a north column of 13 maps to 'R'
    // and a south column of 8 maps to 'J'. A column outside the table range throws
    // ArrayIndexOutOfBoundsException, not TLcdOutOfBoundsException.
    char north_x = aNorthernHemisphere ? northEastingLetters[reduced_easting - 13] : southEastingLetters[reduced_easting - 8];
    char north_y = aNorthernHemisphere ? northNorthingLetters[reduced_northing - 13] : southNorthingLetters[reduced_northing - 8];

    // For easting and northing, truncate the meters to the required number of digits (numberOfDigits)
    int east_meters = (int) ((aEasting - reduced_easting * 100000) / Math.pow(10, 5 - aNumberOfDigits));
    int north_meters = (int) ((aNorthing - reduced_northing * 100000) / Math.pow(10, 5 - aNumberOfDigits));

    // create the UPS MGRS coordinate string
    StringBuilder builder = new StringBuilder();
    builder.append(grid_zone);
    if (zoneSeparator != '\0') {
      builder.append(zoneSeparator);
    }

    builder.append(north_x);
    builder.append(north_y);

    // With zero digits the result is just the zone and the two square letters, with no coordinate
    // separator appended.
    if (aNumberOfDigits > 0) {
      if (upsCoordinateSeparator != '\0') {
        builder.append(upsCoordinateSeparator);
      }
      String str_east_meters = String.valueOf(east_meters);
      // Left-pads with zeros to exactly aNumberOfDigits characters, so 42 with 4 digits becomes
      // "0042". If aNumberOfDigits is shorter than the value, the negative substring length throws
      // StringIndexOutOfBoundsException.
      str_east_meters = "00000".substring(0, aNumberOfDigits - str_east_meters.length()) + str_east_meters;
      builder.append(str_east_meters);

      if (upsCoordinateSeparator != '\0') {
        builder.append(upsCoordinateSeparator);
      }
      String str_north_meters = String.valueOf(north_meters);
      str_north_meters = "00000".substring(0, aNumberOfDigits - str_north_meters.length()) + str_north_meters;
      builder.append(str_north_meters);
    }

    return builder.toString();
  }

  /**
   * Converts an UPS MGRS cell to a point in longitude, latitude.
   *
   * @param aUpsMgrsCell   the UPS MGRS cell coordinates.
   * @param a2DPointSFCT       the resulting UPS coordinates as a point in longitude, latitude.
   * @throws java.text.ParseException if the UPS MGRS coordinates are not in the correct format.
   */
  public void upsMgrs2LonLat(String aUpsMgrsCell, ILcd2DEditablePoint a2DPointSFCT) throws ParseException {
    upsMgrs2UpsXY(aUpsMgrsCell, xyPoint);
    // The hemisphere is taken from the first character of the raw input, so a zone separator
    // before the zone letter is not tolerated.
    TLcdUPSGrid ups_grid = upsGridSystem.getUPSGrid(isNorthPoleZone(aUpsMgrsCell));
    transformer.setDestinationReference(ups_grid);
    try {
      transformer.destinationPoint2sourceSFCT(xyPoint, lonLatPoint);
      // The inverse transform may land slightly beyond 84N or 80S. Clamping keeps the result on
      // the UPS side of the boundary.
      clampToPoleLimit(aUpsMgrsCell, lonLatPoint);
      a2DPointSFCT.move2D(lonLatPoint);
    } catch (TLcdOutOfBoundsException ex) {
      throw (ParseException) new ParseException(ex.getMessage(), 0).initCause(ex);
    }

  }

  /**
   * Clamps the latitude of the resulting point to the 84 (north) or -80 (south) degree parallel.
   */
  private void clampToPoleLimit(String aMgrsString, ILcd2DEditablePoint aPoint) {
    // Due to numerical errors >84 or <-80 degrees can be created
    double lon = aPoint.getX();
    double lat = aPoint.getY();

    boolean north_pole = isNorthPoleZone(aMgrsString);
    // In the north, latitudes below 84 are raised to 84. In the south, latitudes above -80 are
    // lowered to -80.
    if (north_pole && lat < 84) {
      lat = 84;
    }

    if (!north_pole && lat > -80) {
      lat = -80;
    }
    aPoint.move2D(lon, lat);
  }

  /**
   * Removes the zone separator and the coordinate separators of UPS MGRS coordinates strings.
   */
  private String removeSeparators(String aString) {
    String result = aString;
    // Only the first zone separator is removed. Any further occurrence is left in place unless it
    // equals the coordinate separator.
    if (zoneSeparator != '\0' && result.indexOf(zoneSeparator) != -1) {
      int aIndex = result.indexOf(zoneSeparator);
      if (aIndex != -1) {
        result = result.substring(0, aIndex) + result.substring(aIndex + 1);
      }
    }
    if (upsCoordinateSeparator != '\0' && result.indexOf(upsCoordinateSeparator) != -1) {
      int aIndex = result.indexOf(upsCoordinateSeparator);
      // All coordinate separators are stripped, wherever they occur.
      while (aIndex != -1) {
        result = result.substring(0, aIndex) + result.substring(aIndex + 1);
        aIndex = result.indexOf(upsCoordinateSeparator);
      }
    }
    return result;
  }

  /**
   * Converts a UPS MGRS string to UPS coordinates.
   *
   * @param aUpsMgrsCell the UPS MGRS cell coordinates.
   * @param a2DPointSFCT the resulting UPS projection coordinates x,y
   * @throws java.text.ParseException if the UPS MGRS coordinates are not in the correct format.
   */
  public void upsMgrs2UpsXY(String aUpsMgrsCell, ILcd2DEditablePoint a2DPointSFCT) throws ParseException {
    // Remove the configured separators of UPS MGRS coordinates strings.
    aUpsMgrsCell = removeSeparators(aUpsMgrsCell);

    if (aUpsMgrsCell.length() < 1) {
      throw new ParseException("No zone designation", 0);
    }

    if (aUpsMgrsCell.length() < 2) {
      throw new ParseException("No square x coordinate", 1);
    }

    if (aUpsMgrsCell.length() < 3) {
      throw new ParseException("No square y coordinate", 2);
    }

    // 0. Parse zone designation and determine hemisphere
    char zone = aUpsMgrsCell.charAt(0);
    // 0b. Parse the 100,000-meter grid descriptors, use x and y to indicate that they
    //     increase in respectively the easting or northing direction...
    char x_square = aUpsMgrsCell.charAt(1);
    char y_square = aUpsMgrsCell.charAt(2);
    double x = Double.NaN, y = Double.NaN;
    switch (zone) {
    case 'Y':
    case 'Z':
      if (zone == 'Y') {
        for (int i = 0; i < 7; i++) {
          if (northEastingLetters[i] == x_square) {
            // Y uses the first seven easting letters, columns -7..-1 from the false easting, so
            // 'R' gives 1,300,000 m. Z uses indices 7..13 and starts at the false easting.
            x = FALSE_EASTING + (i - 7) * 100000;
            break;
          }
        }
      } else {
        for (int i = 7; i < 14; i++) {
          if (northEastingLetters[i] == x_square) {
            x = FALSE_EASTING + (i - 7) * 100000;
            break;
          }
        }
      }
      if (Double.isNaN(x) || x < 0) {
        throw new ParseException("Invalid square x coordinate: " + x_square, 1);
      }
      for (int i = 0; i < northNorthingLetters.length; i++) {
        if (northNorthingLetters[i] == y_square) {
          // Northing index 7 corresponds to the pole row, so 'A' gives 1,300,000 m and 'P' gives
          // 2,600,000 m.
          y = FALSE_NORTHING + (i - 7) * 100000;
          break;
        }
      }
      if (Double.isNaN(y) || y < 0) {
        throw new ParseException("Invalid square y coordinate: " + y_square, 2);
      }
      break;
    case 'A':
    case 'B':
      if (zone == 'A') {
        for (int i = 0; i < 12; i++) {
          if (southEastingLetters[i] == x_square) {
            // The south grid covers twelve 100 km columns on each side of the pole, so 'J' at
            // index 0 gives 800,000 m. The letters J..R appear at both ends, and the zone letter
            // decides which half is searched.
            x = FALSE_EASTING + (i - 12) * 100000;
            break;
          }
        }
      } else {
        for (int i = 12; i < 24; i++) {
          if (southEastingLetters[i] == x_square) {
            x = FALSE_EASTING + (i - 12) * 100000;
            break;
          }
        }
      }
      if (Double.isNaN(x) || x < 0) {
        throw new ParseException("Invalid square x coordinate: " + x_square, 1);
      }
      for (int i = 0; i < southNorthingLetters.length; i++) {
        if (southNorthingLetters[i] == y_square) {
          // Northing index 12 is the pole row, so 'A' gives 800,000 m.
          y = FALSE_NORTHING + (i - 12) * 100000;
          break;
        }
      }
      if (Double.isNaN(y) || y < 0) {
        throw new ParseException("Invalid square y coordinate: " + y_square, 2);
      }
      break;
    default:
      throw new ParseException("Invalid zone designation: " + zone, 0);
    }

    // 1. Validate input string is of correct length and fraction...
    int accuracy = aUpsMgrsCell.length() - 3; // zone + x and y square letters
    // Digits must split evenly between easting and northing, at most five each; "AB" plus "1234"
    // gives dx=12 and dy=34 at 1000 m resolution.
    if ((accuracy % 2 == 1) || (accuracy > 10)) {
      throw new ParseException("Invalid refinement string: " + aUpsMgrsCell.substring(3), 3);
    }
    if (accuracy > 0) {
      accuracy /= 2;
      for (int i = 3; i < aUpsMgrsCell.length(); i++) {
        if (!Character.isDigit(aUpsMgrsCell.charAt(i))) {
          throw new ParseException("Invalid refinement string: " + aUpsMgrsCell.substring(3), i);
        }
      }
      int dx = Integer.parseInt(aUpsMgrsCell.substring(3, 3 + accuracy));
      int dy = Integer.parseInt(aUpsMgrsCell.substring(3 + accuracy));
      double factor = Math.pow(10, 5 - accuracy);
      x += dx * factor;
      y += dy * factor;
    }

    // move half a meter into the referred cell
    x += 0.5;
    y += 0.5;

    a2DPointSFCT.move2D(x, y);
    boolean north_pole = zone == 'Y' || zone == 'Z';
    // The half-metre shift can push a cell on the outer edge past the 84N/80S radius. Nudging it
    // back keeps the inverse transform in range.
    nudgeFromPole(a2DPointSFCT, north_pole);
  }

  /**
   * If the point lies beyond the pole limit of the (north/south) UPS projection, moves it
   * slightly towards the pole to bring it into the valid projection range.
   */
  private void nudgeFromPole(ILcd2DEditablePoint aPointSFCT, boolean aNorth) {
    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();
    double distance_from_pole = TLcdCartesian.distance2D(x, y, FALSE_EASTING, FALSE_NORTHING);
    if (aNorth && (distance_from_pole > maxNorthPoleDistance)) {
      // Moving 0.4999 m toward the pole on each axis stays within the cell that was shifted by
      // 0.5.
      double dx = +0.4999, dy = +0.4999;
      if (x > FALSE_EASTING) {
        dx = -dx;
      }
      if (y > FALSE_NORTHING) {
        dy = -dy;
      }
      x += dx;
      y += dy;
    } else if (!aNorth && (distance_from_pole > maxSouthPoleDistance)) {
      double dx = +0.4999, dy = +0.4999;
      if (x > FALSE_EASTING) {
        dx = -dx;
      }
      if (y > FALSE_NORTHING) {
        dy = -dy;
      }
      x += dx;
      y += dy;
    }
    aPointSFCT.move2D(x, y);
  }

  private boolean isNorthPoleZone(String aString) {
    return aString.startsWith("Y") || aString.startsWith("Z");
  }

}
