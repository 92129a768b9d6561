package com.luciad.view.lightspeed.style;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Immutable once built except through the builder; instances are compared by color, width,
 * texture, transparency and the superclass state, but not by elevation mode.
 */
public class TLspWorldSizedLineStyle extends ALspStyle implements ILspWorldElevationStyle {

  public static TLspWorldSizedLineStyle.Builder<?> newBuilder() {
    return new TLspWorldSizedLineStyle.Builder<>();
  }

  /***************************************************************
   * instance vars / getters
   ***************************************************************/

  private final Color color;
  private final boolean transparent;
  private double lineWidth;
  private BufferedImage texture;
  private ElevationMode elevationMode;

  /**
   * Copies every property into a fresh builder, so a modified copy can be built without touching
   * this instance.
   */
  public TLspWorldSizedLineStyle.Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  /**
   * The transparent flag is taken from the builder rather than recomputed, so it matches the color
   * only because the builder's color setter keeps both in step.
   */
  protected TLspWorldSizedLineStyle(TLspWorldSizedLineStyle.Builder aBuilder) {
    super(aBuilder.zOrder);
    this.color = aBuilder.color;
    this.transparent = aBuilder.transparent;
    this.lineWidth = aBuilder.lineWidth;
    this.texture = aBuilder.texture;
    this.elevationMode = aBuilder.elevationMode;
  }

  /**
   * Returns the base blending color.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Returns whether the color has an alpha value < 255
   *
   * @return <code>true</code> if <code>getColor()</code> has an alpha value &lt; 255;
   * <code>false</code> otherwise
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the world-sized width of this style
   */
  public double getWidth() {
    return lineWidth;
  }

  /**
   * Returns the texture image.
   * If no texture is set {@code null} is returned
   */
  public BufferedImage getTexture() {
    return texture;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }


  /***************************************************************
   * equals / hashCode / toString
   ***************************************************************/

  //cache the hash code
  private int hashCodeCache;

  @Override
  public int hashCode() {
    // Zero marks "not yet computed"; computeHash never returns 0, so the cache is filled at most
    // once per instance.
    if (hashCodeCache == 0) {
      hashCodeCache = computeHash();
    }
    return hashCodeCache;
  }

  private int computeHash() {
    final int prime = 31;
    // Elevation mode is left out of the hash, matching equals, which also ignores it.
    int result = super.hashCode();
    result = prime * result
             + ((color == null) ? 0 : color.hashCode());
    long temp;
    temp = Double.doubleToLongBits(lineWidth);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result
             + ((texture == null) ? 0 : texture.hashCode());
    result = prime * result + (transparent ? 1231 : 1237);
    // Maps a real hash of 0 to 1 so it cannot be mistaken for the empty cache value.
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
    TLspWorldSizedLineStyle other = (TLspWorldSizedLineStyle) obj;
    // Cheap rejection before field comparisons; valid because equal instances must have equal
    // hashes.
    if (other.hashCode() != hashCode()) {
      return false;
    }
    if (color == null) {
      if (other.color != null) {
        return false;
      }
    } else if (!color.equals(other.color)) {
      return false;
    }
    // Bit comparison treats NaN as equal to NaN and 0.0 as different from -0.0, matching the hash.
    if (Double.doubleToLongBits(lineWidth) != Double.doubleToLongBits(other.lineWidth)) {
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
           "ElevationMode=" + elevationMode +
           ", Color=" + color +
           ", LineWidth=" + lineWidth +
           ", Texture=" + texture +
           "]";
  }

  /***************************************************************
   * Builder
   ***************************************************************/

  /**
   * Builder that can be used to create {@link TLspWorldSizedLineStyle TLspWorldSizedLineStyles}.
   * @see TLspWorldSizedLineStyle
   */
  public static class Builder<B extends TLspWorldSizedLineStyle.Builder<B>> extends ALspStyle.Builder<B> {

    /***************************************************************
     * instance vars
     ***************************************************************/

    private ElevationMode elevationMode = ElevationMode.ON_TERRAIN;
    private Color color = Color.white;
    private boolean transparent = false;
    private int zOrder = 0;
    private double lineWidth = 20.0;
    private BufferedImage texture;

    @SuppressWarnings({"unchecked"})
    protected Builder() {
    }

    /**
     * Configures the style to use the given base blending color, which
     * may contain a varying alpha value. A color with an alpha value
     * lower than 255 will result in a style that is considered transparent.
     *
     * @param aColor a non <code>null</code> color value
     * @return The builder
     * @throws IllegalArgumentException if <code>aColor</code> is <code>null</code>.
     */
    public B color(Color aColor) {
      if (aColor == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      this.color = aColor;
      // Transparency is derived here so it always tracks the color set through this method.
      transparent = color.getAlpha() < 255;
      return (B) this;
    }

    /**
     * Configures the opacity of the style by replacing the alpha value of the
     * current color with the given value.
     *
     * @param aOpacity the opacity of the style, in the range [0...1]
     * @return The builder
     */
    public B opacity(float aOpacity) {
      // Keeps RGB and replaces only alpha; routing through color() also updates the transparent
      // flag. For example opacity 0.5f gives alpha 128 and a transparent style.
      float[] components = new float[4];
      this.color.getRGBComponents(components);
      color(new Color(components[0], components[1], components[2], aOpacity));
      return (B) this;
    }

    /**
     * Configures the elevation of this style. The OBJECT_DEPENDENT and ABOVE_TERRAIN
     * modes are not supported.
     *
     * @param aElevationMode the elevation mode to set
     * @return The builder
     * @throws IllegalArgumentException if the elevation mode is not supported
     */
    public B elevationMode(ElevationMode aElevationMode) {
      // A null mode passes this check and is stored as is.
      if (ElevationMode.OBJECT_DEPENDENT.equals(aElevationMode) || ElevationMode.ABOVE_TERRAIN.equals(aElevationMode)) {
        throw new IllegalArgumentException("TLspWorldSizedLineStyle does not support the '" + aElevationMode.toString() +
                                           "' elevation  mode.");
      }
      elevationMode = aElevationMode;
      return (B) this;
    }

    /**
     * Sets the Z-order that should be applied in the view. If not defined, the style will use 0.
     *
     * @param aZOrder A z order value.
     * @return The builder
     */
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    /**
     * Configures the world-sized width of this style.
     *
     * @param aLineWidth the line width in world units
     * @return The builder
     */
    public B width(double aLineWidth) {
      lineWidth = aLineWidth;
      return (B) this;
    }

    /**
     * Configures the texture image that this style uses.
     * <p/>
     * By default no texture image is applied.
     *
     * @param aTexture the texture to apply
     *
     * @return this builder
     */
    public B texture(BufferedImage aTexture) {
      texture = aTexture;
      return (B) this;
    }

    /**
     * Configures all properties of the given style, if it is a {@link TLspWorldSizedLineStyle}.
     *
     * @param aColorStyle the style to apply
     * @return The builder
     */
    public B all(ALspStyle aColorStyle) {
      // Any other style type is ignored and the builder is left unchanged.
      if (aColorStyle instanceof TLspWorldSizedLineStyle) {
        TLspWorldSizedLineStyle s = (TLspWorldSizedLineStyle) aColorStyle;
        // Goes through the setters, so an unsupported mode or null color in the source style
        // throws here too.
        elevationMode(s.getElevationMode());
        color(s.getColor());
        width(s.getWidth());
        zOrder(s.getZOrder());
        texture(s.getTexture());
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
             "\nLine width[" + lineWidth + "]";
    }
  }

}
