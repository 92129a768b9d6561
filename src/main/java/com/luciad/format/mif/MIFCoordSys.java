/*
 * Holds the values of a MapInfo COORDSYS clause and gives the metres-per-unit factor of its unit.
 * The string constructor dispatches on EARTH or NONEARTH. Earth clauses reach
 * parseProjectionClause, which parses and cuts off any BOUNDS part, splits the rest at commas and
 * assigns projection type, datum, unit and projection values in order. applyProjectionParameters
 * reads the projection values by position, asking the needs methods which ones the type uses, so
 * each value's position depends on the earlier checks. parseUnitNumber turns quoted unit names
 * into numbers, and getUnitScale turns numbers into scales.
 */
package com.luciad.format.mif;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.PrintStream;

/**
 * A class for representing the contents of a COORDSYS clause in a
 * MapInfo mif/mid file.
 */
class MIFCoordSys {

  /**
   * Named after the decoder's class, so the projection-offset warning is logged under the
   * decoder's logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMIFModelDecoder.class.getName() );

  /**
   * Values of coordSysType: parseEarthClause sets 1 and parseNonEarthClause sets 2 as literals,
   * and print and toString test the field against 1.
   */
  static final int COORDSYS_EARTH = 1;
  static final int COORDSYS_NONEARTH = 2;
  /**
   * Projection numbers as they remain after parseProjectionClause strips the 1000, 2000 and 3000
   * offsets; transverse Mercator and Gauss-Krueger share 8, so the needs methods treat them alike.
   */
  static final int PROJECTION_LONLAT = 1;
  static final int PROJECTION_CYLINDRICAL_EQUAL_AREA = 2;
  static final int PROJECTION_LAMBERT_CONFORMAL_CONIC = 3;
  static final int PROJECTION_LAMBERT_AZIMUTHAL_EQUAL_AREA = 4;
  static final int PROJECTION_AZIMUTHAL_EQUIDISTANT = 5;
  static final int PROJECTION_ALBERS_EQUAL_AREA_CONIC = 6;
  static final int PROJECTION_HOTINE_OBLIQUE_MERCATOR = 7;
  static final int PROJECTION_TRANSVERSE_MERCATOR = 8;
  static final int PROJECTION_GAUSS_KRUEGER = 8;
  static final int PROJECTION_EQUIDISTANT_CONIC = 9;
  static final int PROJECTION_MERCATOR = 10;
  static final int PROJECTION_MILLER_CYLINDRICAL = 11;
  static final int PROJECTION_ROBINSON = 12;
  static final int PROJECTION_MOLLWEIDE = 13;
  static final int PROJECTION_ECKERT_IV = 14;
  static final int PROJECTION_ECKERT_VI = 15;
  static final int PROJECTION_SINUSOIDAL = 16;
  static final int PROJECTION_GALL = 17;
  static final int PROJECTION_NEW_ZEALAND_MAP_GRID = 18;
  static final int PROJECTION_LAMBERT_CONFORMAL_CONIC_BELGIUM = 19;
  static final int PROJECTION_STEREOGRAPHIC = 20;
  static final int PROJECTION_TM_DANISH_JYLLAND_FYN = 21;
  static final int PROJECTION_TM_DANISH_SJAELLAND = 22;
  static final int PROJECTION_TM_DANISH_BORNHOLM = 23;
  static final int PROJECTION_TM_FINNISH_KKJ = 24;
  static final int PROJECTION_SWISS_OBLIQUE_MERCATOR = 25;
  static final int PROJECTION_REGIONAL_MERCATOR = 26;
  static final int PROJECTION_POLYCONIC = 27;

  /**
   * Compared against a quoted unit name after its quotes are removed and it is lower-cased; survey
   * ft and kt have no number of their own and map to the foot and nautical mile numbers.
   */
  private static final String MM_UNIT_NAME = "mm";
  private static final String CM_UNIT_NAME = "cm";
  private static final String M_UNIT_NAME = "m";
  private static final String KM_UNIT_NAME = "km";
  private static final String IN_UNIT_NAME = "in";
  private static final String FT_UNIT_NAME = "ft";
  private static final String YD_UNIT_NAME = "yd";
  private static final String MI_UNIT_NAME = "mi";
  private static final String SURVEY_FT_UNIT_NAME = "survey ft";
  private static final String KT_UNIT_NAME = "kt";
  private static final String NMI_UNIT_NAME = "nmi";
  private static final String LI_UNIT_NAME = "li";
  private static final String RD_UNIT_NAME = "rd";
  private static final String CH_UNIT_NAME = "ch";

