package com.luciad.internal.format.las;

import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.format.las.VariableLengthRecord;
import com.luciad.format.raster.TLcdTIFFField;
import com.luciad.internal.format.raster.GeoTIFFInfo;
import com.luciad.internal.format.raster.GeoTIFFReferenceBuilder;
import com.luciad.internal.format.raster.IncompleteGeodeticDatum;
import com.luciad.io.BinaryInputStream;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;

/**
 * Parses the projection variable-length record of <tt>LAS</tt> files in order to build a geo-reference.
 */
public class LasGeoReferenceParser {

  /**
   * Uses the decoder's logger, so these messages appear alongside the decoder's own output.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdLASModelDecoder.class);
  /**
   * The user ID pointing to reference information of the projection variable-length records.
   */
  private static final String PROJECTION_USER_ID = "LASF_Projection";
  /**
   * The ID of the Variable Length Record that contains WKT Coordinate System Information.
   */
  private static final int WKT_RECORD_ID = 2112;

  /**
   * Extracts the model reference from the given variable-length records (from the input stream of a LAS file),
   * or null if none could be found.
   *
   * @param aFile      the name of the LAS input file.
   * @param aVLRs      the variable-length records.
   * @param aswkt      whether to try the WKT record before the GeoTIFF records.
   * @param aStopOnErr the strictness flag passed on when building a GeoTIFF encoded reference.
   * @return a model reference (or <code>null</code> if no reference information is available).
   */
  public static ILcdModelReference resolveReference(String aFile, Collection<VariableLengthRecord> aVLRs,
                                                    boolean aswkt, boolean aStopOnErr) {
    // With aswkt the order is WKT, then GeoTIFF; otherwise it is GeoTIFF, then WKT. Only a WKT
    // attempt made first logs a warning when no WKT record exists.
    ILcdModelReference reference = null;
    if (aswkt) {
      reference = parseWktReference(aVLRs, true);
    }
    if (reference == null) {
      reference = parseGeoTiffReference(aFile, aVLRs, aStopOnErr);
    }
    if (reference == null && !aswkt) {
      reference = parseWktReference(aVLRs, false);
    }
    return reference;
  }

  private static ILcdModelReference parseGeoTiffReference(String aFile, Collection<VariableLengthRecord> aVLRs, boolean aStopOnErr) {
    try {
      LOGGER.debug("Trying to retrieve GeoTIFF encoded model reference");
      // Extract geotiff tags from LAS header
      TLcdTIFFField geoKeyDirectoryTag = findGeoTiffTag(34735, aVLRs);
      TLcdTIFFField geoDoubleParamsTag = findGeoTiffTag(34736, aVLRs);
      TLcdTIFFField geoASCIIParamsTag = findGeoTiffTag(34737, aVLRs);
      // If no geoKeyDirectoryTag was found, return null. Valid projection info requires a valid geoKeyDirectoryTag
      if (geoKeyDirectoryTag == null) {
        return null;
      }
      LOGGER.debug("  - geoKeyDirectoryTag: " + describeTag(geoKeyDirectoryTag));
      LOGGER.debug("  - geoDoubleParamsTag: " + describeTag(geoDoubleParamsTag));
      LOGGER.debug("  - geoASCIIParamsTag: " + describeTag(geoASCIIParamsTag));
      // Initialize the wrapper
      GeoTIFFInfo info = GeoTIFFInfo.create(geoKeyDirectoryTag, geoDoubleParamsTag, geoASCIIParamsTag);
      GeoTIFFReferenceBuilder builder = new GeoTIFFReferenceBuilder();
      ILcdModelReference reference = builder.createModelReference(info, null, aStopOnErr);
      // Check the reference to see if there are no missing bits
      if (reference != null && isCompleteReference(reference)) {
        return reference;
      } else {
        // Missing bits
        LOGGER.warn(aFile + " contains incomplete reference information; positioning may be incorrect");
      }
    } catch (IOException e) {
      LOGGER.warn(aFile + " contains incomplete reference information", e);
    }
    return null;
  }

  /**
   * Returns whether the given model reference is complete: reference information is complete unless the value
   * returned by {@link ILcdGeoReference#getGeodeticDatum()} is an {@link IncompleteGeodeticDatum}.
   */
  private static boolean isCompleteReference(ILcdModelReference aReference) {
    // References that are not geo references count as complete.
    if (aReference instanceof ILcdGeoReference) {
      ILcdGeoReference mr = (ILcdGeoReference) aReference;
      return !(mr.getGeodeticDatum() instanceof IncompleteGeodeticDatum);
    }
    return true;
  }

  private static String describeTag(TLcdTIFFField aInfo) {
    // Missing optional tags print as "null" in the debug lines.
    if (aInfo == null) {
      return null;
    }
    Object data = aInfo.getData();
    String tagDesc = data.toString();
    // Char arrays are printed as numeric codes, because the key directory stores unsigned shorts
    // as chars.
    if (data instanceof char[]) {
      tagDesc = "[";
      for (char c : (char[]) data) {
        tagDesc += "" + (int) c + ", ";
      }
      tagDesc += "]";
    }
    if (data instanceof byte[]) {
      tagDesc = Arrays.toString((byte[]) data);
    }
    if (data instanceof short[]) {
      tagDesc = Arrays.toString((short[]) data);
    }
    if (data instanceof int[]) {
      tagDesc = Arrays.toString((int[]) data);
    }
    if (data instanceof long[]) {
      tagDesc = Arrays.toString((long[]) data);
    }
    if (data instanceof float[]) {
      tagDesc = Arrays.toString((float[]) data);
    }
    if (data instanceof double[]) {
      tagDesc = Arrays.toString((double[]) data);
    }
    if (data instanceof String[]) {
      tagDesc = Arrays.toString((String[]) data);
    }
    if (data instanceof Object[]) {
      tagDesc = Arrays.deepToString((Object[]) data);
    }
    return "tag=" + aInfo.getTag() + ", type=" + aInfo.getType() + ", data=" + tagDesc;
  }

