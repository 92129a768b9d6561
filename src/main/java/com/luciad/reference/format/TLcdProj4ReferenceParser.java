/*
 * Turns a PROJ.4 definition into OGC WKT text and lets the WKT parser build the model reference.
 * readParameters splits the definition into a key-value map. createDatum, primeMeridian and
 * unitFactor read that map for the GEOGCS and unit parts, and createProjection reads it for the
 * PROJECTION and PARAMETER part, resolving names through find on the static tables and numbers
 * through parseNumber. Every unsupported value or malformed number ends in a ParseException,
 * mostly with offset -1 because no position is kept after the split.
 */
package com.luciad.reference.format;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses model references from PROJ.4 definitions such as
 * <code>+proj=utm +zone=31 +datum=WGS84 +units=m +no_defs</code>.
 * <p>
 * The definition is rewritten as an OGC WKT coordinate system and parsed by a
 * {@link TLcdWKTReferenceParser}, so the supported projections are the ones that parser supports:
 * longlat, utm, tmerc, merc, lcc, aea, stere, eqc, ortho, poly, cass and omerc.
 * As in PROJ.4, a definition without a datum or a <code>+towgs84</code> shift is taken to need
 * no shift to WGS 84.
 */
public class TLcdProj4ReferenceParser implements ILcdModelReferenceParser {

  /**
   * The angular unit of every GEOGCS built here, so geographic coordinates and the prime meridian
   * value are in degrees.
   */
  private static final String DEGREE_UNIT = "UNIT[\"degree\",0.0174532925199433]";

  // Ellipsoid name, semi-major axis and inverse flattening of the +ellps values.
  private static final Object[][] ELLIPSOIDS = {
      {"WGS84", "WGS 84", 6378137.0, 298.257223563},
      {"GRS80", "GRS 1980", 6378137.0, 298.257222101},
      {"WGS72", "WGS 72", 6378135.0, 298.26},
      {"intl", "International 1924", 6378388.0, 297.0},
      {"bessel", "Bessel 1841", 6377397.155, 299.1528128},
      {"clrk66", "Clarke 1866", 6378206.4, 294.9786982},
      {"clrk80", "Clarke 1880 (RGS)", 6378249.145, 293.465},
      {"clrk80ign", "Clarke 1880 (IGN)", 6378249.2, 293.4660213},
      {"airy", "Airy 1830", 6377563.396, 299.3249646},
      {"mod_airy", "Airy Modified 1849", 6377340.189, 299.3249646},
      {"krass", "Krassowsky 1940", 6378245.0, 298.3},
      {"evrst30", "Everest 1830", 6377276.345, 300.8017},
      {"aust_SA", "Australian National Spheroid", 6378160.0, 298.25},
      {"GRS67", "GRS 1967", 6378160.0, 298.247167427},
      {"helmert", "Helmert 1906", 6378200.0, 298.3},
      {"sphere", "Sphere", 6370997.0, 0.0}
  };

  // Datum name of the WKT, +ellps value and shift to WGS 84 (null: looked up by name) of the +datum values.
  private static final Object[][] DATUMS = {
      {"WGS84", "WGS_1984", "WGS84", new double[]{0, 0, 0, 0, 0, 0, 0}},
      {"NAD83", "North_American_Datum_1983", "GRS80", new double[]{0, 0, 0, 0, 0, 0, 0}},
      {"NAD27", "NAD27", "clrk66", null},
      {"potsdam", "DHDN", "bessel", new double[]{598.1, 73.7, 418.2, 0.202, 0.045, -2.455, 6.7}},
      {"OSGB36", "OSGB_1936", "airy", new double[]{446.448, -125.157, 542.06, 0.15, 0.247, 0.842, -20.489}},
      {"ED50", "European_Datum_1950", "intl", new double[]{-87, -98, -121, 0, 0, 0, 0}}
  };

