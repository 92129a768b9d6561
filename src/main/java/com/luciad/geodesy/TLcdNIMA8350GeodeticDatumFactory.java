/*
 * Maps the datum ids 0 to 12 to geodetic datums, each defined by a shift from one shared reference
 * datum. A static block builds that reference datum and the name and alias table once.
 * createGeodeticDatum(String, Properties) reads a name or a number from a prefixed property and
 * passes the resulting id to createGeodeticDatum(int). That method reads the shift arrays and the
 * ellipsoid id array at the same index.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdAliasNames;

import java.io.Serializable;
import java.util.Properties;

/**
 * Factory for the geodetic datums of NIMA TR8350, defined by their
 * shift relative to WGS 1984.
 *
 * @see com.luciad.geodesy.TLcdGeodeticDatum
 * @see com.luciad.geodesy.TLcdGeodeticDatumFactory
 */
public class TLcdNIMA8350GeodeticDatumFactory implements ILcdGeodeticDatumFactory, Serializable {
    
  /**
   * Shared reference datum. The same object is returned for WGS_1984, for ids out of range, and
   * when the property is absent.
   */
  private static ILcdGeodeticDatum wgs1984Datum;

  // Datum IDs.
  public static final int ADINDAN = 0;
  public static final int AFG = 1;
  public static final int AIN_EL_ABD_1970 = 2;
  public static final int ALASKA_NAD_1927 = 3;
  public static final int ALASKA_CANADA_NAD_1927 = 4;
  public static final int EUROPEAN_1950 = 5;
  public static final int EUROPEAN_1950_MEAN = 6;
  public static final int EUROPEAN_1979_MEAN = 7;
  public static final int NORTH_AMERICA_1983 = 8;
  public static final int NORTH_AMERICA_1927_MEAN = 9;
  public static final int WGS_1972 = 10;
  public static final int WGS_1984 = 11;
  public static final int NORTH_AMERICA_1983_HARN = 12;

  /**
   * The three shift arrays, ellipsoidIds and the names array are all indexed by datum id, so each
   * needs 13 entries in id order, and a new datum must be appended to every one of them. For
   * example, EUROPEAN_1950 (5) gives shifts -87, -96 and -120.
   */
  private static final double[] deltaX = new double[] {
    -166.0, -43.0, -150.0, -5.0, -9.0, -87.0, -87.0,
    -86.0, 0.0, -8.0, 0.0, 0.0, 0.0};

  private static final double[] deltaY = new double[] {
    -15.0, -163.0, -250.0, 135.0, 151.0, -96.0, -98.0,
    -98.0, 0.0, 160.0, 0.0, 0.0, 0.0};

  private static final double[] deltaZ = new double[] {
    204.0, 45.0, -1.0, 172.0, 185.0, -120.0, -121.0,
    -119.0, 0.0, 176.0, 5.0, 0.0, 0.0};

  // Ellipsoid IDs of TLcdDMA1987bEllipsoidFactory, by datum ID.
  private static final int[] ellipsoidIds = new int[] {
    5, 14, 13, 4, 4, 13, 13, 13, 10, 4, 21, 22, 10};

  /**
   * Its count bounds the valid ids in createGeodeticDatum(int).
   */
  private static TLcdAliasNames aliasNames;
    
  
  // required for the static initialisation and createGeodeticDatum(int)
  private static TLcdDMA1987bEllipsoidFactory ellipsoidFactory = new TLcdDMA1987bEllipsoidFactory();
  
