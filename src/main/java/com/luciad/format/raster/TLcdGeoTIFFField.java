/*
 * Holds one TIFF directory entry: tag number, type code, item count and a Java array of values.
 * The constructor checks that the array class matches the type code, so the accessors can cast
 * without further checks. getNumericValue boxes one element by type, with rationals returned as a
 * Double quotient, and getStringValue returns one string of an ASCII field. Unknown type codes
 * skip the check and are only logged.
 */
package com.luciad.format.raster;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Class representing a TIFF field.
 *
 */
public class TLcdGeoTIFFField {

  /**
   * Logs under TLcdGeoTIFFModelDecoder's logger, so these messages appear with that decoder's
   * output.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGeoTIFFModelDecoder.class);

  // ASCII
  public static final int TYPE_ASCII = 2;
  // 8-bit signed int
  public static final int TYPE_SBYTE = 6;
  // 8-bit unsigned int
  public static final int TYPE_BYTE = 1;
  // 16-bit signed int
  public static final int TYPE_SSHORT = 8;
  // 16-bit unsigned int
  public static final int TYPE_SHORT = 3;
  // 32-bit signed int
  public static final int TYPE_SLONG = 9;
  // 32-bit unsigned int
  public static final int TYPE_LONG = 4;
  // 32-bit IEEE floating point
  public static final int TYPE_FLOAT = 11;
  // 64-bit IEEE double precision floating point
  public static final int TYPE_DOUBLE = 12;
  // two SLONGs: numerator / denominator
  public static final int TYPE_SRATIONAL = 10;
  // two LONGs: numerator / denominator
  public static final int TYPE_RATIONAL = 5;
  // Array of unsigned 8-bits integers
  public static final int TYPE_UNDEFINED = 7;
  // Pointer to a TIFF 32-bit IFD
  public static final int TYPE_IFD_POINTER = 13;
  // Pointer to a TIFF 64-bit IFD (for BigTIFF)
  public static final int TYPE_IFD8_POINTER = 18;

  /**
   * The tag used to identify the field.
   */
  private int tag;

  /**
   * The field type. One of TYPE_BYTE, TYPE_ASCII, TYPE_SHORT,
   * TYPE_LONG, TYPE_RATIONAL, TYPE_SBYTE, TYPE_UNDEFINED,
   * TYPE_SSHORT, TYPE_SLONG, TYPE_SRATIONAL, TYPE_FLOAT,
   * TYPE_DOUBLE, TYPE_IFD_POINTER, TYPE_IFD8_POINTER.
   */
  private int fType;

  /** The number of data items present in the field. */
  private int fCount;

  /** The data as an Object. */
  private Object fData;

  /**
   * Constructs a TLcdGeoTIFFField with arbitrary data.  The
   * <code>data</code> parameter must be an array of appropriate type.
   * The type of a TIFF tag entry determines the Java datatype used
   * to store the value:
   * </p>
   *
   * <p>
   * ASCII --> String (one per data-item)</li>
   * BYTE, UNDEFINED --> byte[]</li>
   * SHORT --> char[]</li>
   * LONG --> long[]</li>
   * RATIONAL --> long[][2]</li>
   * SBYTE --> byte[]</li>
   * SSHORT --> short[]</li>
   * SLONG --> int[]</li>
   * SRATIONAL --> int[][2]</li>
   * FLOAT --> float[]</li>
   * DOUBLE --> double[]</li>
   * IFD POINTER --> long[]</li>
   * IFD8 POINTER --> long[]</li>
   * </p>
   *
   * @param aTag the tag number.
   * @param aType the tag's type. Legal values are TYPE_BYTE, TYPE_ASCII,
   * TYPE_SHORT, TYPE_LONG, TYPE_RATIONAL, TYPE_SBYTE, TYPE_UNDEFINED,
   * TYPE_SSHORT, TYPE_SLONG, TYPE_SRATIONAL, TYPE_FLOAT, TYPE_DOUBLE,
   * TYPE_IFD_POINTER and TYPE_IFD8_POINTER.
   * @param aCount the number of data items in the tag.
   * @param aData the tag's values in an array. The Java type of the array is
   * dependent on the tag's type as described above.
   */
  public TLcdGeoTIFFField(int aTag, int aType, int aCount, Object aData) {
    // SHORT maps to char[] because char is Java's unsigned 16-bit type, and LONG maps to long[] so
    // unsigned 32-bit values keep their sign.
    Class<?> expectedDataClass;

    switch (aType) {
      case TYPE_BYTE:
      case TYPE_SBYTE:
        expectedDataClass = byte[].class;
        break;
      case TYPE_ASCII:
        expectedDataClass = String[].class;
        break;
      case TYPE_SHORT:
        expectedDataClass = char[].class;
        break;
      case TYPE_LONG:
        expectedDataClass = long[].class;
        break;
      case TYPE_RATIONAL:
        expectedDataClass = long[][].class;
        break;
      case TYPE_UNDEFINED:
        expectedDataClass = byte[].class;
        break;
      case TYPE_SSHORT:
        expectedDataClass = short[].class;
        break;
      case TYPE_SLONG:
        expectedDataClass = int[].class;
        break;
      case TYPE_SRATIONAL:
        expectedDataClass = int[][].class;
        break;
      case TYPE_FLOAT:
        expectedDataClass = float[].class;
        break;
      case TYPE_DOUBLE:
        expectedDataClass = double[].class;
        break;
      case TYPE_IFD_POINTER:
      case TYPE_IFD8_POINTER:
        expectedDataClass = long[].class;
        break;
      default:
        // A null class skips the check below, so any data object is stored for an unknown type.
        expectedDataClass = null;
        if (sLogger.isDebugEnabled())
          sLogger.debug("Unsupported GeoTIFF field: tag=" + aTag + ", type=" + aType + ", data=" + aData);
        break;
    }

    // isAssignableFrom on primitive array classes needs the exact array type, so TYPE_SHORT with a
    // short[] throws; aCount is never compared with the array length.
    if (expectedDataClass != null && !expectedDataClass.isAssignableFrom(aData.getClass())) {
      throw new IllegalArgumentException("Incorrect value for type " + aType + " [expected: " + expectedDataClass + ", actual: " + aData.getClass() + "]");
    }

    tag = aTag;
    fType = aType;
    fCount = aCount;
    fData = aData;
  }

