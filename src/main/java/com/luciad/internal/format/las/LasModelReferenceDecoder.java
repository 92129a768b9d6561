/*
 * Finds the coordinate reference of a LAS file among its variable length records, looking only at
 * records whose user id matches "LASF_Projection" ignoring case. Two encodings are supported: a
 * WKT text record parsed with the WKT reference parser, and the GeoKeyDirectory, GeoDoubleParams
 * and GeoAsciiParams records, which are rebuilt as GeoTIFF fields and handed to the GeoTIFF
 * directory and model reference decoders. The caller's WKT flag decides which encoding is tried
 * first, and the other one serves as fallback. Read and parse failures are logged and turn into a
 * null result.
 */
package com.luciad.internal.format.las;

import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.format.las.TLcdLASModelDescriptor;
import com.luciad.format.raster.TLcdGeoTIFFField;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.format.raster.TLinGeoTIFFDirectory;
import com.luciad.internal.format.raster.TLinGeoTIFFModelReferenceDecoder;
import com.luciad.io.TLcdDataInputStream;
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
 * Decoder of {@link ILcdModelReference model references} in the LAS format.
 */
public class LasModelReferenceDecoder {

  /**
   * Messages go to the logger of the public LAS model decoder, so they share its logging category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLASModelDecoder.class);

  /**
   * Compared with equalsIgnoreCase, so any capitalisation of this user id matches.
   */
  private static final String PROJECTION_USER_ID = "LASF_Projection";
  private static final int WKT_RECORD_ID = 2112;

  /**
   * Decodes the model reference encoded in the GeoTIFF variable length records or in the WKT record.
   * <br>
   * When WKT encoding is indicated, the WKT record is tried first and the GeoTIFF records next.
   * Otherwise the GeoTIFF records are tried first and the WKT record next.
   *
   * @param aSourceName            The name of the source, which is only used for logging purposes.
   * @param aRecords               The variable length records which potentially contain model reference information.
   * @param aWKTReferenceEncoding  {@code true} if the reference is expected to be encoded as WKT
   * @param aSupportGeoidDatums    passed on to the GeoTIFF model reference decoding
   * @return the decoded  model reference, or {@code null} when no model reference could be decoded.
   */
  public static ILcdModelReference decodeModelReference2(String aSourceName, Collection<TLcdLASModelDescriptor.VariableLengthRecord> aRecords, boolean aWKTReferenceEncoding, boolean aSupportGeoidDatums) {
    // Example: with the flag false, the GeoTIFF records are tried first; if they yield nothing
    // usable, the WKT record is parsed, and a missing WKT record produces no warning.
    ILcdModelReference modelReference = null;
    if (aWKTReferenceEncoding) {
      // Passing true makes a missing WKT record log a warning, because the caller expects one.
      modelReference = decodeWktReference(aRecords, true);
    }
    if (modelReference == null) {
      modelReference = decodeGeoTiffReference(aSourceName, aRecords, aSupportGeoidDatums);
    }
    // The negated flag keeps the WKT record from being parsed a second time when it was already
    // tried first.
    if (modelReference == null && !aWKTReferenceEncoding) {
      modelReference = decodeWktReference(aRecords, false);
    }
    return modelReference;
  }