  /**
   * Unit numbers kept in unitNumber and accepted as bare integers; 3 has no name in
   * parseUnitNumber, so only a bare 3 selects the international foot.
   */
  private static final int MM_UNIT_NUMBER = 5;
  private static final int CM_UNIT_NUMBER = 6;
  private static final int M_UNIT_NUMBER = 7;
  private static final int KM_UNIT_NUMBER = 1;
  private static final int IN_UNIT_NUMBER = 2;
  private static final int FT_UNIT_NUMBER = 8;
  private static final int YD_UNIT_NUMBER = 4;
  private static final int MI_UNIT_NUMBER = 0;
  private static final int INTERNATIONAL_FT_UNIT_NUMBER = 3;
  private static final int NMI_UNIT_NUMBER = 9;
  private static final int LI_UNIT_NUMBER = 30;
  private static final int RD_UNIT_NUMBER = 32;
  private static final int CH_UNIT_NUMBER = 31;

  /**
   * Metres per unit, returned by getUnitScale; the US_ factors are the survey variants and come
   * out slightly larger than their international counterparts, e.g. 0.3048006 against 0.3048 for
   * the foot.
   */
  private static final double MM_TO_M_SCALE = 0.001;
  private static final double CM_TO_M_SCALE = 0.01;
  private static final double DM_TO_M_SCALE = 0.1;
  private static final double ONE_SCALE = 1.0;
  private static final double CM_PER_M = 100.0;
  private static final double KM_PER_M = 1000.0;
  private static final double US_INCH_SCALE = 0.0254000508001016;
  private static final double US_FOOT_SCALE = 0.3048006096012192;
  private static final double US_YARD_SCALE = 0.9144018288036576;
  private static final double US_MILE_SCALE = 1609.3472186944373;
  private static final double INCH_SCALE = 0.0254;
  private static final double FOOT_SCALE = 0.3048;
  private static final double YARD_SCALE = 0.9144;
  private static final double MILE_SCALE = 1609.344;
  private static final double NAUTICAL_MILE_SCALE = 1852.0;
  private static final double KNOT_SCALE = NAUTICAL_MILE_SCALE;
  private static final double US_LINK_SCALE = 0.2011684023368047;
  private static final double US_ROD_SCALE = 5.02921005842012;
  private static final double US_CHAIN_SCALE = 20.11684023368046;
  private static final double CHAIN_SCALE = 201.1684023368046;

  private static final boolean DEBUG = false;

  /**
   * Defaults used when a clause omits a value: an earth longitude/latitude system on datum 104,
   * which ModelReferenceFormatter writes for WGS_1984, in metres.
   */
  int coordSysType = 1; // EARTH
  int projectionType = PROJECTION_LONLAT;
  int datumNumber = 104;
  int unitNumber = M_UNIT_NUMBER;
  double originLat = 0.0;
  double originLon = 0.0;
  /**
   * These start at -1 and keep it when the clause does not supply them, e.g. the parallels of a
   * Mercator projection.
   */
  double firstParallel = -1;
  double secondParallel = -1;
  double azimuth = -1;
  double scale = 1.0;
  double falseEasting = 0.0;
  double falseNorthing = 0.0;
  double range = -1;
  int ellipsoidNumber = -1;
  double datumDx = 0.0;
  double datumDy = 0.0;
  double datumDz = 0.0;
  double rotationX = 0.0;
  double rotationY = 0.0;
  double rotationZ = 0.0;
  double datumScale = 0.0;
  double datumOffset = 0.0;
  double boundsMinX = -1;
  double minY = -1;
  double boundsMaxX = -1;
  double maxY = -1;

  public MIFCoordSys() {
  }

