/*
 * Holds the coordinate system of a MIF CoordSys clause. It is either parsed from the clause text
 * or built from a projection type, datum code, unit code and parameter array. The string
 * constructor branches on Earth or NonEarth. The Earth path splits the Projection list on commas
 * into numbers and reads the type, the datum and then the unit. Datums 999 and 9999 also carry
 * shift and rotation values. The remaining values go to readParameters, where a predicate for each
 * projection type decides which fields take a value. Fields that get no value keep their defaults.
 * getUnitMetres turns the unit code into metres per unit.
 */
package com.luciad.format.mif;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.PrintStream;

/**
 * Coordinate system information.
 */
class CoordSysInfo {

  /**
   * Logs under the name of the TLcdMIFModelDecoder class. It is used for the warning when
   * projection type offsets are removed.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdMIFModelDecoder.class.getName());

  static final int PROJ_CODE_1A = 1;
  static final int PROJ_CODE_2A = 2;

  static final int PROJ_CODE_1 = 1;
  static final int PROJ_CODE_2 = 2;
  static final int PROJ_CODE_3 = 3;
  static final int PROJ_CODE_4 = 4;
  static final int PROJ_CODE_5 = 5;
  static final int PROJ_CODE_6 = 6;
  static final int PROJ_CODE_7 = 7;
  static final int PROJ_CODE_8 = 8;
  /**
   * This has the same value as PROJ_CODE_8, so any switch case using it also matches type 8. No
   * switch can list both, because duplicate case labels do not compile.
   */
  static final int PROJ_CODE_8B = 8;
  static final int PROJ_CODE_9 = 9;
  static final int PROJ_CODE_10 = 10;
  static final int PROJ_CODE_11 = 11;
  static final int PROJ_CODE_12 = 12;
  static final int PROJ_CODE_13 = 13;
  static final int PROJ_CODE_14 = 14;
  static final int PROJ_CODE_15 = 15;
  static final int PROJ_CODE_16 = 16;
  static final int PROJ_CODE_17 = 17;
  static final int PROJ_CODE_18 = 18;
  static final int PROJ_CODE_19 = 19;
  static final int PROJ_CODE_20 = 20;
  static final int PROJ_CODE_21 = 21;
  static final int PROJ_CODE_22 = 22;
  static final int PROJ_CODE_23 = 23;
  static final int PROJ_CODE_24 = 24;
  static final int PROJ_CODE_25 = 25;
  static final int PROJ_CODE_26 = 26;
  static final int PROJ_CODE_27 = 27;

