package com.luciad.imaging;

/**
 * Specifies the meaning of all data values for one band in an image.
 * Properties such as data type, precision and blanking value are captured by this class.
 */
public abstract class ALcdBandSemantics {
  /**
   * Package-private, so only classes in this package can extend it; every band semantics
   * implementation has to live here.
   */
  ALcdBandSemantics() {
  }

  /**
   * Returns the data type of this band in the image.
   *
   * @return the data type of this band, never {@code null}
   */
  public abstract DataType getDataType();

  /**
   * Returns the number of significant bits in the data computed for this band.
   *
   * @return the number of significant bits
   */
  public abstract int getNumSignificantBits();

  /**
   * Returns the blanking value of this band, or {@code null} if no such value exists.
   *
   * @return the blanking value of this band
   */
  public abstract Number getNoDataValue();

  /**
   * Returns the minimum value of this band.
   *
   * @return the minimum band value
   */
  public abstract Number getMinValue();

  /**
   * Returns the maximum value of this band.
   *
   * @return the maximum band value
   */
  public abstract Number getMaxValue();

  /**
   * Returns whether the data values of this band match the range specified by
   * the <code>getNormalizedRangeMinValue()</code> and
   * <code>getNormalizedRangeMaxValue()</code> methods.
   * <p>
   * Examples of normalized bands are: 8 bit grey scale images: lowest value 0 = black pixel,
   * highest value = white pixel; 8-bit indexed color images: 0 = first color in table; 255 =
   * last color in the color table.
   *
   * @return true if the band is normalized; false if not.
   */
  public abstract boolean isNormalized();

  /**
   * Returns the minimum range value. Only makes sense if the normalized flag is
   * {@code true}.
   *
   * @return the minimum range value
   * @see #isNormalized()
   */
  public abstract Number getNormalizedRangeMinValue();

  /**
   * Returns the maximum range value. Only makes sense if the normalized flag is
   * {@code true}.
   *
   * @return the maximum range value
   * @see #isNormalized()
   */
  public abstract Number getNormalizedRangeMaxValue();

  /**
   * The data types a band can have, with their size and value range.
   */
  public enum DataType {
    /**
     * 8 bits unsigned integer data.
     */
    UNSIGNED_BYTE(1, 0d, 255d),
    /**
     * 8 bits signed integer data.
     */
    SIGNED_BYTE(1, -128d, 127d),
    /**
     * 16 bits unsigned integer data.
     */
    UNSIGNED_SHORT(2, 0d, 65535d),
    /**
     * 16 bits signed integer data.
     */
    SIGNED_SHORT(2, Short.MIN_VALUE, Short.MAX_VALUE),
    /**
     * 32 bits, unsigned integer data.
     */
    UNSIGNED_INT(4, 0d, 4294967295d),
    /**
     * 32 bits, signed integer data.
     */
    SIGNED_INT(4, Integer.MIN_VALUE, Integer.MAX_VALUE),
    /**
     * Single precision floating point data.
     */
    FLOAT(4, -Float.MAX_VALUE, Float.MAX_VALUE),
    /**
     * Double precision floating point data.
     */
    DOUBLE(8, -Double.MAX_VALUE, Double.MAX_VALUE);

    /**
     * Width of one value in bytes, for example 2 for the short types and 8 for DOUBLE.
     */
    private final int sizeInBytes;
    /**
     * Kept as a Number because UNSIGNED_INT's maximum, 4294967295, does not fit in an int; the
     * constructor passes all bounds as doubles.
     */
    private final Number minValue;
    private final Number maxValue;
    private final boolean fSigned;

    private DataType(int aSize, Number aMinValue, Number aMaxValue) {
      sizeInBytes = aSize;
      minValue = aMinValue;
      maxValue = aMaxValue;
      // A type counts as signed when its minimum is negative, so FLOAT and DOUBLE, whose minimums
      // are -MAX_VALUE, are signed and the three unsigned types are not.
      fSigned = minValue.doubleValue() < 0;
    }

    /**
     * Returns number of bits that this data type takes.
     *
     * @return the size of the data type in bits.
     */
    public int getSizeInBits() {
      // Bytes to bits, for example SIGNED_SHORT gives 2 * 8 = 16.
      return sizeInBytes * 8;
    }

    /**
     * Returns the minimum value that can be encoded using this type.
     *
     * @return Returns the minimum value that can be encoded using this type.
     */
    public Number getMinValue() {
      return minValue;
    }

    /**
     * Returns the maximum value that can be encoded using this type.
     *
     * @return Returns the maximum value that can be encoded using this type.
     */
    public Number getMaxValue() {
      return maxValue;
    }

    /**
     * Returns whether the data type is signed or not. Note that {@link #FLOAT} and {@link #DOUBLE} are seen as signed,
     * because they can encode positive and negative values.
     *
     * @return {@code true} if the data is signed, {@code false} otherwise.
     */
    public boolean isSigned() {
      return fSigned;
    }

  }
}