  /**
   * The parameter array must start with the first projection-specific value, since
   * applyProjectionParameters reads from index 0; for a transverse Mercator it holds origin
   * longitude, origin latitude, scale, false easting and false northing. Bounds and datum shifts
   * keep their defaults.
   */
  public MIFCoordSys( int aProjectionType, int aDatumNumber, int aUnitNumber, double[] aProjectionParameters ) {
    projectionType = aProjectionType;
    datumNumber = aDatumNumber;
    unitNumber = aUnitNumber;
    applyProjectionParameters( aProjectionParameters, 0 );
  }

  /**
   * Creates a MIFCoordSys object from a COORDSYS clause String.
   */
  public MIFCoordSys( String aCoordSysClause ) {
    // Keywords are matched case-insensitively, and text starting with neither keyword leaves all
    // defaults. NONEARTH does not start with EARTH, so the order of the tests does not matter.
    if ( aCoordSysClause.toUpperCase().startsWith( "EARTH" ) ) {
      // Skips the five keyword letters plus one separator character.
      parseEarthClause( aCoordSysClause.substring( 6 ) );
    }
    else if ( aCoordSysClause.toUpperCase().startsWith( "NONEARTH" ) ) {
      // Skips the eight keyword letters plus one separator character.
      parseNonEarthClause( aCoordSysClause.substring( 9 ) );
    }
  }


  /**
   * Parses a COORDSYS clause for earth coordinates. A map projection is applied to the '3d earth'
   * in order to create a 2d plane, for which units can be normal. E.g. linear units like meters or
   * angular units like decimal_degrees
   *
   * @param aString String starting right after the 'EARTH' keyword in the COORDSYS clause.
   */
  private void parseEarthClause( String aString ) {
    coordSysType = 1;

    // Only a PROJECTION or BOUNDS keyword directly after EARTH is parsed; other text leaves the
    // projection fields at their defaults.
    if ( aString.toUpperCase().startsWith( "PROJECTION" ) ) {
      // Eleven characters: the keyword and one separator.
      parseProjectionClause( aString.substring( 11 ) );
    }
    else if ( aString.toUpperCase().startsWith( "BOUNDS" ) ) {
      parseBoundsClause( aString.substring( 7 ) );
    }
  }

  /**
   * Parses a COORDSYS clause for non-earth coordinates. In the non-earth we just have a string
   * thats represents the coordinate 'units', and the bounds of the map.
   *
   * @param aString String starting right after the 'NONEARTH' keyword in the COORDSYS clause.
   */
  private void parseNonEarthClause( String aString ) {
    coordSysType = 2;

    int start_bounds = aString.toUpperCase().indexOf( "BOUNDS" );
    if ( start_bounds != -1 ) {
      // The first five characters after NONEARTH are skipped before the unit. The text up to
      // BOUNDS is trimmed before it is passed on.
      unitNumber = parseUnitNumber( aString.substring( 5, start_bounds ).trim() );
      // Skips BOUNDS and one more character; parseBoundsClause finds the opening parenthesis
      // itself. Example: after NONEARTH, 'Units "m" Bounds (0, 0) (10, 10)' gives unit 7 and
      // bounds 0, 0, 10, 10.
      parseBoundsClause( aString.substring( start_bounds + "BOUNDS".length() + 1 ) );
    }
    else {
      unitNumber = parseUnitNumber( aString.substring( 5 ).trim() );
    }
  }


