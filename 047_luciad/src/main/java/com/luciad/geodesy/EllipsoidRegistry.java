/*
 * Provides ellipsoid parameters by integer code, from built-in tables indexed by code minus 7001.
 * Three parallel arrays (semi-major axes, inverse flattenings, identifiers) plus a parallel alias
 * array describe each ellipsoid at the same position. A static initializer wraps the identifiers
 * and aliases in an EpsgEllipsoidTable, whose name lookup returns codes rather than zero-based
 * positions. getEllipsoid builds a new CustomEllipsoid from the entry at the derived position, or
 * from fixed WGS 1984 values when the code falls outside the table.
 */
package com.luciad.geodesy;

import com.luciad.util.NameTable;
import java.io.Serializable;

/**
 * Registry of {@link Ellipsoid}s (ellipsoids), accessible with an integer code.
 */
public class EllipsoidRegistry implements EllipsoidProvider, Serializable {

  /**
   * Each constant's value is its own code, so ELLIPSOID_CODE_7001 also serves as the base that
   * turns a code into an array position: 7001 maps to position 0 and 7044 to position 43.
   */
  public static final int ELLIPSOID_CODE_7001 = 7001;    // Airy_1830
  public static final int ELLIPSOID_CODE_7002 = 7002;    // Airy_Modified_1849
  public static final int ELLIPSOID_CODE_7003 = 7003;    // Australian_National_Spheroid
  public static final int ELLIPSOID_CODE_7004 = 7004;    // Bessel_1841
  public static final int ELLIPSOID_CODE_7005 = 7005;    // Bessel_Modified
  public static final int ELLIPSOID_CODE_7006 = 7006;    // Bessel_Namibia
  public static final int ELLIPSOID_CODE_7007 = 7007;    // Clarke_1858
  public static final int ELLIPSOID_CODE_7008 = 7008;    // Clarke_1866
  public static final int ELLIPSOID_CODE_7009 = 7009;    // Clarke_1866_Michigan
  public static final int ELLIPSOID_CODE_7010 = 7010;    // Clarke_1880_(Benoit)
  public static final int ELLIPSOID_CODE_7011 = 7011;    // Clarke_1880_(IGN)
  public static final int ELLIPSOID_CODE_7012 = 7012;    // Clarke_1880_(RGS)
  public static final int ELLIPSOID_CODE_7013 = 7013;    // Clarke_1880_(Arc)
  public static final int ELLIPSOID_CODE_7014 = 7014;    // Clarke_1880_(SGA_1922)
  public static final int ELLIPSOID_CODE_7015 = 7015;    // Everest_1830_(1937_Adjustment)
  public static final int ELLIPSOID_CODE_7016 = 7016;    // Everest_1830_(1967_Definition)
  public static final int ELLIPSOID_CODE_7017 = 7017;    // Everest_1830_(1975_Definition)
  public static final int ELLIPSOID_CODE_7018 = 7018;    // Everest_1830_Modified
  public static final int ELLIPSOID_CODE_7019 = 7019;    // GRS_1980
  public static final int ELLIPSOID_CODE_7020 = 7020;    // Helmert_1906
  public static final int ELLIPSOID_CODE_7021 = 7021;    // Indonesian_National_Spheroid
  public static final int ELLIPSOID_CODE_7022 = 7022;    // International_1924
  public static final int ELLIPSOID_CODE_7023 = 7023;    // International_1967
  public static final int ELLIPSOID_CODE_7024 = 7024;    // Krassowsky_1940
  public static final int ELLIPSOID_CODE_7025 = 7025;    // NWL_9D
  public static final int ELLIPSOID_CODE_7026 = 7026;    // NWL_10D
  public static final int ELLIPSOID_CODE_7027 = 7027;    // Plessis_1817
  public static final int ELLIPSOID_CODE_7028 = 7028;    // Struve_1860
  public static final int ELLIPSOID_CODE_7029 = 7029;    // War_Office
  public static final int ELLIPSOID_CODE_7030 = 7030;    // WGS_84
  public static final int ELLIPSOID_CODE_7031 = 7031;    // GEM_10C
  public static final int ELLIPSOID_CODE_7032 = 7032;    // OSU86F
  public static final int ELLIPSOID_CODE_7033 = 7033;    // OSU91A
  public static final int ELLIPSOID_CODE_7034 = 7034;    // Clarke_1880
  public static final int ELLIPSOID_CODE_7035 = 7035;    // Sphere
  public static final int ELLIPSOID_CODE_7036 = 7036;    // GRS_1967
  public static final int ELLIPSOID_CODE_7037 = 7037;    // SOUTH_AMERICAN
  public static final int ELLIPSOID_CODE_7038 = 7038;    // FISCHER_1960_MERCURY
  public static final int ELLIPSOID_CODE_7039 = 7039;    // FISCHER_1968
  public static final int ELLIPSOID_CODE_7040 = 7040;    // MODIFIED_FISCHER
  public static final int ELLIPSOID_CODE_7041 = 7041;    // Average_Terrestrial_System_1977
  /**
   * Same value as ELLIPSOID_CODE_7041, so getEllipsoid returns the same entry for either constant.
   */
  public static final int ELLIPSOID_CODE_7041_ALIAS = 7041;    // Average_Terrestrial_System_1977
  public static final int ELLIPSOID_CODE_7042 = 7042;    // WGS_1960
  public static final int ELLIPSOID_CODE_7043 = 7043;    // WGS_1966
  public static final int ELLIPSOID_CODE_7044 = 7044;    // WGS_1972

