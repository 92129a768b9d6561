package com.luciad.view.lightspeed.style;

/**
 * Style class for density styles, with a weight and an elevation mode that can be
 * either on terrain, above terrain or above the ellipsoid.
 *
 * @see ALspStyle
 * @see ILspWorldElevationStyle
 */
public abstract class ALspDensityStyle extends ALspStyle implements ILspWorldElevationStyle {

  private final float weight;
  private final ElevationMode elevationMode;

  /**
   * Infrastructure constructor.
   * Use a {@link Builder} to create a new style.
   */
  ALspDensityStyle(Builder<?> aBuilder) {
    // The z order is always 0 for density styles; the Builder exposes no way to set it.
    super(0);
    weight = aBuilder.weight;
    elevationMode = aBuilder.elevationMode;
  }

  /**
   * Density styles always report opaque, so isCompatible only accepts them for non-transparent
   * paint passes.
   */
  public boolean isTransparent() {
    return false;
  }

  /**
   * Gets the weight of the density at this location.
   */
  public float getWeight() {
    return weight;
  }

  /**
   * Returns the elevation mode, i.e. a hint as to whether the density is drawn on terrain or
   * above terrain, for example as part of a wall.
   *
   * @return The elevation mode.
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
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

    ALspDensityStyle that = (ALspDensityStyle) o;

    // Float.compare is used instead of == so that NaN weights compare equal to themselves and 0.0f
    // differs from -0.0f, keeping equals consistent with hashCode.
    if (Float.compare(that.weight, weight) != 0) {
      return false;
    }
    return elevationMode == that.elevationMode;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A weight of +0.0f hashes to 0; -0.0f is unequal to it under Float.compare and hashes to its
    // own bits.
    result = 31 * result + (weight != +0.0f ? Float.floatToIntBits(weight) : 0);
    // A null elevation mode passed to the builder makes this throw a NullPointerException.
    result = 31 * result + elevationMode.hashCode();
    return result;
  }

  /**
   * Builder for a {@link ALspDensityStyle}.
   */
  public static abstract class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {
    /**
     * Defaults: weight 1 and ON_TERRAIN, so a fresh builder yields a style that is only compatible
     * with draping passes.
     */
    private float weight = 1;
    private ElevationMode elevationMode = ElevationMode.ON_TERRAIN;

    @Override
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged rather than failing.
      if (aStyle instanceof ALspDensityStyle) {
        ALspDensityStyle style = (ALspDensityStyle) aStyle;
        weight(style.getWeight())
            .elevationMode(style.getElevationMode());
      }

      return (B) this;
    }

    /**
     * Specifies how much weight this density should provide
     *
     * @param aWeight the weight
     * @return This builder, for chaining.
     */
    public B weight(float aWeight) {
      weight = aWeight;
      return (B) this;
    }

    @Override
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      return (B) this;
    }

    @Override
    abstract public ALspDensityStyle build();
  }
}
