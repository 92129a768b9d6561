/*
 * Builds static lookup tables, once when the class is loaded, that map short text names to
 * reference ellipsoids, geodetic datums, prime meridian longitudes and metres-per-unit factors.
 * The static block fills the ellipsoid table first, because each datum entry fetches its ellipsoid
 * from it by name. It ties every datum except WGS84 to the one shared WGS 84 datum object. The two
 * factory methods build each ellipsoid either from the semi-major axis and inverse flattening or
 * from both semi-axes.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.collections.BiMap;
import com.luciad.internal.util.collections.HashBiMap;

/**
 * Lookup tables of named ellipsoids, geodetic datums, prime meridians and length units.
 */
class DatumRegistry {

  /**
   * Keys are short lookup names, and the description passed as the last datum constructor argument
   * can differ from them, as with key "OSGB36" and description "Airy 1830", so callers must look
   * up by key.
   */
  static final BiMap<String, ILcdGeodeticDatum> datumsByName;
  static final BiMap<String, ILcdEllipsoid> ellipsoidsByName;
  /**
   * Each value is how many metres one unit spans; for example 5 "ft" is 5 × 0.3048 = 1.524 m.
   */
  static final BiMap<String, Double> unitMetersByName;
  /**
   * Longitudes are in degrees relative to Greenwich at 0.0; as the east notation beside the oslo
   * entry shows, east is positive and west, such as lisbon or bogota, is negative.
   */
  static final BiMap<String, Double> primeMeridiansByName;
  /**
   * Built with the no-argument constructor, it is both the "WGS84" table entry and the target
   * datum of every other datum entry.
   */
  static final TLcdGeodeticDatum wgs84Datum;

