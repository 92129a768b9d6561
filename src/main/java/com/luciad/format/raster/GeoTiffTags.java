/*
 * Static helpers read GeoTIFF-related fields from a JAI TIFFDirectory by tag number and look up
 * entries in the flattened key array. getGeoKeys widens the tag 34735 values into ints.
 * findEntryIndex and the getEntry methods then treat that array as four-int records.
 * getEntryValues, getDoubleParam and getAsciiParam follow an entry's offset into the key array
 * itself, the double parameters or the ASCII parameters, depending on the entry's location slot. A
 * missing field or unusable entry is reported as null or -1 instead of an exception, except in
 * getGeoKeyCount and getEntryType.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.RasterFormatConstants;
import com.luciad.internal.format.raster.TiffConstants;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;

/**
 * <p>Class which allows the reading of a number of GeoTiff specific tags.</p>
 *
 * <p>GeoKey entries are stored as groups of four values: key, tag location, count and value or offset.</p>
 */
class GeoTiffTags
    implements RasterFormatConstants, TiffConstants {

  private static Logger sLogger = LoggerFactory.getLogger(GeoTiffTags.class.getName());

  public static int getGeoKeyCount(TIFFDirectory aDirectory) {
    TIFFField geoField = aDirectory.getField(34735);
    // Gives the number of four-value records, e.g. a field count of 32 gives 8.
    return geoField.getCount() / 4;
  }

  public static int[] getGeoKeys(TIFFDirectory aDirectory) {
    TIFFField geoField = aDirectory.getField(34735);
    int[] output = null;
    if (geoField != null) {
      // The values are read as chars, so widening them to int keeps them in 0..65535 with no sign
      // extension.
      char[] tmpOutput = geoField.getAsChars();
      output = new int[tmpOutput.length];

      for (int i = 0; i < tmpOutput.length; i++) {
        output[i] = (int) tmpOutput[i];
      }
    }
    return output;
  }

  public static double[] getModelTiepoints(TIFFDirectory aDirectory) {
    TIFFField geoField = aDirectory.getField(33922);
    if (geoField != null) {
      return geoField.getAsDoubles();
    }
    return null;
  }

  public static double[] getModelTransform(TIFFDirectory aDirectory) {
    // Tag 33920 is preferred, and tag 34264 is read only when 33920 is absent. The method returns
    // null if neither tag is present.
    TIFFField matrixTransform = aDirectory.getField(33920);
    if (matrixTransform != null) {
      return matrixTransform.getAsDoubles();
    } else {
      TIFFField modelTransform = aDirectory.getField(34264);
      if (modelTransform != null) {
        return modelTransform.getAsDoubles();
      } else {
        return null;
      }
    }
  }

  public static double[] getModelPixelScale(TIFFDirectory aDirectory) {
    TIFFField geoField = aDirectory.getField(33550);
    if (geoField != null) {
      return geoField.getAsDoubles();
    }
    return null;
  }

  public static double[] getGeoDoubleParams(TIFFDirectory aDirectory) {
    TIFFField geoField = aDirectory.getField(34736);
    double[] output = null;
    if (geoField != null) {
      output = geoField.getAsDoubles();
    }
    return output;
  }

  public static String getGeoAsciiParams(TIFFDirectory aDirectory) {
    TIFFField geoField = aDirectory.getField(34737);
    String result = null;
    if (geoField != null) {
      // Only the field's first string is returned.
      result = geoField.getAsString(0);
    }
    return result;
  }

  public static int getEntryKey(int[] theKeys, int theIndex) {
    // theIndex is a record number, not an array position, so record 2 reads theKeys[8].
    return theKeys[4 * theIndex];
  }

  public static int findEntryIndex(int[] theKeys, int theKey) {
    // Stepping by four checks only the key slot of each record. A match at theKeys[12] returns
    // record 3, and no match returns -1.
    for (int i = 0; i < theKeys.length; i += 4) {//doel sleutel
      if (theKeys[i] == theKey) {
        return i / 4; //index
      }
    }
    return -1;
  }

  public static int getEntryType(int[] theKeys, int theKey) {
    // For an absent key, findEntryIndex gives -1 and this indexes theKeys[-3], which throws.
    // getEntryValue and getDoubleParam catch that, while getEntryValues and getAsciiParam check
    // the index first.
    return theKeys[4 * findEntryIndex(theKeys, theKey) + 1];
  }

  //get the value of this key, if it's a stored value (TIFFTagLocation 0)
  public static int getEntryValue(int[] theKeys, int theKey) {
    try {
      int tiffTagLocation = 0;
      // Location 0 means the value sits in the record's fourth slot. Any other location, or an
      // absent key through the caught exception, gives -1.
      if (getEntryType(theKeys, theKey) != tiffTagLocation) {
        return -1;
      }
      return theKeys[4 * findEntryIndex(theKeys, theKey) + 3];
    } catch (Exception e) {
      return -1;
    }
  }

  public static int[] getEntryValues(int[] theKeys, int theKey) {
    // Only entries whose location is 34735 point back into this same key array. Their fourth slot
    // is an absolute offset into theKeys and their third slot is the value count.
    if (findEntryIndex(theKeys, theKey) >= 0 && getEntryType(theKeys, theKey) == 34735) {
      int offset;
      offset = theKeys[4 * findEntryIndex(theKeys, theKey) + 3];
      int num = theKeys[4 * findEntryIndex(theKeys, theKey) + 2];
      // This keeps the copy inside the array, e.g. with 40 keys and num 3 the offset may be at
      // most 37.
      if (offset < 0 || num < 0 || offset > theKeys.length - num) {
        return null;
      }
      int[] result = new int[num];
      System.arraycopy(theKeys, offset, result, 0, num);
      return result;
    } else {
      return null;
    }
  }

  public static double getDoubleParam(int[] theKeys, double[] theParams, int theKey) {
    try {
      int tagValue = 34736;
      // Location 34736 means the fourth slot indexes theParams. An absent key, another location,
      // null params or an index beyond theParams all give -1.
      if (getEntryType(theKeys, theKey) != tagValue || theParams == null) {
        return -1;
      }
      return theParams[theKeys[4 * findEntryIndex(theKeys, theKey) + 3]];
    } catch (Exception e) {
      return -1;
    }
  }

  public static String getAsciiParam(int[] theKeys, String theParams, int theKey) {
    if (findEntryIndex(theKeys, theKey) < 0 || getEntryType(theKeys, theKey) != 34737 || theParams == null) {
      return null;
    }
    int offset;
    offset = theKeys[4 * findEntryIndex(theKeys, theKey) + 3];
    int count = theKeys[4 * findEntryIndex(theKeys, theKey) + 2];
    // The count includes one terminator position. The bound keeps offset + count - 1 within the
    // string, e.g. a 7-character string with count 4 allows an offset of at most 4.
    if (offset < 0 || count < 1 || offset > theParams.length() - (count - 1)) {
      return null;
    }

    // count-1 characters are taken and '\0' is appended, so offset 2 and count 4 on "abcdefg"
    // gives "cde" followed by '\0'.
    return theParams.substring(offset, offset + count - 1) + '\0';
  }
}