  /**
   * Parses a PROJECTION clause.
   *
   * @param aString String starting right after the 'PROJECTION' keyword in the COORDSYS clause.
   */
  private void parseProjectionClause( String aString ) {
    // read parameters in buffer, seperated by ','
    String read_string = aString;
    // The bounds are parsed and cut off first because their commas would otherwise become extra
    // comma-separated values.
    int start_bounds = read_string.toUpperCase().indexOf( "BOUNDS" );
    // Earth projection includes "bounds"
    if ( start_bounds != -1 ) {
      // No separator is skipped here; parseBoundsClause searches for the opening parenthesis, so
      // leading spaces do not matter.
      parseBoundsClause( read_string.substring( start_bounds + "BOUNDS".length() ) );
      read_string = read_string.substring( 0, start_bounds );
    }
    // Datum 9999 takes 12 values through the unit and the longest projection lists take 6 more, 18
    // in all; slots not written stay 0.0, and a clause with more values raises
    // ArrayIndexOutOfBoundsException.
    double[] parameters = new double[18];
    int parameter_count = 0;
    int start = 0;
    int end;
    // Each pass takes the text up to the next comma, or to the end; a trailing comma ends the loop
    // without an extra value, but an empty value between two commas makes Double.valueOf throw
    // NumberFormatException.
    while ( start < read_string.length() ) {
      end = read_string.indexOf( ',', start );
      if ( end == -1 ) {
        end = read_string.length();
      }
      String parameter = read_string.substring( start, end ).trim();

      // A unit number is stored as a double here and cast back to int when read. Example: '3, 104,
      // "m", 4.5, 50, 49, 51, 150000, 5400000' yields nine values with "m" stored as 7.
      parameters[parameter_count++] = ( parameter.startsWith( "\"" ) )
                           // a quoted value is a unit name
                           ? parseUnitNumber( parameter )
                           : Double.valueOf( parameter ).doubleValue();
      // +1 to skip ','
      start = end + 1;
    }

    int index = 0;
    if ( parameter_count >= 1 ) {
      // COORDSYS EARTH PROJECTION <ProjectionNumber>, <GeodeticDatum>
      //         [, "<unit_name>" [, <parameters>...] ]
      // Offsets of 1000, 2000 and 3000 on the projection number are stripped.
      projectionType = (int) parameters[index++];
      // The warning is logged for any value above 1000, before the offset is removed.
      if ( projectionType > 1000 ) {
        sLogger.warn( "Ignoring extra parameters of projection declaration" );
      }

      // Offsets are tested from the largest down: 3008 becomes 8 and 1003 becomes 3.
      projectionType = ( projectionType > 3000 ) ? ( projectionType - 3000 ) : projectionType;
      // range is ignored...
      projectionType = ( projectionType > 2000 )
                       ? ( projectionType - 2000 )
                       : projectionType;
      projectionType = ( projectionType > 1000 )
                       ? ( projectionType - 1000 )
                       : projectionType;
    }

    if ( parameter_count >= 2 ) {
      datumNumber = (int) parameters[index++];
      // Datum 999 is followed by an ellipsoid number and three shifts (dx, dy, dz). Datum 9999 has the
      // same plus three rotations, a scale and an offset, so the unit and projection parameters start later in the list.
      // Example: "8, 999, 1, a, b, c, "m", ..." puts the unit at index 6.
      if ( ( datumNumber == 999 ) ||
           ( datumNumber == 9999 ) ) {
        // The ellipsoid number is read only for these two datums; otherwise it keeps -1.
        ellipsoidNumber = (int) parameters[index++];

        datumDx = parameters[index++];
        datumDy = parameters[index++];
        datumDz = parameters[index++];

        if ( datumNumber == 9999 ) {
          // datum 9999 carries five additional parameters
          rotationX = parameters[index++];
          rotationY = parameters[index++];
          rotationZ = parameters[index++];
          datumScale = parameters[index++];
          datumOffset = parameters[index++];
        }
      }
    }

    // The unit is only read from a third value, so a clause of two values, as written for geodetic
    // references, keeps metres.
    if ( parameter_count >= 3 ) {
      // Takes whatever value follows the datum and its extras, so the unit must come before the
      // projection values.
      unitNumber = (int) parameters[index++];
      // The projection values begin right after the unit; with the example above, Lambert
      // conformal (3) reads origin 4.5, 50, parallels 49, 51 and false easting and northing
      // 150000, 5400000.
      applyProjectionParameters( parameters, index );
    }
  }

  /**
   * Transverse Mercator (8) reads five values: origin longitude, origin latitude, scale, false
   * easting, false northing; Mercator (10) reads one and longitude/latitude (1) none. With the
   * string parser, reading past the given values picks up 0.0 from unused slots; with the array
   * constructor a short array throws ArrayIndexOutOfBoundsException.
   */
  private void applyProjectionParameters( double[] aProjectionParameters, int aIndex ) {
    if ( needsOriginLon( projectionType ) ) {
      originLon = aProjectionParameters[aIndex++];
    }
    if ( needsOriginLat( projectionType ) ) {
      originLat = aProjectionParameters[aIndex++];
    }
    if ( needsParallels( projectionType ) ) {
      firstParallel = aProjectionParameters[aIndex++];
    }
    if ( needsSecondParallel( projectionType ) ) {
      secondParallel = aProjectionParameters[aIndex++];
    }
    if ( needsAzimuth( projectionType ) ) {
      azimuth = aProjectionParameters[aIndex++];
    }
    if ( needsScale( projectionType ) ) {
      scale = aProjectionParameters[aIndex++];
    }
    if ( needsFalseEastingNorthing( projectionType ) ) {
      falseEasting = aProjectionParameters[aIndex++];
      falseNorthing = aProjectionParameters[aIndex++];
    }


    //Ignore the 'range' parameter.
  }

