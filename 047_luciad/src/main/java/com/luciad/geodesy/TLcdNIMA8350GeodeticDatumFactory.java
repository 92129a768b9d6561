package com.luciad.geodesy;

import com.luciad.util.NameTable;

import java.io.Serializable;
import java.util.Properties;

/**
 * The <code>TLcdNIMA8350GeodeticDatumFactory</code> class creates different
 * instances of <code>CustomGeodeticDatum</code> according to the
 * National Imagery and Mapping Agency (NIMA) Technical Report TR8350.2: "Department of Defense World Geodetic System 1984".
 * The factory methods are documented by means of
 * code and name constants in this class.
 *
 * <p>An example that creates a TLcdNIMA8350GeodeticDatumFactory
 * with the NAD83 geodetic datum:
 * <pre>
 * Properties props = new Properties();
 * props.setProperty("TLcdNIMA8350GeodeticDatumFactory.geodeticDatumName", "NAD83");
 *
 * GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
 * GeodeticDatum datum = factory.createGeodeticDatum("", props);
 * </pre></p>
 */

public class TLcdNIMA8350GeodeticDatumFactory implements GeodeticDatumFactory, Serializable {
  /**
   * This single instance is returned directly by getDatum and createGeodeticDatum, so all callers
   * share it.
   */
  private static GeodeticDatum DEFAULT_DATUM;

  /**
   * ID of the Adindan datum.
   */
  public final static int ADINDAN_ID = 0;
  /**
   * ID of the Afgooye Somalia datum.
   */
  public final static int AFG_ID = 1;
  /**
   * ID of the Ain el Abd 1970 datum.
   */
  public final static int AIN_EL_ABD_1970_ID = 2;
  /**
   * ID of the Alaska North American 1927 datum. See NORTH_AMERICA_1927_MEAN_ID for more information.
   */
  public final static int ALASKA_NAD27_ID = 3;
  /**
   * ID of the Alaska Canada North American 1927 datum. See NORTH_AMERICA_1927_MEAN_ID for more information.
   */
  public final static int ALASKA_CANADA_NAD27_ID = 4;
  /**
   * ID of the European 1950 datum.
   */
  public final static int EUROPEAN_1950_ID = 5;
  /**
   * ID of the mean of the European 1950 datum.
   */
  public final static int EUROPEAN_1950_MEAN_ID = 6;
  /**
   * ID of the mean of the European 1979 datum.
   */
  public final static int EUROPEAN_1979_MEAN_ID = 7;
  /**
   * ID of the North American 1983 datum.
   */
  public final static int NORTH_AMERICA_1983_ID = 8;
  /**
   * ID of the mean of the North American 1927 datum.
   */
  public final static int NORTH_AMERICA_1927_MEAN_ID = 9;
  /**
   * ID of the WGS 72 datum.
   */
  public final static int WGS_1972_ID = 10;
  /**
   * ID of the WGS 84 datum, which is the World Geodetic System or world terrestrial reference system.
   */
  public final static int WGS_1984_ID = 11;
  /**
   * ID of the North American 1983 High Accuracy Reference Network (HARN) datum.
   */
  public final static int NORTH_AMERICA_1983_HARN_ID = 12;

  // Transformation parameters, values are listed in the same order as above
  private static final double[] TOWGS84_DX = { -166, -43, -150, -5, -9, -87, -87, -86, 0, -8, 0, 0, 0 };
  /**
   * Parallel to the DX array above and to SPHEROID_CODES, names and aliases, all indexed by ID.
   * For example, ID 9 gives a shift of (-8, 160, 176). A new ID needs an entry in every one of
   * these arrays.
   */
  private static final double[] TOWGS84_DY = { -15, -163, -250, 135, 151, -96, -98, -98, 0, 160, 0, 0, 0 };
  private static final double[] TOWGS84_DZ = { 204, 45, -1, 172, 185, -120, -121, -119, 0, 176, 5, 0, 0 };

  // Ellipsoid codes of the ellipsoid factory, listed in the same order as above.
  private static final int[] SPHEROID_CODES = {
          5,
          14,
          13,
          4,
          4,
          13, 13, 13,
          10,
          4,
          21,
          22,
          10
  };

  private static NameTable DATUM_NAME_TABLE;
  private static NimaEllipsoidFactory ellipsoidFactory = new NimaEllipsoidFactory();

