/*
 * Converts model references to and from name strings and caches each direction in its own
 * synchronized map. formatReference asks the formatters in order for a name and remembers the
 * result, including the empty marker. Names that are not valid URIs get a urlencoded: prefix.
 * parseReference strips that prefix, resolves OGC CRS URNs and WGS84 aliases directly, and falls
 * back to the parsers.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.y;
import com.luciad.model.z;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.a;
import com.luciad.reference.format.b;
import com.luciad.reference.format.c;
import com.luciad.reference.format.d;
import com.luciad.reference.format.g;
import com.luciad.reference.format.h;
import com.luciad.reference.format.p;
import com.luciad.reference.format.r;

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

class ModelReferenceCodec {

  private static TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();

  // List of reference parsers
  private static z[] referenceParsers = new z[]{
          new h(),
          new r(),
          new d(),
          new b(),
  };

  // formatters
  private static y[] referenceFormatters = new y[]{
          new g(),
          new p(),
          new c(),
          new a(),
  };

  private static final Map<String, ILcdModelReference> referenceByName = Collections.synchronizedMap(new HashMap<String, ILcdModelReference>());
  private static final Map<ILcdModelReference, String> nameByReference = Collections.synchronizedMap(new HashMap<ILcdModelReference, String>());
  private static final String emptyName = "";

  public static String formatReference(ILcdModelReference reference) {
    // find the name of the reference:
    String name = nameByReference.get(reference);
    // Misses are cached too, as emptyName, so the formatters run only once for an unknown
    // reference and later calls return null straight from the map.
    if (name == null) {
      for (int i = 0; i < referenceFormatters.length && name == null; i++) {
        try {
          name = referenceFormatters[i].F(reference);
        } catch (IllegalArgumentException iae) {
          // the reference formatter doesn't know this reference, ignore.
        }
      }

      if (name == null) {
        name = emptyName;
      }
      nameByReference.put(reference, name);
    }
    if(Objects.equals(name, emptyName)){
      name = null;
    }
    return encodeIfNotUri(name);
  }

  private static String encodeIfNotUri(String aName) {
    if(aName == null) {
      return null;
    }
    // Names that are not valid URIs are URL encoded under the urlencoded scheme.
    try {
      // For example "EPSG:4326" parses as a URI and is returned unchanged, while "WGS 84" fails on
      // the space and becomes "urlencoded:WGS+84".
      new URI(aName);
      // a URI was found, use it as is.
      return aName;
    } catch (URISyntaxException e) {
      // could not construct a URI, so url encode it instead
      try {
        return "urlencoded:" + URLEncoder.encode(aName, "UTF-8");
      } catch (UnsupportedEncodingException e1) {
        return aName;
      }
    }
  }

  public static ILcdModelReference parseReference(String aName) {
    if (aName == null) {
      return null;
    }
    if(aName.startsWith("urlencoded:")) {
      try {
        // If decoding fails, the prefixed name is kept and looked up as is. The cache key is the
        // decoded name, so the encoded and plain spellings share one entry.
        aName = URLDecoder.decode(aName.substring("urlencoded:".length()), "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }
    }
    ILcdModelReference reference = referenceByName.get(aName);
    if (reference == null) {

      // The URN prefix is matched ignoring case. A URN with this prefix that contains none of the
      // three markers leaves reference null and, unlike other names, never reaches the parsers.
      if (aName.toLowerCase().startsWith("urn:ogc:def:crs:ogc")) {
        // OGC CRS URNs map to fixed geodetic datums
        if (aName.toUpperCase().contains("CRS84")) {
          reference = new TLcdGeodeticReference(datumFactory.rI(11));
        } else if (aName.contains("CRS83")) {
          reference = new TLcdGeodeticReference(datumFactory.rI(8));
        } else if (aName.contains("CRS27")) {
          reference = new TLcdGeodeticReference(datumFactory.rI(9));
        }

      } else if ("LL-WGS84".equalsIgnoreCase(aName) || "WGS84".equalsIgnoreCase(aName)) {
        // These aliases, compared ignoring case, get the same datum index as a CRS84 URN.
        reference = new TLcdGeodeticReference(datumFactory.rI(11));
      } else {

        // Each parser is tried with the full name, then with its last five and then its last four
        // characters, before the next parser is tried. For "EPSG:4326" that is ":4326" and then
        // "4326". Math.max keeps names shorter than that whole.
        for (int i = 0; i < referenceParsers.length && reference == null; i++) {
          try {
            reference = referenceParsers[i].iu(aName);
          } catch (ParseException pe) {
            // the parser was unable to parse the name,
            // try again with only the last 5, then the last 4 characters
            try {
              reference = referenceParsers[i].iu(aName.substring(Math.max(0, aName.length() - 5)));
            } catch (ParseException e) {
              try {
                reference = referenceParsers[i].iu(aName.substring(Math.max(0, aName.length() - 4)));
              } catch (ParseException e1) {
              }
            }
          }
        }
      }
      // Only successes are cached, so a name that nothing resolves is worked through again on
      // every call and yields null each time.
      if (reference != null) {
        referenceByName.put(aName, reference);
      }
    }

    return reference;
  }
}
