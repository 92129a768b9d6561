package com.luciad.view.lightspeed.style;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Style that controls how a line string geometry is drawn.
 */
public class TLspWorldSizedLineStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * Create a new builder to create new instances of {@link TLspWorldSizedLineStyle}.
   *
   * @return The new builder.
   */
  public static Builder<?> newBuilder() {
    return new Builder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  private final Color fColor;
  private final boolean transparent;
  private double fLineWidth;
  private BufferedImage texture;
  private ElevationMode elevationMode;
  /**
   * Zero means the hash has not been computed yet; see computeHashCode.
   */
  private int cachedHashCode;

  protected TLspWorldSizedLineStyle(Builder aBuilder) {
    // Unlike the displacement style, this takes its z order from the builder.
    super (aBuilder.zOrder);
    fColor = aBuilder.color;
    transparent = aBuilder.transparent;
    fLineWidth = aBuilder.fLineWidth;
    texture = aBuilder.texture;
    elevationMode = aBuilder.elevationMode;
  }

  /**
   * Returns the color of this style.
   *
   * @return The color of this style.
   *
   * @see Builder#color
   */
  public Color getColor() {
    return fColor;
  }

  /**
   * Indicates whether this style is (partially) transparent.
   *
   * @return Whether this style is (partially) transparent.
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the width of the line (in world units).
   *
   * @return The width of the line (in world units).
   *
   * @see Builder#width
   */
  public double getWidth() {
    return fLineWidth;
  }

  /**
   * Returns the texture that is drawn onto the geometry.
   *
   * @return The texture image.
   */
  public BufferedImage getTexture() {
    return texture;
  }

  /**
   * Returns the Elevation mode for this style.
   *
   * @return The Elevation mode for this style.
   *
   * @see Builder#elevationMode
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public int hashCode() {
    // The hash is computed lazily once and then reused, so it relies on the fields it reads not
    // changing after construction.
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((fColor == null) ? 0 : fColor.hashCode());
    long temp;
    temp = Double.doubleToLongBits(fLineWidth);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((texture == null) ? 0 : texture.hashCode());
    result = prime * result + (this.transparent ? 1231 : 1237);
    // Zero marks "not cached" in hashCode, so a real result of 0 is stored as 1. Otherwise it
    // would be recomputed on every call.
    if (result == 0) {
      result = 1;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!super.equals(obj)) {
      return false;
    }

    if (getClass() != obj.getClass()) {
      return false;
    }
    TLspWorldSizedLineStyle other = (TLspWorldSizedLineStyle)obj;
    // Cached hashes are compared as a cheap early reject. Equal styles hash the same, so this
    // never rejects a true match.
    if (other.hashCode() != hashCode()) {
      return false;
    }

    if (fColor == null) {
      if (other.fColor != null) {
        return false;
      }
    } else if (!fColor.equals(other.fColor)) {
      return false;
    }
    // Compares bit patterns, as hashCode does, so NaN equals NaN while 0.0 and -0.0 differ.
    if (Double.doubleToLongBits(fLineWidth) != Double
            .doubleToLongBits(other.fLineWidth)) {
      return false;
    }
    if (texture == null) {
      if (other.texture != null) {
        return false;
      }
    } else if (!texture.equals(other.texture)) {
      return false;
    }

    if (transparent != other.transparent) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "TLspWorldSizedLineStyle [" +
           "ElevationMode=" + elevationMode + ", " +
           "Color=" + fColor + ", " +
           "LineWidth=" + fLineWidth + ", " +
           "Texture=" + texture + "]";
  }


  /**
   * Builder for {@link TLspWorldSizedLineStyle}.
   *
   * @param <B> The actual type of the {@link TLspWorldSizedLineStyle} builder.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {
    /**
     * Defaults give a 20 m opaque white line draped on the terrain at z order 0.
     */
    private ElevationMode elevationMode = ElevationMode.ON_TERRAIN;
    private Color color = Color.white;
    private boolean transparent = false;
    private int zOrder = 0;
    private double fLineWidth = 20.0;
    private BufferedImage texture;

    protected Builder() {
    }

    /**
     * Sets the line color.
     *
     * @param aColor Line color
     *
     * @return this builder
     */
    public B color(Color aColor) {
      if (aColor == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      color = aColor;
      // Transparency follows the alpha. For example, alpha 128 gives true and alpha 255 gives
      // false.
      transparent = color.getAlpha() < 255;
      return (B) this;
    }

    /**
     * Sets the opacity of the color.
     *
     * @param aOpacity Opacity between 0.0f and 1.0f
     *
     * @return this builder
     */
    public B opacity(float aOpacity) {
      // Keeps the current RGB and replaces only the alpha. java.awt.Color throws
      // IllegalArgumentException for an opacity outside 0.0 to 1.0.
      float[] components = new float[4];
      color.getRGBComponents(components);
      // Goes through color() so the transparent flag is updated too.
      color(new Color(components[0], components[1], components[2], aOpacity));
      return (B) this;
    }

    @Override
    public B elevationMode(ElevationMode aElevationMode) {
      // Equals is called on the constant, so a null mode passes this check and is stored.
      if (ElevationMode.OBJECT_DEPENDENT.equals(aElevationMode) || ElevationMode.ABOVE_TERRAIN.equals(aElevationMode)) {
        throw new IllegalArgumentException("TLspWorldSizedLineStyle does not support the '" + aElevationMode.toString() + "' elevation  mode.");
      }
      elevationMode = aElevationMode;
      return (B) this;
    }

    /**
     * Sets the rendering order for this line style: line styles with higher {@code zOrder} will be drawn on
     * top of line styles with lower {@code zOrder}.
     *
     * @param aZOrder z order
     *
     * @return this builder
     */
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    /**
     * The width of the line in meters.
     *
     * @param aLineWidth Line width in meters. Default value is 20.0;
     *
     * @return this builder
     */
    public B width(double aLineWidth) {
      fLineWidth = aLineWidth;
      return (B) this;
    }

    /**
     * The texture to use.
     *
     * @param aTexture Texture as a {@link BufferedImage}.
     *
     * @return this builder.
     */
    public B texture(BufferedImage aTexture) {
      texture = aTexture;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aColorStyle) {
      if (aColorStyle instanceof TLspWorldSizedLineStyle) {
        TLspWorldSizedLineStyle lineStyle = (TLspWorldSizedLineStyle) aColorStyle;
        // Copies through the setters so their checks run and transparent is derived again from the
        // copied color's alpha.
        elevationMode(lineStyle.getElevationMode());
        color(lineStyle.getColor());
        width(lineStyle.getWidth());
        zOrder(lineStyle.getZOrder());
        texture(lineStyle.getTexture());
      }
      return (B) this;
    }

    @Override
    public TLspWorldSizedLineStyle build() {
      return new TLspWorldSizedLineStyle(this);
    }

    @Override
    public String toString() {
      return super.toString() +
             "\nColor[" + color + "]" +
             "\nElevationMode[" + elevationMode + "]" +
             "\nTransparent[" + transparent + "]" +
             "\nLine width[" + fLineWidth + "]";
    }

  }
}