  static {
    // Default datum, based on the WGS84 ellipsoid.
    Ellipsoid ellips = ellipsoidFactory.getEllipsoid(22);
    // Built without a parent datum and used as the parent of every other datum in getDatum.
    DEFAULT_DATUM =  new CustomGeodeticDatum(ellips, "WGS_1984");

    String[] names = new String[]{
        "ADINDAN", "AFG", "AIN_EL_ABD_1970", "ALASKA_NAD_1927",
        "ALASKA_CANADA_NAD_1927", "EUROPEAN_1950", "EUROPEAN_1950_MEAN",
        "EUROPEAN_1979_MEAN", "NORTH_AMERICA_1983",
        "NORTH_AMERICA_1927_MEAN", "WGS_1972", "WGS_1984",
        "NORTH_AMERICA_1983_HARN"
    };

    // One row per ID. The empty arrays keep later rows aligned with their IDs.
    String[][] aliases = new String[][]{
        new String[0], new String[0], new String[0],
        new String[]{
            "NAD1927_ALASKA", "NAD_1927_ALASKA",
            "NAD27_ALASKA", "NAD_27_ALASKA"
        },
        new String[]{
            "NAD1927_CANADA", "NAD_1927_CANADA",
            "NAD27_CANADA", "NAD_27_CANADA"
        },
        new String[0],
        new String[]{
            "ED1950", "ED_1950", "ED-1950",
            "ED50", "ED_50", "ED-50"
        },
        new String[0],
        new String[]{
            "NAD1983", "NAD_1983", "NAD-1983", "NAD83", "NAD_83", "NAD-83",
            "NORTH_AMERICAN_1983", "NORTH_AMERICAN_DATUM_1983",
            "NAD_1983_CONTINENTAL_US", "NAD_83_CONTINENTAL_US"
        },
        new String[]{
            "NAD1927", "NAD_1927", "NAD-1927", "NAD27", "NAD_27", "NAD-27",
            "NORTH_AMERICAN_1927", "NORTH_AMERICAN_DATUM_1927",
            "NAD_1927_CONTINENTAL_US", "NAD_27_CONTINENTAL_US"
        },
        new String[]{
            "WGS1972", "WGS_1972", "WGS-1972",
            "WGS72", "WGS_72", "WGS-72"
        },
        new String[]{
            "WGS1984", "WGS_1984", "WGS-1984",
            "WGS84", "WGS_84", "WGS-84",
            "World Geodetic System 1984"
        },
        new String[]{
            "NORTH_AMERICAN_1983_HARN"
        }
    };

    // getCount() of this table bounds the valid IDs in getDatum, so every parallel array must be
    // at least this long (13).
    DATUM_NAME_TABLE = new NameTable(names, aliases);
  }


  public NameTable getNameTable() {
    return DATUM_NAME_TABLE;
  }

  /**
   * Without a name property this returns DEFAULT_DATUM rather than null. A numeric name outside
   * 0..12, e.g. "99", also yields WGS 84 instead of an error. A non-numeric unknown name causes a
   * NumberFormatException, which is reported as an IllegalArgumentException.
   */
  @Override
  public GeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      int geodeticDatumID = -1;
      String geodeticDatumName = aProperties.getProperty(aPrefix + "TLcdNIMA8350GeodeticDatumFactory.geodeticDatumName");
      if (geodeticDatumName != null) {

        geodeticDatumID = getNameTable().findIndex(geodeticDatumName);
        if (geodeticDatumID < 0) {
          // Fall back to a numeric ID.
          geodeticDatumID = Integer.parseInt(geodeticDatumName);
        }

        return getDatum(geodeticDatumID);
      }
      return DEFAULT_DATUM;
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot createGeodeticDatum by reading property[" + aPrefix + "TLcdNIMA8350GeodeticDatumFactory.geodeticDatumName] (" + e.getMessage() +
                                         ")", e);
    }
  }

  /**
   * Returns an instance of a <code>CustomGeodeticDatum</code> for the national geodetic datum with the given ID.
   *
   * @param aDatumID ID of the geodetic datum.
   * @return A national geodetic datum, or the WGS 84 datum for an unknown ID
   * @see #ADINDAN_ID
   * @see #AFG_ID
   * @see #AIN_EL_ABD_1970_ID
   * @see #ALASKA_NAD27_ID
   * @see #ALASKA_CANADA_NAD27_ID
   * @see #EUROPEAN_1950_ID
   * @see #EUROPEAN_1950_MEAN_ID
   * @see #EUROPEAN_1979_MEAN_ID
   * @see #NORTH_AMERICA_1983_ID
   * @see #NORTH_AMERICA_1927_MEAN_ID
   * @see #WGS_1972_ID
   * @see #WGS_1984_ID
   * @see #NORTH_AMERICA_1983_HARN_ID
   */
  public GeodeticDatum getDatum(int aDatumID) {
    // Negative and out-of-range IDs map to the default rather than throwing.
    if ((aDatumID == WGS_1984_ID) || (aDatumID < 0) || (aDatumID >= DATUM_NAME_TABLE.getCount())) {
      return DEFAULT_DATUM;
    } else if (aDatumID == WGS_1972_ID) {
      // WGS 72 uses the seven-parameter form, with a Z rotation and a scale. All other IDs are
      // shift-only.
      return new CustomGeodeticDatum(0.0, 0.0, 4.5, 0.0, 0.0, 0.0000026858677933468294, 1.000000219,
                                     ellipsoidFactory.getEllipsoid(SPHEROID_CODES[aDatumID]), DEFAULT_DATUM, DATUM_NAME_TABLE.getName(aDatumID)
      );
    } else {
      return new CustomGeodeticDatum(TOWGS84_DX[aDatumID], TOWGS84_DY[aDatumID], TOWGS84_DZ[aDatumID],
                                     ellipsoidFactory.getEllipsoid(SPHEROID_CODES[aDatumID]), DEFAULT_DATUM, DATUM_NAME_TABLE.getName(aDatumID)
      );
    }
  }
}
