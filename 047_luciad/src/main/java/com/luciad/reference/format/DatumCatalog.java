/*
 * Builds fixed, name-keyed lookup tables of reference ellipsoids, geodetic datums, prime meridian
 * values and linear unit scale factors in one static initializer, for use by other classes of this
 * package. The tables are filled once, when the class loads, and are exposed as package-visible
 * static fields, so callers read them directly by name. Ellipsoids are registered first because
 * each datum entry fetches its ellipsoid from that table. Every datum except the WGS84 entry is
 * built relative to the shared noTransform datum.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.util.collections.BiMap;
import com.luciad.internal.util.collections.HashBiMap;

/**
 * Contains datums, ellipsoids, unit scales and prime meridians by name.
 */
class DatumCatalog {
  /**
   * Maps datum names to datum instances; the WGS84 name maps to noTransform itself, and every
   * other datum passes noTransform as its base.
   */
  static final BiMap<String, GeodeticDatum> datums = new HashBiMap<>();
  /**
   * Each entry is a separate instance from one of the two factory methods below, so names with
   * identical parameters, such as NWL9D and WGS66 (both 6378145.0 and 298.25), still hold distinct
   * objects.
   */
  static final BiMap<String, Ellipsoid> ellipsoids = new HashBiMap<>();
  /**
   * Factors that convert a length in the named unit to the unit named m, whose factor is 1.0; for
   * example 3 ft gives 3 × 0.3048 = 0.9144, which is exactly the yd factor.
   */
  static final BiMap<String, Double> unitScales = new HashBiMap<>();
  /**
   * Signed values keyed by meridian name, with greenwich at 0.0 as the reference point.
   */
  static final BiMap<String, Double> primeMeridians = new HashBiMap<>();
  /**
   * Declared above the static block, so Java's textual order of static initialization guarantees
   * it exists before the datums table uses it.
   */
  static final TLcdGeodeticDatum noTransform = new TLcdGeodeticDatum();

