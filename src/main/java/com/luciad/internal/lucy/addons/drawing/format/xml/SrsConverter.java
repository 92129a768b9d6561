/*
 * Converts between model references and string reference-system identifiers, in both directions.
 * toSrs tries the formatters in turn and makes the result URI-friendly through encode. fromSrs
 * undoes that encoding, checks a few fixed OGC and WGS84 names, and then tries the parsers. Both
 * directions share static synchronized caches, so converting the same value again skips the
 * formatters and parsers.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdAUTO2ReferenceFormatter;
import com.luciad.reference.format.TLcdAUTO2ReferenceParser;
import com.luciad.reference.format.TLcdAUTOReferenceFormatter;
import com.luciad.reference.format.TLcdAUTOReferenceParser;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.reference.format.TLcdWKTReferenceParser;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Helper class to convert between URI and ILcdModelReference representations
 */
class SrsConverter {

  /**
   * Shared by every branch of fromSrs that builds a geodetic reference from a fixed datum index.
   */
  private static TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();
  /**
   * Order matters: fromSrs stops at the first parser that returns a reference, so EPSG is tried
   * before WKT, AUTO and AUTO2.
   */
  private static ILcdModelReferenceParser[] parsers = new ILcdModelReferenceParser[]{new TLcdEPSGReferenceParser(), new TLcdWKTReferenceParser(),
                                                                                     new TLcdAUTOReferenceParser(), new TLcdAUTO2ReferenceParser()};
  /**
   * Tried in this order by toSrs, and the first formatter that returns a string without throwing
   * IllegalArgumentException decides the result.
   */
  private static ILcdModelReferenceFormatter[] formatters = new ILcdModelReferenceFormatter[]{new TLcdEPSGReferenceFormatter(),
                                                                                              new TLcdWKTReferenceFormatter(),
                                                                                              new TLcdAUTOReferenceFormatter(),
                                                                                              new TLcdAUTO2ReferenceFormatter()};
  /**
   * Keyed by the decoded string, not the "urlencoded:" form. Only successful lookups are stored,
   * so a string no branch resolves goes through the parsers again on every call.
   */
  private static final Map<String, ILcdModelReference> referenceCache = Collections.synchronizedMap(new HashMap<String, ILcdModelReference>());
  /**
   * Single get and put calls are synchronized, but the check-then-put in toSrs is not atomic, so
   * two threads may both compute and store the same entry.
   */
  private static final Map<ILcdModelReference, String> srsCache = Collections.synchronizedMap(new HashMap<ILcdModelReference, String>());
  private static final String EMPTY_SRS = "";

  /**
   * Given a model reference, return its source reference system description
   * @param modelReference the model reference
   * @return the source reference system description,
   * or null if a valid srs description could not be found
   */
  public static String toSrs(ILcdModelReference modelReference) {
    String srs = srsCache.get(modelReference);
    if (srs == null) {
      // The loop condition ends at the first non-null result, and a formatter that returns null
      // without throwing lets the next one run.
      for (int i = 0; (i < formatters.length && srs == null); i++) {
        try {
          srs = formatters[i].formatModelReference(modelReference);
        } catch (IllegalArgumentException e) {
          // Ignore, try next formatter
        }
      }
      // Storing EMPTY_SRS instead of null lets the cache record that no formatter matched, since
      // get also returns null for a missing key.
      if (srs == null) {
        srs = EMPTY_SRS;
      }
      srsCache.put(modelReference, srs);
    }
    // Callers never receive EMPTY_SRS; it is turned back into null, which encode passes through
    // unchanged.
    if (Objects.equals(srs, EMPTY_SRS)) {
      srs = null;
    }
    return encode(srs);
  }

  /**
   * Strings that java.net.URI accepts are returned unchanged, and the rest get a "urlencoded:"
   * prefix and UTF-8 form encoding. For example, "a b" fails URI parsing on the space and becomes
   * "urlencoded:a+b", which fromSrs decodes back.
   */
  private static String encode(String srs) {
    if (srs == null) {
      return null;
    }
    try {
      new URI(srs);
      return srs;
    } catch (URISyntaxException e) {
      try {
        return "urlencoded:" + URLEncoder.encode(srs, "UTF-8");
      } catch (UnsupportedEncodingException e1) {
        return srs;
      }
    }
  }

  /**
   * Given a source reference system description, return the corresponding model reference
   * @param srs the source reference system description
   * @return the model reference, or null if the corresponding model reference could not be found
   */
  public static ILcdModelReference fromSrs(String srs) {
    if (srs == null) {
      return null;
    }
    // Reverses encode; if decoding throws, the prefixed string is kept and looked up as is.
    if (srs.startsWith("urlencoded:")) {
      try {
        srs = URLDecoder.decode(srs.substring("urlencoded:".length()), "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }
    }
    ILcdModelReference modelReference = referenceCache.get(srs);
    if (modelReference == null) {
      // OGC URNs are matched by substring only and never reach the parsers. Only the CRS84 check
      // ignores case, and a URN matching none of the three leaves the result null.
      if ( srs.toLowerCase().startsWith( "urn:ogc:def:crs:ogc" ) ) {
        if ( srs.toUpperCase().contains( "CRS84" ) ) {
          modelReference = new TLcdGeodeticReference( datumFactory.createGeodeticDatum( 11 ) );
        }
        else if ( srs.contains( "CRS83" ) ) {
          modelReference = new TLcdGeodeticReference( datumFactory.createGeodeticDatum( 8 ) );
        }
        else if ( srs.contains( "CRS27" ) ) {
          modelReference = new TLcdGeodeticReference( datumFactory.createGeodeticDatum( 9 ) );
        }
      }
      else if ( "LL-WGS84".equals( srs.toUpperCase() ) || "WGS84".equals( srs.toUpperCase() ) ) {
        modelReference = new TLcdGeodeticReference( datumFactory.createGeodeticDatum( 11 ) );
      }
      else {
        // Each parser gets the full string first, then its last five and then its last four
        // characters. For "urn:ogc:def:crs:EPSG::4326", those are ":4326" and "4326". Math.max
        // keeps strings shorter than five or four characters whole.
        for (int i = 0; (i < parsers.length && modelReference == null); i++) {
          try {
            modelReference = parsers[i].parseModelReference(srs);
          } catch (ParseException e) {
            try {
              modelReference = parsers[i].parseModelReference(srs.substring(Math.max(0, srs.length() - 5)));
            } catch (ParseException e1) {
              try {
                modelReference = parsers[i].parseModelReference(srs.substring(Math.max(0, srs.length() - 4)));
              } catch (ParseException e2) {
                // Ignore, not resolvable
              }
            }
          }
        }
      }
      if (modelReference != null) {
        referenceCache.put(srs, modelReference);
      }
    }
    return modelReference;
  }
}
