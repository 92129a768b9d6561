package com.luciad.reference.format;

import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.reference.TLinCRS1Reference;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.ViewReference;
import com.luciad.view.ViewReferenceParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * A parser that parses multiple forms of textual representations of model references:
 * <ul>
 * <li>OGC aliases for CRS84, CRS83, CRS27 and CRS1, starting with "http://www.opengis.net/def/crs/ogc",
 * "urn:ogc:def:crs:ogc" or "urn:x-ogc:def:crs:ogc";</li>
 * <li>http notations containing "CRS" or "EPSG", of which the last path segment is the code;</li>
 * <li>the names "LL-WGS84", "WGS84" and "NAD83";</li>
 * <li>codes starting with "CRS";</li>
 * <li>EPSG codes in urn, short and GML notation;</li>
 * <li>urn:ogc:def:crs:WKT:.*:(.*) and WKT:(.*:)?(.*): references encoded in WKT, of which the last group
 * is encoded with URLEncoder.encode(string, "UTF-8").</li>
 * </ul>
 * </p>
 *
 * @see WktReferenceParser
 */
public class ReferenceStringParser implements ModelReferenceParser, ViewReferenceParser {

  private static final TLcdNIMA8350GeodeticDatumFactory DATUM_FACTORY = new TLcdNIMA8350GeodeticDatumFactory();

  /**
   * Order matters: "epsg" is tried before the longer prefixes, so for "EPSG:4326" the first code
   * tried is ":4326".
   */
  private static final String[] EPSG_PREFIXES = {"http://www.opengis.net/gml/srs/epsg.xml#", "epsg", "epsg:", "epsg::"};
  private static Pattern WKT_URN_PATTERN = Pattern.compile("urn:ogc:def:crs:WKT:.*:(.*)");
  private static Pattern WKT_PATTERN = Pattern.compile("WKT:(.*:)?(.*)");
  private static final String[] OGC_PREFIXES = {"http://www.opengis.net/def/crs/ogc", "urn:ogc:def:crs:ogc", "urn:x-ogc:def:crs:ogc"};

  private final ReferenceFormatFacade epsgParser = new ReferenceFormatFacade();
  private final WktReferenceParser wktParser = new WktReferenceParser();
  private final CrsCodeParser crsCodeParser = new CrsCodeParser();
  /**
   * Both flags default to false.
   */
  private boolean acceptEpsg4326;
  private boolean acceptGmlEpsg4326;


  /**
   * Resolves a reference code into a reference.
   *
   * @param aReferenceCode The reference code value.
   * @return A ModelReference instance based on the provided code.
   * @throws NullPointerException If the value of the provided String <code>aReferenceCode</code> is <code>null</code>.
   * @throws ParseException If the provided code could not be parsed.
   */
  @Override
  public ILcdModelReference parseReference(String aReferenceCode) throws ParseException {
    ILcdModelReference result = resolveReference(aReferenceCode);
    if (result == null) {
      throw new ParseException("Could not parse " + aReferenceCode + " as a reference", 0);
    }
    return result;
  }

  @Override
  public ViewReference parseViewReference(String aReferenceString) throws ParseException {
    return ReferenceFormatUtil.parseViewReference(aReferenceString, this);
  }

  private ILcdModelReference resolveReference(String aReferenceCode) throws ParseException {
    if (aReferenceCode == null) {
      throw new NullPointerException("Passed reference is null");
    }

    // The OGC style names...
    for (String s : OGC_PREFIXES) {
      // OGC prefixes are matched case-insensitively and take precedence over every other form.
      if (aReferenceCode.toLowerCase().startsWith(s)) {
        return parseOgcAlias(aReferenceCode);
      }
    }

    // The http style CRS name
    if (aReferenceCode.startsWith("http:") && aReferenceCode.contains("CRS")) {
      return parseHttpCrs(aReferenceCode);
    }
    if (aReferenceCode.startsWith("http:") && aReferenceCode.contains("EPSG")) {
      return parseHttpEpsg(aReferenceCode);
    }

    // The special names
    if (aReferenceCode.equalsIgnoreCase("LL-WGS84") || aReferenceCode.equalsIgnoreCase("WGS84")) {
      return new TLcdGeodeticReference(DATUM_FACTORY.createGeodeticDatum(11));
    }
    if (aReferenceCode.equalsIgnoreCase("NAD83")) {
      return parseEpsgCode("epsg:4269");
    }

    // Any string starting with "crs", in any case, goes to the exact-match CRS parser and fails
    // there unless it is exactly one of its codes.
    if (aReferenceCode.toUpperCase().startsWith("CRS")) {
      return parseCrsCode(aReferenceCode);
    }
    else {
      return parseEpsgCode(aReferenceCode);
    }
  }

  private ILcdModelReference parseHttpCrs(String aReferenceCode) throws ParseException {
    String[] sp = aReferenceCode.split("/");
    // Uses the last path segment; for example, ".../CRS84" becomes "CRS:CRS84", which
    // CrsCodeParser rejects.
    return crsCodeParser.parseReference("CRS:" + sp[sp.length - 1]);
  }

  private ILcdModelReference parseHttpEpsg(String aReferenceCode) {
    String[] sp = aReferenceCode.split("/");
    return parseEpsgCode("EPSG:" + sp[sp.length - 1]);
  }