  // Length of the +units values in meters.
  private static final Object[][] UNITS = {
      {"m", 1.0}, {"km", 1000.0}, {"cm", 0.01}, {"mm", 0.001},
      {"ft", 0.3048}, {"us-ft", 1200.0 / 3937.0}, {"yd", 0.9144}, {"mi", 1609.344},
      {"kmi", 1852.0}, {"link", 0.201168}, {"ch", 20.1168}
  };

  private final TLcdWKTReferenceParser wktParser = new TLcdWKTReferenceParser();

  @Override
  public ILcdModelReference parseModelReference(String aModelReferenceAsString) throws ParseException {
    if (aModelReferenceAsString == null) {
      throw new ParseException("PROJ.4 reference string is null", -1);
    }
    // Later duplicates of a key replace earlier ones, so +zone=31 +zone=32 yields zone 32.
    Map<String, String> parameters = readParameters(aModelReferenceAsString);
    String projection = parameters.get("proj");
    if (projection == null) {
      throw new ParseException("Not a PROJ.4 definition (no +proj): " + aModelReferenceAsString, 0);
    }
    // The whole trimmed definition becomes the name of both the GEOGCS and the PROJCS; quote swaps
    // double quotes for single ones so the name cannot end the WKT string early.
    String name = aModelReferenceAsString.trim();
    String geogcs = "GEOGCS[\"" + quote(name) + "\"," + createDatum(parameters) + "," +
                    "PRIMEM[\"Greenwich\"," + primeMeridian(parameters) + "]," + DEGREE_UNIT + "]";
    // Geographic definitions, in any of the four spellings, return the GEOGCS alone; their +units,
    // +x_0 and projection parameters are never read.
    if (projection.equals("longlat") || projection.equals("latlong") ||
        projection.equals("lonlat") || projection.equals("latlon")) {
      return wktParser.parseModelReference(geogcs);
    }
    // The linear unit is simply named unit and carries only the meter factor, e.g. +units=ft gives
    // a factor of 0.3048.
    String wkt = "PROJCS[\"" + quote(name) + "\"," + geogcs + "," + createProjection(projection, parameters) +
                 ",UNIT[\"unit\"," + unitFactor(parameters) + "]]";
    return wktParser.parseModelReference(wkt);
  }

  /**
   * Reads the <code>+key=value</code> and <code>+flag</code> tokens of a definition. Keys are kept
   * as written; a flag has an empty value.
   */
  private static Map<String, String> readParameters(String aDefinition) throws ParseException {
    Map<String, String> parameters = new LinkedHashMap<>();
    // An empty or blank definition splits into one empty token, which the check skips; the map
    // stays empty and the missing +proj error follows.
    for (String token : aDefinition.trim().split("\\s+")) {
      if (token.isEmpty()) {
        continue;
      }
      if (!token.startsWith("+")) {
        throw new ParseException("Not a PROJ.4 parameter: " + token, aDefinition.indexOf(token));
      }
      // Only the first '=' splits, so +towgs84=1,2,3 keeps its commas; keys keep their case, so +R
      // and +r are different keys.
      int equals = token.indexOf('=');
      if (equals < 0) {
        // A flag such as +south or +no_defs maps to an empty string, so flags are tested with
        // containsKey; a numeric key given as a bare flag, like +zone, fails later in parseNumber.
        parameters.put(token.substring(1), "");
      } else {
        parameters.put(token.substring(1, equals), token.substring(equals + 1));
      }
    }
    return parameters;
  }