  /** Returns the tag number. */
  public int getTag() {
    return tag;
  }

  /** Returns the tag type. */
  public int getType() {
    return fType;
  }

  /** Returns the count, that is, the number of data items in the field. */
  public int getCount() {
    return fCount;
  }

  /** Returns a reference to the data as an Object. */
  public Object getData() {
    return fData;
  }

  /**
   * Returns a reference to the first value in the data array.
   * The type of the object must be interpreted according to
   * the tag type.
   */
  public Number getNumericValue() {
    return getNumericValue(0);
  }

  /**
   * Returns a reference to the <code>aIndex</code>th value in the data array.
   * The type of the object must be interpreted according to
   * the tag type.
   *
   * @param aIndex the index to be interpreted as an int.
   */
  public Number getNumericValue(int aIndex) {
    // The casts match the classes the constructor checked; an index outside the array throws
    // ArrayIndexOutOfBoundsException.
    switch (fType) {
      case TYPE_BYTE:
      case TYPE_SBYTE:
        return new Byte(((byte[]) fData)[aIndex]);

      case TYPE_SHORT:
        // Widening char to Integer keeps the unsigned value, so 0xFFFF gives 65535.
        return new Integer(((char[]) fData)[aIndex]);

      case TYPE_SSHORT:
        return new Short(((short[]) fData)[aIndex]);

      case TYPE_SLONG:
        return new Integer(((int[]) fData)[aIndex]);

      case TYPE_LONG:
        return new Long(((long[]) fData)[aIndex]);

      case TYPE_FLOAT:
        return new Float(((float[]) fData)[aIndex]);

      case TYPE_DOUBLE:
        return new Double(((double[]) fData)[aIndex]);

      case TYPE_SRATIONAL:
        // The numerator is cast to double before dividing, so {1, 3} gives 0.333…, and a zero
        // denominator yields infinity or NaN rather than an exception.
        return new Double((double) ((int[][]) fData)[aIndex][0]/((int[][]) fData)[aIndex][1]);

      case TYPE_RATIONAL:
        return new Double((double) ((long[][]) fData)[aIndex][0]/((long[][]) fData)[aIndex][1]);
      default:
        // ASCII, UNDEFINED, IFD pointer and unknown types end up here.
        throw new IllegalArgumentException("TIFF field not a numeric type [" + fType + "]");
    }
  }

  /**
   * Returns a reference to the first value in the data array.
   * The type of the object must be interpreted according to
   * the tag type.
   */
  public String getStringValue() {
    return getStringValue(0);
  }

  /**
   * Returns a reference to the <code>aIndex</code>th value in the data array.
   * The type of the object must be interpreted according to
   * the tag type.
   *
   * @param aIndex the index to be interpreted as an int.
   */
  public String getStringValue(int aIndex) {
    // Each array element is one complete string, so aIndex selects a string, not a character.
    if (fType == TYPE_ASCII) {
      return ((String[]) fData)[aIndex];
    } else {
      throw new IllegalArgumentException("TIFF field not a string type [" + fType + "]");
    }
  }

  @Override
  public String toString() {
    // fData is an array, so its default toString prints the array type and hash code rather than
    // the values.
    return TLcdGeoTIFFField.class.getName() + "(" +
            "tag=" + tag + ", " +
            "type=" + fType + ", " +
            "data=" + fData + ")";
  }
}