  /** Static initialisation. */
  static {
    // Ellipsoid id 22 is also ellipsoidIds[WGS_1984], so the reference datum and the WGS_1984 row
    // use the same ellipsoid id.
    ILcdEllipsoid ref_ellipsoid =
      ellipsoidFactory.createEllipsoid(22);
    wgs1984Datum = new TLcdGeodeticDatum(ref_ellipsoid, "WGS_1984");
    
    String[] names = new String[]{"ADINDAN",  // Datum id: ADINDAN
                                  "AFG",      // Datum id: AFG
                                  "AIN_EL_ABD_1970", // Datum id: AIN_EL_ABD_1970
                                  "ALASKA_NAD_1927", // Datum id: ALASKA_NAD_1927
                                  "ALASKA_CANADA_NAD_1927", // Datum id: ALASKA_CANADA_NAD_1927
                                  "EUROPEAN_1950", // Datum id: EUROPEAN_1950
                                  "EUROPEAN_1950_MEAN", // Datum id: EUROPEAN_1950_MEAN
                                  "EUROPEAN_1979_MEAN", // Datum id: EUROPEAN_1979_MEAN
                                  "NORTH_AMERICA_1983", // Datum id: NORTH_AMERICA_1983
                                  "NORTH_AMERICA_1927_MEAN", // Datum id: NORTH_AMERICA_1927_MEAN
                                  "WGS_1972", // Datum id: WGS_1972
                                  "WGS_1984", // Datum id: WGS_1984
                                  "NORTH_AMERICA_1983_HARN"}; // Datum id: NORTH_AMERICA_1983_HARN
    // Row i holds the extra names of datum i, so rows must line up with names, and an empty row
    // means only the main name matches. Note that "ED50" resolves to row 6, EUROPEAN_1950_MEAN,
    // not to EUROPEAN_1950.
    String[][] alias_names = new String[][] {
      new String[0], {}, {}, {"NAD1927_ALASKA", "NAD_1927_ALASKA", "NAD27_ALASKA", "NAD_27_ALASKA"},
      {"NAD1927_CANADA", "NAD_1927_CANADA", "NAD27_CANADA", "NAD_27_CANADA"}, {},
      {"ED1950", "ED_1950", "ED-1950", "ED50", "ED_50", "ED-50"}, {}, {"NAD1983", "NAD_1983", "NAD-1983", "NAD83", "NAD_83", "NAD-83",
                                                                      "NORTH_AMERICAN_1983", "NORTH_AMERICAN_DATUM_1983",
                                                                      "NAD_1983_CONTINENTAL_US", "NAD_83_CONTINENTAL_US"},
      {"NAD1927", "NAD_1927", "NAD-1927", "NAD27", "NAD_27", "NAD-27", "NORTH_AMERICAN_1927", "NORTH_AMERICAN_DATUM_1927",
       "NAD_1927_CONTINENTAL_US", "NAD_27_CONTINENTAL_US"}, {"WGS1972", "WGS_1972", "WGS-1972", "WGS72", "WGS_72", "WGS-72"},
      {"WGS1984", "WGS_1984", "WGS-1984", "WGS84", "WGS_84", "WGS-84", "World Geodetic System 1984"},
      {"NORTH_AMERICAN_1983_HARN"}};
    
    aliasNames = new TLcdAliasNames(names, alias_names);
  }

  /**
   * Returns the names and alias names of the datums of this factory.
   *
   * @return  a list of alias names.
   */
  public TLcdAliasNames getAliasNames() {
    return aliasNames;
  }
  
  @Override
  public ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties)
      throws IllegalArgumentException {
    
    try {
      int id = -1;
      // Names and aliases are tried first, and only then a number. The property "NAD27" gives id 9
      // through the aliases, and "9" fails the lookup, is parsed, and also gives 9.
      String datum_prop = aProperties.getProperty(aPrefix + "TLcdNIMA8350GeodeticDatumFactory.geodeticDatumName");
      
      if (datum_prop != null) {
        id = getAliasNames().findID(datum_prop);
        if (id < 0) {
          // Text that is neither a known name nor an integer throws NumberFormatException here,
          // which the catch below wraps in IllegalArgumentException.
          id = new Integer(datum_prop);
        }
        
        final ILcdGeodeticDatum datum = createGeodeticDatum(id);
        
        return datum;
      }
      
      // An absent property yields the reference datum rather than null.
      return wgs1984Datum;
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot createGeodeticDatum by reading property[" +
                                         aPrefix + "TLcdNIMA8350GeodeticDatumFactory.geodeticDatumName" +
                                         "] (" + ex.getMessage() + ")", ex);
    }
  }

  /** Create a geodetic datum for the specified datum ID. */
  public ILcdGeodeticDatum createGeodeticDatum(int aID) {
    // Bad ids do not throw: -1 and 13 both fall back to the reference datum.
    if (aID == WGS_1984 ||
        aID < 0 ||
        aID >= aliasNames.getCount()) {
      return wgs1984Datum;
    }
    
    // The constants below take the place of this id's entries in the shift arrays.
    if (aID == WGS_1972) {
      // This datum includes scale factor conversion.
      return new TLcdGeodeticDatum(0.0, 0.0, 4.5,
                                   0.0, 0.0, 2.68586779334682940e-06,
                                   1.000000219,
                                   ellipsoidFactory.createEllipsoid(
                                     ellipsoidIds[aID]),
                                   wgs1984Datum,
                                   aliasNames.findName(aID));
    }

    // Each call builds a new instance with no caching, so callers must compare results with
    // equals, as TLcdGeodeticDatumFactory.writePropertiesSFCT does.
    return new TLcdGeodeticDatum(deltaX[aID], deltaY[aID], deltaZ[aID],
                                 ellipsoidFactory.createEllipsoid(
                                   ellipsoidIds[aID]),
                                 wgs1984Datum,
                                 aliasNames.findName(aID));
  }
}