  private static final String MM_LABEL = "mm";
  private static final String CM_LABEL = "cm";
  private static final String M_LABEL = "m";
  private static final String KM_LABEL = "km";
  private static final String IN_LABEL = "in";
  private static final String FT_LABEL = "ft";
  private static final String YD_LABEL = "yd";
  private static final String MI_LABEL = "mi";
  private static final String SURVEY_FT_LABEL = "survey ft";
  private static final String KT_LABEL = "kt";
  private static final String NMI_LABEL = "nmi";
  private static final String LI_LABEL = "li";
  private static final String RD_LABEL = "rd";
  private static final String CH_LABEL = "ch";
  /**
   * These are the codes used in the CoordSys unit slot. parseUnitCode maps the quoted labels above
   * to them.
   */
  private static final int MM_CODE = 5;
  private static final int CM_CODE = 6;
  private static final int M_CODE = 7;
  private static final int KM_CODE = 1;
  private static final int IN_CODE = 2;
  private static final int FT_CODE = 8;
  private static final int YD_CODE = 4;
  private static final int MI_CODE = 0;
  private static final int SURVEY_FT_CODE = 3;
  private static final int NMI_CODE = 9;
  private static final int LI_CODE = 30;
  private static final int RD_CODE = 32;
  private static final int CH_CODE = 31;
  /**
   * Metres per unit, used by getUnitMetres. Each _US variant is slightly larger than its plain
   * counterpart, for example 0.3048006096012192 against 0.3048 for the foot.
   */
  private static final double METRES_PER_MM = (1. / 1000.);
  private static final double METRES_PER_CM = (1. / 100.);
  private static final double METRES_PER_DM = (1. / 10.);
  private static final double ONE = 1.;
  private static final double CM_PER_M = 100.;
  private static final double MM_PER_M = 1000.;
  private static final double METRES_PER_INCH_US = 0.0254000508001016;
  private static final double METRES_PER_FOOT_US = 0.3048006096012192;
  private static final double METRES_PER_YARD_US = 0.9144018288036576;
  private static final double METRES_PER_MILE_US = 1609.3472186944373;
  private static final double METRES_PER_INCH = 0.0254;
  private static final double METRES_PER_FOOT = 0.3048;
  private static final double METRES_PER_YARD = 0.9144;
  private static final double METRES_PER_MILE = 1609.344;
  private static final double METRES_PER_NAUTICAL_MILE = 1852;
  private static final double METRES_PER_KNOT = 1852;
  private static final double METRES_PER_LINK = 0.2011684023368047;
  private static final double METRES_PER_ROD = 5.02921005842012;
  private static final double METRES_PER_CHAIN = 20.11684023368046;
  private static final double METRES_PER_FURLONG = 201.1684023368046;
  private static final boolean DEFAULT_FLAG = false;
  /**
   * 1 means Earth and 2 means NonEarth, as set by parseEarth and parseNonEarth.
   */
  int coordSysType = 1;   /* earth or nonearth */
  int projectionType = PROJ_CODE_1;
  int datumCode = 104;
  int unitCode = M_CODE;
  double originLat = 0.;
  double originLon = 0.;
  /**
   * -1 marks a value the clause did not supply, because readParameters only overwrites the fields
   * its predicates select.
   */
  double parallel1 = -1.;
  double parallel2 = -1.;
  double centralScale = -1.;
  double scale = 1.;
  double falseEasting = 0.;
  double falseNorthing = 0.;
  double range = -1.;
  int ellipsoidNumber = -1;
  /**
   * These are set only for datum code 999 (shifts) and 9999 (shifts and rotations), and stay zero
   * otherwise.
   */
  double datumShiftX = 0.;
  double datumShiftY = 0.;
  double datumShiftZ = 0.;
  double datumRotation1 = 0.;
  double datumRotation2 = 0.;
  double datumRotation3 = 0.;
  double datumRotation4 = 0.;
  double datumRotation5 = 0.;
  /**
   * These stay -1 unless a Bounds clause was parsed.
   */
  double boundsMinX = -1.;
  double boundsMinY = -1.;
  double boundsMaxX = -1.;
  double boundsMaxY = -1.;


  public CoordSysInfo() {
  }

  /**
   * aParams is read from index 0 in the order readParameters uses, so it must hold at least as
   * many values as the projection type needs.
   */
  public CoordSysInfo(int aProjectionType, int aDatumCode, int aUnitCode, double[] aParams) {
    projectionType = aProjectionType;
    datumCode = aDatumCode;
    unitCode = aUnitCode;
    readParameters(aParams, 0);
  }

  /**
   * The keyword is matched ignoring case, then skipped together with one separator character. So
   * "Earth Projection 1, 104" passes "Projection 1, 104" on. Input that starts with neither
   * keyword leaves every field at its default.
   */
  public CoordSysInfo(String aInput) {
    if (aInput.toUpperCase().startsWith("EARTH")) {
      parseEarth(aInput.substring("EARTH".length() + 1));
    }
    else if (aInput.toUpperCase().startsWith("NONEARTH")) {
      parseNonEarth(aInput.substring("NONEARTH".length() + 1));
    }
  }

  private void parseEarth(String aInput) {
    coordSysType = 1;
    // After Earth, only a Projection or a Bounds clause is parsed. Anything else keeps the
    // defaults, with coordSysType set to 1.
    if (aInput.toUpperCase().startsWith("PROJECTION")) {
      parseProjection(aInput.substring("PROJECTION".length() + 1));
    }
    else if (aInput.toUpperCase().startsWith("BOUNDS")) {
      parseBounds(aInput.substring("BOUNDS".length() + 1));
    }
  }