  /**
   * Every projection except longitude/latitude starts with an origin longitude.
   */
  private boolean needsOriginLon( int aProjectionNumber ) {
    return aProjectionNumber != PROJECTION_LONLAT;
  }

  /**
   * Mercator (10) through Gall (17) are absent from this and every later needs check, so they read
   * only the origin longitude.
   */
  private boolean needsOriginLat( int aProjectionNumber ) {
    return aProjectionNumber == PROJECTION_EQUIDISTANT_CONIC ||
            aProjectionNumber == PROJECTION_AZIMUTHAL_EQUIDISTANT ||
            aProjectionNumber == PROJECTION_ALBERS_EQUAL_AREA_CONIC ||
            aProjectionNumber == PROJECTION_HOTINE_OBLIQUE_MERCATOR ||
            aProjectionNumber == PROJECTION_LAMBERT_AZIMUTHAL_EQUAL_AREA ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC_BELGIUM ||
            aProjectionNumber == PROJECTION_NEW_ZEALAND_MAP_GRID ||
            aProjectionNumber == PROJECTION_STEREOGRAPHIC ||
            aProjectionNumber == PROJECTION_SWISS_OBLIQUE_MERCATOR ||
            aProjectionNumber == PROJECTION_TRANSVERSE_MERCATOR ||
            aProjectionNumber == PROJECTION_TM_DANISH_JYLLAND_FYN ||
            aProjectionNumber == PROJECTION_TM_DANISH_BORNHOLM ||
            aProjectionNumber == PROJECTION_TM_FINNISH_KKJ ||
            aProjectionNumber == PROJECTION_TM_DANISH_SJAELLAND ||
            aProjectionNumber == PROJECTION_POLYCONIC;
  }

  /**
   * The first standard parallel; cylindrical equal area (2) and regional Mercator (26) read only
   * this one, while the four conics below also read a second.
   */
  private boolean needsParallels( int aProjectionNumber ) {
    return aProjectionNumber == PROJECTION_EQUIDISTANT_CONIC ||
            aProjectionNumber == PROJECTION_CYLINDRICAL_EQUAL_AREA ||
            aProjectionNumber == PROJECTION_ALBERS_EQUAL_AREA_CONIC ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC_BELGIUM ||
            aProjectionNumber == PROJECTION_REGIONAL_MERCATOR;
  }

  private boolean needsSecondParallel( int aProjectionNumber ) {
    return aProjectionNumber == PROJECTION_EQUIDISTANT_CONIC ||
            aProjectionNumber == PROJECTION_ALBERS_EQUAL_AREA_CONIC ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC_BELGIUM;
  }

  /**
   * Only Hotine oblique Mercator reads an azimuth, after its origin values and before its scale.
   */
  private boolean needsAzimuth( int aProjectionNumber ) {
    return aProjectionNumber == PROJECTION_HOTINE_OBLIQUE_MERCATOR;
  }

  /**
   * The Danish and Finnish transverse Mercator variants (21 to 24) read no scale and keep 1.0.
   */
  private boolean needsScale( int aProjectionNumber ) {
    return aProjectionNumber == PROJECTION_HOTINE_OBLIQUE_MERCATOR ||
            aProjectionNumber == PROJECTION_STEREOGRAPHIC ||
            aProjectionNumber == PROJECTION_TRANSVERSE_MERCATOR;
  }

