package com.luciad.imaging.operator.util;

import com.luciad.internal.imaging.operator.util.LookupTables;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Representation of a (multi-dimensional) lookup table with unsigned
 * integer or floating point values possibly having multiple components.
 */
public class TLcdLookupTable {

  /**
   * Enumeration with component type used when looking up values in the regular grid of the lookup table.
   * The component type should match with the element type of the data in the {@link #getData() data buffer}.
   */
  public static enum ComponentType {

    /** Unsigned byte */
    UNSIGNED_BYTE(1),

    /** Unsigned short */
    UNSIGNED_SHORT(2),

    /** Float */
    FLOAT(4);

    private final int size;

    private ComponentType(int aSize) {
      this.size = aSize;
    }

    /**
     * Returns the size of one component in bytes.
     */
    public int getSize() {
      return size;
    }

  }

  private final int[] dimensions;
  private final int componentCount;
  private final ComponentType componentType;
  private final ELcdInterpolationType interpolation;
  private final Buffer data;
  private final ILcdInterval interval;

  /**
   * Creates a new lookup table with the given size, number of components, component type, interpolation type and pixel data buffer.
   *
   * @param aDimensions    the size of the lookup table in each dimension; must contain at least 1 dimension and all sizes must be greater than 0
   * @param aComponentCount the number of components per entry in the lookup table
   * @param aComponentType the type of the components of the lookup table
   * @param aInterpolation the interpolation type used when looking up entries in the lookup table
   * @param aData          the pixel data of the lookup table; there must be at least {@code multiply( aDimensions) * aComponentType.getSize() * aComponentCount} bytes available in the buffer
   * @see #newBuilder()
   */
  public TLcdLookupTable(int[] aDimensions, int aComponentCount, ComponentType aComponentType, ELcdInterpolationType aInterpolation, Buffer aData) {
    this(aDimensions, aComponentCount, aComponentType, aInterpolation, aData, null);
  }

  /**
   * Checks run in a fixed order: dimensions, component type, component count, interpolation, data,
   * then buffer size. A null interval is accepted and means that image values are used directly as
   * indices.
   */
  private TLcdLookupTable(int[] aDimensions, int aComponentCount, ComponentType aComponentType, ELcdInterpolationType aInterpolation, Buffer aData, ILcdInterval aInterval) {
    if (aDimensions == null) {
      throw new NullPointerException();
    }
    if (aDimensions.length == 0) {
      throw new IllegalArgumentException("The lookup table must have at least 1 dimension");
    }
    for (int size : aDimensions) {
      if (size <= 0) {
        throw new IllegalArgumentException("The lookup table dimensions must be positive: " + Arrays.toString(aDimensions));
      }
    }

    if (aComponentType == null) {
      throw new NullPointerException("Component type");
    }

    if (aComponentCount < 1) {
      throw new IllegalArgumentException("Component count must be > 0: " + aComponentCount);
    }

    if (aInterpolation == null) {
      throw new NullPointerException("Interpolation");
    }

    if (aData == null) {
      throw new NullPointerException("Data");
    }

    // The entry count is the product of all dimension sizes, so a 16 x 16 x 16 table holds 4096
    // entries.
    int entryCount = 1;
    for (int size : aDimensions) {
      entryCount *= size;
    }
    // Required bytes = entries * components * component size. For example, dimensions {256} with 4
    // UNSIGNED_BYTE components need 256 * 4 * 1 = 1024 bytes. This int product is not guarded
    // against overflow.
    int expectedBytes = entryCount * aComponentCount * aComponentType.getSize();

    // Buffer.remaining() counts elements, not bytes, so it is scaled by the element width of the
    // buffer's own type before being compared with the byte count the table needs. For example, a
    // FloatBuffer with 1024 remaining elements holds 4096 bytes.
    int bufferRemaining = aData.remaining() * LookupTables.getComponentSize(aData);
    if (bufferRemaining < expectedBytes) {
      throw new IllegalArgumentException("Data buffer is too small, expected at least " + expectedBytes + " bytes but got " + bufferRemaining + " bytes");
    }

    // The dimensions array is kept as given, not copied. A caller that changes it later alters
    // this table. Builder.dimensions passes in its own clone.
    this.dimensions = aDimensions;
    this.componentCount = aComponentCount;
    this.componentType = aComponentType;
    this.interpolation = aInterpolation;
    this.data = aData;
    this.interval = aInterval;
  }

