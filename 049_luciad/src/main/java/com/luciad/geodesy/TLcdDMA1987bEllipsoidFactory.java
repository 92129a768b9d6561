package com.luciad.geodesy;

import com.luciad.util.TLcdAliasNames;

import java.io.Serializable;

/**
 * This class is able to create ellipsoid parameter objects for the most commonly
 * used ellipsoids, identifiable by simple integer constants corresponding with
 * the list of parameters embedded in this class.
 *
 * @see ILcdEllipsoidFactory
 */
public class TLcdDMA1987bEllipsoidFactory implements ILcdEllipsoidFactory, Serializable {

  /**
   * Airy
   */
  public static final int AIRY = 0;
  /**
   * Australian National
   */
  public static final int AUSTRALIAN_NATIONAL = 1;
  /**
   * Bessel 1841
   */
  public static final int BESSEL_1841 = 2;
  /**
   * Bessel 1841 (Namibia)
   */
  public static final int BESSEL_1841_NAMBIA = 3;
  /**
   * Clarke 1866
   */
  public static final int CLARKE_1866 = 4;
  /**
   * Clarke 1880
   */
  public static final int CLARKE_1880 = 5;
  /**
   * Everest
   */
  public static final int EVEREST = 6;
  /**
   * Fischer 1960 (Mercury)
   */
  public static final int FISCHER_1960_MERCURY = 7;
  /**
   * Fischer 1968
   */
  public static final int FISCHER_1968 = 8;
  /**
   * Geodetic Reference System 1967
   */
  public static final int GRS_1967 = 9;
  /**
   * Geodetic Reference System 1980
   */
  public static final int GRS_1980 = 10;
  /**
   * Helmert 1906
   */
  public static final int HELMERT_1906 = 11;
  /**
   * Hough
   */
  public static final int HOUGH = 12;
  /**
   * International
   */
  public static final int INTERNATIONAL = 13;
  /**
   * Krassovsky
   */
  public static final int KRASSOVSKY = 14;
  /**
   * Modified Airy
   */
  public static final int MODIFIED_AIRY = 15;
  /**
   * Modified Everest
   */
  public static final int MODIFIED_EVEREST = 16;
  /**
   * Modified Fischer
   */
  public static final int MODIFIED_FISCHER = 17;
  /**
   * South American
   */
  public static final int SOUTH_AMERICAN = 18;
  /**
   * World Geodetic System 1960
   */
  public static final int WGS_1960 = 19;
  /**
   * World Geodetic System 1966
   */
  public static final int WGS_1966 = 20;
  /**
   * World Geodetic System 1972
   */
  public static final int WGS_1972 = 21;
  /**
   * World Geodetic System 1984
   */
  public static final int WGS_1984 = 22;

  /**
   * Ellipsoid parameters for the equatorial (a) axes (in meter). The
   * parameters are arranged corresponding to the previously defined indices.
   */
  private static final double[] semiMajorAxes =
      {6377563.396, // AIRY
       6378160.0, // AUSTRALIAN_NATIONAL
       6377397.155, // BESSEL_1841
       6377483.865, // BESSEL_1841_NAMBIA
       6378206.4, // CLARKE_1866
       6378249.145, // CLARKE_1880
       6377276.345, // EVEREST
       6378166.0, // FISCHER_1960_MERCURY
       6378150.0, // FISCHER_1968
       6378160.0, // GRS_1967
       6378137.0, // GRS_1980
       6378200.0, // HELMERT_1906
       6378270.0, // HOUGH
       6378388.0, // INTERNATIONAL
       6378245.0, // KRASSOVSKY
       6377340.189, // MODIFIED_AIRY
       6377304.063, // MODIFIED_EVEREST
       6378155.0, // MODIFIED_FISCHER
       6378160.0, // SOUTH_AMERICAN
       6378165.0, // WGS_60
       6378145.0, // WGS_66
       6378135.0, // WGS_72
       6378137.0}; // WGS_84

