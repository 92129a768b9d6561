/*
 * Builds ellipsoids from four static tables whose row i all describe the same ellipsoid: code,
 * semi-major axis, inverse flattening, and names with aliases. A static initializer turns the name
 * rows into a TLcdAliasNames whose array index is the code. A name lookup therefore yields a code
 * that createEllipsoid accepts directly. createEllipsoid scans the codes and returns a new
 * TLcdEllipsoid on each call, so callers never share an instance.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdAliasNames;

import java.io.Serializable;

/**
 * This factory creates ellipsoids from a table of predefined ellipsoid parameters,
 * identified by their EPSG ellipsoid code (for example 7004 for Bessel 1841).
 * The ID of an ellipsoid is its index in the alias name table, which equals its code.
 */
public class TLcdJPLEllipsoidFactory implements ILcdEllipsoidFactory, Serializable {

  // EPSG ellipsoid codes, semi-major axes, inverse flattenings and names, row by row.
  private static final int[] codes = {
      7001, 7004, 7008, 7011, 7015, 7019, 7022, 7024, 7030, 7043
  };

  /**
   * Semi-major axes in meters, aligned row for row with codes.
   */
  private static final double[] semiMajorAxes = {
      6377563.396,   // Airy 1830
      6377397.155,   // Bessel 1841
      6378206.4,     // Clarke 1866
      6378249.2,     // Clarke 1880 (IGN)
      6377276.345,   // Everest 1830 (1937 Adjustment)
      6378137.0,     // GRS 1980
      6378388.0,     // International 1924
      6378245.0,     // Krassowsky 1940
      6378137.0,     // WGS 84
      6378135.0      // WGS 72
  };

  /**
   * Inverse flattenings 1/f, aligned row for row with codes.
   */
  private static final double[] inverseFlattenings = {
      299.3249646,
      299.1528128,
      294.9786982,
      293.4660213,
      300.8017,
      298.257222101,
      297.0,
      298.3,
      298.257223563,
      298.26
  };

  /**
   * Element 0 of each row is the primary name given to the created ellipsoid. The remaining
   * elements become aliases.
   */
  private static final String[][] namesAndAliases = {
      {"Airy 1830", "Airy_1830", "Airy"},
      {"Bessel 1841", "Bessel_1841", "Bessel"},
      {"Clarke 1866", "Clarke_1866"},
      {"Clarke 1880 (IGN)", "Clarke_1880_IGN", "Clarke 1880 IGN"},
      {"Everest 1830 (1937 Adjustment)", "Everest_1830_1937_Adjustment", "Everest_Adjustment_1937"},
      {"GRS 1980", "GRS_1980", "GRS80", "GRS 80"},
      {"International 1924", "International_1924", "Intl 1924", "Hayford 1909"},
      {"Krassowsky 1940", "Krassowsky_1940", "Krasovsky_1940"},
      {"WGS 84", "WGS_84", "WGS 1984", "WGS_1984"},
      {"WGS 72", "WGS_72", "WGS 1972", "WGS_1972"}
  };

  /**
   * Built once in the static initializer and handed out as is by getAliasNames.
   */
  private static final TLcdAliasNames aliasNames;

  static {
    // The table is indexed by code, so findID returns the code of the ellipsoid it finds.
    int size = codes[codes.length - 1] + 1;
    // The arrays reach from 0 up to the last code, 7044 slots here. This only works while the last
    // code is also the largest. Slots without an ellipsoid keep a null name.
    String[] names = new String[size];
    String[][] aliases = new String[size][];
    // Every slot first gets an empty alias array rather than null; only the ten ellipsoid slots
    // are overwritten below.
    for (int i = 0; i < size; i++) {
      aliases[i] = new String[0];
    }
    for (int i = 0; i < codes.length; i++) {
      String[] row = namesAndAliases[i];
      names[codes[i]] = row[0];
      // The aliases are the row minus its first entry. For example, code 7019 gets "GRS_1980",
      // "GRS80" and "GRS 80".
      String[] rowAliases = new String[row.length - 1];
      System.arraycopy(row, 1, rowAliases, 0, rowAliases.length);
      aliases[codes[i]] = rowAliases;
    }
    aliasNames = new TLcdAliasNames(names, aliases);
  }

  /**
   * Returns the alias name table for the ellipsoids of this factory. The index of a name is the
   * EPSG code of its ellipsoid.
   *
   * @return The alias name table for the ellipsoids of this factory.
   */
  public static TLcdAliasNames getAliasNames() {
    return aliasNames;
  }

  /**
   * Creates the ellipsoid with the given EPSG ellipsoid code.
   *
   * @param aEllipsoidId the EPSG code of an ellipsoid of this factory.
   * @return a new ellipsoid.
   * @throws IllegalArgumentException if this factory has no ellipsoid with the given code.
   */
  @Override
  public ILcdEllipsoid createEllipsoid(int aEllipsoidId) {
    // A linear search over the ten codes; the matching index i selects the axis, the flattening
    // and the name from the other tables.
    for (int i = 0; i < codes.length; i++) {
      if (codes[i] == aEllipsoidId) {
        TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
        // For example, code 7030 gives a = 6378137.0 and 1/f = 298.257223563.
        ellipsoid.initializeA1OverF(semiMajorAxes[i], inverseFlattenings[i]);
        ellipsoid.setName(namesAndAliases[i][0]);
        return ellipsoid;
      }
    }
    // Reached only when no code matches, for instance for a row index such as 0 passed instead of
    // a code.
    throw new IllegalArgumentException("Unknown ellipsoid code: " + aEllipsoidId);
  }
}
