/*
 * Holds one GeoTIFF field as a tag, TIFF type code, count and raw value array. The constructor
 * checks that the value's array class matches the type code, and the numeric and string getters
 * cast the value back by that same code, so this pairing is what keeps their casts valid. Unknown
 * type codes are accepted unchecked, but then every typed getter throws.
 */
package com.luciad.format.raster;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Helper class for the construction of GeoTIFF meta-data providers.
 */
public class GeoAsciiParam {

  private static final Logger LOG = LoggerFactory.getLogger(TLcdGeoTIFFModelDecoder.class);

  public static final int TIFF_ASCII = 2;
  public static final int TIFF_SBYTE = 6;
  public static final int TIFF_BYTE = 1;
  public static final int TIFF_SSHORT = 8;
  public static final int TIFF_SHORT = 3;
  public static final int TIFF_SLONG = 9;
  public static final int TIFF_LONG = 4;
  public static final int TIFF_FLOAT = 11;
  public static final int TIFF_DOUBLE = 12;
  public static final int TIFF_SRATIONAL = 10;
  public static final int TIFF_RATIONAL = 5;
  public static final int TIFF_UNDEFINED = 7;
  public static final int TIFF_IFD = 13;
  public static final int TIFF_IFD8 = 18;

  private int tag;
  private int fType;
  private int count;
  private Object value;

  public GeoAsciiParam(int aTag, int aType, int aCount, Object aData) {
    final Class<?> cl;
    switch(aType) {
      case TIFF_ASCII:
        cl = String[].class;
        break;
      case TIFF_UNDEFINED:
      case TIFF_BYTE:
      case TIFF_SBYTE:
        cl = byte[].class;
        break;
      case TIFF_SHORT:
        // Unsigned 16-bit values are held in a char array, char being Java's unsigned 16-bit type.
        cl = char[].class;
        break;
      case TIFF_LONG:
      case TIFF_IFD:
      case TIFF_IFD8:
        cl = long[].class;
        break;
      case TIFF_RATIONAL:
        // Rationals are held as one two-element row per item, numerator first; signed rationals
        // use int rows.
        cl = long[][].class;
        break;
      case TIFF_SSHORT:
        cl = short[].class;
        break;
      case TIFF_SLONG:
        cl = int[].class;
        break;
      case TIFF_SRATIONAL:
        cl = int[][].class;
        break;
      case TIFF_FLOAT:
        cl = float[].class;
        break;
      case TIFF_DOUBLE:
        cl = double[].class;
        break;
      default:
        // With no class to check against, any data is stored; the field is only logged at debug
        // level.
        cl = null;
        if (LOG.isDebugEnabled()) {
          LOG.debug("Unsupported GeoTIFF field: tag=" + aTag + ", type=" + aType + ", data=" + aData);
        }
        break;
    }
    // A null value passes this check; the getters then throw NullPointerException on access.
    if (cl != null && aData != null && !cl.isAssignableFrom(aData.getClass())) {
      throw new IllegalArgumentException("Incorrect value for type " + aType + " [expected: " + cl +
                                         ", actual: " + aData.getClass() + "]");
    }
    tag = aTag;
    fType = aType;
    count = aCount;
    value = aData;
  }

  // Accessors
  public int getTag() {
    return tag;
  }

  public int getType() {
    return fType;
  }

  public int getCount() {
    return count;
  }

  public Object getValue() {
    return value;
  }


  // For numeric types
  public Number getNumber() {
    return getNumberAt(0);
  }

  public Number getNumberAt(int aItemIndex) {
    switch (fType){
      case TIFF_BYTE:
      case TIFF_SBYTE:
        return ((byte[]) value)[aItemIndex];
      case TIFF_SHORT:
        // The char is widened to int so values keep their unsigned meaning; e.g. char 65535 gives
        // 65535, not -1.
        return (int) ((char[]) value)[aItemIndex];
      case TIFF_SSHORT:
        return ((short[]) value)[aItemIndex];
      case TIFF_LONG:
        return ((long[]) value)[aItemIndex];
      case TIFF_SLONG:
        return ((int[]) value)[aItemIndex];
      case TIFF_RATIONAL:
        // Each item divides numerator by denominator in double arithmetic; e.g. {1, 3} gives about
        // 0.333, and a zero denominator yields infinity or NaN instead of throwing.
        return ((double) ((long[][]) value)[aItemIndex][0]) / ((long[][]) value)[aItemIndex][1];
      case TIFF_SRATIONAL:
        return ((double) ((int[][]) value)[aItemIndex][0]) / ((int[][]) value)[aItemIndex][1];
      case TIFF_FLOAT:
        return ((float[]) value)[aItemIndex];
      case TIFF_DOUBLE:
        return ((double[]) value)[aItemIndex];
      default:
        throw new IllegalArgumentException("TIFF field not a numeric type [" + this.fType + "]");
    }
  }

  // String type values.
  public String getString() {
    return getStringAt(0);
  }

  public String getStringAt(int aItemIndex) {
    if (fType == TIFF_ASCII) {
      // Only ASCII fields hold strings, one array entry per item; any other type throws.
      return ((String[]) this.value)[aItemIndex];
    }

    throw new IllegalArgumentException("TIFF field not a string type [" + this.fType + "]");
  }

  @Override
  public String toString() {
    return GeoAsciiParam.class.getName() + "(tag=" + tag + ", type=" + fType + ", data=" + value + ")";
  }
}
