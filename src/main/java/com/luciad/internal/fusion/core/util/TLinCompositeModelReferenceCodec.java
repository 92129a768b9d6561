/*
 * Converts model references to strings and back by trying named encodings in the order they were
 * added. The first encoding whose parser returns a non-null reference, or whose formatter returns
 * a non-empty string, handles the value. Four maps cache which encoding handled a value and the
 * parse and format results. Instances come only from the factory methods, which pick the encoding
 * set. Each method that touches the maps is synchronized on the instance.
 */
package com.luciad.internal.fusion.core.util;

import com.luciad.internal.format.gmlcommon.TLinOGCLegacyModelReferenceParser;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;

import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TLinCompositeModelReferenceCodec implements ILcdModelReferenceFormatter, ILcdModelReferenceParser {

  /**
   * The first two maps remember which encoding handled a string or reference; the last two hold
   * finished parse and format results.
   */
  private final Map<String, ReferenceEncoding> parserByReference = new HashMap<String, ReferenceEncoding>();
  private final Map<ILcdModelReference, ReferenceEncoding> formatterByModel = new HashMap<ILcdModelReference, ReferenceEncoding>();
  private final Map<String, ILcdModelReference> parsedReferences = new HashMap<String, ILcdModelReference>();
  private final Map<ILcdModelReference, String> formattedReferences = new HashMap<ILcdModelReference, String>();

  /**
   * Pairs an encoding name with its parser and an optional formatter; a null formatter makes the
   * encoding parse-only.
   */
  private static class ReferenceEncoding {
    public final String fEncoding;
    public final ILcdModelReferenceParser parser;
    public final ILcdModelReferenceFormatter formatter;

    public ReferenceEncoding(String aEncoding, ILcdModelReferenceParser aParser, ILcdModelReferenceFormatter aFormatter) {
      if (aParser == null) {
        throw new IllegalArgumentException("Parser must not be null");
      }
      this.fEncoding = aEncoding;
      this.parser = aParser;
      this.formatter = aFormatter;
    }
  }

  private final List<ReferenceEncoding> encodings = new LinkedList<ReferenceEncoding>();

  /**
   * Versions comparing at or above 1.0.9 get the OGC-only codec; older ones, e.g. 1.0.8, get the
   * EPSG/REF/WKT codec.
   */
  public static TLinCompositeModelReferenceCodec create(String aLTSVersion) {
    if (TLinCoreUtil.compareVersions(aLTSVersion, "1.0.9") >= 0) {
      return createOgcCodec();
    } else {
      return createEpsgCodec();
    }
  }

  /**
   * Special purpose model reference codec for LTS 1.0.8 - 1.0.9
   * <br></br>
   * A special-purpose codec that can convert between the old and new format.
   * This codec uses a custom parser to ensure that EPSG:4326 is still handled.
   */
  public static TLinCompositeModelReferenceCodec create108To109() {
    TLinCompositeModelReferenceCodec codec = new TLinCompositeModelReferenceCodec();

    // Sends the two spellings of 4326 to the legacy OGC parser and every other code to plain EPSG
    // parsing.
    ILcdModelReferenceParser parser108to109 = new TLcdEPSGReferenceParser() {
      private final TLinOGCLegacyModelReferenceParser legacyParser = new TLinOGCLegacyModelReferenceParser();

      @Override
      public ILcdModelReference parseModelReference(String aEPSGCode) throws ParseException {
        if ("EPSG:4326".equals(aEPSGCode)
            || "http://www.opengis.net/gml/srs/epsg.xml#4326".equals(aEPSGCode)) {
          return legacyParser.parseModelReference(aEPSGCode);
        } else {
          return super.parseModelReference(aEPSGCode);
        }
      }
    };
    // Tries the RPC formatter first: its CRS84 output is rewritten to EPSG:4326, an EPSG URN
    // ending in :4326 is kept, and anything else falls back to EPSG formatting.
    ILcdModelReferenceFormatter formatter108To109 = new TLcdEPSGReferenceFormatter() {
      private final RpcReferenceFormatter rpcFormatter = new RpcReferenceFormatter();

      @Override
      public String formatModelReference(ILcdModelReference aModelReference) {
        // The flag is set on each call, before that formatter runs.
        rpcFormatter.setFormatEPSGLonLatWGS84AsEPSG4326(true);
        String result = rpcFormatter.formatModelReference(aModelReference);
        if ("urn:ogc:def:crs:OGC:1.3:CRS84".equals(result)) {
          return "EPSG:4326";
        } else if (result != null && result.startsWith("urn:ogc:def:crs:EPSG") && result.endsWith(":4326")) {
          return result;
        } else {
          return super.formatModelReference(aModelReference);
        }
      }
    };
    // Registration order is lookup order: EPSG is tried first, then REF, then WKT, which has no
    // formatter and so only parses.
    codec.addEncoding("EPSG", parser108to109, formatter108To109);
    codec.addEncoding("REF", new EncodedReferenceParser(), new EncodedReferenceFormatter());
    codec.addEncoding("WKT", new TLcdWKTReferenceParser(), null);
    return codec;
  }

  private static TLinCompositeModelReferenceCodec createEpsgCodec() {
    TLinCompositeModelReferenceCodec codec = new TLinCompositeModelReferenceCodec();
    codec.addEncoding("EPSG", new TLcdEPSGReferenceParser(), new TLcdEPSGReferenceFormatter() {
      @Override
      public String formatModelReference(ILcdModelReference aModelReference) throws IllegalArgumentException {
        String result = super.formatModelReference(aModelReference);
        // Gives a 4326 reference with inverted lon/lat order the URN form, so its string differs
        // from plain EPSG:4326.
        if ("EPSG:4326".equals(result) && TLinReferenceUtil.isInverseLonLatOrder(aModelReference)) {
          return "urn:ogc:def:crs:EPSG::4326";
        } else {
          return result;
        }
      }
    });
    codec.addEncoding("REF", new EncodedReferenceParser(), new EncodedReferenceFormatter());
    codec.addEncoding("WKT", new TLcdWKTReferenceParser(), null);
    return codec;
  }

  private static TLinCompositeModelReferenceCodec createOgcCodec() {
    TLinCompositeModelReferenceCodec codec = new TLinCompositeModelReferenceCodec();
    // A single encoding handles both directions.
    codec.addEncoding("OGC", new RpcReferenceParser(), new RpcReferenceFormatter());
    return codec;
  }

  private TLinCompositeModelReferenceCodec() {
  }

  private synchronized void addEncoding(String aEncoding, ILcdModelReferenceParser aParser, ILcdModelReferenceFormatter aFormatter) {
    encodings.add(new ReferenceEncoding(aEncoding, aParser, aFormatter));
    // Cached results are dropped so that later lookups can see the new encoding.
    parsedReferences.clear();
    formattedReferences.clear();
  }

  /**
   * Returns the name of the first encoding able to format the reference, or null if none can.
   */
  public String getReferenceEncoding(ILcdModelReference aModelReference) {
    ReferenceEncoding formatter = findFormatterEncoding(aModelReference);
    if (formatter != null) {
      return formatter.fEncoding;
    } else {
      return null;
    }
  }

  /**
   * Returns the name of the first encoding able to parse the string, or null if none can.
   */
  public String getReferenceEncoding(String aFormattedReference) {
    ReferenceEncoding parser = findParserEncoding(aFormattedReference);
    if (parser != null) {
      return parser.fEncoding;
    } else {
      return null;
    }
  }

  @Override
  public synchronized ILcdModelReference parseModelReference(String aFormattedReference) throws ParseException {
    ILcdModelReference ref = parsedReferences.get(aFormattedReference);
    if (ref != null) {
      return ref;
    }
    // On a first miss, the chosen parser runs twice: once inside findParserEncoding to select it
    // and once more below.
    ReferenceEncoding encoding = findParserEncoding(aFormattedReference);
    if (encoding != null) {
      ILcdModelReferenceParser rp = encoding.parser;
      ref = rp.parseModelReference(aFormattedReference);
      parsedReferences.put(aFormattedReference, ref);
      return ref;
    } else {
      // An offset of -1 is used because no single position in the string is at fault.
      throw new ParseException("Cannot parse model reference [" + aFormattedReference + "]", -1);
    }
  }

  @Override
  public synchronized String formatModelReference(ILcdModelReference aModelReference) {
    String formattedRef = formattedReferences.get(aModelReference);
    if (formattedRef != null) {
      return formattedRef;
    }
    ReferenceEncoding encoding = findFormatterEncoding(aModelReference);
    if (encoding != null) {
      ILcdModelReferenceFormatter fmt = encoding.formatter;
      formattedRef = fmt.formatModelReference(aModelReference);
      formattedReferences.put(aModelReference, formattedRef);
      return formattedRef;
    } else {
      // Reached when no encoding with a formatter produced a non-empty string.
      throw new IllegalArgumentException("Cannot encode model reference [" + aModelReference + "]");
    }
  }

  private synchronized ReferenceEncoding findParserEncoding(String aFormattedReference) {
    ReferenceEncoding encoding;
    encoding = parserByReference.get(aFormattedReference);
    if (encoding != null) {
      return encoding;
    }
    // A ParseException or a null result from a parser moves the search on to the next encoding.
    for (ReferenceEncoding enc : encodings) {
      try {
        ILcdModelReferenceParser rp = enc.parser;
        ILcdModelReference ref = rp.parseModelReference(aFormattedReference);
        if (ref != null) {
          parserByReference.put(aFormattedReference, enc);
          return enc;
        }
      } catch (ParseException pe) {
      }
    }
    return null;
  }

  private synchronized ReferenceEncoding findFormatterEncoding(ILcdModelReference aModelReference) {
    ReferenceEncoding encoding;
    encoding = formatterByModel.get(aModelReference);
    if (encoding != null) {
      return encoding;
    }
    for (ReferenceEncoding enc : encodings) {
      try {
        ILcdModelReferenceFormatter formatter = enc.formatter;
        // Parse-only encodings are skipped.
        if (formatter == null) continue;
        String formattedRef = formatter.formatModelReference(aModelReference);
        // An empty string counts as a failure, the same as null.
        if (formattedRef != null && formattedRef.length() > 0) {
          formatterByModel.put(aModelReference, enc);
          return enc;
        }
      } catch (IllegalArgumentException iae) {
      } catch (UnsupportedOperationException uoe) {
      }
    }
    return null;
  }
}
