package com.luciad.imaging.operator.util;

import com.luciad.internal.imaging.operator.util.LookupTables;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

import java.nio.Buffer;

/**
 * A combined lookup table for the color channels of a RGBA image. The internal {@link TLcdLookupTable}
 * will interpolate over red, green and blue jointly.
 */
public class TLcdColorLookupTable extends ALcdColorLookupTable {

  /**
   * Both fields are final and are checked in the constructor, so they are never null.
   */
  private final TLcdLookupTable lookupTable;
  private final AlphaMode alphaMode;

  /**
   * Create a new color lookup table based on the given norm3D lookup table.
   * @param aLookupTable The lookup table. It should have 3 dimensions and 4 components.
   * @param aAlphaMode The alpha mode to follow.
   * @throws NullPointerException If either argument is {@code null}.
   * @throws IllegalArgumentException If either argument does not meet the requirements.
   */
  public TLcdColorLookupTable(TLcdLookupTable aLookupTable, AlphaMode aAlphaMode) {
    if (aLookupTable == null) {
      throw new NullPointerException("LookupTable");
    }
    // Checks run in this order: null table, dimension count, component count, then null alpha
    // mode. A malformed table therefore reports IllegalArgumentException even when the alpha mode
    // is null too.
    if (aLookupTable.getDimensionCount() != 3) {
      throw new IllegalArgumentException("Lookup table should have 3 dimensions but got " + aLookupTable.getDimensionCount());
    }
    if (aLookupTable.getComponentCount() != 4) {
      throw new IllegalArgumentException("Lookup table should have 4 components but got " + aLookupTable.getComponentCount());
    }
    if (aAlphaMode == null) {
      throw new NullPointerException("AlphaMode");
    }

    this.alphaMode = aAlphaMode;
    this.lookupTable = aLookupTable;
  }

  /**
   * The alpha mode of this lookup table.
   * @return The alpha mode.
   */
  public AlphaMode getAlphaMode() {
    return alphaMode;
  }

  /**
   * The underlying norm 3D lookup table describing the color filter.
   * @return The underlying norm 3D lookup table describing the color filter.
   */
  public TLcdLookupTable getLookupTable() {
    return lookupTable;
  }

