package com.luciad.reference.format;

import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for OGC reference identifiers. This parser will handle the following forms:
 * <ul>
 * <li>OGC longitude/latitude references in the form urn:ogc:def:crs:OGC:1.3:CRS(84|83|27)</li>
 * <li>http URLs whose last path segment is a CRS or EPSG code</li>
 * <li>WKT forms of reference in the form urn:ogc:def:crs:WKT::[URL encoded WKT]</li>
 * <li>EPSG forms referencing an EPSG code, e.g. "urn:ogc:def:crs:EPSG::[epsg code]" or "EPSG:[epsg code]"</li>
 * </ul>
 * <p>This parser should be able to interpret correctly the URNs produced by the
 * {@link com.luciad.reference.format.TLcdOGCModelReferenceFormatter}.</p>
 */
public class TLcdOGCModelReferenceParser implements ILcdModelReferenceParser, ILcdXYWorldReferenceParser {

  private final TLcdEPSGReferenceParser epsgParser = new TLcdEPSGReferenceParser();
  private final TLcdWKTReferenceParser wktParser = new TLcdWKTReferenceParser();
  private final TLcdCRSReferenceParser crsParser = new TLcdCRSReferenceParser();

  /**
   * Static, so one factory is shared by all parser instances.
   */
  private static TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();

  private static String[] epsgPrefixes = new String[]{
      "http://www.opengis.net/gml/srs/epsg.xml#",
      "epsg",
      "epsg:",
      "epsg::",
  };

  private static Pattern wktUrnPattern = Pattern.compile("urn:ogc:def:crs:WKT:.*:(.*)");

  @Override
  public ILcdModelReference parseModelReference(String aUrn) throws ParseException {
    ILcdModelReference result = parseModelReferenceUrn(aUrn);
    // A null from any path becomes a ParseException with offset 0. A null input throws
    // NullPointerException first.
    if (result == null) {
      throw new ParseException("Could not parse " + aUrn + " as a reference", 0);
    }
    return result;
  }

  @Override
  public ILcdXYWorldReference parseXYWorldReference(String aUrn) throws ParseException {
    return TLinReferenceUtil.parseXYWorldReferenceUsingModelReferenceParser(aUrn, this);
  }

  /**
   * <p>Parsing method for URNs. </p>
   * <p>The parser first checks whether the reference passed is an OGC reference in the form
   * urn:ogc:def:crs:OGC:1.3:CRS(83|27|84)</p>
   * <p>Otherwise, other options are tried, in the form of http URLs, WGS84/NAD83 names, CRS references
   * and EPSG/WKT reference URNs.</p>
   *
   * @param aUrn a URN-like reference string
   * @return a reference object based on the value passed, or null if it could not be parsed.
   * @throws NullPointerException when the passed reference is null.
   * @throws ParseException when the reference is parsed as a CRS reference, but it turns out it cannot be parsed.
   */
  private ILcdModelReference parseModelReferenceUrn(String aUrn) throws ParseException {
    if (aUrn == null) {
      throw new NullPointerException("Passed reference is null");
    }
    // This runs first and ignores case, so OGC URNs, including the x-ogc variant, never reach EPSG
    // or WKT handling.
    if (aUrn.toLowerCase().startsWith("urn:ogc:def:crs:ogc") || aUrn.toLowerCase().startsWith("urn:x-ogc:def:crs:ogc")) {
      return parseOgcLonLatReference(aUrn);
    } else if (aUrn.startsWith("http:") && aUrn.contains("CRS")) {
      return parseHttpCrsUrl(aUrn);
    } else if (aUrn.startsWith("http:") && aUrn.contains("EPSG")) {
      return parseHttpEpsgUrl(aUrn);
    } else if (aUrn.toUpperCase().equals("LL-WGS84") || aUrn.toUpperCase().equals("WGS84")) {
      return new TLcdGeodeticReference(datumFactory.createGeodeticDatum(11));
    } else if (aUrn.toUpperCase().equals("NAD83")) {
      // NAD83 is parsed as EPSG:4269.
      return parseCodeReference("epsg:4269");
    } else if (aUrn.toUpperCase().startsWith("CRS")) {
      return parseCrsReference(aUrn);
    }
    // Everything unmatched goes to code parsing, which returns null instead of throwing on
    // failure.
    return parseCodeReference(aUrn);
  }

  // The last path segment of the URL is parsed as a CRS code.
  private ILcdModelReference parseHttpCrsUrl(String aUrl) throws ParseException {
    String[] split = aUrl.split("/");
    // The last path segment becomes the code, e.g. ".../CRS/84" gives "CRS:84". A trailing slash
    // leaves an empty code.
    return crsParser.parseModelReference("CRS:" + split[split.length - 1]);
  }

  //http://www.opengis.net/def/crs/EPSG/0/4269
  private ILcdModelReference parseHttpEpsgUrl(String aUrl) {
    String[] split = aUrl.split("/");
    return parseCodeReference("EPSG:" + split[split.length - 1]);
  }

