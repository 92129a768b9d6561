package com.luciad.view.lightspeed.style;

/**
 * Density style for which a width and a hardness can be configured.
 *
 * @see ALspStyle
 * @see ILspWorldElevationStyle
 */
public abstract class ALspSoftDensityStyle extends ALspDensityStyle {

  private final double hardness;
  private final boolean worldSize;
  private final double width;

  /**
   * Infrastructure constructor.
   * Use a {@link Builder} to create a new style.
   */
  ALspSoftDensityStyle(Builder<?> aBuilder) {
    super(aBuilder);
    hardness = aBuilder.hardness;
    worldSize = aBuilder.worldSize;
    width = aBuilder.width;
  }

  /**
   * Specifies the dropoff relative to the width. From 0.0 to 1.0.
   *
   * @return the hardness
   */
  public double getHardness() {
    return hardness;
  }

  /**
   * Specifies the width of the density's border, either in world or pixel units.
   *
   * @return the width
   */
  public double getWidth() {
    return width;
  }

  /**
   * Indicates whether the width is in pixels or in world units.
   *
   * @return true if {@link #getWidth()} specifies a size in world units. false if it's in pixels.
   */
  public boolean isWorldSize() {
    return worldSize;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    ALspSoftDensityStyle that = (ALspSoftDensityStyle) o;

    // Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0, matching the hash
    // below.
    if (Double.compare(that.hardness, hardness) != 0) {
      return false;
    }
    if (that.worldSize != worldSize) {
      return false;
    }
    return Double.compare(that.width, width) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Only the low 32 bits of the double's bit pattern are kept; for example, 1.0 has bits
    // 0x3FF0000000000000, so it contributes 0.
    result = 31 * result + (hardness != +0.0d ? ((int) Double.doubleToLongBits(hardness)) : 0);
    result = 31 * result + (width != +0.0d ? ((int) Double.doubleToLongBits(width)) : 0);
    result = 31 * result + (worldSize ? 1 : 0);
    return result;
  }

  /**
   * Builder for a {@link ALspSoftDensityStyle}.
   */
  public static abstract class Builder<B extends Builder<B>> extends ALspDensityStyle.Builder<B> {
    private double hardness = 1;
    private boolean worldSize = false;
    private double width = 1;

    @Override
    public B all(ALspStyle aStyle) {
      // The base properties (weight, elevation mode) are copied first so the soft-density fields
      // can be layered on top.
      super.all(aStyle);

      if (aStyle instanceof ALspSoftDensityStyle) {
        ALspSoftDensityStyle style = (ALspSoftDensityStyle) aStyle;
        // The width is re-applied through the setter matching its unit, so worldSize and width
        // stay paired the way the source style had them.
        if (style.isWorldSize()) {
          return hardness(style.getHardness()).worldSize(style.getWidth());
        } else {
          return hardness(style.getHardness()).pixelSize(style.getWidth());
        }
      }

      return (B) this;
    }

    /**
     * Specifies the dropoff relative to the width. From 0.0 to 1.0.
     *
     * @param aHardness the hardness
     * @return This builder, for chaining.
     */
    public B hardness(double aHardness) {
      // NaN passes this check, because both comparisons are false for NaN.
      if (aHardness < 0 || aHardness > 1) {
        throw new IllegalArgumentException("aHardness should be a value in [0.0;1.0]. Got " + aHardness);
      }
      hardness = aHardness;
      return (B) this;
    }

    /**
     * Specifies the world size of the density's border.
     *
     * @param aWorldSize the width
     * @return This builder, for chaining.
     */
    public B worldSize(double aWorldSize) {
      // Zero is accepted; only negative widths are rejected.
      if (aWorldSize < 0) {
        throw new IllegalArgumentException("aWorldSize should be a positive value. Got " + aWorldSize);
      }
      // Setting a world size switches the unit flag, so the last call to worldSize or pixelSize
      // decides the unit.
      worldSize = true;
      width = aWorldSize;
      return (B) this;
    }

    /**
     * Specifies the pixel size of the density's border
     *
     * @param aPixelSize the width
     * @return This builder, for chaining.
     */
    public B pixelSize(double aPixelSize) {
      if (aPixelSize < 0) {
        throw new IllegalArgumentException("aPixelSize should be a positive value. Got " + aPixelSize);
      }
      // This clears the world-unit flag set by any earlier worldSize call.
      worldSize = false;
      width = aPixelSize;
      return (B) this;
    }

    @Override
    abstract public ALspSoftDensityStyle build();
  }
}
