package com.luciad.internal.format.raster;

import com.luciad.format.raster.TLcdGeoTIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>GeoTIFFDirectory manages the list of fields that make up the GeoKey directory.
 * It contains utility methods that simplify setting and getting field values.</p>
 *
 * <p>The instances of this class are not thread-safe.</p>
 *
 * <p>Tag numbers used: 34735 (GeoKeyDirectory), 34736 (GeoDoubleParams), 34737 (GeoAsciiParams).
 * Field types used: 3 (short), 2 (ascii), 12 (double).</p>
 */
public class TLinGeoTIFFDirectory {

  private Map<Integer, TLcdGeoTIFFField> fieldsByTag = new HashMap<Integer, TLcdGeoTIFFField>();

  /**
   * <p>Decodes a GeoTIFF directory from the GeoKeyDirectory, GeoDoubleParams and GeoAsciiParams fields.</p>
   * @param aGeoKeyTag the GeoKeyDirectory field
   * @param aGeoDoubleParamsTag the GeoDoubleParams field, may be null
   * @param aGeoAsciiParamsTag the GeoAsciiParams field, may be null
   * @return the decoded GeoTIFF directory
   */
  public static TLinGeoTIFFDirectory decode(TLcdGeoTIFFField aGeoKeyTag, TLcdGeoTIFFField aGeoDoubleParamsTag, TLcdGeoTIFFField aGeoAsciiParamsTag) {
    List<TLcdGeoTIFFField> fields = new ArrayList<TLcdGeoTIFFField>();
    // The first four entries are the header (version, revision, minor revision, key count), so
    // keys start at index 4 and take four entries each. The key count in the header is not read;
    // the loop runs over the whole field.
    for (int i = 4; i < aGeoKeyTag.getCount(); i+=4) {
      int keyId = aGeoKeyTag.getNumericValue(i).intValue();
      int tagLocation = aGeoKeyTag.getNumericValue(i+1).intValue();
      int count = aGeoKeyTag.getNumericValue(i+2).intValue();
      int offset = aGeoKeyTag.getNumericValue(i+3).intValue();
      if (tagLocation == 0) {
        // When the location is 0, the value is stored in the offset slot itself and the count is
        // taken as 1.
        fields.add(new TLcdGeoTIFFField(keyId, 3, 1, new char[]{(char) offset}));
      } else if (tagLocation == 34737 && aGeoAsciiParamsTag != null && aGeoAsciiParamsTag.getCount() > 0) {
        // Only the first string of the GeoAsciiParams field is used; every ASCII key addresses it
        // by character offset.
        String text = aGeoAsciiParamsTag.getStringValue(0);
        // Keys with a negative offset or count, or an offset past the end of the text, are skipped
        // rather than failing the whole directory.
        if (text == null || offset < 0 || count < 0 || offset > text.length()) {
          continue;
        }
        // The count is clamped to the text that remains. For example, with text length 10, offset
        // 8 and count 5, min(5, 2) = 2, so the value is characters 8 to 9. A trailing '|'
        // separator is not part of the value.
        String value = text.substring(offset, offset + Math.min(count, text.length() - offset));
        if (value.endsWith("|")) {
          value = value.substring(0, value.length() - 1);
        }
        fields.add(new TLcdGeoTIFFField(keyId, 2, 1, new String[]{value}));
      } else if (tagLocation == 34736 && aGeoDoubleParamsTag != null &&
                 isInRange(offset, count, aGeoDoubleParamsTag.getCount())) {
        // isInRange has already checked that offset + count does not pass the end of the doubles,
        // so every index read here exists.
        double[] values = new double[count];
        for (int j = 0; j < count; j++) {
          values[j] = aGeoDoubleParamsTag.getNumericValue(offset + j).doubleValue();
        }
        fields.add(new TLcdGeoTIFFField(keyId, 12, count, values));
      } // else: other tag location is not supported
    }
    return new TLinGeoTIFFDirectory(fields);
  }