  /**
   * Ellipsoid inverse flattening parameters 1 / f. Defined as the reciprocal
   * of the flattening (1/f with f = (a-b)/a and b the semi-minor axis). The
   * parameters are arranged corresponding to the previously defined indices.
   */
  private static final double[] inverseFlattenings = {299.32496460,
                                                      298.250,
                                                      299.15281280,
                                                      299.15281280,
                                                      294.97869820,
                                                      293.465,
                                                      300.80170,
                                                      298.300,
                                                      298.300,
                                                      298.2471674270,
                                                      298.2572221010,
                                                      298.300,
                                                      297.000,
                                                      297.000,
                                                      298.300,
                                                      299.32496460,
                                                      300.80170,
                                                      298.300,
                                                      298.250,
                                                      298.300,
                                                      298.250,
                                                      298.260,
                                                      298.2572235630};

  /**
   * Index i in this table matches constant i and entry i of semiMajorAxes and inverseFlattenings.
   */
  private static TLcdAliasNames aliasNames;

  static {
    // The order of these names must match the integer constants above. findName(id) and the
    // parameter arrays are indexed by the same identifier.
    String[] names = {
        "AIRY",
        "AUSTRALIAN_NATIONAL",
        "BESSEL_1841",
        "BESSEL_1841_NAMBIA",
        "CLARKE_1866",
        "CLARKE_1880",
        "EVEREST",
        "FISCHER_1960_MERCURY",
        "FISCHER_1968",
        "GRS_1967",
        "GRS_1980",
        "HELMERT_1906",
        "HOUGH",
        "INTERNATIONAL",
        "KRASSOVSKY",
        "MODIFIED_AIRY",
        "MODIFIED_EVEREST",
        "MODIFIED_FISCHER",
        "SOUTH_AMERICAN",
        "WGS_1960",
        "WGS_1966",
        "WGS_1972",
        "WGS_1984",
    };

    // This has one row per entry in names, in the same order. An empty row means the ellipsoid has
    // no alias. Adding an ellipsoid needs a new row here as well as a new name.
    String[][] alias_names = {
        {},
        {},
        {"BESSEL"},
        {},
        {},
        {},
        {},
        {"FISCHER_1960",
         "FISCHER_60"},
        {"FISCHER_68"},
        {"GRS_67",
         "IUGG_1967",
         "IUGG_67"},
        {"GRS_80",
         "IUGG_1980",
         "IUGG_80"},
        {},
        {},
        {},
        {"KRASSOVSKI",
         "KRASOVSKY",
         "KRASOVSKI"},
        {},
        {},
        {},
        {},
        {"WGS_60"},
        {"WGS_66"},
        {"WGS_72"},
        {"WGS_84"}
    };
    aliasNames = new TLcdAliasNames(names, alias_names);
  }

  /**
   * Constructs a <code>TLcdDMA1987bEllipsoidFactory</code>.
   */
  public TLcdDMA1987bEllipsoidFactory() {
  }

  /**
   * Create an ellipsoid object based on the parameters embedded in this factory. The
   * ellipsoid parameters are retrieved from a predefined table.
   *
   * @param aEllipsoidId an identifier from the list of defined ellipsoids (see the previous
   * static constants).  When an invalid number is supplied, the WGS 1984 ellipsoid is
   * returned.
   *
   * @return the ellipsoid with the given identifier number.
   */
  public ILcdEllipsoid createEllipsoid(int aEllipsoidId) {

    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();

    // If a valid ellipsoid identifier is given, set the ellipsoid parameters.
    if (aEllipsoidId >= 0 && aEllipsoidId < aliasNames.getCount()) {
      // The ellipsoid is defined by a and 1/f, and the derived values follow from them. For
      // GRS_1980, a = 6378137.0 and 1/f = 298.257222101.
      ellipsoid.initializeA1OverF(semiMajorAxes[aEllipsoidId], inverseFlattenings[aEllipsoidId]);
      // This gives the main name, never an alias, so the name always matches the constant.
      ellipsoid.setName(aliasNames.findName(aEllipsoidId));
    } else {
      // Otherwise just use defaults, i.e. the WGS_84 parameters.
      ellipsoid.initializeA1OverF(6378137.0, 298.257223563);
      ellipsoid.setName("WGS_1984");
    }

    return ellipsoid;
  }

  /**
   * Returns the names and aliases of the supported ellipsoids, indexed by ellipsoid identifier.
   */
  public static TLcdAliasNames getAliasNames() {
    return aliasNames;
  }
}
