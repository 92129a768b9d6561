package com.luciad.imaging.operator.util;

import com.luciad.internal.imaging.operator.util.LookupTables;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

import java.nio.Buffer;

/**
 * A lookup table for the color channels of a RGBA image, with a separate 1D {@link TLcdLookupTable}
 * for each of the red, green and blue components.
 *
 */
public class TLcdComponentColorLookupTable extends ALcdColorLookupTable {

  /**
   * Three independent one-dimensional tables with one component each, applied to red, green and
   * blue separately.
   */
  private final TLcdLookupTable redLookupTable;
  private final TLcdLookupTable greenLookupTable;
  private final TLcdLookupTable blueLookupTable;

  /**
   * Create a new color lookup table based on the given 1D lookup tables. They will be applied to the relevant components only.
   * @param aRedLut The 1D lookup table for the red component. It should have 1 dimension and 1 components.
   * @param aGreenLut The 1D lookup table for the green component. It should have 1 dimension and 1 components.
   * @param aBlueLut The 1D lookup table for the blue component. It should have 1 dimension and 1 components.
   * @throws NullPointerException If either argument is {@code null}.
   * @throws IllegalArgumentException If either argument does not meet the requirements.
   */
  public TLcdComponentColorLookupTable(TLcdLookupTable aRedLut, TLcdLookupTable aGreenLut, TLcdLookupTable aBlueLut) {
    // Checked in red, green, blue order; the first failing table is the one reported.
    checkLookupTable("Red", aRedLut);
    checkLookupTable("Green", aGreenLut);
    checkLookupTable("Blue", aBlueLut);

    this.redLookupTable = aRedLut;
    this.greenLookupTable = aGreenLut;
    this.blueLookupTable = aBlueLut;
  }

  private static void checkLookupTable(String aName, TLcdLookupTable aLut) {
    if (aLut == null) {
      throw new NullPointerException(aName + " lookup table");
    }
    if (aLut.getDimensionCount() != 1) {
      throw new IllegalArgumentException(aName + " lookup table must have 1 dimension but got " + aLut.getDimensionCount());
    }
    if (aLut.getComponentCount() != 1) {
      throw new IllegalArgumentException(aName + " lookup table should have 1 component but got " + aLut.getComponentCount());
    }
  }

  /**
   * The underlying norm 1D lookup table describing the color filter for the red component.
   * @return The underlying norm 1D lookup table describing the color filter for the red component.
   */
  public TLcdLookupTable getRedLookupTable() {
    return redLookupTable;
  }

  /**
   * The underlying norm 1D lookup table describing the color filter for the green component.
   * @return The underlying norm 1D lookup table describing the color filter for the green component.
   */
  public TLcdLookupTable getGreenLookupTable() {
    return greenLookupTable;
  }