  /**
   * The azimuthal projections (4, 5), cylindrical equal area, regional Mercator and the Danish and
   * Finnish variants read no false offsets and keep 0.0.
   */
  private boolean needsFalseEastingNorthing( int aProjectionNumber ) {
    return aProjectionNumber == PROJECTION_EQUIDISTANT_CONIC ||
            aProjectionNumber == PROJECTION_ALBERS_EQUAL_AREA_CONIC ||
            aProjectionNumber == PROJECTION_HOTINE_OBLIQUE_MERCATOR ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC ||
            aProjectionNumber == PROJECTION_LAMBERT_CONFORMAL_CONIC_BELGIUM ||
            aProjectionNumber == PROJECTION_NEW_ZEALAND_MAP_GRID ||
            aProjectionNumber == PROJECTION_STEREOGRAPHIC ||
            aProjectionNumber == PROJECTION_SWISS_OBLIQUE_MERCATOR ||
            aProjectionNumber == PROJECTION_TRANSVERSE_MERCATOR ||
            aProjectionNumber == PROJECTION_POLYCONIC;
  }

  private boolean needsDatum( int aProjectionNumber ) {
    return aProjectionNumber != PROJECTION_LONLAT;
  }
  private boolean isGridProjectionClass( int aProjectionNumber ) {
    return aProjectionNumber == PROJECTION_AZIMUTHAL_EQUIDISTANT ||
            aProjectionNumber == PROJECTION_LAMBERT_AZIMUTHAL_EQUAL_AREA;
  }

  /**
   * Parses a "(minx, miny) (maxx, maxy)" sequence in a Bounds subclause.
   *
   * @param aString String starting right after the 'BOUNDS' keyword in the
   *                PROJECTION clause or MAPINFO section.
   */
  private void parseBoundsClause( String aString ) {
    // Reads four numbers by searching for '(', ',' and ')' in turn; example ' (0, 0) (100, 200)'
    // gives boundsMinX 0, minY 0, boundsMaxX 100, maxY 200. Text after the second closing
    // parenthesis is ignored.
    int start = aString.indexOf( '(' ) + 1;
    int end = aString.indexOf( ',', start );
    boundsMinX = Double.valueOf( aString.substring( start, end ).trim() ).doubleValue();
    start = end + 1;
    end = aString.indexOf( ')', start );
    minY = Double.valueOf( aString.substring( start, end ).trim() ).doubleValue();
    start = aString.indexOf( '(', end + 1 ) + 1;
    end = aString.indexOf( ',', start );
    boundsMaxX = Double.valueOf( aString.substring( start, end ).trim() ).doubleValue();
    start = end + 1;
    end = aString.indexOf( ')', start );
    maxY = Double.valueOf( aString.substring( start, end ).trim() ).doubleValue();
  }

  /**
   * Prints the exact values as read from the mif file.
   *
   * @param aPrintStream
   */
  void print( PrintStream aPrintStream ) {
    // Earth systems print LONLAT only for projection 1 and GRID for any other; azimuth, ellipsoid
    // and datum shifts are not printed.
    if ( coordSysType == 1 ) {
      if ( projectionType == 1 ) {
        aPrintStream.println( "EARTH LONLAT projtype: " + projectionType );
      }
      else {
        aPrintStream.println( "EARTH GRID projtype: " + projectionType );
      }
      aPrintStream.println( "      datum:      " + datumNumber );
      aPrintStream.println( "      unitNumber: " + unitNumber );
      aPrintStream.println( "      bounds:     " + boundsMinX + " " + minY + " " + boundsMaxX + " " + maxY );
      aPrintStream.println( "      origin:     lon: " + originLon + " lat: " + originLat );
      aPrintStream.println( "      parallel:   " + firstParallel + " " + secondParallel );
      aPrintStream.println( "      falseE&N:   " + falseEasting + " " + falseNorthing );
      aPrintStream.println( "      scale:      " + scale );
      aPrintStream.println( "      range:      " + range );
    }
    else {
      // Non-earth systems show only unit number and bounds.
      aPrintStream.println( "NONEARTH unitNumber: " + unitNumber );
      aPrintStream.println( "         bounds:     " + boundsMinX + " " + minY + " " + boundsMaxX + " " + maxY );
    }
  }

  @Override
  public String toString() {
    if ( coordSysType == 1 ) {
      return "EARTH d:" + datumNumber + " u:" + unitNumber + " b: " + boundsMinX + " " + minY + " " + boundsMaxX + " " + maxY + " oll:" + originLat + " " + originLon;
    }
    else
      return "Nonearth ...";
  }