  /**
   * Returns null when there is no GeoKeyDirectory record, when the decoded reference is null or
   * has a user defined datum, or when reading a record throws an IOException.
   */
  private static ILcdModelReference decodeGeoTiffReference(String aSourceName, Collection<TLcdLASModelDescriptor.VariableLengthRecord> aRecords, boolean aSupportGeoidDatums) {
    try {
      sLogger.debug("Trying to retrieve GeoTIFF encoded model reference");

      // GeoKeyDirectory, GeoDoubleParams and GeoAsciiParams tags
      TLcdGeoTIFFField geoKeyDirectoryTag = findGeoTiffField(34735, aRecords);
      // The double and ASCII parameter records are optional and stay null when absent; they are
      // passed on to the directory decoding as they are.
      TLcdGeoTIFFField geoDoubleParamsTag = findGeoTiffField(34736, aRecords);
      TLcdGeoTIFFField geoASCIIParamsTag = findGeoTiffField(34737, aRecords);

      // Without a key directory there is nothing to decode, so the method falls through to null
      // without logging.
      if (geoKeyDirectoryTag != null) {
        sLogger.debug("  - geoKeyDirectoryTag: " + describeGeoTiffField(geoKeyDirectoryTag));
        sLogger.debug("  - geoDoubleParamsTag: " + describeGeoTiffField(geoDoubleParamsTag));
        sLogger.debug("  - geoDoubleParamsTag: " + describeGeoTiffField(geoASCIIParamsTag));

        TLinGeoTIFFDirectory geoKeys = TLinGeoTIFFDirectory.decode(geoKeyDirectoryTag, geoDoubleParamsTag, geoASCIIParamsTag);

        ILcdModelReference geoTIFFModelReference = new TLinGeoTIFFModelReferenceDecoder().decodeModelReference(geoKeys, null, aSupportGeoidDatums);

        // Rejecting an incomplete reference here lets the caller fall back to the WKT record when
        // WKT was not tried first.
        if (geoTIFFModelReference == null || !isCompleteReference(geoTIFFModelReference)) {
          sLogger.warn(aSourceName + " contains incomplete reference information; positioning may be incorrect");
          return null;
        } else {
          return geoTIFFModelReference;
        }
      } // we could log here but this typically means there is no (Geo) tiff metadata present

    } catch (IOException ignored) {
      // Reached, for example, when a GeoDoubleParams record has a byte length that is not a
      // multiple of 8, or when a record is too short for the values it declares.
      sLogger.warn(aSourceName + " contains incomplete reference information", ignored);
    }
    return null;
  }

  /**
   * A reference is incomplete when the model reference is an {@code ILcdGeoReference}
   * whose geodetic datum is a user defined datum.
   */
  private static boolean isCompleteReference(ILcdModelReference aModelReferenceFromTIFF) {
    // Only geo references can carry a geodetic datum; any other kind of reference counts as
    // complete.
    if (aModelReferenceFromTIFF instanceof ILcdGeoReference) {
      ILcdGeoReference geoReference = (ILcdGeoReference) aModelReferenceFromTIFF;
      ILcdGeodeticDatum datum = geoReference.getGeodeticDatum();
      return !(datum instanceof TLinGeoTIFFModelReferenceDecoder.UserDefinedDatum);
    }
    return true;
  }

  /**
   * Used only to build debug messages; a null field yields null. The checks run in sequence, so a
   * later matching branch overwrites an earlier result, and String arrays are also caught by the
   * Object array branch. Char arrays are printed as their integer values because key directory
   * entries are held as unsigned 16-bit chars.
   */
  private static String describeGeoTiffField(TLcdGeoTIFFField aField) {
    if (aField == null) {
      return null;
    }
    Object data = aField.getData();
    String dataString = data.toString();
    if (data instanceof char[]) {
      dataString = "[";
      for (char c : (char[]) data) {
        dataString += (int) c + ", ";
      }
      dataString += "]";
    }
    if (data instanceof byte[]) {
      dataString = Arrays.toString((byte[]) data);
    }
    if (data instanceof short[]) {
      dataString = Arrays.toString((short[]) data);
    }
    if (data instanceof int[]) {
      dataString = Arrays.toString((int[]) data);
    }
    if (data instanceof long[]) {
      dataString = Arrays.toString((long[]) data);
    }
    if (data instanceof float[]) {
      dataString = Arrays.toString((float[]) data);
    }
    if (data instanceof double[]) {
      dataString = Arrays.toString((double[]) data);
    }
    if (data instanceof String[]) {
      dataString = Arrays.toString((String[]) data);
    }
    if (data instanceof Object[]) {
      dataString = Arrays.deepToString((Object[]) data);
    }
    return "tag=" + aField.getTag() + ", type=" + aField.getType() + ", data=" + dataString;
  }

  private static ILcdModelReference decodeWktReference(Collection<TLcdLASModelDescriptor.VariableLengthRecord> aRecords, boolean aWKTReferenceEncoding) {
    sLogger.debug("Trying to retrieve WKT encoded model reference");

    // Uses the first matching record; its bytes become a String using the platform default
    // charset.
    String wkt = findRecordData(WKT_RECORD_ID, aRecords);
    if (wkt != null) {
      try {
        return new TLcdWKTReferenceParser().parseModelReference(wkt);
      } catch (ParseException e) {
        // An invalid WKT is logged together with its text, and the method returns null so that
        // other sources can still be tried.
        sLogger.warn("Invalid WKT Coordinate System String: " + wkt);
      }
    } else if (aWKTReferenceEncoding) {
      sLogger.warn("No WKT record (record ID : 2112) found");
    }

    return null;
  }