  /**
   * <p>Decodes a GeoTIFF directory from three arrays of integers, doubles and ascii characters.</p>
   * @param aGeoKeyTag the GeoKeyDirectory values
   * @param aGeoDoubleParamsTag the GeoDoubleParams values, may be null
   * @param aGeoAsciiParamsTag the GeoAsciiParams text, may be null
   * @return the decoded GeoTIFF directory
   */
  public static TLinGeoTIFFDirectory decode(int[] aGeoKeyTag, double[] aGeoDoubleParamsTag, String aGeoAsciiParamsTag) {
    List<TLcdGeoTIFFField> fields = new ArrayList<TLcdGeoTIFFField>();
    for (int i = 4; i < aGeoKeyTag.length; i += 4) {
      int keyId = aGeoKeyTag[i];
      int tagLocation = aGeoKeyTag[i + 1];
      int count = aGeoKeyTag[i + 2];
      int offset = aGeoKeyTag[i + 3];
      if (tagLocation == 0) {
        fields.add(new TLcdGeoTIFFField(keyId, 3, 1, new char[]{(char) offset}));
      } else if (tagLocation == 34737 && aGeoAsciiParamsTag != null) {
        String text = aGeoAsciiParamsTag;
        // This applies the same bounds rules as the field-based decode, so both overloads accept
        // and skip the same keys.
        if (offset < 0 || count < 0 || offset > text.length()) {
          continue;
        }
        String value = text.substring(offset, offset + Math.min(count, text.length() - offset));
        if (value.endsWith("|")) {
          value = value.substring(0, value.length() - 1);
        }
        fields.add(new TLcdGeoTIFFField(keyId, 2, 1, new String[]{value}));
      } else if (tagLocation == 34736 && aGeoDoubleParamsTag != null &&
                 isInRange(offset, count, aGeoDoubleParamsTag.length)) {
        double[] values = new double[count];
        for (int j = 0; j < count; j++) {
          values[j] = aGeoDoubleParamsTag[offset + j];
        }
        fields.add(new TLcdGeoTIFFField(keyId, 12, count, values));
      } // else: other tag location is not supported
    }
    return new TLinGeoTIFFDirectory(fields);
  }

  /**
   * <p>Decodes a GeoTIFF directory from the tags of a TIFF directory, as provided by the TIFFIFD class.</p>
   * @param aTIFFDirectory the TIFF directory as accessed through the IIO metadata
   * @return the decoded GeoTIFF directory, or <code>null</code> if no GeoKeyDirectory tag is present
   */
  public static TLinGeoTIFFDirectory decode(TIFFIFD aTIFFDirectory) throws IOException {
    TIFFField geoKeyDirectoryField = aTIFFDirectory.getTIFFField(34735);
    if (geoKeyDirectoryField == null) {
      return null;
    }

    char[] geoKeyDirectory = new char[geoKeyDirectoryField.getCount()];
    for (int index = 0; index < geoKeyDirectory.length; index++) {
      // Each entry is narrowed to a 16-bit unsigned char, which matches the short type (3) used
      // for the GeoKeyDirectory field.
      geoKeyDirectory[index] = (char) geoKeyDirectoryField.getAsInt(index);
    }

    TIFFField geoDoubleParamsField = aTIFFDirectory.getTIFFField(34736);

    double[] geoDoubleParams = null;
    if (geoDoubleParamsField != null) {
      geoDoubleParams = new double[geoDoubleParamsField.getCount()];

      for (int index = 0; index < geoDoubleParams.length; index++) {
        geoDoubleParams[index] = geoDoubleParamsField.getAsDouble(index);
      }
    }
    // An absent parameter tag becomes an empty array, not null, so the field-based decode always
    // gets non-null fields. Keys that point at it then fail the range checks and are skipped.
    if (geoDoubleParams == null) {
      geoDoubleParams = new double[0];
    }

    TIFFField geoAsciiParamsField = aTIFFDirectory.getTIFFField(34737);

    String[] geoAsciiParams = null;
    if (geoAsciiParamsField != null) {
      geoAsciiParams = new String[geoAsciiParamsField.getCount()];

      for (int index = 0; index < geoAsciiParams.length; index++) {
        geoAsciiParams[index] = geoAsciiParamsField.getAsString(index);
      }
    }
    if (geoAsciiParams == null) {
      geoAsciiParams = new String[0];
    }

    return decode(
            new TLcdGeoTIFFField(34735, 3, geoKeyDirectory.length, geoKeyDirectory),
            new TLcdGeoTIFFField(34736, 12, geoDoubleParams.length, geoDoubleParams),
            new TLcdGeoTIFFField(34737, 2, geoAsciiParams.length, geoAsciiParams)
    );
  }


  public TLinGeoTIFFDirectory(List<TLcdGeoTIFFField> aFields) {
    for (int i = 0; i < aFields.size(); i++) {
      TLcdGeoTIFFField field = aFields.get(i);
      // The map is keyed by GeoKey ID. If the list holds duplicate IDs, the later field replaces
      // the earlier one.
      fieldsByTag.put(field.getTag(), field);
    }
  }

  /**
   * Retrieves the GeoKey field for the given keyId
   * @param aKey a GeoKey ID
   * @return the field representing the value of the GeoKey, null if it was not available in the GeoKey directory
   */
  public TLcdGeoTIFFField getField(int aKey) {
    return fieldsByTag.get(aKey);
  }

  /**
   * Retrieves the double value for the given GeoKey
   * @param aKey a GeoKey ID
   * if the GeoKey is not available, 0.0 will be returned.
   */
  public double getDoubleParam(int aKey) {
    TLcdGeoTIFFField field = getField(aKey);
    // A missing key yields 0.0, which cannot be told apart from a key whose value really is 0.
    return field != null ? field.getNumericValue(0).doubleValue() : 0.0;
  }