  /**
   * Holds one value per code from 7001 to 7044 in order; a value inserted or removed here shifts
   * every later code onto the wrong ellipsoid unless the other three arrays change the same way.
   */
  private static final double[] SEMI_MAJOR_AXES = new double[]{
      6377563.396, // 7001
      6377340.189, // 7002
      6378160, // 7003
      6377397.155, // 7004
      6377492.0176, // 7005
      6377483.865, // 7006
      6378293.639, // 7007
      6378206.4, // 7008
      6378450.0472441, // 7009
      6378300.789, // 7010
      6378249.2, // 7011
      6378249.145, // 7012
      6378249.145, // 7013
      6378249.2, // 7014
      6377276.345, // 7015
      6377298.556, // 7016
      6377299.151, // 7017
      6377304.063, // 7018
      6378137, // 7019
      6378200, // 7020
      6378160, // 7021
      6378388, // 7022
      6378160, // 7023
      6378245, // 7024
      6378145, // 7025
      6378135, // 7026
      6376523, // 7027
      6378297, // 7028
      6378300.583, // 7029
      6378137, // 7030
      6378137, // 7031
      6378136.2, // 7032
      6378136.3, // 7033
      6378264.035, // 7034
      6371000, // 7035
      6378160, // 7036
      6378160, // 7037
      6378166, // 7038
      6378150, // 7039
      6378155, // 7040
      6378135, // 7041
      6378165, // 7042
      6378145, // 7043
      6378135  // 7044
  };
  /**
   * Parallel to SEMI_MAJOR_AXES; the 7035 sphere has zero flattening, so its inverse flattening is
   * stored as positive infinity rather than as a finite number.
   */
  private static final double[] INVERSE_FLATTENINGS = new double[]{
      299.3249646, // 7001
      299.3249646, // 7002
      298.25, // 7003
      299.1528128, // 7004
      299.15281, // 7005
      299.1528128, // 7006
      294.2606764, // 7007
      294.9786982, // 7008
      294.978684676652, // 7009
      293.46631553898015, // 7010
      293.4660212936265, // 7011   
      293.465, // 7012
      293.4663077, // 7013
      293.46598, // 7014
      300.8017, // 7015
      300.8017, // 7016
      300.8017255, // 7017
      300.8017, // 7018
      298.257222101, // 7019
      298.3, // 7020
      298.247, // 7021
      297, // 7022
      298.2471674, // 7023
      298.3, // 7024
      298.25, // 7025
      298.26, // 7026
      308.64, // 7027
      294.73, // 7028
      296.0, // 7029
      298.257223563, // 7030
      298.2572236, // 7031
      298.2572236, // 7032
      298.2572236, // 7033
      293.4663077, // 7034
      Double.POSITIVE_INFINITY, // 7035
      298.247167427, // 7036
      298.25, // 7037
      298.3, // 7038
      298.3, // 7039
      298.3, // 7040
      298.257, // 7041
      298.3, // 7042
      298.25, // 7043
      298.26  // 7044
  };
  /**
   * Assigned once in the static block below and shared by every instance, since it is static.
   */
  private final static NameTable ellipsoidNames;

