package com.luciad.imaging;

/**
 * This class contains all band semantics.
 * <p>
 * Each image is composed of data bands. Each band contains some form of information
 * (e.g. image data, digital terrain model, land cover, land use, etc). By reading out
 * the band semantics, an application can decide what it wants to do with the information in the band.
 * Depending on the data type of the band, a band can be interpreted differently.
 * </p>
 * <p>
 * The semantic information gives the application information about
 * the samples in the image data type.
 * </p>
 */
public abstract class ALcdBandSemantics {

  /**
   * Each constant carries its byte size and the full numeric range of the type. Both range ends
   * are stored as Number (Double or Integer after boxing), so callers should read them through
   * doubleValue() and not cast.
   */
  public enum DataType {
    /**
     * Samples are unsigned 8 bit integers
     */
    UNSIGNED_BYTE(1, 0.0, 255.0),
    /**
     * Samples are signed 8 bit integers
     */
    SIGNED_BYTE(1, -128.0, 127.0),
    /**
     * Samples are unsigned 16 bit integers
     */
    UNSIGNED_SHORT(2, 0.0, 65535.0),
    /**
     * Samples are signed 16 bit integers
     */
    SIGNED_SHORT(2, Short.MIN_VALUE, Short.MAX_VALUE),
    /**
     * Samples are unsigned 32 bit integers
     */
    UNSIGNED_INT(4, 0.0, 4294967295.0),
    /**
     * Samples are signed 32 bit integers
     */
    SIGNED_INT(4, Integer.MIN_VALUE, Integer.MAX_VALUE),
    /**
     * Samples are floating point values (32 bit), normal float value range is used (-3.4E38, 3.4E38)
     */
    FLOAT(4, -Float.MAX_VALUE, Float.MAX_VALUE),
    /**
     * Samples are double floating point values (64 bit), normal double value range is used (-1.8E308, 1.8E308)
     */
    DOUBLE(8, -Double.MAX_VALUE, Double.MAX_VALUE);

    private final int byteSize;
    private final Number minValue;
    private final Number maxValue;
    private final boolean fSigned;

    /**
     * aMinValue and aMaxValue are boxed by the constants above, as a Double for the literal ranges
     * and as a Short or Integer boxed to the declared Number type for the MIN_VALUE and MAX_VALUE
     * ones.
     */
    DataType(int aSize, Number aMinValue, Number aMaxValue) {
      byteSize = aSize;
      minValue = aMinValue;
      maxValue = aMaxValue;
      // Signedness follows from the lower bound alone: UNSIGNED_INT has a minimum of 0.0 and is
      // unsigned, while FLOAT has a minimum of -Float.MAX_VALUE and counts as signed.
      fSigned = minValue.doubleValue() < 0;
    }

    /**
     * @return the byte size of one sample
     */
    public int getSize() {
      return byteSize;
    }

    /**
     * @return the bit size of one sample
     */
    public int getSizeInBits() {
      // For example DOUBLE gives 8 * 8 = 64 bits. This is the storage width, not
      // getNumSignificantBits() of a band.
      return byteSize * 8;
    }

    /**
     * Returns the minimum value that is represented by this {@link DataType}.
     *
     * @return the minimum value by this {@link DataType}
     */
    public Number getMinValue() {
      // This is the range of the type itself. The band's getMinValue() is the range the producer
      // declares, which may be narrower.
      return minValue;
    }

    /**
     * Returns the maximum value that is represented by the data type.
     *
     * @return the maximum value by this {@link DataType}
     */
    public Number getMaxValue() {
      return maxValue;
    }

    /**
     * @return if the samples are signed or not
     */
    public boolean isSigned() {
      return fSigned;
    }
  }

  /**
   * Package-private, so only the color and measurement semantics in this package can extend it.
   */
  ALcdBandSemantics() {
  }

  /**
   * @return The type of the samples
   */
  public abstract DataType getDataType();

  /**
   * @return The number of significant bits. Usually can be calculated by the dataType, but for instance a 12 bit image dataType would use two bytes per sample
   */
  public abstract int getNumSignificantBits();

  /**
   * @return A sample value of this type that at some places in the image is used to "not have a value", e.g. for areas that are not covered during some image acquisition.
   */
  public abstract Number getNoDataValue();

  /**
   * @return The minimum value samples of this type can have as specified by the producer. Generally this will be the same or smaller than
   * the minimum value available in the type to accommodate smaller valid data range
   */
  public abstract Number getMinValue();

  /**
   * @return The maximum value samples of this type can have as specified by the producer. Generally this will be the same or smaller than
   * the maximum value available in the type to accommodate smaller valid data range
   */
  public abstract Number getMaxValue();

  /**
   * If true, this band contains image data, which has a normalized range. {@link #getNormalizedRangeMinValue()} and similar
   * methods describe the normalized range. Only for normalized bands, those normalized range methods are meaningful.
   * <p/>
   * Normalized data can be represented in ways that cause {@link #getMinValue()}, {@link #getMaxValue()}, and the normalized measures to
   * be different. For instance, data normalized from the range [0..512] to [0..255] would have a set {@link #getMinValue()} and
   * {@link #getMaxValue()} of [0..512], but what is actually saved in the image is [0..255], which would be returned by the
   * normalized measures.
   * <h3>Remote Server</h3>
   * In a remote server image source this value is computed dynamically by the server. It could be implemented as rescaling the
   * incoming request to the reply domain.
   * <h3>Cached Image Source</h3>
   * In a cache implementation:
   * <ol>
   * <li> This value could be the same as the normalize state of the wrapped image.
   * <li> If the image is normalized, the normalized measures have the same value as the image measures.
   * </ol>
   *
   * @return if this band contains normalized image data.
   */
  public abstract boolean isNormalized();

  /**
   * Gets the minimum value that this normalized band uses.
   * Note: Only meaningful if this band holds normalized image data, as returned by {@link #isNormalized}.
   *
   * @return The minimum normalized value.
   */
  public abstract Number getNormalizedRangeMinValue();

  /**
   * Gets the maximum value that this normalized band uses.
   * Note: Only meaningful if this band holds normalized image data, as returned by {@link #isNormalized}.
   *
   * @return The maximum normalized value.
   */
  public abstract Number getNormalizedRangeMaxValue();

}
