/*
 * Builds four static lookup tables keyed by short names (ellipsoids, geodetic datums, prime
 * meridians and length units) once, in a static initializer, when the class is first initialized.
 * The ellipsoid table is filled first because the datum entries fetch their ellipsoids from it by
 * name. Every datum except the WGS84 entry is built with the shared wgs84Datum instance as an
 * argument. The two factory methods at the end create one new ellipsoid per call from a pair of
 * numbers. The fields are static final references to mutable maps, so any package code that writes
 * to them changes what every other reader sees.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.collections.ILinBiMap;
import com.luciad.internal.util.collections.TLinHashBiMap;

/**
 * Holds named ellipsoids, geodetic datums, length units and prime meridians
 * used by the classes in this package.
 */
class WKTReferenceTables {
  /**
   * Holds the wgs84Datum object itself under the key "WGS84", alongside the datums built in the
   * static block.
   */
  static final ILinBiMap<String, ILcdGeodeticDatum> geodeticDatums = new TLinHashBiMap<String, ILcdGeodeticDatum>();
  static final ILinBiMap<String, ILcdEllipsoid> ellipsoids = new TLinHashBiMap<String, ILcdEllipsoid>();
  /**
   * Each value is the size of one unit relative to the "m" entry, which is 1.0; for example 3 "ft"
   * is 3 × 0.3048 = 0.9144, the value stored for "yd".
   */
  static final ILinBiMap<String, Double> lengthUnits = new TLinHashBiMap<String, Double>();
  /**
   * Values are signed doubles keyed by lower-case city names, with "greenwich" at 0.0.
   */
  static final ILinBiMap<String, Double> primeMeridians = new TLinHashBiMap<String, Double>();
  /**
   * Built with the no-argument constructor before the static block runs, since Java runs static
   * initializers in textual order; the datum entries below need this instance to exist already.
   */
  static final TLcdGeodeticDatum wgs84Datum = new TLcdGeodeticDatum();

