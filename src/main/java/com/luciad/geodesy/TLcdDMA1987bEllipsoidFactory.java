package com.luciad.geodesy;

import com.luciad.util.TLcdAliasNames;
import com.luciad.util.TLcdConstant;

import java.io.Serializable;

/**
 * This factory creates ellipsoids from a table of predefined ellipsoid parameters,
 * identified by their index in the alias name table.
 */

public class TLcdDMA1987bEllipsoidFactory implements Serializable
{
  // The major axis for the different ellipsoids.
  private static final double[] semiMajorAxes =
  {
      6377563.396,    // AIRY
      6378160.000,    // AUSTRALIAN_NATIONAL
      6377397.155,    // BESSEL_1841
      6377483.865,    // BESSEL_1841_NAMBIA
      6378206.400,    // CLARKE_1866
      6378249.145,    // CLARKE_1880
      6377276.345,    // EVEREST
      6378166.000,    // FISCHER_1960_MERCURY
      6378150.000,    // FISCHER_1968
      6378160.000,    // GRS_1967
      6378137.000,    // GRS_1980
      6378200.000,    // HELMERT_1906
      6378270.000,    // HOUGH
      6378388.000,    // INTERNATIONAL
      6378245.000,    // KRASSOVSKY
      6377340.189,    // MODIFIED_AIRY
      6377304.063,    // MODIFIED_EVEREST
      6378155.000,    // MODIFIED_FISCHER
      6378160.000,    // SOUTH_AMERICAN
      6378165.000,    // WGS_1960
      6378145.000,    // WGS_1966
      6378135.000,    // WGS_1972
      6378137.000     // WGS_1984
  };


  // One Over F for different ellipsoids.
  private static final double[] inverseFlattenings =
  {
      299.3249646,    // AIRY
      298.25,         // AUSTRALIAN_NATIONAL
      299.1528128,    // BESSEL_1841
      299.1528128,    // BESSEL_1841_NAMBIA
      294.9786982,    // CLARKE_1866
      293.465,        // CLARKE_1880
      300.8017,       // EVEREST
      298.3,          // FISCHER_1960_MERCURY
      298.3,          // FISCHER_1968
      298.247167427,  // GRS_1967
      298.257222101,  // GRS_1980
      298.3,          // HELMERT_1906
      297.0,          // HOUGH
      297.0,          // INTERNATIONAL
      298.3,          // KRASSOVSKY
      299.3249646,    // MODIFIED_AIRY
      300.8017,       // MODIFIED_EVEREST
      298.3,          // MODIFIED_FISCHER
      298.25,         // SOUTH_AMERICAN
      298.3,          // WGS_1960
      298.25,         // WGS_1966
      298.26,         // WGS_1972
      298.257223563   // WGS_1984
  };

  /**
   * The alias names of the different ellipsoids.
   */
  private static TLcdAliasNames aliasNames;

  /**
   * names, alias_names, semiMajorAxes and inverseFlattenings are parallel tables: index i
   * describes the same ellipsoid in all four. Adding or reordering an entry in only one table
   * pairs names with the wrong parameters.
   */
  static
  {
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
        "WGS_1984"
    };
    // There is one row per entry in names, left empty when an ellipsoid has no aliases. The row
    // count must match names.
    String[][] alias_names = {
        {},                   // "AIRY",
        {},                   // "AUSTRALIAN_NATIONAL",
        {"BESSEL"},           // "BESSEL_1841",
        {},                   // "BESSEL_1841_NAMBIA",
        {},                   // "CLARKE_1866",
        {},                   // "CLARKE_1880",
        {},                   // "EVEREST",
        {"FISCHER_1960", "FISCHER_60"},
        {"FISCHER_68"},
        {"GRS_67", "IUGG_1967", "IUGG_67"},
        {"GRS_80", "IUGG_1980", "IUGG_80"},
        {},                   // "HELMERT_1906",
        {},                   // "HOUGH",
        {},                   // "INTERNATIONAL",
        {"KRASSOVSKI", "KRASOVSKY", "KRASOVSKI"},
        {},                   // "MODIFIED_AIRY",
        {},                   // "MODIFIED_EVEREST",
        {},                   // "MODIFIED_FISCHER",
        {},                   // "SOUTH_AMERICAN",
        {"WGS_60"},            // "WGS_1960",
        {"WGS_66"},            // "WGS_1966",
        {"WGS_72"},            // "WGS_1972",
        {"WGS_84"}             // "WGS_1984"
    };

    // The table is built once when the class loads and is shared by all factory instances.
    aliasNames = new TLcdAliasNames(names, alias_names);
  }

  /**
   * Creates an ellipsoid based on the given ellipsoid ID.
   * An unknown ID results in a WGS_1984 ellipsoid.
   * @param aEllipsoidId the ID of an ellipsoid.
   * @return the ellipsoid that corresponds with the given ID.
   */
  public ILcdEllipsoid createEllipsoid(int aEllipsoidId)
  {
    // Each call returns a new ellipsoid, so a caller that renames it affects no other caller.
    TLcdEllipsoid el = new TLcdEllipsoid();

    // The ID is bounded by the alias table count, so both parameter arrays must be at least that
    // long. A negative or too-large ID falls back to WGS_1984 and does not throw.
    if (aEllipsoidId >= 0 && aEllipsoidId < getAliasNames().getCount())
    {
      // For example, ID 0 gives a = 6377563.396, 1/f = 299.3249646 and the name AIRY.
      el.initializeA1OverF(semiMajorAxes[aEllipsoidId],
                           inverseFlattenings[aEllipsoidId]);
      el.setName(getAliasNames().findName(aEllipsoidId));
    }
    else
    {
      // These values equal the WGS_1984 row at index 22, so an unknown ID and ID 22 give the same
      // parameters.
      el.initializeA1OverF(TLcdConstant.WGS_1984_A, TLcdConstant.WGS_1984_1OverF);
      el.setName("WGS_1984");
    }
    return el;

  }

  /**
   * Returns the alias name table for the ellipsoids of this factory.
   *
   * @return The alias name table for the ellipsoids of this factory.
   */
  public static TLcdAliasNames getAliasNames()
  {
    return aliasNames;
  }
}