  /**
   * The underlying norm 1D lookup table describing the color filter for the blue component.
   * @return The underlying norm 1D lookup table describing the color filter for the blue component.
   */
  public TLcdLookupTable getBlueLookupTable() {
    return blueLookupTable;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLcdComponentColorLookupTable)) return false;

    TLcdComponentColorLookupTable that = (TLcdComponentColorLookupTable) o;

    if (!blueLookupTable.equals(that.blueLookupTable)) return false;
    if (!greenLookupTable.equals(that.greenLookupTable)) return false;
    if (!redLookupTable.equals(that.redLookupTable)) return false;

    return true;
  }

  /**
   * Start building a new {@link TLcdComponentColorLookupTable}. Exactly one of {@link Builder#filter(ILcdColorFilter)} or {@link Builder#filter(Buffer)} should be called before {@link Builder#build()}.
   * @return A new builder.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public int hashCode() {
    // Combines red, green and blue in that order with multiplier 31. It uses the same fields as
    // equals, so equal tables hash alike.
    int result = redLookupTable.hashCode();
    result = 31 * result + greenLookupTable.hashCode();
    result = 31 * result + blueLookupTable.hashCode();
    return result;
  }

  /**
   * Builder class for creating new {@link TLcdComponentColorLookupTable}.
   * @param <B> The self parameter
   */
  public static class Builder<B extends Builder<B>> {

    /**
     * Defaults: 2 entries per component, unsigned bytes, linear interpolation.
     */
    private int redSize = 2;
    private int greenSize = 2;
    private int blueSize = 2;
    private TLcdLookupTable.ComponentType componentType = TLcdLookupTable.ComponentType.UNSIGNED_BYTE;
    private ELcdInterpolationType interpolationType = ELcdInterpolationType.LINEAR;

    private Buffer redData;
    private Buffer greenData;
    private Buffer blueData;

    private ILcdColorFilter colorFilter;

    private Builder() {
    }

    /**
     * Set the size of the lookup table.
     * @param aSize The size of the all component ranges.
     * @return This {@link Builder} instance.
     *
     * @throws IllegalArgumentException If this size is <= 0.
     */
    public B size(int aSize) {
      // Sizes are checked here rather than in build, so any size reaching build is already
      // positive.
      if (aSize <= 0) {
        throw new IllegalArgumentException("Size must be > 0: " + aSize);
      }
      redSize = aSize;
      greenSize = aSize;
      blueSize = aSize;
      return (B) this;
    }

    /**
     * Set the size of the lookup table.
     * @param aRedSize The size of the red component range.
     * @param aGreenSize The size of the green component range.
     * @param aBlueSize The size of the blue component range.
     * @return This {@link Builder} instance.
     *
     * @throws IllegalArgumentException If any size is <= 0.
     */
    public B size(int aRedSize, int aGreenSize, int aBlueSize) {
      if (aRedSize <= 0 || aGreenSize <= 0 || aBlueSize <= 0) {
        throw new IllegalArgumentException("Sizes must be > 0: " + aRedSize + ", " + aGreenSize + ", " + aBlueSize);
      }
      redSize = aRedSize;
      greenSize = aGreenSize;
      blueSize = aBlueSize;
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
     * Define the interpolation type for the lookup tables. Each component has its own lookup table.
     *
     * @param aInterpolationType The interpolation type.
     * @return This {@link Builder} instance.
     *
     * @see TLcdLookupTable#getInterpolationType()
     */
    public B interpolation(ELcdInterpolationType aInterpolationType) {
      if (aInterpolationType == null) {
        throw new NullPointerException("Interpolation type");
      }
      interpolationType = aInterpolationType;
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
      // Only redData is checked because every pixel-data setter assigns redData, so a non-null
      // redData means pixel data was given.
      if (redData != null) {
        throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
      }
      colorFilter = aColorFilter;
      return (B) this;
    }

    /**
     * Define the pixel data directly. All three components will be supplied with this data.
     * @param aPixelData The pixel data.
     * @return This {@link Builder} instance.
     *
     * @throws IllegalArgumentException If there already is a color filter configured using {@link Builder#filter(ILcdColorFilter)}.
     * @throws NullPointerException If a {@code null} argument is supplied.
     */
    public B filter(Buffer aPixelData) {
      if (aPixelData == null) {
        throw new NullPointerException("Pixel data");
      }
      if (colorFilter != null) {
        throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
      }
      // The same buffer is assigned to all three components, while each table still uses its own
      // configured size.
      redData = blueData = greenData = aPixelData;
      return (B) this;
    }

    /**
     * Define the pixel data directly. It is recommended to use {@link #filter(Buffer)} instead, if you can use the same pixel data for all three components.
     * @param aRedPixelData The pixel data for the red component
     * @param aGreenPixelData The pixel data for the green component
     * @param aBluePixelData The pixel data for the blue component
     * @return This {@link Builder} instance.
     *
     * @throws IllegalArgumentException If there already is a color filter configured using {@link Builder#filter(ILcdColorFilter)}.
     * @throws NullPointerException If a {@code null} argument is supplied.
     */
    public B filter(Buffer aRedPixelData, Buffer aGreenPixelData, Buffer aBluePixelData) {
      if (aRedPixelData == null) {
        throw new NullPointerException("Red pixel data");
      }
      if (aGreenPixelData == null) {
        throw new NullPointerException("Green pixel data");
      }
      if (aBluePixelData == null) {
        throw new NullPointerException("Blue pixel data");
      }
      if (colorFilter != null) {
        throw new IllegalArgumentException("Cannot set both a color filter and the pixel data.");
      }
      redData = aRedPixelData;
      greenData = aGreenPixelData;
      blueData = aBluePixelData;
      return (B) this;
    }

    /**
     * Builds the component color lookup table.
     *
     * @return A lookup table with one 1D lookup table per color component.
     */
    public TLcdComponentColorLookupTable build() {
      // A null redData stands for no pixel data, since every pixel-data setter assigns it.
      if (colorFilter == null && redData == null) {
        throw new IllegalArgumentException("No color filter or pixel data set.");
      }

      // Each component is sampled at its own size; the last argument is 0, 1 and 2 for red, green
      // and blue. For example, size(256) yields three 256-entry tables. Because the data fields
      // are overwritten, filter(ILcdColorFilter) on this builder throws afterwards, and a further
      // build samples again.
      if (colorFilter != null) {
        redData = LookupTables.createColorData1D(colorFilter, redSize, componentType, 0);
        greenData = LookupTables.createColorData1D(colorFilter, greenSize, componentType, 1);
        blueData = LookupTables.createColorData1D(colorFilter, blueSize, componentType, 2);
      }

      // Each table has one dimension of its component's size and a single component.
      return new TLcdComponentColorLookupTable(
          new TLcdLookupTable(new int[] {redSize}, 1, componentType, interpolationType, redData),
          new TLcdLookupTable(new int[] {greenSize}, 1, componentType, interpolationType, greenData),
          new TLcdLookupTable(new int[] {blueSize}, 1, componentType, interpolationType, blueData)
      );
    }
  }
}