  /**
   * Skips the first five characters as the units keyword plus a separator, and parses the rest up
   * to Bounds as the unit. For example, "Units "m" Bounds (0, 0) (10, 10)" gives unit 7 and those
   * bounds.
   */
  private void parseNonEarth(String aInput) {
    coordSysType = 2;
    int index = aInput.toUpperCase().indexOf("BOUNDS");
    if (index != -1) {
      unitCode = parseUnitCode(aInput.substring("UNIT".length() + 1, index).trim());
      parseBounds(aInput.substring(index + "BOUNDS".length() + 1));
    }
    else {
      unitCode = parseUnitCode(aInput.substring("UNIT".length() + 1).trim());
    }
  }

  private void parseProjection(String aInput) {
    String theInput = aInput;

    // Bounds are split off first, so the comma-separated number scan below sees only the
    // projection list.
    int index = theInput.toUpperCase().indexOf("BOUNDS");
    if (index != -1) {
      parseBounds(theInput.substring(index + "BOUNDS".length()));
      theInput = theInput.substring(0, index);
    }

    double d[] = new double[18];
    int idx = 0;

    int startIndex = 0;
    while (startIndex < theInput.length()) {

      int endIndex = theInput.indexOf(',', startIndex);
      if (endIndex == -1) {
        endIndex = theInput.length();
      }

      String theToken = theInput.substring(startIndex, endIndex).trim();
      // A quoted token is a unit, so ""m"" becomes 7. Every other token must parse as a double,
      // otherwise NumberFormatException propagates to the caller.
      d[idx++] = theToken.startsWith("\"") ? parseUnitCode(theToken) : Double.parseDouble(theToken);
      startIndex = endIndex + 1;
    }

    // Number of parsed values
    int count = idx;
    idx = 0;
    // For type codes above 1000 only a warning is logged and the 1000, 2000 or 3000 offset is
    // removed, so 3008 and 1008 both become 8.
    if (count >= 1) {
      projectionType = (int) d[idx++];
      if (projectionType > 1000) {
        sLogger.warn("Ignoring extra parameters of projection declaration");
      }
      projectionType = (projectionType > 3000) ? projectionType - 3000 : projectionType;
      projectionType = (projectionType > 2000) ? projectionType - 2000 : projectionType;
      projectionType = (projectionType > 1000) ? projectionType - 1000 : projectionType;
    }

    if (count >= 2) {
      datumCode = (int) d[idx++];

      // Custom datums insert values before the unit. 999 adds an ellipsoid number and three
      // shifts, and 9999 adds five rotations as well, so the unit index moves from 2 to 6 or 11.
      if (datumCode == 999 || datumCode == 9999) {
        ellipsoidNumber = (int) d[idx++];
        datumShiftX = d[idx++];
        datumShiftY = d[idx++];
        datumShiftZ = d[idx++];
        if (datumCode == 9999) {
          datumRotation1 = d[idx++];
          datumRotation2 = d[idx++];
          datumRotation3 = d[idx++];
          datumRotation4 = d[idx++];
          datumRotation5 = d[idx++];
        }
      }
    }

    // For example, "8, 104, 7, 3, 0, 0.9996, 500000, 0" gives unit 7, origin lon 3, origin lat 0,
    // scale 0.9996, false easting 500000 and false northing 0.
    if (count >= 3) {
      unitCode = (int) d[idx++];
      readParameters(d, idx);
    }
  }

  /**
   * Takes values in a fixed order: originLon, originLat, parallel1, parallel2, centralScale,
   * scale, then false easting and northing. Each is taken only if its predicate selects the
   * projection type, and the index moves on only when one is taken, so the predicates define the
   * layout. Type 3 reads six values, type 7 reads six and type 1 reads none.
   */
  private void readParameters(double aParameters[], int aStartIndex) {
    int index = aStartIndex;

    if (isProjectedType(projectionType)) {
      originLon = aParameters[index++];
    }

    if (hasLatitudeOrigin(projectionType)) {
      originLat = aParameters[index++];
    }

    if (hasParallel1(projectionType)) {
      parallel1 = aParameters[index++];
    }

    if (hasParallel2(projectionType)) {
      parallel2 = aParameters[index++];
    }

    if (hasCentralScale(projectionType)) {
      centralScale = aParameters[index++];
    }

    if (hasScale(projectionType)) {
      scale = aParameters[index++];
    }

    if (hasFalseEastingNorthing(projectionType)) {
      falseEasting = aParameters[index++];
      falseNorthing = aParameters[index++];
    }
  }