  static {
    // Entries use one of two factories: ellipsoidFromA1OverF, whose second argument is near 300
    // here, or ellipsoidFromAB, whose two arguments are of similar size, as in "sphere" where both
    // are 6370997.0.
    ellipsoids.put("MERIT", ellipsoidFromA1OverF(6378137.0, 298.257));
    ellipsoids.put("SGS85", ellipsoidFromA1OverF(6378136.0, 298.257));
    ellipsoids.put("GRS80", ellipsoidFromA1OverF(6378137.0, 298.257222101));
    ellipsoids.put("IAU76", ellipsoidFromA1OverF(6378140.0, 298.257));
    ellipsoids.put("airy", ellipsoidFromAB(6377563.396, 6356256.910));
    ellipsoids.put("APL4.9", ellipsoidFromA1OverF(6378137, 298.250));
    ellipsoids.put("NWL9D", ellipsoidFromA1OverF(6378145, 298.250));
    ellipsoids.put("mod_airy", ellipsoidFromAB(6377340.189, 6356034.446));
    ellipsoids.put("andrae", ellipsoidFromA1OverF(6377104.43, 300.0));
    ellipsoids.put("aust_SA", ellipsoidFromA1OverF(6378160.0, 298.25));
    ellipsoids.put("GRS67", ellipsoidFromA1OverF(6378160, 298.2471674270));
    ellipsoids.put("bessel", ellipsoidFromA1OverF(6377397.155, 299.1528128));
    ellipsoids.put("bess_nam", ellipsoidFromA1OverF(6377483.865, 299.1528128));
    ellipsoids.put("clrk66", ellipsoidFromAB(6378206.4, 6356583.8));
    ellipsoids.put("clrk80", ellipsoidFromA1OverF(6378249.145, 293.4663));
    ellipsoids.put("CPM", ellipsoidFromA1OverF(6375738.7, 334.29));
    ellipsoids.put("delmbr", ellipsoidFromA1OverF(6376428.0, 311.5));
    ellipsoids.put("engelis", ellipsoidFromA1OverF(6378136.05, 298.25660));
    ellipsoids.put("evrst30", ellipsoidFromA1OverF(6377276.345, 300.8017));
    ellipsoids.put("evrst48", ellipsoidFromA1OverF(6377304.063, 300.8017));
    ellipsoids.put("evrst56", ellipsoidFromA1OverF(6377301.243, 300.8017));
    ellipsoids.put("evrst69", ellipsoidFromA1OverF(6377295.664, 300.8017));
    ellipsoids.put("evrstSS", ellipsoidFromA1OverF(6377298.556, 300.8017));
    ellipsoids.put("fschr60", ellipsoidFromA1OverF(6378166.0, 298.3));
    ellipsoids.put("fschr60m", ellipsoidFromA1OverF(6378155.0, 298.3));
    ellipsoids.put("fschr68", ellipsoidFromA1OverF(6378150.0, 298.3));
    ellipsoids.put("helmert", ellipsoidFromA1OverF(6378200.0, 298.3));
    ellipsoids.put("hough", ellipsoidFromA1OverF(6378270.0, 297));
    ellipsoids.put("intl", ellipsoidFromA1OverF(6378388.0, 297));
    ellipsoids.put("krass", ellipsoidFromA1OverF(6378245.0, 298.3));
    ellipsoids.put("kaula", ellipsoidFromA1OverF(6378163, 298.24));
    ellipsoids.put("lerch", ellipsoidFromA1OverF(6378139, 298.257));
    ellipsoids.put("mprts", ellipsoidFromA1OverF(6397300, 191));
    ellipsoids.put("new_intl", ellipsoidFromAB(6378157.5, 6356772.2));
    ellipsoids.put("plessis", ellipsoidFromAB(6376523.0, 6355863));
    ellipsoids.put("SEasia", ellipsoidFromAB(6378155, 6356773.3205));
    ellipsoids.put("walbeck", ellipsoidFromAB(6376896.0, 6355834.8467));
    ellipsoids.put("WGS60", ellipsoidFromA1OverF(6378165.0, 298.3));
    ellipsoids.put("WGS66", ellipsoidFromA1OverF(6378145.0, 298.25));
    ellipsoids.put("WGS72", ellipsoidFromA1OverF(6378135.0, 298.26));
    ellipsoids.put("WGS84", ellipsoidFromA1OverF(6378137.0, 298.257223563));
    ellipsoids.put("sphere", ellipsoidFromAB(6370997.0, 6370997.0));

    // The same wgs84Datum object goes in as a table entry and is passed to every other datum
    // constructor below.
    geodeticDatums.put("WGS84", wgs84Datum);
    // The three-number constructor form is used here; the final string is a display name, which
    // for this entry matches its key.
    geodeticDatums.put("GGRS87", new TLcdGeodeticDatum(-199.87, 74.79, 246.62, ellipsoids.get("GRS80"), wgs84Datum, "GGRS87"));
    geodeticDatums.put("NAD83", new TLcdGeodeticDatum(0, 0, 0, ellipsoids.get("GRS80"), wgs84Datum, "NAD83"));
    geodeticDatums.put("NAD27", new TLcdGeodeticDatum(-3, 142, 183, ellipsoids.get("clrk66"), wgs84Datum, "NAD27"));
    // Entries with seven numbers use the longer constructor form; the display name can differ from
    // the key, e.g. key "potsdam" with name "Potsdam Rauenberg 1950 DHDN".
    geodeticDatums.put("potsdam", new TLcdGeodeticDatum(598.1, 73.7, 418.2, 0.202, 0.045, -2.455, 6.7, ellipsoids.get("bessel"), wgs84Datum, "Potsdam Rauenberg 1950 DHDN"));
    geodeticDatums.put("carthage", new TLcdGeodeticDatum(-263.0, 6.0, 431.0, ellipsoids.get("clrk80"), wgs84Datum, "Carthage 1934 Tunisia"));
    geodeticDatums.put("hermannskogel", new TLcdGeodeticDatum(577.326, 90.129, 463.919, 5.137, 1.474, 5.297, 2.4232, ellipsoids.get("bessel"), wgs84Datum, "Hermannskogel"));
    geodeticDatums.put("ire65", new TLcdGeodeticDatum(482.53, -130.596, 564.557, -1.042, -0.214, -0.631, 8.15, ellipsoids.get("mod_airy"), wgs84Datum, "Ireland 1965"));
    geodeticDatums.put("nzgd49", new TLcdGeodeticDatum(59.47, -5.04, 187.44, 0.47, -0.1, 1.024, -4.5993, ellipsoids.get("intl"), wgs84Datum, "New Zealand Geodetic Datum 1949"));
    geodeticDatums.put("OSGB36", new TLcdGeodeticDatum(446.448, -125.157, 542.060, 0.1502, 0.2470, 0.8421, -20.4894, ellipsoids.get("airy"), wgs84Datum, "Airy 1830"));

    // Lookups by city name return the stored double; names not listed here have no entry.
    primeMeridians.put("greenwich", 0.0);
    primeMeridians.put("lisbon", -9.131906111);
    primeMeridians.put("paris", 2.337229167);
    primeMeridians.put("bogota", -74.080916667);
    primeMeridians.put("madrid", -3.687938889);
    primeMeridians.put("rome", 12.452333333);
    primeMeridians.put("bern", 7.439583333);
    primeMeridians.put("jakarta", 106.807719444);
    primeMeridians.put("ferro", -17.666666667);
    primeMeridians.put("brussels", 4.367975);
    primeMeridians.put("stockholm", 18.058277778);
    primeMeridians.put("athens", 23.7163375);
    primeMeridians.put("oslo", 10.722916667);

    // Converting a length means multiplying by the factor: 2.5 "km" is 2.5 × 1000.0 = 2500.0 in
    // "m" terms.
    lengthUnits.put("km", 1000.0);
    lengthUnits.put("m", 1.0);
    lengthUnits.put("dm", 0.1);
    lengthUnits.put("cm", 0.01);
    lengthUnits.put("mm", 0.001);
    lengthUnits.put("kmi", 1852.0);
    lengthUnits.put("in", 0.0254);
    lengthUnits.put("ft", 0.3048);
    lengthUnits.put("ft", 0.3048);
    lengthUnits.put("yd", 0.9144);
    lengthUnits.put("mi", 1609.344);
    lengthUnits.put("fath", 1.8288);
    lengthUnits.put("ch", 20.1168);
    lengthUnits.put("link", 0.201168);
    // The "us-" and "ind-" factors are separate entries from the plain ones, e.g. "us-ft" is
    // 0.304800609601219 while "ft" is 0.3048.
    lengthUnits.put("us-in", 0.025400050800101603);
    lengthUnits.put("us-ft", 0.304800609601219);
    lengthUnits.put("us-yd", 0.914401828803658);
    lengthUnits.put("us-ch", 20.11684023368047);
    lengthUnits.put("us-mi", 1609.347218694437);
    lengthUnits.put("ind-yd", 0.91439523);
    lengthUnits.put("ind-ft", 0.30479841);
    lengthUnits.put("ind-ch", 20.11669506);
  }

  /**
   * Creates a new TLcdEllipsoid on every call and initializes it with initializeA1OverF, so no two
   * table entries share an ellipsoid instance.
   */
  static ILcdEllipsoid ellipsoidFromA1OverF(double aA, double aRF) {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeA1OverF(aA, aRF);
    return ellipsoid;
  }

  /**
   * Same pattern as ellipsoidFromA1OverF, but initialized with initializeAB from the two given
   * values.
   */
  static ILcdEllipsoid ellipsoidFromAB(double aA, double aB) {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB(aA, aB);
    return ellipsoid;
  }
}