  /**
   * Retrieves the integer value for the given GeoKey
   * @param aKey a GeoKey ID
   * if the GeoKey is not available, 0 will be returned.
   */
  public int getIntParam(int aKey) {
    TLcdGeoTIFFField field = getField(aKey);
    // A missing key yields 0, which cannot be told apart from a key whose value really is 0.
    return field != null ? field.getNumericValue(0).intValue() : 0;
  }

  /**
   * Retrieves the double array value for the given GeoKey
   * @param aKey a GeoKey ID
   * @return a double array representing the value for the given GeoKey, null if it was not available in the GeoKey directory
   */
  public double[] getDoubleArrayParam(int aKey) {
    TLcdGeoTIFFField aField = getField(aKey);
    if (aField == null) {
      return null;
    }
    // A new array is returned on every call.
    double[] value = new double[aField.getCount()];
    for (int i = 0; i < value.length; i++) {
      value[i] = aField.getNumericValue(i).doubleValue();
    }
    return value;
  }

  /**
   * Encodes a GeoTIFF directory into a list of TLcdGeoTIFFFields.
   * @return the GeoKeyDirectory field, followed by the GeoDoubleParams and GeoAsciiParams fields if they have content
   */

  public List<TLcdGeoTIFFField> encode() {
    // encoding
    char[] keys = new char[fieldsByTag.size() * 4 + 4];
    int keyOffset = 0;
    List<Double> doubleParams = new ArrayList<Double>();
    StringBuilder asciiParams = new StringBuilder();

    keys[keyOffset++] = 1; //KeyDirectoryVersion
    keys[keyOffset++] = 1; //KeyRevision.major
    keys[keyOffset++] = 0; //KeyRevision.minor
    keys[keyOffset++] = (char) fieldsByTag.size(); //NumberOfKeys

    // Keys are written in HashMap iteration order, not sorted by key ID.
    for (Iterator<TLcdGeoTIFFField> fieldIt = fieldsByTag.values().iterator(); fieldIt.hasNext(); ) {
      TLcdGeoTIFFField field = fieldIt.next();
      // The key ID and all location, count and offset values are cast to char, so they are kept
      // only modulo 65536.
      keys[keyOffset++] = (char) field.getTag();
      int fieldType = field.getType();
      if (fieldType == 3) {
        keys[keyOffset++] = 0;
        keys[keyOffset++] = 1;
        keys[keyOffset++] = (char) field.getNumericValue().intValue();
      } else if (fieldType == 2) {
        String value = field.getStringValue();
        keys[keyOffset++] = 34737;
        // The offset is read before appending, so it points at the start of this value. Each value
        // is followed by '|', and the stored count (length + 1) includes that separator.
        int offset = asciiParams.length();
        keys[keyOffset++] = (char) (value.length() + 1);
        keys[keyOffset++] = (char) offset;
        asciiParams.append(value);
        asciiParams.append('|');
      } else if (fieldType == 12) {
        keys[keyOffset++] = 34736;
        keys[keyOffset++] = (char) field.getCount();
        // The offset is the number of doubles already collected, read before this field's values
        // are added.
        keys[keyOffset++] = (char) doubleParams.size();
        for (int j = 0; j < field.getCount(); j++) {
          doubleParams.add(field.getNumericValue(j).doubleValue());
        }
      } // else: no other tags are supported
    }

    // create the fields list
    List<TLcdGeoTIFFField> fields = new ArrayList<TLcdGeoTIFFField>();
    fields.add(new TLcdGeoTIFFField(34735, 3, keys.length, keys));
    // GeoDoubleParams and GeoAsciiParams are emitted only when some key uses them, so a directory
    // holding only short values encodes to a single field.
    if (doubleParams.size() > 0) {
      fields.add(new TLcdGeoTIFFField(34736, 12, doubleParams.size(), toDoubleArray(doubleParams)));
    }
    if (asciiParams.length() > 0) {
      fields.add(new TLcdGeoTIFFField(34737, 2, 1, new String[]{asciiParams.toString()}));
    }
    return fields;
  }

  private static boolean isInRange(int aOffset, int aCount, int aLength) {
    // The check is written as aCount <= aLength - aOffset rather than aOffset + aCount <= aLength,
    // so a huge offset or count cannot overflow int and pass. For example, offset 2, count 3 and
    // length 5 is in range, but offset 3 with the same count and length is not.
    return aOffset >= 0 && aCount >= 0 && aOffset <= aLength && aCount <= aLength - aOffset;
  }

  private double[] toDoubleArray(List<Double> aList) {
    double[] array = new double[aList.size()];
    for (int i = 0; i < aList.size(); i++) {
      array[i] = aList.get(i);
    }
    return array;
  }

  public TLcdGeoTIFFField[] toArray() {
    // The order of the returned fields follows the map's iteration order.
    return fieldsByTag.values().toArray(new TLcdGeoTIFFField[fieldsByTag.size()]);
  }
}