  static {
    // The maps and the WGS 84 datum are created before any put, since the entries below read
    // ellipsoidsByName and reference wgs84Datum; moving these after the puts would hit
    // uninitialised fields.
    datumsByName = new HashBiMap<String, ILcdGeodeticDatum>();
    ellipsoidsByName = new HashBiMap<String, ILcdEllipsoid>();
    unitMetersByName = new HashBiMap<String, Double>();
    primeMeridiansByName = new HashBiMap<String, Double>();
    wgs84Datum = new TLcdGeodeticDatum();

    //Ellipsoid parameters
    ellipsoidsByName.put("MERIT", ellipsoidFromA1OverF(6378137.0, 298.257));
    // Inverse flattening fixes the semi-minor axis as a·(1 − 1/invf); for the WGS84 entry below,
    // 6378137 − 6378137/298.257223563 ≈ 6356752.3 m.
    ellipsoidsByName.put("SGS85", ellipsoidFromA1OverF(6378136.0, 298.257));
    ellipsoidsByName.put("GRS80", ellipsoidFromA1OverF(6378137.0, 298.257222101));
    ellipsoidsByName.put("IAU76", ellipsoidFromA1OverF(6378140.0, 298.257));
    // Entries made with ellipsoidFromAB give both semi-axes directly instead of an inverse
    // flattening.
    ellipsoidsByName.put("airy", ellipsoidFromAB(6377563.396, 6356256.910));
    ellipsoidsByName.put("APL4.9", ellipsoidFromA1OverF(6378137.0, 298.25));
    ellipsoidsByName.put("NWL9D", ellipsoidFromA1OverF(6378145.0, 298.25));
    ellipsoidsByName.put("mod_airy", ellipsoidFromAB(6377340.189, 6356034.446));
    ellipsoidsByName.put("andrae", ellipsoidFromA1OverF(6377104.43, 300.0));
    ellipsoidsByName.put("aust_SA", ellipsoidFromA1OverF(6378160.0, 298.25));
    ellipsoidsByName.put("GRS67", ellipsoidFromA1OverF(6378160.0, 298.247167427));
    ellipsoidsByName.put("bessel", ellipsoidFromA1OverF(6377397.155, 299.1528128));
    ellipsoidsByName.put("bess_nam", ellipsoidFromA1OverF(6377483.865, 299.1528128));

    ellipsoidsByName.put("clrk66", ellipsoidFromAB(6378206.4, 6356583.8));
    ellipsoidsByName.put("clrk80", ellipsoidFromA1OverF(6378249.145, 293.4663));
    ellipsoidsByName.put("CPM", ellipsoidFromA1OverF(6375738.7, 334.29));

    ellipsoidsByName.put("delmbr", ellipsoidFromA1OverF(6376428.0, 311.5));
    ellipsoidsByName.put("engelis", ellipsoidFromA1OverF(6378136.05, 298.2566));
    ellipsoidsByName.put("evrst30", ellipsoidFromA1OverF(6377276.345, 300.8017));
    ellipsoidsByName.put("evrst48", ellipsoidFromA1OverF(6377304.063, 300.8017));
    ellipsoidsByName.put("evrst56", ellipsoidFromA1OverF(6377301.243, 300.8017));
    ellipsoidsByName.put("evrst69", ellipsoidFromA1OverF(6377295.664, 300.8017));
    ellipsoidsByName.put("evrstSS", ellipsoidFromA1OverF(6377298.556, 300.8017));

    ellipsoidsByName.put("fschr60", ellipsoidFromA1OverF(6378166.0, 298.3));
    ellipsoidsByName.put("fschr60m", ellipsoidFromA1OverF(6378155.0, 298.3));
    ellipsoidsByName.put("fschr68", ellipsoidFromA1OverF(6378150.0, 298.3));
    ellipsoidsByName.put("helmert", ellipsoidFromA1OverF(6378200.0, 298.3));
    ellipsoidsByName.put("hough", ellipsoidFromA1OverF(6378270.0, 297.0));
    ellipsoidsByName.put("intl", ellipsoidFromA1OverF(6378388.0, 297.0));
    ellipsoidsByName.put("krass", ellipsoidFromA1OverF(6378245.0, 298.3));
    ellipsoidsByName.put("kaula", ellipsoidFromA1OverF(6378163.0, 298.24));
    ellipsoidsByName.put("lerch", ellipsoidFromA1OverF(6378139.0, 298.257));
    ellipsoidsByName.put("mprts", ellipsoidFromA1OverF(6397300.0, 191.0));
    ellipsoidsByName.put("new_intl", ellipsoidFromAB(6378157.5, 6356772.2));
    ellipsoidsByName.put("plessis", ellipsoidFromAB(6376523.0, 6355863.0));
    ellipsoidsByName.put("SEasia", ellipsoidFromAB(6378155.0, 6356773.3205));
    ellipsoidsByName.put("walbeck", ellipsoidFromAB(6376896.0, 6355834.8467));
    ellipsoidsByName.put("WGS60", ellipsoidFromA1OverF(6378165.0, 298.3));
    ellipsoidsByName.put("WGS66", ellipsoidFromA1OverF(6378145.0, 298.25));
    ellipsoidsByName.put("WGS72", ellipsoidFromA1OverF(6378135.0, 298.26));
    ellipsoidsByName.put("WGS84", ellipsoidFromA1OverF(6378137.0, 298.257223563));
    // Equal semi-axes give zero flattening, so this entry is a sphere of radius 6370997 m.
    ellipsoidsByName.put("sphere", ellipsoidFromAB (6370997.0, 6370997.0));

    //Datums with their transformation parameters to WGS 84
    datumsByName.put("WGS84", wgs84Datum);

    // The ellipsoid is fetched by name from the table filled above, so a name missing from that
    // table would pass null here; ellipsoid keys and these lookups must stay in step. The three
    // leading numbers are the transformation parameters to WGS 84.
    datumsByName.put("GGRS87", new TLcdGeodeticDatum(-199.87,74.79,246.62, ellipsoidsByName.get("GRS80"), wgs84Datum, "GGRS87"));
    // With all-zero parameters, this datum differs from WGS 84 only by its GRS80 ellipsoid.
    datumsByName.put("NAD83", new TLcdGeodeticDatum(0.0,0.0,0.0, ellipsoidsByName.get("GRS80"), wgs84Datum, "NAD83"));

    datumsByName.put("NAD27", new TLcdGeodeticDatum(-3, 142, 183, ellipsoidsByName.get("clrk66"), wgs84Datum, "NAD27"));
    // Seven-number entries pass four parameters beyond the three of the shorter form, ahead of the
    // ellipsoid, reference datum and description.
    datumsByName.put("potsdam", new TLcdGeodeticDatum(598.1,73.7,418.2,0.202,0.045,-2.455,6.7, ellipsoidsByName.get("bessel"), wgs84Datum, "Potsdam Rauenberg 1950 DHDN"));
    datumsByName.put("carthage", new TLcdGeodeticDatum(-263.0,6.0,431.0, ellipsoidsByName.get("clrk80"), wgs84Datum, "Carthage 1934 Tunisia"));
    datumsByName.put("hermannskogel", new TLcdGeodeticDatum(577.326, 90.129, 463.919, 5.137, 1.474, 5.297, 2.4232, ellipsoidsByName.get("bessel"), wgs84Datum, "Hermannskogel"));
    datumsByName.put("ire65", new TLcdGeodeticDatum(482.53,-130.596,564.557,-1.042,-0.214,-0.631,8.15, ellipsoidsByName.get("mod_airy"), wgs84Datum, "Ireland 1965"));
    datumsByName.put("nzgd49", new TLcdGeodeticDatum(59.47,-5.04,187.44,0.47,-0.1,1.024,-4.5993, ellipsoidsByName.get("intl"), wgs84Datum, "New Zealand Geodetic Datum 1949"));
    datumsByName.put("OSGB36", new TLcdGeodeticDatum(446.448,-125.157,542.060,0.1502,0.2470,0.8421,-20.4894, ellipsoidsByName.get("airy"), wgs84Datum, "Airy 1830"));

    //Prime meridians
    primeMeridiansByName.put("greenwich", 0.0);
    primeMeridiansByName.put("lisbon", -9.131906111);
    primeMeridiansByName.put("paris", 2.337229167);
    primeMeridiansByName.put("bogota", -74.080916667);
    primeMeridiansByName.put("madrid", -3.687938889);
    primeMeridiansByName.put("rome", 12.452333333);
    primeMeridiansByName.put("bern", 7.439583333);
    primeMeridiansByName.put("jakarta", 106.807719444);
    primeMeridiansByName.put("ferro", -17.666666667);
    primeMeridiansByName.put("brussels", 4.367975);
    primeMeridiansByName.put("stockholm", 18.058277778);
    primeMeridiansByName.put("athens", 23.7163375);
    primeMeridiansByName.put("oslo", 10.722916667);//10°43'45"E

    //Unit names
    unitMetersByName.put("km", 1000.0);//kilometer
    unitMetersByName.put("m", 1.0);//meter
    unitMetersByName.put("dm", 0.1);//decimeter
    unitMetersByName.put("cm", 0.01);//centimeter
    unitMetersByName.put("mm", 0.001);//millimeter
    unitMetersByName.put("kmi", 1852.0);//nautical mile
    unitMetersByName.put("in", 0.0254);//International inch
    unitMetersByName.put("ft", 0.3048);//International foot
    unitMetersByName.put("ft", 0.3048);//International foot
    unitMetersByName.put("yd", 0.9144);//International yard
    unitMetersByName.put("mi", 1609.344);//International statute mile
    unitMetersByName.put("fath", 1.8288);//International fathom
    unitMetersByName.put("ch", 20.1168);//International chain
    unitMetersByName.put("link", 0.201168);//International link
    // The US survey units are slightly longer than the international ones; the US survey foot is
    // 0.304800609601219 m against 0.3048 m.
    unitMetersByName.put("us-in", 0.025400050800101603);//US survey inch
    unitMetersByName.put("us-ft", 0.304800609601219);//US survey foot
    unitMetersByName.put("us-yd", 0.914401828803658);//US survey yard
    unitMetersByName.put("us-ch", 20.11684023368047);//US survey chain
    unitMetersByName.put("us-mi", 1609.347218694437);//US survey statute mile
    unitMetersByName.put("ind-yd", 0.91439523);//Indian yard
    unitMetersByName.put("ind-ft", 0.30479841);//Indian foot
    unitMetersByName.put("ind-ch", 20.11669506);//Indian chain
  }

  /**
   * Creates an ellipsoid from its semi-major axis and inverse flattening.
   */
  static ILcdEllipsoid ellipsoidFromA1OverF(double a, double invf) {
    // The ellipsoid is created empty and only returned after initialisation, so no caller of this
    // method receives an uninitialised instance.
    TLcdEllipsoid result = new TLcdEllipsoid();
    result.initializeA1OverF(a, invf);
    return result;
  }

  /**
   * Creates an ellipsoid from its semi-major and semi-minor axes.
   */
  static ILcdEllipsoid ellipsoidFromAB(double a, double b) {
    // Works like ellipsoidFromA1OverF but initialises from the semi-major axis a and semi-minor
    // axis b, given in the same metre values as the table entries.
    TLcdEllipsoid result = new TLcdEllipsoid();
    result.initializeAB(a,b);
    return result;
  }
}