  static {
    // Must run before the datum entries, because each datum looks up its ellipsoid in this table
    // while it is being constructed.
    ellipsoids.put("MERIT", ellipsoidFromInvFlattening(6378137.0, 298.257));
    ellipsoids.put("SGS85", ellipsoidFromInvFlattening(6378136.0, 298.257));
    ellipsoids.put("GRS80", ellipsoidFromInvFlattening(6378137.0, 298.257222101));
    ellipsoids.put("IAU76", ellipsoidFromInvFlattening(6378140, 298.257));
    // Entries built from semi-axes give both radii directly; the other entries give the semi-major
    // axis plus the inverse flattening.
    ellipsoids.put("airy", ellipsoidFromSemiAxes(6377563.396, 6356256.91));
    ellipsoids.put("APL4.9", ellipsoidFromInvFlattening(6378137, 298.25));
    ellipsoids.put("NWL9D", ellipsoidFromInvFlattening(6378145.0, 298.25));
    ellipsoids.put("mod_airy", ellipsoidFromSemiAxes(6377340.189, 6356034.446));
    ellipsoids.put("andrae", ellipsoidFromInvFlattening(6377104.43, 300.0));
    ellipsoids.put("aust_SA", ellipsoidFromInvFlattening(6378160.0, 298.25));
    ellipsoids.put("GRS67", ellipsoidFromInvFlattening(6378160.0, 298.247167427));
    ellipsoids.put("bessel", ellipsoidFromInvFlattening(6377397.155, 299.1528128));
    ellipsoids.put("bess_nam", ellipsoidFromInvFlattening(6377483.865, 299.1528128));
    ellipsoids.put("clrk66", ellipsoidFromSemiAxes(6378206.4, 6356583.8));
    ellipsoids.put("clrk80", ellipsoidFromInvFlattening(6378249.145, 293.4663));
    ellipsoids.put("CPM", ellipsoidFromInvFlattening(6375738.7, 334.29));
    ellipsoids.put("delmbr", ellipsoidFromInvFlattening(6376428., 311.5));
    ellipsoids.put("engelis", ellipsoidFromInvFlattening(6378136.05, 298.2566));
    ellipsoids.put("evrst30", ellipsoidFromInvFlattening(6377276.345, 300.8017));
    ellipsoids.put("evrst48", ellipsoidFromInvFlattening(6377304.063, 300.8017));
    ellipsoids.put("evrst56", ellipsoidFromInvFlattening(6377301.243, 300.8017));
    ellipsoids.put("evrst69", ellipsoidFromInvFlattening(6377295.664, 300.8017));
    ellipsoids.put("evrstSS", ellipsoidFromInvFlattening(6377298.556, 300.8017));
    ellipsoids.put("fschr60", ellipsoidFromInvFlattening(6378166.0, 298.3));
    ellipsoids.put("fschr60m", ellipsoidFromInvFlattening(6378155.0, 298.3));
    ellipsoids.put("fschr68", ellipsoidFromInvFlattening(6378150.0, 298.3));
    ellipsoids.put("helmert", ellipsoidFromInvFlattening(6378200.0, 298.3));
    ellipsoids.put("hough", ellipsoidFromInvFlattening(6378270.0, 297.0));
    ellipsoids.put("intl", ellipsoidFromInvFlattening(6378388.0, 297.0));
    ellipsoids.put("krass", ellipsoidFromInvFlattening(6378245.0, 298.3));
    ellipsoids.put("kaula", ellipsoidFromInvFlattening(6378163.0, 298.24));
    ellipsoids.put("lerch", ellipsoidFromInvFlattening(6378139.0, 298.257));
    ellipsoids.put("mprts", ellipsoidFromInvFlattening(6397300.0, 191.0));
    ellipsoids.put("new_intl", ellipsoidFromSemiAxes(6378157.5, 6356772.2));
    ellipsoids.put("plessis", ellipsoidFromSemiAxes(6376523.0, 6355863.0));
    ellipsoids.put("SEasia", ellipsoidFromSemiAxes(6378155.0, 6356773.3205));
    ellipsoids.put("walbeck", ellipsoidFromSemiAxes(6376896.0, 6355834.8467));
    ellipsoids.put("WGS60", ellipsoidFromInvFlattening(6378165.0, 298.3));
    ellipsoids.put("WGS66", ellipsoidFromInvFlattening(6378145.0, 298.25));
    ellipsoids.put("WGS72", ellipsoidFromInvFlattening(6378135.0, 298.26));
    ellipsoids.put("WGS84", ellipsoidFromInvFlattening(6378137.0, 298.257223563));
    // Equal semi-axes give zero flattening, so this entry describes a sphere of that radius.
    ellipsoids.put("sphere", ellipsoidFromSemiAxes(6370997.0, 6370997.0));

    // Maps this name to the base datum object itself, not to a separate datum with zero
    // parameters.
    datums.put("WGS84", noTransform);
    datums.put("GGRS87", new TLcdGeodeticDatum(-199.87, 74.79, 246.62, ellipsoids.get("GRS80"), noTransform, "GGRS87"));
    // All three numeric parameters are zero, so this entry is set apart only by its GRS80
    // ellipsoid and its name.
    datums.put("NAD83", new TLcdGeodeticDatum(0.0, 0.0, 0.0, ellipsoids.get("GRS80"), noTransform, "NAD83"));
    datums.put("NAD27", new TLcdGeodeticDatum(-3, 142, 183, ellipsoids.get("clrk66"), noTransform, "NAD27"));
    // Unlike the three-parameter entries above, this datum and the ones after it pass seven
    // numeric parameters before the ellipsoid, which selects the longer constructor overload.
    datums.put("potsdam", new TLcdGeodeticDatum(598.1, 73.7, 418.2, .202, .045, -2.455, 6.7, ellipsoids.get("bessel"), noTransform, "Potsdam Rauenberg 1950 DHDN"));
    datums.put("carthage", new TLcdGeodeticDatum(-263.0, 6.0, 431.0, ellipsoids.get("clrk80"), noTransform, "Carthage 1934 Tunisia"));
    datums.put("hermannskogel", new TLcdGeodeticDatum(577.326, 90.129, 463.919, 5.137, 1.474, 5.297, 2.4232, ellipsoids.get("bessel"), noTransform, "Hermannskogel"));
    datums.put("ire65", new TLcdGeodeticDatum(482.53, -130.596, 564.557, -1.042, -.214, -.631, 8.15, ellipsoids.get("mod_airy"), noTransform, "Ireland 1965"));
    datums.put("nzgd49", new TLcdGeodeticDatum(59.47, -5.04, 187.44, .47, -.1, 1.024, -4.5993, ellipsoids.get("intl"), noTransform, "New Zealand Geodetic Datum 1949"));
    datums.put("OSGB36", new TLcdGeodeticDatum(446.448, -125.157, 542.060, .1502, .2470, .8421, -20.4894, ellipsoids.get("airy"), noTransform, "Airy 1830"));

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

    // The metric factors are powers of ten of the m entry; dm, cm and mm are written as divisions
    // of 1.
    unitScales.put("km", 1000.);
    unitScales.put("m", 1.);
    unitScales.put("dm", 1. / 10.);
    unitScales.put("cm", 1. / 100.);
    unitScales.put("mm", 1. / 1000.);
    unitScales.put("kmi", 1852.0);  /* International Nautical Mile */
    unitScales.put("in", .0254);    /* International Inch */
    unitScales.put("ft", .3048);    /* International Foot */
    unitScales.put("ft", .3048);    /* International Foot */
    unitScales.put("yd", .9144);    /* International Yard */
    unitScales.put("mi", 1609.344); /* International Statute Mile */
    unitScales.put("fath", 1.8288); /* International Fathom */
    unitScales.put("ch", 20.1168); /* International Chain */
    unitScales.put("link", 0.201168); /* International Link */
    // The U.S. survey factors differ from the international ones only in later digits (us-ft
    // 0.304800609601219 against ft 0.3048), so the two names are not interchangeable.
    unitScales.put("us-in", 0.025400050800101603); /* U.S. Surveyor's Inch */
    unitScales.put("us-ft", 0.304800609601219); /* U.S. Surveyor's Foot */
    unitScales.put("us-yd", 0.914401828803658); /* U.S. Surveyor's Yard */
    unitScales.put("us-ch", 20.11684023368047); /* U.S. Surveyor's Chain */
    unitScales.put("us-mi", 1609.347218694437); /* U.S. Surveyor's Statute Mile */
    unitScales.put("ind-yd", 0.91439523); /* Indian Yard */
    unitScales.put("ind-ft", 0.30479841); /* Indian Foot */
    unitScales.put("ind-ch", 20.11669506); /* Indian Chain */
  }

  /**
   * Creates a new ellipsoid from the semi-major axis and the inverse flattening. The semi-minor
   * axis follows as a × (1 − 1/invF); for the WGS84 entry that is 6378137 × (1 − 1/298.257223563)
   * ≈ 6356752.3.
   */
  static Ellipsoid ellipsoidFromInvFlattening(double aAxis, double invF) {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.setInverseFlattening(aAxis, invF);
    return ellipsoid;
  }

  /**
   * Creates a new ellipsoid from its two semi-axes, and the flattening follows as (a − c)/a; for
   * the airy entry that is (6377563.396 − 6356256.91)/6377563.396 ≈ 0.00334.
   */
  static Ellipsoid ellipsoidFromSemiAxes(double aAxis, double cAxis) {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.setSemiAxes(aAxis, cAxis);
    return ellipsoid;
  }
}