  private static ILcdModelReference parseWktReference(Collection<VariableLengthRecord> aVLRs, boolean aExceptionOnFailure) {
    LOGGER.debug("Trying to retrieve WKT encoded model reference");
    String wktString = findWktRecord(WKT_RECORD_ID, aVLRs);
    if (wktString != null) {
      try {
        TLcdWKTReferenceParser parser = new TLcdWKTReferenceParser();
        return parser.parseModelReference(wktString);
      } catch (ParseException e) {
        LOGGER.warn("Invalid WKT Coordinate System String: " + wktString);
        return null;
      }
    } else if (aExceptionOnFailure) {
      LOGGER.warn("No WKT record (record ID : " + WKT_RECORD_ID + ") found");
    }
    return null;
  }

  private static String findWktRecord(int aRecID, Collection<VariableLengthRecord> aVLRs) {
    for (VariableLengthRecord vrl : aVLRs) {
      // The user ID is matched case-insensitively and the first matching record wins. Bytes are
      // decoded with the platform default charset.
      if (PROJECTION_USER_ID.equalsIgnoreCase(vrl.getUserId()) && vrl.getRecordId() == aRecID) {
        return new String(vrl.getData());
      }
    }
    return null;
  }

  private static TLcdTIFFField findGeoTiffTag(int aRecID, Collection<VariableLengthRecord> aVLRs) throws IOException {
    TLcdTIFFField tag = null;
    for (VariableLengthRecord h : aVLRs) {
      if (PROJECTION_USER_ID.equalsIgnoreCase(h.getUserId()) && h.getRecordId() == aRecID) {
        if (h.getRecordId() == 34735) {
          tag = buildGeoKeyTag(h.getRecordId(), h.getData());
        } else if (h.getRecordId() == 34736) {
          tag = buildGeoDoubleTag(h.getRecordId(), h.getData());
        } else if (h.getRecordId() == 34737) {
          tag = buildGeoAsciiTag(h.getRecordId(), h.getData());
        }
        // Stops at the first match, so any later record with the same ID is ignored.
        break;
      }
    }
    return tag;
  }

  private static TLcdTIFFField buildGeoKeyTag(int aRecID, byte[] aKeyDirectoryData) throws IOException {
    BinaryInputStream dataIn = new BinaryInputStream(new ByteArrayInputStream(aKeyDirectoryData));
    int keyDirectoryVersion = dataIn.readUnsignedShort();
    int keyRevision = dataIn.readUnsignedShort();
    int keyMinorRevision = dataIn.readUnsignedShort();
    LOGGER.debug("Geo TIFF version : " + keyRevision + "." + keyMinorRevision);
    int numberOfKeys = dataIn.readUnsignedShort();
    // A header of four shorts plus four per key, so 3 keys give 16 entries. A char holds an
    // unsigned 16-bit value without sign loss. Data shorter than announced ends in an IOException
    // from the stream.
    char[] keyData = new char[4 * numberOfKeys + 4];
    keyData[0] = (char) keyDirectoryVersion;
    keyData[1] = (char) keyRevision;
    keyData[2] = (char) keyMinorRevision;
    keyData[3] = (char) numberOfKeys;
    for (int i = 4; i < keyData.length; i++) {
      // Each key takes 4 unsigned shorts
      keyData[i] = (char) dataIn.readUnsignedShort();
    }
    // TIFF field type 3 is SHORT.
    return new TLcdTIFFField(aRecID, 3, keyData.length, keyData);
  }

  private static TLcdTIFFField buildGeoDoubleTag(int aRecID, byte[] aDoubleParamsData) throws IOException {
    // 24 bytes give three doubles; any length that is not a multiple of 8 throws.
    if (aDoubleParamsData.length % 8 != 0) {
      throw new IOException("Invalid number of bytes for GeoDoubleParams : " + aDoubleParamsData.length);
    }
    BinaryInputStream dataIn = new BinaryInputStream(new ByteArrayInputStream(aDoubleParamsData));
    double[] doubleParams = new double[aDoubleParamsData.length / 8];
    for (int i = 0; i < doubleParams.length; i++) {
      doubleParams[i] = dataIn.readDouble();
    }
    // TIFF field type 12 is DOUBLE.
    return new TLcdTIFFField(aRecID, 12, doubleParams.length, doubleParams);
  }

  private static TLcdTIFFField buildGeoAsciiTag(int aRecID, byte[] aASCIIParamsData) {
    // The whole payload becomes one string in the platform default charset. TIFF field type 2 is
    // ASCII.
    String[] asciiParams = new String[]{new String(aASCIIParamsData)};
    return new TLcdTIFFField(aRecID, 2, asciiParams.length, asciiParams);
  }
}
