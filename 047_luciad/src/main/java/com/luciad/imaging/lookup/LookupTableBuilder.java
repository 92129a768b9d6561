package com.luciad.imaging.lookup;

import com.luciad.util.ColorMap;
import com.luciad.util.Interpolation2;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Builder for look-up tables, see {@link LookupTable} for more background.
 */
public class LookupTableBuilder {

  /**
   * No default. build throws until dimensions are set, directly or by a color map or index color
   * model setter.
   */
  private int[] dimensions;
  private int componentCount = 1;
  private ComponentType componentType  = ComponentType.UNSIGNED_BYTE;
  private Interpolation2  interpolation = Interpolation2.LINEAR;
  private ILcdInterval interval = null;
  private Buffer data;

  /**
   * These are the pixel sources together with data. build prefers colorMap, then indexColorModel,
   * then data.
   */
  private ColorMap colorMap;
  private IndexColorModel indexColorModel;
  /**
   * Only read when indexColorModel is the source.
   */
  private boolean upperHalf;

  LookupTableBuilder(){
  }

  /**
   * Sets the sizes along one or more dimensions.
   *
   * @param dimensions a non-empty array with strictly larger than zero values.
   * @return this builder.
   */
  public LookupTableBuilder setDimensions(int... dimensions) {
    if (dimensions == null) {
      throw new NullPointerException("Dimensions");
    }
    if (dimensions.length == 0) {
      throw new IllegalArgumentException("The lookup table must have at least 1 dimension");
    }
    for (int dim : dimensions) {
      if (dim <= 0) {
        throw new IllegalArgumentException("The lookup table dimensions must be positive: " + Arrays.toString(dimensions));
      }
    }
    // Copied, so later changes to the caller's array do not reach the builder.
    this.dimensions = dimensions.clone();
    return this;
  }

  /**
   * The amount of components to be used for the lookup table.
   * <p>
   * The default component count is 1.
   * </p>
   *
   * @param componentCount the number of components for each data element.
   * @return this builder.
   */
  public LookupTableBuilder setComponentCount(int componentCount) {
    if (componentCount < 1) {
      throw new IllegalArgumentException("Component count must be > 0: " + componentCount);
    }
    this.componentCount = componentCount;
    return this;
  }

  /**
   * The type to be used for the lookup table.
   * <p>
   * The default component type is {@link ComponentType#UNSIGNED_BYTE}.
   * </p>
   *
   * @param componentType the component type for each data element.
   * @return this builder.
   */
  public LookupTableBuilder setComponentType(ComponentType componentType) {
    if (componentType == null) {
      throw new NullPointerException("Component type");
    }
    this.componentType = componentType;
    return this;
  }