  /**
   * Returns the number of dimensions of this lookup table.
   *
   * @return the number of dimensions of this lookup table.
   */
  public int getDimensionCount() {
    return dimensions.length;
  }

  /**
   * Returns the size of a dimension in the regular grid of the lookup table.
   *
   * @param aDimension the index of the dimension
   * @return the size of a dimension in the regular grid of the lookup table; always positive
   * @throws IndexOutOfBoundsException if the dimension doesn't exist
   */
  public int getSize(int aDimension) {
    return dimensions[aDimension];
  }

  /**
   * Returns the number of components per entry in the lookup table.
   *
   * @return the number of components per entry in the lookup table; always at least 1
   */
  public int getComponentCount() {
    return componentCount;
  }

  /**
   * Returns the type of the components of the lookup table.
   *
   * @return the type of the components of the lookup table
   */
  public ComponentType getComponentType() {
    return componentType;
  }

  /**
   * Returns the interpolation type that will be used when looking up values in the lookup table.
   *
   * @return the interpolation type that will be used when looking up values in the lookup table
   */
  public ELcdInterpolationType getInterpolation() {
    return interpolation;
  }

  /**
   * Returns the pixel data of the lookup table.
   *
   * @return the pixel data of the lookup table.
   */
  public Buffer getData() {
    return data;
  }

  /**
   * Returns the interval used for mapping the image data to the lookup table,
   * or {@code null} if the image data contains indices into the lookup table.
   *
   * @return the interval used for mapping the image data to the lookup table,
   *   or {@code null} if the image data contains indices into the lookup table.
   */
  public ILcdInterval getInterval() {
    return interval;
  }

  @Override
  public String toString() {
    return "TLcdLookupTable{" +
           "Size=" + formatDimensions(dimensions) +
           ", " +
           "Components=" + componentCount +
           " " + componentType +
           ", " +
           "Interpolation=" + interpolation +
           (interval != null ? ", Interval=[" + interval.getMin() + "," + interval.getMax() + "]" : "") +
           "}";
  }