  private static String createDatum(Map<String, String> aParameters) throws ParseException {
    // With neither +datum nor +towgs84, the datum is named Unknown and gets a seven-value shift of
    // zeros, so the WKT states that no shift to WGS 84 is needed.
    String datumName = "Unknown";
    String ellipsoidKey = aParameters.get("ellps");
    double[] toWGS84 = new double[]{0, 0, 0, 0, 0, 0, 0};
    String datum = aParameters.get("datum");
    if (datum != null) {
      Object[] row = find(DATUMS, datum);
      if (row == null) {
        throw new ParseException("PROJ.4 datum [" + datum + "] is not supported", -1);
      }
      datumName = (String) row[1];
      // An explicit +ellps wins over the datum's own ellipsoid, since ellipsoidKey was read first
      // and is filled in only when absent.
      if (ellipsoidKey == null) {
        ellipsoidKey = (String) row[2];
      }
      // May be null for a datum row without a shift; then no TOWGS84 element is written unless
      // +towgs84 is also given.
      toWGS84 = (double[]) row[3];
    }
    String towgs84 = aParameters.get("towgs84");
    if (towgs84 != null) {
      String[] values = towgs84.split(",");
      // Three values are translations only: they fill the first three slots and the rotations and
      // scale stay 0, e.g. +towgs84=-87,-98,-121 gives -87,-98,-121,0,0,0,0.
      if (values.length != 3 && values.length != 7) {
        throw new ParseException("+towgs84 needs 3 or 7 values: " + towgs84, -1);
      }
      toWGS84 = new double[]{0, 0, 0, 0, 0, 0, 0};
      for (int i = 0; i < values.length; i++) {
        toWGS84[i] = parseNumber("towgs84", values[i]);
      }
    }

    String spheroid;
    // Precedence is +R, then +a, then the ellipsoid table; the +R sphere and a lone +a both get
    // inverse flattening 0, the value the sphere row of the table uses.
    if (aParameters.containsKey("R")) {
      spheroid = "SPHEROID[\"Sphere\"," + parseNumber("R", aParameters.get("R")) + ",0]";
    } else if (aParameters.containsKey("a")) {
      double a = parseNumber("a", aParameters.get("a"));
      double inverseFlattening;
      if (aParameters.containsKey("rf")) {
        inverseFlattening = parseNumber("rf", aParameters.get("rf"));
      } else if (aParameters.containsKey("b")) {
        double b = parseNumber("b", aParameters.get("b"));
        // Example: a=6378137 and b=6356752.314 give 6378137 / 21384.686, about 298.257; equal axes
        // give 0 instead of a division by zero.
        inverseFlattening = a == b ? 0 : a / (a - b);
      } else if (aParameters.containsKey("f")) {
        double f = parseNumber("f", aParameters.get("f"));
        inverseFlattening = f == 0 ? 0 : 1 / f;
      } else {
        inverseFlattening = 0;
      }
      spheroid = "SPHEROID[\"Custom\"," + a + "," + inverseFlattening + "]";
    } else {
      // With no +R, no +a, no +ellps and no ellipsoid from a datum, the WGS84 row is used; the
      // lookup ignores case.
      Object[] row = find(ELLIPSOIDS, ellipsoidKey == null ? "WGS84" : ellipsoidKey);
      if (row == null) {
        throw new ParseException("PROJ.4 ellipsoid [" + ellipsoidKey + "] is not supported", -1);
      }
      spheroid = "SPHEROID[\"" + row[1] + "\"," + row[2] + "," + row[3] + "]";
    }

    StringBuilder result = new StringBuilder("DATUM[\"").append(datumName).append("\",").append(spheroid);
    if (toWGS84 != null) {
      result.append(",TOWGS84[");
      for (int i = 0; i < toWGS84.length; i++) {
        result.append(i == 0 ? "" : ",").append(toWGS84[i]);
      }
      result.append("]");
    }
    return result.append("]").toString();
  }