  @Override
  public String toString() {
    return "TLcdColorLookupTable{" +
           "LookupTable=" + lookupTable +
           ", AlphaMode=" + alphaMode +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLcdColorLookupTable)) return false;

    TLcdColorLookupTable that = (TLcdColorLookupTable) o;

    if (alphaMode != that.alphaMode) return false;
    if (!lookupTable.equals(that.lookupTable)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal tables always hash alike.
    int result = lookupTable.hashCode();
    result = 31 * result + alphaMode.hashCode();
    return result;
  }

  /**
   * Strategies for handling the alpha channel.
   */
  public enum AlphaMode {
    /**
     * Just keep the alpha value of the input image.
     */
    KEEP,
    /**
     * Replace the alpha value of the input image with the alpha value of the color filter in the lookup table.
     */
    REPLACE,
    /**
     * Multiply the alpha value of the input image with the alpha value of the color filter in the lookup table.
     */
    MULTIPLY;
  }

  /**
   * Start building a new {@link TLcdColorLookupTable}. Exactly one of {@link Builder#filter(ILcdColorFilter)} or {@link Builder#filter(Buffer)} should be called before {@link Builder#build()}.
   * @return A new builder.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Builder class for creating new {@link TLcdColorLookupTable}. Exactly one of {@link Builder#filter(ILcdColorFilter)} or {@link Builder#filter(Buffer)} should be called before {@link Builder#build()}.
   * @param <B> The self parameter.
   */
  public static class Builder<B extends Builder<B>> {

    /**
     * Defaults: a 2×2×2 table of unsigned bytes with linear interpolation and MULTIPLY alpha. That
     * is 8 entries of 4 components, 32 component values.
     */
    private int fWidth = 2;
    private int fHeight = 2;
    private int fDepth = 2;

    private TLcdLookupTable.ComponentType componentType = TLcdLookupTable.ComponentType.UNSIGNED_BYTE;
    private ELcdInterpolationType interpolationType = ELcdInterpolationType.LINEAR;
    private AlphaMode alphaMode = AlphaMode.MULTIPLY;

    private Buffer pixelData = null;
    private ILcdColorFilter colorFilter;

    private Builder() {
    }

    /**
     * Set the size of the lookup table.
     * @param aWidth The size of the largest red component range.
     * @param aHeight The size of the largest green component range.
     * @param aDepth The size of the largest blue component range.
     * @return This {@link Builder} instance.
     */
    public B size(int aWidth, int aHeight, int aDepth) {
      // No range check is made here; the sizes go straight into the TLcdLookupTable constructor in
      // build.
      fWidth = aWidth;
      fHeight = aHeight;
      fDepth = aDepth;
      return (B) this;
    }

    /**
     * Define the component type.
     * @param aComponentType The component type.
     * @return This {@link Builder} instance.
     */
    public B componentType(TLcdLookupTable.ComponentType aComponentType) {
      if (aComponentType == null) {
        throw new NullPointerException("Component type");
      }
      componentType = aComponentType;
      return (B) this;
    }

    /**
     * Define the interpolation type for the lookup table.
     *
     * @param aInterpolationType The interpolation type.
     * @return This {@link Builder} instance.
     */
    public B interpolation(ELcdInterpolationType aInterpolationType) {
      if (aInterpolationType == null) {
        throw new NullPointerException("Interpolation type");
      }
      interpolationType = aInterpolationType;
      return (B) this;
    }

    /**
     * Define the {@link AlphaMode}. The default mode is {@link AlphaMode#MULTIPLY}.
     * @param aAlphaMode The alpha mode.
     * @return This {@link Builder} instance.
     *
     */
    public B alphaMode(AlphaMode aAlphaMode) {
      if (aAlphaMode == null) {
        throw new NullPointerException("Alpha mode");
      }
      alphaMode = aAlphaMode;
      return (B) this;
    }

    /**
     * Define the color filter. This is an alternative to defining the lookup table pixel data directly.
     * @param aColorFilter The color filter.
     * @return This {@link Builder} instance.
     *
     * @throws IllegalArgumentException If there already is a raw data filter configured using {@link Builder#filter(Buffer)}.
     */
    public B filter(ILcdColorFilter aColorFilter) {
      if (aColorFilter == null) {
        throw new NullPointerException("Color filter");
      }
      // The two filter overloads exclude each other in both directions, while calling the same
      // overload again replaces the earlier value.
      if (pixelData != null) {
        throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
      }
      colorFilter = aColorFilter;
      return (B) this;
    }

    /**
     * Define the pixel data directly. The pixel data should follow {@link TLcdLookupTable}'s requirements:
     *  - The {@link Buffer} should be one dimensional.
     *  - The size of the {@link Buffer} should match the size defined in {@link Builder#size(int, int, int)}.
     *  - The components should have the RGBA order.
     *
     * @param aPixelData The pixel data.
     * @return This {@link Builder} instance.
     *
     * @throws IllegalArgumentException If there already is a color filter configured using {@link Builder#filter(ILcdColorFilter)}.
     */
    public B filter(Buffer aPixelData) {
      if (aPixelData == null) {
        throw new NullPointerException("Pixel data filter");
      }
      if (colorFilter != null) {
        throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
      }
      pixelData = aPixelData;
      return (B) this;
    }

    /**
     * Builds the color lookup table.
     *
     * @return A norm3D lookup table containing the color filter.
     */
    public TLcdColorLookupTable build() {
      if (colorFilter == null && pixelData == null) {
        throw new IllegalArgumentException("No color filter or pixel data set.");
      }

      // Samples the filter at build time, using the size and component type current at that
      // moment, so those setters may also be called after filter. The result is stored in
      // pixelData, so afterwards filter(ILcdColorFilter) on this builder throws, and a further
      // build samples again.
      if (colorFilter != null) {
        pixelData = LookupTables.createColorData3D(colorFilter, fWidth, fHeight, fDepth, componentType);
      }

      // The table has dimensions {width, height, depth} and 4 components in RGBA order.
      return new TLcdColorLookupTable(
          new TLcdLookupTable(new int[] {fWidth, fHeight, fDepth}, 4, componentType, interpolationType, pixelData),
          alphaMode
      );
    }
  }
}