  /**
   * Returns metres per unit for unitNumber, e.g. 1000 for km (1) and 0.0254000508001016 for inches
   * (2); both "ft" and "survey ft" give 8 and so the US survey foot.
   */
  public double getUnitScale() {
    switch ( unitNumber ) {
      case MM_UNIT_NUMBER:
        return MM_TO_M_SCALE;
      case CM_UNIT_NUMBER:
        return CM_TO_M_SCALE;
      case M_UNIT_NUMBER:
        return ONE_SCALE;
      case KM_UNIT_NUMBER:
        return KM_PER_M;
      case IN_UNIT_NUMBER:
        return US_INCH_SCALE;
      case INTERNATIONAL_FT_UNIT_NUMBER:
        return FOOT_SCALE;
      case FT_UNIT_NUMBER:
        return US_FOOT_SCALE;
      case YD_UNIT_NUMBER:
        return US_YARD_SCALE;
      case MI_UNIT_NUMBER:
        return US_MILE_SCALE;
      case NMI_UNIT_NUMBER: // nautical mile
        return NAUTICAL_MILE_SCALE;
      case LI_UNIT_NUMBER: // us_link
        return US_LINK_SCALE;
      case RD_UNIT_NUMBER: // rod
        return US_ROD_SCALE;
      case CH_UNIT_NUMBER: // chain
        return US_CHAIN_SCALE;

      // Also reached for -1, which parseUnitNumber returns for an unknown quoted name.
      default:
        throw new IllegalArgumentException( "Unknown MIF unit number " + unitNumber );
    }
  }


  /**
   * Parses the unit number, but only if the unit name has not been specified. If unit name has
   * quotes, we can directly parse it, otherwise it is the number of the unit...
   */
  private static int parseUnitNumber( String aUnitName ) {
    // A quoted name needs at least one character between the quotes; anything else, including an
    // empty pair of quotes, goes to Integer.valueOf.
    if ( aUnitName.length() > 2 &&
         aUnitName.charAt( 0 ) == '\"' &&
         aUnitName.charAt( aUnitName.length() - 1 ) == '\"' ) {
      // Lower-casing lets "KM" and "km" both give 1.
      String name = aUnitName.substring( 1, aUnitName.length() - 1 ).toLowerCase();

      return ( name.equals( MM_UNIT_NAME ) ) ? MM_UNIT_NUMBER :

              ( name.equals( CM_UNIT_NAME ) ) ? CM_UNIT_NUMBER :

                      ( name.equals( M_UNIT_NAME ) ) ? M_UNIT_NUMBER :

                              ( name.equals( KM_UNIT_NAME ) ) ? KM_UNIT_NUMBER :

                                      ( name.equals( IN_UNIT_NAME ) ) ? IN_UNIT_NUMBER :

                                              ( name.equals( FT_UNIT_NAME ) ) ? FT_UNIT_NUMBER :

                                                      ( name.equals( YD_UNIT_NAME ) ) ? YD_UNIT_NUMBER :

                                                              ( name.equals( MI_UNIT_NAME ) ) ? MI_UNIT_NUMBER :

                                                                      ( name.equals( SURVEY_FT_UNIT_NAME ) ) ? FT_UNIT_NUMBER :

                                                                              ( name.equals( NMI_UNIT_NAME ) ) ? NMI_UNIT_NUMBER :

                                                                                      ( name.equals( KT_UNIT_NAME ) ) ? NMI_UNIT_NUMBER : // kt: knot == nautical mile / hour

                                                                                              ( name.equals( LI_UNIT_NAME ) ) ? LI_UNIT_NUMBER :

                                                                                                      ( name.equals( RD_UNIT_NAME ) ) ? RD_UNIT_NUMBER :

                                                                                                              ( name.equals( CH_UNIT_NAME ) ) ? CH_UNIT_NUMBER :

                                                                                                                      -1; // unsupported unit.
    }
    else {
      // A bare integer such as 7 is taken as the unit number itself; other text throws
      // NumberFormatException.
      return Integer.valueOf( aUnitName );
    }
  }
}