  private static String createProjection(String aProjection, Map<String, String> aParameters) throws ParseException {
    StringBuilder wkt = new StringBuilder();
    switch (aProjection) {
      case "utm": {
        String zoneValue = aParameters.get("zone");
        if (zoneValue == null) {
          throw new ParseException("+proj=utm needs a +zone", -1);
        }
        // A fractional zone is truncated by the cast, so +zone=31.7 counts as zone 31.
        int zone = (int) parseNumber("zone", zoneValue);
        if (zone < 1 || zone > 60) {
          throw new ParseException("UTM zone out of range: " + zone, -1);
        }
        projection(wkt, "Transverse_Mercator");
        parameter(wkt, "latitude_of_origin", 0);
        // Each zone is 6 degrees wide: zone 31 gives -183 + 186 = 3, zone 1 gives -177 and zone 60
        // gives 177.
        parameter(wkt, "central_meridian", -183 + 6 * zone);
        parameter(wkt, "scale_factor", 0.9996);
        parameter(wkt, "false_easting", 500000);
        parameter(wkt, "false_northing", aParameters.containsKey("south") ? 10000000 : 0);
        // Returns early: a UTM definition never reads +x_0, +y_0, +lat_0, +lon_0 or +k, because
        // the zone fixes all of them.
        return wkt.toString();
      }
      case "tmerc":
        projection(wkt, "Transverse_Mercator");
        parameter(wkt, "latitude_of_origin", value(aParameters, "lat_0", 0));
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        parameter(wkt, "scale_factor", scale(aParameters));
        break;
      case "merc":
        // A +lat_ts of 0 counts the same as none and is accepted; any other value has no
        // Mercator_1SP form here.
        if (value(aParameters, "lat_ts", 0) != 0) {
          throw new ParseException("+proj=merc with a +lat_ts is not supported", -1);
        }
        projection(wkt, "Mercator_1SP");
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        parameter(wkt, "scale_factor", scale(aParameters));
        break;
      case "lcc": {
        // lat_1 defaults to lat_0 and lat_0 to lat_1, so either one alone gives a 1SP cone at that
        // latitude; +lat_1=33 +lat_2=45 gives a 2SP cone whose origin latitude is also 33.
        double lat1 = value(aParameters, "lat_1", value(aParameters, "lat_0", 0));
        double lat0 = value(aParameters, "lat_0", lat1);
        if (aParameters.containsKey("lat_2") || lat1 != lat0) {
          projection(wkt, "Lambert_Conformal_Conic_2SP");
          parameter(wkt, "standard_parallel_1", lat1);
          parameter(wkt, "standard_parallel_2", value(aParameters, "lat_2", lat1));
        } else {
          projection(wkt, "Lambert_Conformal_Conic_1SP");
          // Only the 1SP form takes a scale factor; the 2SP form ignores +k and +k_0.
          parameter(wkt, "scale_factor", scale(aParameters));
        }
        parameter(wkt, "latitude_of_origin", lat0);
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        break;
      }
      case "aea":
        projection(wkt, "Albers_Conic_Equal_Area");
        parameter(wkt, "standard_parallel_1", value(aParameters, "lat_1", 0));
        // A missing +lat_2 repeats +lat_1, so both standard parallels are then the same.
        parameter(wkt, "standard_parallel_2", value(aParameters, "lat_2", value(aParameters, "lat_1", 0)));
        parameter(wkt, "latitude_of_origin", value(aParameters, "lat_0", 0));
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        break;
      case "stere":
        projection(wkt, "Stereographic");
        parameter(wkt, "latitude_of_origin", value(aParameters, "lat_0", 0));
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        parameter(wkt, "scale_factor", scale(aParameters));
        break;
      case "eqc":
        projection(wkt, "Equirectangular");
        parameter(wkt, "standard_parallel_1", value(aParameters, "lat_ts", 0));
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        break;
      case "ortho":
        projection(wkt, "Orthographic");
        parameter(wkt, "latitude_of_origin", value(aParameters, "lat_0", 0));
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        break;
      case "poly":
        projection(wkt, "Polyconic");
        parameter(wkt, "latitude_of_origin", value(aParameters, "lat_0", 0));
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        break;
      case "cass":
        projection(wkt, "Cassini_Soldner");
        parameter(wkt, "latitude_of_origin", value(aParameters, "lat_0", 0));
        parameter(wkt, "central_meridian", value(aParameters, "lon_0", 0));
        break;
      case "omerc": {
        double azimuth = value(aParameters, "alpha", 0);
        // +no_uoff is a flag, so only its presence selects the Hotine variant.
        projection(wkt, aParameters.containsKey("no_uoff") ? "Hotine_Oblique_Mercator" : "Oblique_Mercator");
        parameter(wkt, "latitude_of_center", value(aParameters, "lat_0", 0));
        // +lonc wins over +lon_0, and +gamma defaults to +alpha, so without +gamma the rectified
        // grid angle equals the azimuth.
        parameter(wkt, "longitude_of_center", value(aParameters, "lonc", value(aParameters, "lon_0", 0)));
        parameter(wkt, "azimuth", azimuth);
        parameter(wkt, "rectified_grid_angle", value(aParameters, "gamma", azimuth));
        parameter(wkt, "scale_factor", scale(aParameters));
        break;
      }
      default:
        throw new ParseException("PROJ.4 projection [" + aProjection + "] is not supported", -1);
    }
    // Every projection except utm, which returned above, ends with the false origin from +x_0 and
    // +y_0, each 0 when absent.
    parameter(wkt, "false_easting", value(aParameters, "x_0", 0));
    parameter(wkt, "false_northing", value(aParameters, "y_0", 0));
    return wkt.toString();
  }