  /**
   * The identifiers with spaces (for example "Clarke_1866 Michigan") differ from the names beside
   * the code constants; the alias array supplies the underscore spellings so lookups by either
   * form match.
   */
  private static final String[] ellipsoidIds = new String[]{
      "Airy_1830",
      "Airy_Modified_1849",
      "Australian_National_Spheroid",
      "Bessel_1841",
      "Bessel_Modified",
      "Bessel_Namibia",
      "Clarke_1858",
      "Clarke_1866",
      "Clarke_1866 Michigan",
      "Clarke_1880 (Benoit)",
      "Clarke_1880 (IGN)",
      "Clarke_1880 (RGS)",
      "Clarke_1880 (Arc)",
      "Clarke_1880 (SGA 1922)",
      "Everest_1830_(1937 Adjustment)",
      "Everest_1830_(1967 Definition)",
      "Everest_1830_(1975 Definition)",
      "Everest_1830_Modified",
      "GRS_1980",
      "Helmert_1906",
      "Indonesian_National_Spheroid",
      "International_1924",
      "International_1967",
      "Krassowsky_1940",
      "NWL_9D",
      "NWL_10D",
      "Plessis_1817",
      "Struve_1860",
      "War_Office",
      "WGS_84",
      "GEM_10C",
      "OSU86F",
      "OSU91A",
      "Clarke_1880",
      "Sphere",
      "GRS_1967",
      "SOUTH_AMERICAN",
      "FISCHER_1960_MERCURY",
      "FISCHER_1968",
      "MODIFIED_FISCHER",
      "Average_Terrestrial_System_1977",
      "WGS_1960",
      "WGS_1966",
      "WGS_1972"
  };

  // Define aliases for all ellipsoids.  Aliases must be either an empty
  // string array if there are no aliases, or else an array of aliases.
  private static final String[][] ellipsoidAliases = new String[][]{
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{"BESSEL"},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{"Clarke_1866_Michigan"},
      new String[]{"Clarke_1880_(Benoit)"},
      new String[]{"Clarke_1880_(IGN)"},
      new String[]{"Clarke_1880_(RGS)"},
      new String[]{"Clarke_1880_(Arc)"},
      new String[]{"Clarke_1880_(SGA_1922)"},
      new String[]{"Everest_1830_(1937_Adjustment)"},
      new String[]{"Everest_1830_(1967_Definition)"},
      new String[]{"Everest_1830_(1975_Definition)"},
      new String[]{},
      new String[]{"GRS_80", "IUGG_1980", "IUGG_80"},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{"KRASSOVSKI", "KRASOVSKY", "KRASOVSKI"},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{},
      new String[]{"GRS_67", "IUGG_1967", "IUGG_67"},
      new String[]{},
      new String[]{"FISCHER_1960", "FISCHER_60"},
      new String[]{"FISCHER_68"},
      new String[]{},
      new String[]{},
      new String[]{"WGS_60"},
      new String[]{"WGS_66"},
      new String[]{"WGS_72"}
  };

  static {
    // EpsgEllipsoidTable adds 7001 to any index its findIndex finds, so a name lookup for "WGS_84"
    // yields 7030 rather than 29, while getName still takes the zero-based position.
    ellipsoidNames = new EpsgEllipsoidTable(ellipsoidIds, ellipsoidAliases);
  }

  /**
   * Builds a fresh CustomEllipsoid on every call, so callers never share or alter a registry-held
   * object.
   */
  @Override
  public Ellipsoid getEllipsoid(int aEllipsoidCode) {
    CustomEllipsoid ellipsoid = new CustomEllipsoid();

    // Turns the code into a zero-based position, for example 7030 gives 29 and 7000 gives -1.
    int idx = aEllipsoidCode - ELLIPSOID_CODE_7001;
    // The upper bound comes from the name table's count rather than the axis arrays, so the
    // identifier array must not grow past the parameter arrays. With 44 entries, codes 7001 to
    // 7044 pass and 7045 gives 44 and falls through.
    if ((idx >= 0) && (idx < ellipsoidNames.getCount())) {
      // For 7030 (position 29) this sets 6378137 and 298.257223563 and names the result "WGS_84".
      ellipsoid.setAxisAndInverseFlattening(SEMI_MAJOR_AXES[idx], INVERSE_FLATTENINGS[idx]);
      ellipsoid.setName(ellipsoidNames.getName(idx));
    } else {
      // An unknown code never causes an error. It gets the same axis and inverse flattening as
      // entry 7030, but under the name "WGS_1984" instead of the table's "WGS_84".
      ellipsoid.setAxisAndInverseFlattening(6378137, 298.257223563);
      ellipsoid.setName("WGS_1984");
    }
    return ellipsoid;
  }

  /**
   * Returns the single static table rather than a copy, and its findIndex yields codes from 7001
   * upward or a negative result when nothing matches.
   */
  public static NameTable getEllipsoidNames() {
    return ellipsoidNames;
  }

}
