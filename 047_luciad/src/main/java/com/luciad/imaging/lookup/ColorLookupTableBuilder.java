package com.luciad.imaging.lookup;

import com.luciad.internal.imaging.buffer.BufferUtil;
import com.luciad.util.FloatArrayProcessor;
import com.luciad.util.Interpolation2;

import java.nio.Buffer;

/**
 * Builder for color lookup tables.
 */
public class ColorLookupTableBuilder<B extends ColorLookupTableBuilder<B>> {

  /**
   * Defaults give a 2x2x2 grid of unsigned bytes, linear interpolation and multiplied alpha.
   */
  private int fWidth = 2;
  private int fHeight = 2;
  private int depth = 2;
  private ComponentType componentType = ComponentType.UNSIGNED_BYTE;
  private Interpolation2 interpolation = Interpolation2.LINEAR;
  private AlphaMode alphaMode = AlphaMode.MULTIPLY;
  private Buffer pixelData = null;
  private FloatArrayProcessor colorFilter;

  ColorLookupTableBuilder() {
  }

  /**
   * Specifies the size of the color lookup table along the red, green, and blue axis.
   * <p>
   * The default size is 2x2x2.
   * </p>
   *
   * @param width the table size along the red axis.
   * @param height the table size along the green axis.
   * @param depth the table size along the blue axis.
   * @return this builder.
   */
  public B setSize(int width, int height, int depth) {
    // Sizes are not checked here. The LookupTable constructor in build rejects values of zero or
    // below.
    this.fWidth = width;
    this.fHeight = height;
    this.depth = depth;
    // Unchecked cast to the self type, so chained calls on a subclass keep returning that
    // subclass.
    return (B) this;
  }

  /**
   * Specifies the component type (e.g. byte) of the color lookup table.
   * <p>
   * The default component type is {@link ComponentType#UNSIGNED_BYTE}.
   * </p>
   *
   * @param componentType the component type.
   * @return this builder.
   */
  public B setComponentType(ComponentType componentType) {
    if (componentType == null) {
      throw new NullPointerException("Component type");
    }
    this.componentType = componentType;
    return (B) this;
  }

  /**
   * Specifies the interpolation policy of the color lookup table.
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
    // Cubic is rejected here, as in the LookupTable constructor, so the error surfaces at the
    // setter rather than at build.
    if (interpolation == Interpolation2.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    this.interpolation = interpolation;
    return (B) this;
  }

  /**
   * Specifies how to combine the color lookup and the source alpha channel.
   * <p>
   * The default alpha mode is {@link AlphaMode#MULTIPLY}.
   * </p>
   *
   * @param alphaMode the alpha mode.
   * @return this builder.
   */
  public B setAlphaMode(AlphaMode alphaMode) {
    if (alphaMode == null) {
      throw new NullPointerException("Alpha mode");
    }
    this.alphaMode = alphaMode;
    return (B) this;
  }

  /**
   * Specifies a color filter from which the lookup table data is generated.
   * Cannot be combined with {@link #setPixelData(Buffer)}.
   *
   * @param colorFilter the color filter.
   * @return this builder.
   */
  public B setColorFilter(FloatArrayProcessor colorFilter) {
    if (colorFilter == null) {
      throw new NullPointerException("Color filter");
    }
    // Color filter and pixel data exclude each other. Whichever is set first stays, and neither
    // can be cleared.
    if (pixelData != null) {
      throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
    }
    this.colorFilter = colorFilter;
    return (B) this;
  }

  /**
   * Specifies the pixel data of the color lookup table.
   * Cannot be combined with {@link #setColorFilter(FloatArrayProcessor)}.
   *
   * @param pixelData the pixel data.
   * @return this builder.
   */
  public B setPixelData(Buffer pixelData) {
    if (pixelData == null) {
      throw new NullPointerException("Pixel data filter");
    }
    if (colorFilter != null) {
      throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
    }
    this.pixelData = pixelData;
    return (B) this;
  }

  /**
   * Builds a new color lookup table with the supplied settings.
   * <p>
   * Either the color filter or the pixel data of the color look up table must have been set.
   * </p>
   *
   * @return a new color lookup table with the supplied settings.
   */
  public ColorLookupTable build() {
    if (colorFilter == null && pixelData == null) {
      throw new IllegalArgumentException("No color filter or pixel data set.");
    }

    // The generated buffer overwrites pixelData and the filter stays set. After a build both are
    // non-null, so both setters throw, and a repeated build regenerates the data.
    if (colorFilter != null) {
      pixelData = BufferUtil.createTable3D(colorFilter, fWidth, fHeight, depth, componentType);
    }
    // Always 3 dimensions and 4 components, as the ColorLookupTable constructor requires. The data
    // must hold width*height*depth*4 components; the 2x2x2 unsigned byte default needs 32 bytes.
    return new ColorLookupTable(new LookupTable(new int[]{fWidth, fHeight, depth}, 4, componentType, interpolation, pixelData), alphaMode);
  }
}
