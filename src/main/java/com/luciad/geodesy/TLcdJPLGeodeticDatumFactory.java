/*
 * Builds geodetic datums from static tables whose row i all describe one datum: its number, its
 * seven shift parameters, its ellipsoid code and its names. Each datum becomes a
 * TLcdGeodeticDatum. It is defined against a WGS 1984 datum from TLcdNIMA8350GeodeticDatumFactory,
 * with its ellipsoid taken from TLcdJPLEllipsoidFactory by EPSG code. The Properties entry point
 * reads one property and resolves it through a TLcdAliasNames table indexed by datum number,
 * falling back to parsing a number. It then calls the number-based method, which does the actual
 * construction.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdAliasNames;

import java.io.Serializable;
import java.util.Properties;

/**
 * Factory for geodetic datums defined by their shift relative to WGS 1984, identified by a
 * datum number: 1193 is the French NTF datum, 1309 the German DHDN datum, 1331 WGS 1972 and
 * 1332 WGS 1984 (the datums of VPF geographic reference tables).
 * The ID of a datum is its index in the alias name table, which equals its number.
 *
 * @see com.luciad.geodesy.TLcdGeodeticDatum
 * @see com.luciad.geodesy.TLcdGeodeticDatumFactory
 */
public class TLcdJPLGeodeticDatumFactory implements ILcdGeodeticDatumFactory, Serializable {

  /**
   * Radians per arc second, pi/180 per degree divided by 3600. For example, the DHDN rotation
   * -2.455 becomes about -1.19e-5 rad.
   */
  private static final double ARC_SECOND = Math.PI / 180d / 3600d;

  // Datum numbers, in table order.
  private static final int[] ids = {1193, 1309, 1331, 1332};

  // Translations (m), rotations (arc seconds, as in a WKT TOWGS84) and scale (ppm) to WGS 1984.
  private static final double[][] shifts = {
      {-168.0, -60.0, 320.0, 0.0, 0.0, 0.0, 0.0},
      {598.1, 73.7, 418.2, 0.202, 0.045, -2.455, 6.7},
      {0.0, 0.0, 4.5, 0.0, 0.0, 0.554, 0.2263},
      {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0}
  };

  // EPSG codes of the ellipsoids of TLcdJPLEllipsoidFactory, by datum.
  private static final int[] ellipsoidCodes = {7011, 7004, 7043, 7030};

  /**
   * Element 0 is the primary name given to the datum; the rest become lookup aliases.
   */
  private static final String[][] namesAndAliases = {
      {"NTF", "Nouvelle_Triangulation_Francaise", "Nouvelle Triangulation Francaise", "D_NTF", "NTF_to_WGS84"},
      {"DHDN", "Deutsches_Hauptdreiecksnetz", "Deutsches Hauptdreiecksnetz", "D_Deutsches_Hauptdreiecksnetz", "DHDN_to_WGS84"},
      {"WGS 72", "WGS_1972", "World Geodetic System 1972", "D_WGS_1972"},
      {"WGS 84", "WGS_1984", "World Geodetic System 1984", "D_WGS_1984"}
  };

  /**
   * Filled once by the static initializer and returned by getAliasNames.
   */
  private static final TLcdAliasNames aliasNames;

  /**
   * One shared ellipsoid factory; its createEllipsoid builds a new ellipsoid per call, so datums
   * never share ellipsoid objects.
   */
  private static final TLcdJPLEllipsoidFactory ellipsoidFactory = new TLcdJPLEllipsoidFactory();

  static {
    // The table is indexed by datum number, so findID returns the number of the datum it finds.
    int size = ids[ids.length - 1] + 1;
    // The table spans 0 to the last datum number, 1333 slots, which requires the last entry of ids
    // to be the largest. Unused slots keep a null name and an empty alias array.
    String[] names = new String[size];
    String[][] aliases = new String[size][];
    for (int i = 0; i < size; i++) {
      aliases[i] = new String[0];
    }
    for (int i = 0; i < ids.length; i++) {
      String[] row = namesAndAliases[i];
      names[ids[i]] = row[0];
      String[] rowAliases = new String[row.length - 1];
      // Everything after the primary name becomes an alias. For example, 1193 can also be found as
      // "D_NTF".
      System.arraycopy(row, 1, rowAliases, 0, rowAliases.length);
      aliases[ids[i]] = rowAliases;
    }
    aliasNames = new TLcdAliasNames(names, aliases);
  }

  /**
   * Returns the names and alias names of the datums of this factory. The index of a name is the
   * number of its datum.
   *
   * @return a list of alias names.
   */
  public TLcdAliasNames getAliasNames() {
    return aliasNames;
  }

  @Override
  public ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties)
      throws IllegalArgumentException {
    String property = aPrefix + "TLcdJPLGeodeticDatumFactory.geodeticDatumName";
    // The key is the prefix followed directly by the class name and "geodeticDatumName". With
    // prefix "map." the key read is "map.TLcdJPLGeodeticDatumFactory.geodeticDatumName".
    String datum_prop = aProperties.getProperty(property);
    if (datum_prop == null) {
      throw new IllegalArgumentException("Cannot createGeodeticDatum: property [" + property + "] is not set");
    }
    try {
      // The value is first looked up as a name or alias. Only a negative ID sends it to integer
      // parsing, so " 1309 " becomes 1309 after trimming.
      int id = getAliasNames().findID(datum_prop);
      if (id < 0) {
        id = Integer.parseInt(datum_prop.trim());
      }
      return createGeodeticDatum(id);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot createGeodeticDatum by reading property[" +
                                         property + "] (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Creates the geodetic datum with the given number.
   *
   * @param aID the number of a datum of this factory.
   * @return a new datum.
   * @throws IllegalArgumentException if this factory has no datum with the given number.
   */
  public ILcdGeodeticDatum createGeodeticDatum(int aID) {
    // Linear search over the four numbers; index i then picks the shift row, the ellipsoid code
    // and the primary name.
    for (int i = 0; i < ids.length; i++) {
      if (ids[i] == aID) {
        double[] shift = shifts[i];
        // A new WGS 1984 datum is created on every call and serves as the reference the shift is
        // expressed against.
        ILcdGeodeticDatum wgs84 = new TLcdNIMA8350GeodeticDatumFactory().createGeodeticDatum(TLcdNIMA8350GeodeticDatumFactory.WGS_1984);
        // Translations pass through in meters, rotations are converted from arc seconds to
        // radians, and scale becomes 1 + ppm * 1e-6. For example, DHDN's 6.7 becomes 1.0000067,
        // and the all-zero WGS 1984 row gives the identity shift with scale 1.0.
        return new TLcdGeodeticDatum(shift[0], shift[1], shift[2],
                                     shift[3] * ARC_SECOND, shift[4] * ARC_SECOND, shift[5] * ARC_SECOND,
                                     1.0 + shift[6] * 1.0e-6,
                                     ellipsoidFactory.createEllipsoid(ellipsoidCodes[i]),
                                     wgs84,
                                     namesAndAliases[i][0]);
      }
    }
    // Thrown for any number outside 1193, 1309, 1331 and 1332.
    throw new IllegalArgumentException("Unknown geodetic datum number: " + aID);
  }
}