  /**
   * Returns the data of the first record with the projection user id and the requested record id,
   * or null when none matches.
   */
  private static String findRecordData(int aRecordID, Collection<TLcdLASModelDescriptor.VariableLengthRecord> aRecords) {
    for (TLcdLASModelDescriptor.VariableLengthRecord aRecord : aRecords) {
      if (PROJECTION_USER_ID.equalsIgnoreCase(aRecord.getUserId())) {
        if (aRecord.getRecordId() == aRecordID) {
          return new String(aRecord.getData());
        }
      }
    }

    return null;
  }

  /**
   * Converts only the first matching record. The inner checks compare the record id again, and any
   * id other than the three GeoTIFF tags yields null.
   */
  private static TLcdGeoTIFFField findGeoTiffField(int aRecordID, Collection<TLcdLASModelDescriptor.VariableLengthRecord> aRecords) throws IOException {
    for (TLcdLASModelDescriptor.VariableLengthRecord varRecord : aRecords) {
      if (PROJECTION_USER_ID.equalsIgnoreCase(varRecord.getUserId())) {
        if (varRecord.getRecordId() == aRecordID) {
          if (varRecord.getRecordId() == 34735) {
            return decodeGeoKeyDirectory(varRecord.getRecordId(), varRecord.getData());
          } else if (varRecord.getRecordId() == 34736) {
            return decodeGeoDoubleParams(varRecord.getRecordId(), varRecord.getData());
          } else if (varRecord.getRecordId() == 34737) {
            return decodeGeoAsciiParams(varRecord.getRecordId(), varRecord.getData());
          } else {
            return null;
          }
        }
      }
    }

    return null;
  }

  /**
   * The record holds four unsigned 16-bit header values (directory version, key revision, minor
   * revision, key count) followed by four values per key. Example: a key count of 3 gives 4 + 3 *
   * 4 = 16 values, that is 32 bytes. Values are stored as char to keep them unsigned, and field
   * type 3 is the TIFF SHORT type.
   */
  private static TLcdGeoTIFFField decodeGeoKeyDirectory(int aTag, byte[] aInput) throws IOException {
    TLcdDataInputStream input = new TLcdDataInputStream(new ByteArrayInputStream(aInput));
    int keyDirectoryVersion = input.readUnsignedShort();
    int keyRevision = input.readUnsignedShort();
    int minorRevision = input.readUnsignedShort();
    sLogger.debug("Geo TIFF version : " + keyRevision + "." + minorRevision);
    int numberOfKeys = input.readUnsignedShort();
    char[] data = new char[4 + numberOfKeys * 4]; // header 4 short values + (4 short values * numberOfKeys) to read

    data[0] = (char) keyDirectoryVersion;
    data[1] = (char) keyRevision;
    data[2] = (char) minorRevision;
    data[3] = (char) numberOfKeys;

    for (int i = 4; i < data.length; ++i) {
      data[i] = (char) input.readUnsignedShort();
    }

    return new TLcdGeoTIFFField(aTag, 3, data.length, data);
  }

  private static TLcdGeoTIFFField decodeGeoDoubleParams(int aTag, byte[] aInput) throws IOException {
    // Every GeoDoubleParams value takes 8 bytes; a 20-byte record, for example, is rejected here
    // instead of leaving a partial value.
    if (aInput.length % 8 != 0) {
      throw new IOException("Invalid number of bytes for GeoDoubleParams : " + aInput.length);
    }
    TLcdDataInputStream input = new TLcdDataInputStream(new ByteArrayInputStream(aInput));
    double[] doubleValues = new double[aInput.length / 8];

    for (int i = 0; i < doubleValues.length; ++i) {
      doubleValues[i] = input.readDouble();
    }

    // Field type 12 is the TIFF DOUBLE type.
    return new TLcdGeoTIFFField(aTag, 12, doubleValues.length, doubleValues);
  }

  private static TLcdGeoTIFFField decodeGeoAsciiParams(int aTag, byte[] aInput) throws IOException {
    // The whole record becomes one string element of a field with TIFF type 2, which is ASCII.
    String[] data = new String[]{new String(aInput)};
    return new TLcdGeoTIFFField(aTag, 2, data.length, data);
  }
}