  /**
   * Type 1 is the only code treated as unprojected, so every other type reads an origin longitude
   * first.
   */
  private boolean isProjectedType(int aProjectionType) {
    return aProjectionType != PROJ_CODE_1;
  }

  private boolean hasLatitudeOrigin(int aProjectionType) {
    switch (aProjectionType) {
      case PROJ_CODE_9:
      case PROJ_CODE_5:
      case PROJ_CODE_6:
      case PROJ_CODE_7:
      case PROJ_CODE_4:
      case PROJ_CODE_3:
      case PROJ_CODE_19:
      case PROJ_CODE_18:
      case PROJ_CODE_20:
      case PROJ_CODE_25:
      case PROJ_CODE_8:
      case PROJ_CODE_21:
      case PROJ_CODE_23:
      case PROJ_CODE_24:
      case PROJ_CODE_22:
      case PROJ_CODE_27:
        return true;
      default:
        return false;
    }
  }

  private boolean hasParallel1(int aProjectionType) {
    switch (aProjectionType) {
      case PROJ_CODE_9:
      case PROJ_CODE_2:
      case PROJ_CODE_6:
      case PROJ_CODE_3:
      case PROJ_CODE_19:
      case PROJ_CODE_26:
        return true;
      default:
        return false;
    }
  }

  private boolean hasParallel2(int aProjectionType) {
    switch (aProjectionType) {
      case PROJ_CODE_9:
      case PROJ_CODE_6:
      case PROJ_CODE_3:
      case PROJ_CODE_19:
        return true;
      default:
        return false;
    }
  }

  /**
   * Only type 7 reads a central scale, and it then reads a scale straight after it.
   */
  private boolean hasCentralScale(int aProjectionType) {
    switch (aProjectionType) {
      case PROJ_CODE_7:
        return true;
      default:
        return false;
    }
  }

  private boolean hasScale(int aProjectionType) {
    switch (aProjectionType) {
      case PROJ_CODE_7:
      case PROJ_CODE_20:
      case PROJ_CODE_8B:
        return true;
      default:
        return false;
    }
  }

  private boolean hasFalseEastingNorthing(int aProjectionType) {
    switch (aProjectionType) {
      case PROJ_CODE_9:
      case PROJ_CODE_6:
      case PROJ_CODE_7:
      case PROJ_CODE_3:
      case PROJ_CODE_19:
      case PROJ_CODE_18:
      case PROJ_CODE_20:
      case PROJ_CODE_25:
      case PROJ_CODE_8B:
      case PROJ_CODE_27:
        return true;
      default:
        return false;
    }
  }

  private boolean isNotLonLat(int aProjectionType) {
    return aProjectionType != PROJ_CODE_1;
  }

  private boolean isMetricUnit(int aProjectionType) {
    switch (aProjectionType) {
      case PROJ_CODE_5:
      case PROJ_CODE_4:
        return true;
      default:
        return false;
    }
  }

  /**
   * Expects "(minX, minY) (maxX, maxY)". Each number is cut out between a '(' or ',' and the next
   * ',' or ')', and any text before the first '(' is ignored. For example, "(0, 0) (100, 50)" sets
   * bounds from 0,0 to 100,50.
   */
  private void parseBounds(String aInput) {

    int startIndex = aInput.indexOf('(') + 1;
    int endIndex = aInput.indexOf(',', startIndex);
    boundsMinX = Double.parseDouble(aInput.substring(startIndex, endIndex).trim());
    startIndex = endIndex + 1;
    endIndex = aInput.indexOf(')', startIndex);
    boundsMinY = Double.parseDouble(aInput.substring(startIndex, endIndex).trim());
    startIndex = aInput.indexOf('(', endIndex + 1) + 1;
    endIndex = aInput.indexOf(',', startIndex);
    boundsMaxX = Double.parseDouble(aInput.substring(startIndex, endIndex).trim());
    startIndex = endIndex + 1;
    endIndex = aInput.indexOf(')', startIndex);
    boundsMaxY = Double.parseDouble(aInput.substring(startIndex, endIndex).trim());
  }

