package com.luciad.imaging.lookup;

import com.luciad.internal.imaging.buffer.BufferUtil;
import com.luciad.util.FloatArrayProcessor;
import com.luciad.util.Interpolation2;

import java.nio.Buffer;

/**
 * Builder for RGB lookup tables.
 */
public class RgbLookupTableBuilder<B extends RgbLookupTableBuilder<B>>{

  /**
   * Defaults are size 2 on each axis, unsigned byte components and linear interpolation, with no
   * data source yet.
   */
  private int redSize = 2;
  private int greenSize = 2;
  private int blueSize = 2;
  private ComponentType componentType = ComponentType.UNSIGNED_BYTE;
  private Interpolation2 interpolation = Interpolation2.LINEAR;
  private Buffer redData;
  private Buffer greenData;
  private Buffer blueData;
  private FloatArrayProcessor colorFilter;

  RgbLookupTableBuilder(){
  }

  /**
   * Specifies the size of the RGB lookup table. The size is applied evenly over all three color channels.
   * <p>
   * The default size is 2.
   * </p>
   *
   * @param size the table size along all axes.
   * @return this builder.
   * @throws IllegalArgumentException if size <= 0.
   */
  public B setSize(int size) {
    // Unlike the sizes in the 3D builder, these sizes are validated, so bad values fail at the
    // setter.
    if (size <= 0) {
      throw new IllegalArgumentException("Size must be > 0: " + size);
    }
    this.redSize = size;
    this.greenSize = size;
    this.blueSize = size;
    return (B) this;
  }

  /**
   * Specifies the size of the RGB lookup table.
   * <p>
   * The default size is 2x2x2.
   * </p>
   *
   * @param redSize the table size along the red axis.
   * @param greenSize the table size along the green axis.
   * @param blueSize the table size along the blue axis.
   * @return this builder.
   * @throws IllegalArgumentException if any of the arguments is <= 0.
   */
  public B setSizes(int redSize, int greenSize, int blueSize) {
    if (redSize <= 0 || greenSize <= 0 || blueSize <= 0) {
      throw new IllegalArgumentException("Sizes must be > 0: " + redSize + ", " + greenSize + ", " + blueSize);
    }
    this.redSize = redSize;
    this.greenSize = greenSize;
    this.blueSize = blueSize;
    return (B) this;
  }

  /**
   * Specifies the component type of the RGB lookup table.
   * <p>
   * The default component type is {@link ComponentType#UNSIGNED_BYTE}.
   * </p>
   *
   * @param type the component type.
   * @return this builder.
   */
  public B setComponentType(ComponentType type) {
    if (type == null) {
      throw new NullPointerException("Component type");
    }
    this.componentType = type;
    return (B) this;
  }

  /**
   * Specifies the interpolation policy of the RGB lookup table. The same interpolation is applied to all three color channels.
   * <p>
   * The default interpolation policy is {@link Interpolation2#LINEAR}.
   * </p>
   *
   * @param interpolation the interpolation policy.
   * @return this builder.
   */
  public B setInterpolation(Interpolation2 interpolation) {
    if (interpolation == null) {
      throw new NullPointerException("Interpolation type");
    }
    if (interpolation == Interpolation2.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    this.interpolation = interpolation;
    return (B) this;
  }

  /**
   * Specifies a color filter from which the lookup table data is generated.
   * Cannot be combined with pixel data.
   *
   * @param colorFilter the color filter.
   * @return this builder.
   */
  public B setColorFilter(FloatArrayProcessor colorFilter) {
    if (colorFilter == null) {
      throw new NullPointerException("Color filter");
    }
    // Only redData is tested because both data setters always assign all three channel buffers
    // together.
    if (redData != null) {
      throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
    }
    this.colorFilter = colorFilter;
    return (B) this;
  }

  /**
   * Specifies the pixel data of the RGB lookup table, shared by all three channels.
   *
   * @param pixelData the pixel data for all three channels.
   * @return this builder.
   */
  public B setPixelData(Buffer pixelData) {
    if (pixelData == null) {
      throw new NullPointerException("Pixel data");
    }
    if (colorFilter != null) {
      throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
    }
    // All three tables get the same Buffer object, so it needs enough bytes for the largest of the
    // three sizes. A position change on it is seen by all three tables.
    this.blueData = pixelData;
    this.greenData = pixelData;
    this.redData = pixelData;
    return (B) this;
  }

  /**
   * Specifies the pixel data for the RGB lookup table, per color channel.
   *
   * @param redData the pixel data for the red channel.
   * @param greenData the pixel data for the green channel.
   * @param blueData the pixel data for the blue channel.
   * @return this builder.
   */
  public B setChannelData(Buffer redData, Buffer greenData, Buffer blueData) {
    // Null checks come before the exclusion check, so a null argument is reported even when a
    // color filter is set.
    if (redData == null) {
      throw new NullPointerException("Red pixel data");
    }
    if (greenData == null) {
      throw new NullPointerException("Green pixel data");
    }
    if (blueData == null) {
      throw new NullPointerException("Blue pixel data");
    }
    // Calling this after setPixelData is allowed and replaces all three buffers.
    if (colorFilter != null) {
      throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
    }
    this.redData = redData;
    this.greenData = greenData;
    this.blueData = blueData;
    return (B) this;
  }

  /**
   * Builds a new RGB lookup table with the supplied settings.
   * <p>
   * Either the color filter or the pixel data of the RGB look up table must have been set.
   * </p>
   *
   * @return a new RGB lookup table with the supplied settings.
   */
  public RgbLookupTable build() {
    // redData stands for all three buffers, since they are only ever set together.
    if (colorFilter == null && redData == null) {
      throw new IllegalArgumentException("No color filter or pixel data set.");
    }

    if (colorFilter != null) {
      // The last argument is 0, 1 and 2 for the red, green and blue tables. The filter stays set
      // and the channel data becomes non-null, so after a build both exclusive setters throw and a
      // repeated build regenerates.
      redData = BufferUtil.createTable1D(colorFilter, redSize, componentType, 0);
      greenData = BufferUtil.createTable1D(colorFilter, greenSize, componentType, 1);
      blueData = BufferUtil.createTable1D(colorFilter, blueSize, componentType, 2);
    }

    // Each table is 1D with 1 component, as RgbLookupTable requires. Size 256 with UNSIGNED_SHORT
    // needs 512 bytes per channel.
    return new RgbLookupTable(
        new LookupTable(new int[]{redSize}, 1, componentType, interpolation, redData),
        new LookupTable(new int[]{greenSize}, 1, componentType, interpolation, greenData),
        new LookupTable(new int[]{blueSize}, 1, componentType, interpolation, blueData)
    );
  }
}