  private static String formatDimensions(int[] aDimensions) {
    StringBuilder b = new StringBuilder();
    b.append('[');
    for (int dimension : aDimensions) {
      b.append(dimension);
      b.append(", ");
    }
    // Remove the trailing separator
    b.setLength(b.length() - 2);
    b.append(']');
    return b.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLcdLookupTable)) {
      return false;
    }
    TLcdLookupTable that = (TLcdLookupTable) o;

    if (!Arrays.equals(dimensions, that.dimensions)) {
      return false;
    }
    if (componentCount != that.componentCount) {
      return false;
    }
    if (componentType != that.componentType) {
      return false;
    }
    if (interpolation != that.interpolation) {
      return false;
    }
    // Buffer.equals compares the remaining elements, so the buffers' positions and limits affect
    // equality as well as their contents.
    if (!data.equals(that.data)) {
      return false;
    }
    if (interval == null ? that.interval != null : !interval.equals(that.interval)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The data buffer and the interval are left out of the hash. Equal tables still hash alike
    // because equals compares strictly more fields than the hash uses.
    int result = Arrays.hashCode(dimensions);
    result = 31 * result + componentCount;
    result = 31 * result + componentType.hashCode();
    result = 31 * result + interpolation.hashCode();
    // The data buffer is not part of the hash code
    return result;
  }

  /**
   * Returns a new builder for lookup table.
   *
   * @return a new builder for lookup table.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Builder for lookup tables.
   *
   * @see #build()
   */
  public static class Builder {

    private int[] dimensions;
    private int componentCount = 1;
    private ComponentType componentType = ComponentType.UNSIGNED_BYTE;
    private ELcdInterpolationType interpolation = ELcdInterpolationType.LINEAR;
    private Buffer data;
    private TLcdColorMap colorMap;
    private IndexColorModel indexColorModel;
    private boolean signed;
    private ILcdInterval interval = null;

    private Builder() {
    }

    /**
     * Sets the size of each dimension in the regular grid of the lookup table.
     *
     * @param aDimensions the size of each dimension in the regular grid of the lookup table
     * @return this builder.
     */
    public Builder dimensions(int... aDimensions) {
      if (aDimensions == null) {
        throw new NullPointerException("Dimensions");
      }
      if (aDimensions.length == 0) {
        throw new IllegalArgumentException("The lookup table must have at least 1 dimension");
      }
      for (int size : aDimensions) {
        if (size <= 0) {
          throw new IllegalArgumentException("The lookup table dimensions must be positive: " + Arrays.toString(aDimensions));
        }
      }
      this.dimensions = aDimensions.clone();
      return this;
    }

    /**
     * Sets the number of components per entry in the lookup table. The default value is 1.
     *
     * @param aComponentCount the number of components per entry in the lookup table
     * @return this builder.
     */
    public Builder componentCount(int aComponentCount) {
      if (aComponentCount < 1) {
        throw new IllegalArgumentException("Component count must be > 0: " + aComponentCount);
      }
      this.componentCount = aComponentCount;
      return this;
    }

    /**
     * Sets type of the components of the lookup table. The default value is {@link ComponentType#UNSIGNED_BYTE}.
     *
     * @param aComponentType the type of the components of the lookup table
     * @return this builder.
     */
    public Builder componentType(ComponentType aComponentType) {
      if (aComponentType == null) {
        throw new NullPointerException("Component type");
      }
      this.componentType = aComponentType;
      return this;
    }

    /**
     * Sets the interpolation type used when looking up values in the lookup table. The default value is {@link ELcdInterpolationType#LINEAR}.
     *
     * @param aInterpolationType the interpolation type used when looking up values in the lookup table
     * @return this builder.
     */
    public Builder interpolation(ELcdInterpolationType aInterpolationType) {
      if (aInterpolationType == null) {
        throw new NullPointerException("Interpolation type");
      }
      this.interpolation = aInterpolationType;
      return this;
    }

    /**
     * Sets the data buffer that holds the lookup table values.
     * The data buffer should contain at least {@code multiply( dimensions ) * componentCount * componentType.getSize()} bytes,
     * and its element type should match with the specified component type.
     * <p>
     * Note: a {@link Buffer} is not thread safe and can not be concurrently accessed without external synchronization.
     * Therefore it is a good practice to make sure each thread has its own buffer,
     * and it's no problem if those buffers share the same data and only differ in position, limit and mark.
     * </p>
     *
     * @param aPixelData the data buffer that holds the lookup table values
     * @return this builder.
     * @see Buffer#duplicate()
     */
    public Builder data(Buffer aPixelData) {
      if (aPixelData == null) {
        throw new NullPointerException("Pixel data");
      }
      // Setting explicit data clears any color map or index color model chosen before. Whichever
      // source is set last is the one build() uses.
      this.data = aPixelData;
      this.colorMap = null;
      this.indexColorModel = null;
      return this;
    }

    /**
     * Sets the interval used for mapping the image data to the lookup table.
     *
     * @param aMin the minimum of the interval used for mapping the image data to the lookup table
     * @param aMax the maximum of the interval used for mapping the image data to the lookup table
     * @return this builder.
     */
    public Builder mappedInterval(double aMin, double aMax) {
      this.interval = new TLcdInterval(aMin, aMax);
      return this;
    }

    /**
     * Sets the interval used for mapping the image data to the lookup table.
     *
     * @param aInterval the interval used for mapping the image data to the lookup table
     * @return this builder.
     */
    public Builder mappedInterval(ILcdInterval aInterval) {
      this.interval = aInterval;
      return this;
    }

    /**
     * Sets the index color model from which the lookup table will be initialized.
     * Subsequent calls to the following setters will override the values initialized from this color model:
     * {@link #dimensions(int...)}, {@link #componentCount(int)}, {@link #componentType(TLcdLookupTable.ComponentType)},
     * {@link #data(java.nio.Buffer)}.
     *
     * @param aIndexColorModel the index color model from which the lookup table will be initialized
     * @return this builder.
     */
    public Builder fromIndexColorModel(IndexColorModel aIndexColorModel) {
      if (aIndexColorModel == null) {
        throw new NullPointerException("Index color model");
      }
      // The table size is 2^pixelSize, one entry per possible index value. For example, an 8-bit
      // model gives 256 entries. Data is cleared so that build() fills the table from the model.
      this.dimensions = new int[]{1 << aIndexColorModel.getPixelSize()};
      this.componentCount = 4;
      this.componentType = ComponentType.UNSIGNED_BYTE;
      this.indexColorModel = aIndexColorModel;
      this.signed = false;
      this.data = null;
      this.colorMap = null;
      return this;
    }

    /**
     * Sets the signed index color model from which the lookup table will be initialized.
     * Subsequent calls to the following setters will override the values initialized from this color model:
     * {@link #dimensions(int...)}, {@link #componentCount(int)}, {@link #componentType(TLcdLookupTable.ComponentType)},
     * {@link #data(java.nio.Buffer)}.
     *
     * @param aIndexColorModel the signed index color model from which the lookup table will be initialized
     * @return this builder.
     */
    public Builder fromSignedIndexColorModel(IndexColorModel aIndexColorModel) {
      if (aIndexColorModel == null) {
        throw new NullPointerException("Index color model");
      }
      // This is the same size rule as the unsigned variant. The signed flag makes build() read
      // colors starting at an offset of half the map size.
      this.dimensions = new int[]{1 << aIndexColorModel.getPixelSize()};
      this.componentCount = 4;
      this.componentType = ComponentType.UNSIGNED_BYTE;
      this.indexColorModel = aIndexColorModel;
      this.signed = true;
      this.data = null;
      this.colorMap = null;
      return this;
    }

    /**
     * Sets the color map from which the lookup table will be initialized.
     * Subsequent calls to the following setters will override the values initialized from this color map:
     * {@link #dimensions(int...)}, {@link #componentCount(int)}, {@link #componentType(TLcdLookupTable.ComponentType)},
     * {@link #data(java.nio.Buffer)}.
     *
     * @param aColorMap the color map from which the lookup table will be initialized
     * @return this builder.
     */
    public Builder fromColorMap(TLcdColorMap aColorMap) {
      if (aColorMap == null) {
        throw new NullPointerException("Color map");
      }
      // A color map is sampled at a fixed 65536 levels across its level interval. Gradient maps
      // interpolate linearly and stepped maps use NONE.
      this.dimensions = new int[]{65536};
      this.componentCount = 4;
      this.componentType = ComponentType.UNSIGNED_BYTE;
      // This overwrites any interpolation or interval set earlier. Unlike the index color model
      // setters, data is not cleared here, but build() rebuilds it from the color map anyway.
      this.interpolation = aColorMap.isGradient() ? ELcdInterpolationType.LINEAR : ELcdInterpolationType.NONE;
      this.interval = aColorMap.getLevelInterval();
      this.colorMap = aColorMap;
      return this;
    }

    /**
     * Returns a {@link TLcdLookupTable lookup table} instance, configured in accordance with the setters on this builder.
     *
     * @return a {@link TLcdLookupTable lookup table} instance
     */
    public TLcdLookupTable build() {
      // Both data sources checked here may have been produced by the from* setters rather than by
      // data().
      if (dimensions == null) {
        throw new IllegalArgumentException("Table dimensions not specified");
      }
      if (data == null && colorMap == null && indexColorModel == null) {
        throw new IllegalArgumentException("Table pixel data not specified");
      }
      // The color map takes priority over an index color model. A later call to dimensions,
      // componentCount or componentType that breaks the 1D, 4-component byte layout is rejected
      // rather than adjusted.
      if (colorMap != null) {
        if (dimensions.length != 1) {
          throw new IllegalArgumentException("Color map pixel data can only be used for a 1D table but got dimensions " + Arrays.toString(dimensions));
        }
        if (componentCount != 4) {
          throw new IllegalArgumentException("Color map pixel data can only be used for a table with 4 components but got " + componentCount);
        }
        if (componentType != ComponentType.UNSIGNED_BYTE) {
          throw new IllegalArgumentException("Color map pixel data can only be used for a table with byte components but got " + componentType);
        }
        byte[] dataArr = new byte[dimensions[0] * componentCount];
        double minLevel = interval.getMin();
        double maxLevel = interval.getMax();
        for (int i = 0; i < dimensions[0]; i++) {
          // Sample i sits at min + i * (max - min) / (n - 1), so both ends of the interval are hit
          // exactly. For example, with n = 65536 over [0, 100], sample 65535 is at 100. A table of
          // size 1 divides by zero, so every sample becomes NaN or infinite.
          double level = minLevel + i * (maxLevel - minLevel) / (dimensions[0] - 1);
          Color color = colorMap.retrieveColor(level);
          // The layout is RGBA interleaved, 4 bytes per entry. Casting 0..255 to byte wraps values
          // above 127 to negative numbers, but the bit pattern is unchanged.
          dataArr[4 * i + 0] = (byte) color.getRed();
          dataArr[4 * i + 1] = (byte) color.getGreen();
          dataArr[4 * i + 2] = (byte) color.getBlue();
          dataArr[4 * i + 3] = (byte) color.getAlpha();
        }
        this.data = ByteBuffer.wrap(dataArr);
      } else if (indexColorModel != null) {
        // The size must still equal 2^pixelSize, because each table entry i is read from the model
        // at index i plus the offset.
        if (dimensions.length != 1 || dimensions[0] != 1 << indexColorModel.getPixelSize()) {
          throw new IllegalArgumentException("Index color model pixel data can only be used for a 1D table with identical size but got dimensions " + Arrays.toString(dimensions));
        }
        if (componentCount != 4) {
          throw new IllegalArgumentException("Index color model data can only be used for a table with 4 components but got " + componentCount);
        }
        if (componentType != ComponentType.UNSIGNED_BYTE) {
          throw new IllegalArgumentException("Index color model data can only be used for a table with byte components but got " + componentType);
        }
        int tableSize = dimensions[0];
        byte[] dataArr = new byte[tableSize * 4];
        // In case of a signed color model, compute the offset for the colors of negative indices
        int aOffset = signed ? (indexColorModel.getMapSize() / 2) : 0;
        for (int i = 0; i < tableSize; i++) {
          dataArr[4 * i + 0] = (byte) indexColorModel.getRed(i + aOffset);
          dataArr[4 * i + 1] = (byte) indexColorModel.getGreen(i + aOffset);
          dataArr[4 * i + 2] = (byte) indexColorModel.getBlue(i + aOffset);
          dataArr[4 * i + 3] = (byte) indexColorModel.getAlpha(i + aOffset);
        }
        this.data = ByteBuffer.wrap(dataArr);
      }

      // The built data is stored on the builder, so a second build() call without changing the
      // builder regenerates it again from the color source.
      return new TLcdLookupTable(dimensions, componentCount, componentType, interpolation, data, interval);
    }
  }

}