  /**
   * Earth systems print every projection field, while NonEarth systems print only the unit and
   * bounds.
   */
  void print(PrintStream aOut) {
    if (coordSysType == 1) { // Earth
      if (projectionType == PROJ_CODE_1) { // LonLat
        aOut.println("EARTH LONLAT projtype: " + projectionType);
      }
      else { // grid coordinates
        aOut.println("EARTH GRID projtype: " + projectionType);
      }
      aOut.println("      datum:      " + datumCode);
      aOut.println("      unitNumber: " + unitCode);
      aOut.println("      bounds:     " + boundsMinX + " " +
                   boundsMinY + " " + boundsMaxX + " " + boundsMaxY);
      aOut.println("      origin:     lon: " + originLon + " lat: " + originLat);
      aOut.println("      parallel:   " + parallel1 + " " + parallel2);
      aOut.println("      falseE&N:   " + falseEasting + " " + falseNorthing);
      aOut.println("      scale:      " + scale);
      aOut.println("      range:      " + range);
    }
    else { // NonEarth
      aOut.println("NONEARTH unitNumber: " + unitCode);
      aOut.println("         bounds:     " + boundsMinX + " " +
                   boundsMinY + " " + boundsMaxX + " " + boundsMaxY);
    }
  }

  @Override
  public String toString() {
    if (coordSysType == 1) {
      return "EARTH d:" + datumCode + " u:" + unitCode +
             " b: " + boundsMinX + " " +
             boundsMinY + " " + boundsMaxX + " " + boundsMaxY + " oll:" + originLat + " " + originLon;
    }
    else {
      return "Nonearth ...";
    }
  }

  /**
   * For example, code 7 gives 1 and code 1 gives 1000. A code with no case, including the -1 that
   * parseUnitCode returns for an unknown label, throws IllegalArgumentException.
   */
  public double getUnitMetres() {
    switch (unitCode) {
      case MI_CODE:
        return METRES_PER_MILE_US;
      case KM_CODE:
        return MM_PER_M;
      case IN_CODE:
        return METRES_PER_INCH_US;
      case SURVEY_FT_CODE:
        return METRES_PER_FOOT;
      case YD_CODE:
        return METRES_PER_YARD_US;
      case MM_CODE:
        return METRES_PER_MM;
      case CM_CODE:
        return METRES_PER_CM;
      case M_CODE:
        return ONE;
      case FT_CODE:
        return METRES_PER_FOOT_US;
      case NMI_CODE:
        return METRES_PER_NAUTICAL_MILE;
      case LI_CODE:
        return METRES_PER_LINK;
      case RD_CODE:
        return METRES_PER_ROD;
      case CH_CODE:
        return METRES_PER_CHAIN;
    }
    throw new IllegalArgumentException("Unknown MIF unit number " + unitCode);
  }

  /**
   * A quoted label longer than two characters has its quotes removed, is lower-cased and is
   * matched. "kt" and "nmi" share the nautical mile code, and unknown labels give -1. Any other
   * text must be a plain integer such as "7".
   */
  private static int parseUnitCode(String aUnit) {
    if (aUnit.length() > 2 && aUnit.charAt(0) == '"' && aUnit.charAt(aUnit.length() - 1) == '"') {
      aUnit = aUnit.substring(1, aUnit.length() - 1).toLowerCase();
      return aUnit.equals(MM_LABEL) ? MM_CODE :
             aUnit.equals(CM_LABEL) ? CM_CODE :
             aUnit.equals(M_LABEL) ? M_CODE :
             aUnit.equals(KM_LABEL) ? KM_CODE :
             aUnit.equals(IN_LABEL) ? IN_CODE :
             aUnit.equals(FT_LABEL) ? FT_CODE :
             aUnit.equals(YD_LABEL) ? YD_CODE :
             aUnit.equals(MI_LABEL) ? MI_CODE :
             aUnit.equals(SURVEY_FT_LABEL) ? FT_CODE :
             aUnit.equals(NMI_LABEL) ? NMI_CODE :
             aUnit.equals(KT_LABEL) ? NMI_CODE :
             aUnit.equals(LI_LABEL) ? LI_CODE :
             aUnit.equals(RD_LABEL) ? RD_CODE :
             aUnit.equals(CH_LABEL) ? CH_CODE : -1;
    }
    else {
      return Integer.parseInt(aUnit);
    }
  }

}