  private ILcdModelReference parseCodeReference(String aUrn) {
    // Handle special cases
    if ((parseUnprefixedEPSG4326AsLonLat && "EPSG:4326".equals(aUrn.toUpperCase())) || // EPSG:4326 -> WGS84/ LON-LAT
        (parseGMLPrefixedEPSG4326AsLonLat && "http://www.opengis.net/gml/srs/epsg.xml#4326".equals(aUrn.toLowerCase()))) {
      return TLinReferenceUtil.createLonLatGeodeticReference(datumFactory.createGeodeticDatum(11), "EPSG", "4326");
    }

    // Handle EPSG format
    if (aUrn.startsWith("urn:ogc:def:crs:EPSG:")) {
      // A failure here is swallowed so the prefix loop below still gets a chance.
      try {
        return epsgParser.parseModelReference(aUrn);
      } catch (ParseException e) {
        // ignore
      }
    }

    // Prefixes are tried in array order and the first successful parse wins. Each prefix first
    // strips itself as a leading prefix, then falls back to the text after the last colon.
    for (String prefix : epsgPrefixes) {
      if (aUrn.toLowerCase().startsWith(prefix)) {
        try {
          String code = aUrn.substring(prefix.length());
          if ("63266405".equals(code)) {
            // The code 63266405 is parsed as EPSG:4326
            code = "4326";
          }
          return epsgParser.parseModelReference(code);
        } catch (ParseException e) {
          // ignore
        }
      }
      if (aUrn.toLowerCase().contains(prefix)) {
        try {
          int lastIndex = aUrn.lastIndexOf(":");
          // This excludes strings with no colon or with a colon only at position 0.
          if (lastIndex > 0) {
            return epsgParser.parseModelReference(aUrn.substring(lastIndex + 1));
          }
        } catch (ParseException e) {
          // ignore
        }
      }
    }
    // This is reached only when no EPSG attempt succeeded. The greedy ".*:" makes group 1 the text
    // after the last colon, which relies on the WKT being URL-encoded so its own colons appear as
    // %3A.
    Matcher wktMatcher = wktUrnPattern.matcher(aUrn);
    if (wktMatcher.matches()) {
      try {
        String wkt = URLDecoder.decode(wktMatcher.group(1), "UTF-8");
        return wktParser.parseModelReference(wkt);
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      } catch (ParseException e) {
        // A WKT parse failure gives null, which parseModelReference turns into a ParseException.
        return null;
      }
    }
    return null;
  }

  /**
   * Attempts to resolve reference using the form "CRS:[code]" (so with CRS as an identifier)
   *
   * @param aUrn a CRS formatted reference.
   */
  private ILcdModelReference parseCrsReference(String aUrn) throws ParseException {
    return crsParser.parseModelReference(aUrn);
  }

  /**
   * Both flags default to false, so such 4326 strings go through the EPSG parser.
   */
  private boolean parseUnprefixedEPSG4326AsLonLat = false;
  private boolean parseGMLPrefixedEPSG4326AsLonLat = false;

  /**
   * If set, "EPSG:4326" is parsed as a WGS84 reference with longitude-latitude axis order.
   * <p>This flag is false by default.</p>
   */
  public void setParseUnprefixedEPSG4326AsLonLat(boolean aParseUnprefixedEPSG4326AsLonLat) {
    parseUnprefixedEPSG4326AsLonLat = aParseUnprefixedEPSG4326AsLonLat;
  }

  public boolean isParseUnprefixedEPSG4326AsLonLat() {
    return parseUnprefixedEPSG4326AsLonLat;
  }

  /**
   * If set, "http://www.opengis.net/gml/srs/epsg.xml#4326" is parsed as a WGS84 reference with longitude-latitude axis order.
   * <p>This flag is false by default.</p>
   */
  public void setParseGMLPrefixedEPSG4326AsLonLat(boolean aParseGMLPrefixedEPSG4326AsLonLat) {
    parseGMLPrefixedEPSG4326AsLonLat = aParseGMLPrefixedEPSG4326AsLonLat;
  }

  public boolean isParseGMLPrefixedEPSG4326AsLonLat() {
    return parseGMLPrefixedEPSG4326AsLonLat;
  }

  /**
   * Attempts to parse OGC CRS reference in the form:
   * <p>"urn:ogc:def:crs:OGC:1.3:CRS84", "urn:ogc:def:crs:OGC:1.3:CRS83" or "urn:ogc:def:crs:OGC:1.3:CRS27"</p>
   *
   * @param aUrn an OGC specific reference URN
   * @return The reference described or null if the reference could not be mapped to anything sensible.
   */
  private ILcdModelReference parseOgcLonLatReference(String aUrn) {
    // CRS84 matches in any case and is checked first. CRS83 and CRS27 match only in upper case.
    if (aUrn.toUpperCase().contains("CRS84")) {
      return TLinReferenceUtil.createLonLatGeodeticReference(datumFactory.createGeodeticDatum(11), "OGC", "CRS84");
    } else if (aUrn.contains("CRS83")) {
      return TLinReferenceUtil.createLonLatGeodeticReference(datumFactory.createGeodeticDatum(8), "OGC", "CRS83");
    } else if (aUrn.contains("CRS27")) {
      return TLinReferenceUtil.createLonLatGeodeticReference(datumFactory.createGeodeticDatum(9), "OGC", "CRS27");
    }
    return null;
  }
}