  /**
   * Specifies the interpolation policy of the lookup table.
   * <p>
   * The default interpolation policy is {@link Interpolation2#LINEAR}.
   * </p>
   *
   * @param interpolation the interpolation policy.
   * @return this builder.
   */
  public LookupTableBuilder setInterpolation(Interpolation2 interpolation) {
    if (interpolation == null) {
      throw new NullPointerException("Interpolation type");
    }
    if (interpolation == Interpolation2.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    this.interpolation = interpolation;
    return this;
  }

  /**
   * Specifies the pixel data of the lookup table.
   * <p>
   * Alternatively, one of {@link #setColorMap(ColorMap)} or {@link #setIndexColorModel(IndexColorModel)} can be used.
   * </p>
   *
   * @param data the raw pixel data.
   * @return this builder.
   */
  public LookupTableBuilder setData(Buffer data) {
    if (data == null) {
      throw new NullPointerException("Pixel data");
    }
    // Clears the generated sources so build uses this buffer. Dimensions, component count and type
    // must still describe it.
    this.data = data;
    this.colorMap = null;
    this.indexColorModel = null;
    return this;
  }

  /**
   * Specifies the input level <i>interval</i> of the lookup table.
   *
   * @param minimum the lowest level to map.
   * @param maximum the highest level to map.
   * @return this builder.
   */
  public LookupTableBuilder setInterval(double minimum, double maximum) {
    // Replaces any interval, including one taken from a color map. build samples a color map over
    // the interval current at that time.
    interval = new TLcdInterval(minimum, maximum);
    return this;
  }

  /**
   * Specifies the {@link ValueRange value range} of this {@link LookupTable}.
   * <p>
   * Instead of specifying a {@link ValueRange value range}, you can also use {@link #setInterval(double, double)}.
   * </p>
   *
   * @param range the {@link ValueRange value range} of the {@link LookupTable}
   * @return this builder.
   */
  public LookupTableBuilder setInterval(ILcdInterval range) {
    // A null range removes the interval. With a color map as source, build then throws a
    // NullPointerException when reading the bounds.
    interval = range;
    return this;
  }

  /**
   * Computes the pixel data of the lookup table from the given index color model.
   * Only the red, green, blue and alpha fields are considered.
   * <p>
   * Alternatively, one of {@link #setData(Buffer)} or {@link #setColorMap(ColorMap)} can be used.
   * </p>
   * @param indexColorModel the pixel data source.
   * @return this builder.
   */
  public LookupTableBuilder setIndexColorModel(IndexColorModel indexColorModel) {
    if (indexColorModel == null) {
      throw new NullPointerException("Index color model");
    }
    // One entry per pixel value; pixel size 8 gives 256 entries. Interpolation and interval are
    // left as they were.
    dimensions = new int[] { 1 << indexColorModel.getPixelSize() };
    componentCount = 4;
    componentType = ComponentType.UNSIGNED_BYTE;
    this.indexColorModel = indexColorModel;
    this.upperHalf = false;
    // Clearing data and colorMap makes this model the source in build.
    data = null;
    colorMap = null;
    return this;
  }

  /**
   * Computes the pixel data of the lookup table from the given index color model, using the upper half of the color map.
   *  <p>
   * Alternatively, one of {@link #setData(Buffer)} or {@link #setColorMap(ColorMap)} can be used.
   * </p>
   * @param indexColorModel the pixel data source.
   * @return this builder.
   */
  public LookupTableBuilder setUpperHalfIndexColorModel(IndexColorModel indexColorModel) {
    if (indexColorModel == null) {
      throw new NullPointerException("Index color model");
    }
    // Same shape as setIndexColorModel; only the read offset in build differs.
    dimensions = new int[] { 1 << indexColorModel.getPixelSize() };
    componentCount = 4;
    componentType = ComponentType.UNSIGNED_BYTE;
    this.indexColorModel = indexColorModel;
    this.upperHalf = true;
    data = null;
    colorMap = null;
    return this;
  }

  /**
   * Computes the pixel data of the lookup table from the given color map. The color map is <i>sampled</i>
   * at 65536 levels over its level interval to create the lookup table pixel data.
   * <p>
   * The interval of the lookup table is set to the level interval of the color map.
   * </p>
   *
   * Alternatively, one of {@link #setData(Buffer)} or {@link #setIndexColorModel(IndexColorModel)} can be used.
   * @param colorMap the pixel data source.
   * @return this builder.
   */
  public LookupTableBuilder setColorMap(ColorMap colorMap) {
    if (colorMap == null) {
      throw new NullPointerException("Color map");
    }
    // Fixed at 65536 samples of 4 unsigned bytes, 262144 bytes in all. data and indexColorModel
    // are not cleared here, but build checks colorMap first.
    dimensions = new int[] { 65536 };
    componentCount = 4;
    componentType = ComponentType.UNSIGNED_BYTE;
    // Overrides any interpolation set earlier; a later setInterpolation call overrides this in
    // turn.
    interpolation = colorMap.hasColorForEachLevel() ? Interpolation2.LINEAR : Interpolation2.NONE;

    // The table samples the color map over the color map's own level interval.
    interval = colorMap.getLevelInterval();
    this.colorMap = colorMap;
    return this;
  }

  /**
   * Builds a new lookup table with the supplied settings.
   * This method will <i>build</i> the table based on the states of the builder instance.
   * It re-uses any state from previous invocations.
   *
   * @return a new lookup table with the supplied settings.
   * @throws IllegalArgumentException if some illegal settings are set, for example dimensions that do not match the
   *                                  index color model.
   */
  public LookupTable build() {
    if (dimensions == null) {
      throw new IllegalArgumentException("Table dimensions not specified");
    }

    if (data == null && colorMap == null && indexColorModel == null) {
      throw new IllegalArgumentException("Table pixel data not specified");
    }

    if (colorMap != null) {
      // Rechecked because dimensions, component count or type may have changed after setColorMap.
      if (dimensions.length != 1) {
        throw new IllegalArgumentException("Color map pixel data can only be used for a 1D table but got dimensions " + Arrays.toString(dimensions));
      }
      if (componentCount != 4) {
        throw new IllegalArgumentException("Color map pixel data can only be used for a table with 4 components but got " + componentCount);
      }
      if (componentType != ComponentType.UNSIGNED_BYTE) {
        throw new IllegalArgumentException("Color map pixel data can only be used for a table with byte components but got " + componentType);
      }
      byte[] bytes = new byte[dimensions[0] * componentCount];
      double lower = interval.getMin();
      double upper = interval.getMax();
      for (int i = 0; i < dimensions[0]; i++) {
        // Evenly spaced from lower at i = 0 to upper at i = n - 1. Over [0, 65535] with 65536
        // samples, the step is exactly 1.
        double level = lower + i * (upper - lower) / (dimensions[0] - 1);
        Color color = colorMap.retrieveColor(level);
        // The byte cast keeps the low 8 bits. Channel values 0 to 255 are stored as is; 255 reads
        // back as -1 in a signed Java byte.
        bytes[4 * i + 0] = (byte) color.getRed();
        bytes[4 * i + 1] = (byte) color.getGreen();
        bytes[4 * i + 2] = (byte) color.getBlue();
        bytes[4 * i + 3] = (byte) color.getAlpha();
      }
      // The generated buffer is stored in data and colorMap stays set, so each later build
      // regenerates it from the current settings.
      data = ByteBuffer.wrap(bytes);
    }
    else if (indexColorModel != null) {
      // Rechecked because setDimensions may have run after the index color model was set.
      if (dimensions.length != 1 || dimensions[0] != (1 << indexColorModel.getPixelSize())) {
          throw new IllegalArgumentException("Index color model pixel data can only be used for a 1D table with identical size but got dimensions " + Arrays.toString(dimensions));
      }
      if (componentCount != 4) {
        throw new IllegalArgumentException("Index color model data can only be used for a table with 4 components but got " + componentCount);
      }
      if (componentType != ComponentType.UNSIGNED_BYTE) {
        throw new IllegalArgumentException("Index color model data can only be used for a table with byte components but got " + componentType);
      }

      int size = dimensions[0];
      byte[] bytes = new byte[size * 4];
      // The upper half starts at map size / 2; a map of size 512 with pixel size 8 reads entries
      // 256 to 511. The map must hold at least offset + size entries.
      int offset = upperHalf ? indexColorModel.getMapSize() / 2 : 0;
      for (int i = 0; i < size; i++) {
        bytes[4 * i + 0] = (byte) indexColorModel.getRed(i + offset);
        bytes[4 * i + 1] = (byte) indexColorModel.getGreen(i + offset);
        bytes[4 * i + 2] = (byte) indexColorModel.getBlue(i + offset);
        bytes[4 * i + 3] = (byte) indexColorModel.getAlpha(i + offset);
      }
      data = ByteBuffer.wrap(bytes);
    }
    // The interval is passed on for every source. A table from an index color model or raw data
    // keeps any interval set earlier.
    return new LookupTable(dimensions, componentCount, componentType, interpolation, data, interval);
  }
}