  private ILcdModelReference parseEpsgCode(String aReferenceCode) {
    // These shortcuts apply only when their flags are set; otherwise EPSG:4326 is parsed by the
    // EPSG parser below.
    if (acceptEpsg4326 && "EPSG:4326".equalsIgnoreCase(aReferenceCode) ||
        acceptGmlEpsg4326 && "http://www.opengis.net/gml/srs/epsg.xml#4326".equalsIgnoreCase(aReferenceCode)) {
      return ReferenceFormatUtil.createReference(
          DATUM_FACTORY.createGeodeticDatum(11),
          "EPSG",
          "4326");
    }
    if (aReferenceCode.startsWith("urn:ogc:def:crs:EPSG:")) {
      try {
        return epsgParser.parseReference(aReferenceCode);
      }
      catch (ParseException e) {
        //silent
      }
    }

    // Parse failures are silenced so that each later prefix, and then the WKT patterns, are still
    // tried.
    for (String s : EPSG_PREFIXES) {
      if (aReferenceCode.toLowerCase().startsWith(s)) {
        try {
          String code = aReferenceCode.substring(s.length());
          // 63266405 after any of the prefixes is an alias for EPSG:4326
          if ("63266405".equals(code)) {
            code = "4326";
          }
          return epsgParser.parseReference(code);
        }
        catch (ParseException e) {
          //silent
        }
      }
      // The EPSG prefix may also appear elsewhere in the string; the code then follows the last colon.
      if (aReferenceCode.toLowerCase().contains(s)) {
        try {
          int lastIndex = aReferenceCode.lastIndexOf(":");
          // Skips a string with no colon, or with only a leading one, since no code would follow
          // it.
          if (lastIndex <= 0) {
            continue;
          }
          return epsgParser.parseReference(aReferenceCode.substring(lastIndex + 1));
        }
        catch (ParseException e) {
          //silent
        }
      }
    }

    // urn:ogc:def:crs:WKT:....
    Matcher m = WKT_URN_PATTERN.matcher(aReferenceCode);
    if (m.matches()) {
      try {
        // The URN pattern's greedy ".*:" puts the text after the last colon into group 1, so a WKT
        // containing a literal colon would be cut.
        String wktString = URLDecoder.decode(m.group(1), "UTF-8");
        return wktParser.parseReference(wktString);
      }
      catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
      catch (ParseException e) {
        //silent
      }
    }
    // WKT:...
    m = WKT_PATTERN.matcher(aReferenceCode);
    if (m.matches()) {
      try {
        String wktString = URLDecoder.decode(m.group(2), "UTF-8");
        return wktParser.parseReference(wktString);
      }
      catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
      catch (ParseException e) {
        //silent
      }
    }

    // A null result is turned into a ParseException by parseReference.
    return null;
  }

  private ILcdModelReference parseCrsCode(String aReferenceCode) throws ParseException {
    return crsCodeParser.parseReference(aReferenceCode);
  }

  /**
   * Sets whether "EPSG:4326" is parsed to a WGS84 reference with the authority "EPSG" and code "4326".
   * Defaults to false.
   *
   * @param aValue when true "EPSG:4326" is parsed to the 4326 reference
   */
  public void setAcceptEpsg4326(boolean aValue) {
    this.acceptEpsg4326 = aValue;
  }


  /**
   * Indicates whether "EPSG:4326" will be accepted. Defaults to false.
   *
   * @see #setAcceptEpsg4326(boolean)
   */
  public boolean getAcceptEpsg4326() {
    return acceptEpsg4326;
  }


  /**
   * Sets whether the GML-encoded version of EPSG:4326 is parsed to a WGS84 reference with the authority "EPSG"
   * and code "4326". Defaults to false.
   *
   * @param aValue when true the GML-encoded EPSG:4326 is parsed to the 4326 reference
   */
  public void setAcceptGmlEpsg4326(boolean aValue) {
    this.acceptGmlEpsg4326 = aValue;
  }

  /**
   * Indicates whether the GML-encoded EPSG:4326 will be accepted. Defaults to false.
   *
   * @see #setAcceptGmlEpsg4326(boolean)
   */
  public boolean getAcceptGmlEpsg4326() {
    return acceptGmlEpsg4326;
  }

  private ILcdModelReference parseOgcAlias(String aOgcAlias) {
    // Only CRS84 is matched case-insensitively; CRS83, CRS27 and CRS1 must appear in upper case.
    if (aOgcAlias.toUpperCase().contains("CRS84")) {
      return ReferenceFormatUtil.createReference(
          DATUM_FACTORY.createGeodeticDatum(11),
          "OGC",
          "CRS84");
    }
    if (aOgcAlias.contains("CRS83")) {
      return ReferenceFormatUtil.createReference(
          DATUM_FACTORY.createGeodeticDatum(8),
          "OGC",
          "CRS83");
    }
    if (aOgcAlias.contains("CRS27")) {
      return ReferenceFormatUtil.createReference(
          DATUM_FACTORY.createGeodeticDatum(9),
          "OGC",
          "CRS27");
    }
    // CRS1 is checked with endsWith and last, so "CRS1" inside other text does not match.
    if (aOgcAlias.endsWith("CRS1")) {
      return new TLinCRS1Reference();
    }

    return null;
  }
}