  private static void projection(StringBuilder aWKT, String aName) {
    aWKT.append("PROJECTION[\"").append(aName).append("\"]");
  }

  private static void parameter(StringBuilder aWKT, String aName, double aValue) {
    aWKT.append(",PARAMETER[\"").append(aName).append("\",").append(aValue).append("]");
  }

  private static double scale(Map<String, String> aParameters) throws ParseException {
    // +k_0 wins over +k, and the default is 1; the +k value is parsed even when +k_0 is given, so
    // a malformed +k fails either way.
    return value(aParameters, "k_0", value(aParameters, "k", 1));
  }

  private static double value(Map<String, String> aParameters, String aKey, double aDefault) throws ParseException {
    String value = aParameters.get(aKey);
    // An absent key gives the default without any parsing; a present key, even a flag with an
    // empty value, must parse as a number.
    return value == null ? aDefault : parseNumber(aKey, value);
  }

  private static double primeMeridian(Map<String, String> aParameters) throws ParseException {
    String pm = aParameters.get("pm");
    // Named meridians match ignoring case; any other value must be a number in the degree unit of
    // the GEOGCS.
    if (pm == null || pm.equalsIgnoreCase("greenwich")) {
      return 0;
    }
    if (pm.equalsIgnoreCase("paris")) {
      return 2.33722917;
    }
    return parseNumber("pm", pm);
  }

  private static double unitFactor(Map<String, String> aParameters) throws ParseException {
    // +to_meter wins over +units, and with neither the unit is the meter; +units=us-ft gives
    // 1200/3937, about 0.3048006.
    if (aParameters.containsKey("to_meter")) {
      return parseNumber("to_meter", aParameters.get("to_meter"));
    }
    String units = aParameters.get("units");
    if (units == null) {
      return 1;
    }
    Object[] row = find(UNITS, units);
    if (row == null) {
      throw new ParseException("PROJ.4 unit [" + units + "] is not supported", -1);
    }
    return (Double) row[1];
  }

  private static double parseNumber(String aKey, String aValue) throws ParseException {
    try {
      // Accepts any syntax Double.parseDouble accepts, such as 1e3; the error message names the
      // key with its plus sign.
      return Double.parseDouble(aValue.trim());
    } catch (NumberFormatException e) {
      throw new ParseException("+" + aKey + " is not a number: " + aValue, -1);
    }
  }

  private static Object[] find(Object[][] aTable, String aKey) {
    for (Object[] row : aTable) {
      // Matches the first column ignoring case, and the first matching row wins; null means no
      // match, which every caller turns into a ParseException.
      if (((String) row[0]).equalsIgnoreCase(aKey)) {
        return row;
      }
    }
    return null;
  }

  private static String quote(String aName) {
    return aName.replace('"', '\'');
  }
}
