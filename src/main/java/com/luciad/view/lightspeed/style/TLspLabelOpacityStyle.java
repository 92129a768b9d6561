package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * <p>
 * Specifies the label text opacity.
 * </p>
 */
public class TLspLabelOpacityStyle extends ALspStyle{

  private final Color color;
  private final boolean transparent;

  /**
   * Returns a builder holding the defaults: opaque white, so isTransparent() is false.
   */
  public static Builder<?> newBuilder() {
    return new Builder();
  }

  public Builder<?> asBuilder() {
    // The copy goes through color(), so the transparent flag is recomputed from the copied color's
    // alpha rather than read from the source style.
    return (Builder<?>) newBuilder().all(this);
  }

  protected TLspLabelOpacityStyle(Builder aBuilder) {
    // This style always has z-order 0; its builder offers no way to set one.
    super(0);
    color = aBuilder.color;
    transparent = aBuilder.transparent;
  }

  /**
   * The label color.
   *
   * @return The color.
   */
  public Color getColor() {
    return color;
  }

  /**
   * Whether the value of the color alpha value creates transparent colors.
   *
   * @return <code>true</code> if the color alpha results in a transparent color; <code>false</code> otherwise.
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * The opacity value of the label color which is the alpha value of the color.
   *
   * @return The opacity.
   */
  public float getOpacity() {
    // Alpha is an int in 0..255, so an alpha of 128 gives 128 / 255f, about 0.502.
    return getColor().getAlpha() / 255f;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLspLabelOpacityStyle that = (TLspLabelOpacityStyle) o;

    if (transparent != that.transparent) return false;
    return color != null ? color.equals(that.color) : that.color == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (transparent ? 1 : 0);
    return result;
  }

  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {
    private Color color = Color.white;
    private boolean transparent = false;

    protected Builder() {
      super();
    }

    /**
     * Sets the label color.
     *
     * @param aColor The color.
     * @return This builder.
     */
    public B color(Color aColor) {
      if (aColor == null) throw new IllegalArgumentException("Color should not be null.");
      color = aColor;
      // Any alpha below 255 counts as transparent, so alpha 254 already sets the flag.
      transparent = color.getAlpha() < 255;
      return (B) this;
    }

    /**
     * Sets the opacity of the label color.
     *
     * @param aOpacity a float in the range 0..1.
     * @return This builder.
     */
    public B opacity(float aOpacity) {
      // Keeps the current red, green and blue and replaces only the alpha; the float Color
      // constructor rejects values outside 0..1.
      float[] components = new float[4];
      color.getRGBComponents(components);
      color(new Color(components[0], components[1], components[2], aOpacity));
      return (B) this;
    }

    /**
     * Initialize this builder with the given style.
     *
     * @param aColorStyle The initialization style.
     * @return This builder.
     */
    public B all(ALspStyle aColorStyle) {
      if (aColorStyle instanceof TLspLabelOpacityStyle) {
        TLspLabelOpacityStyle colorStyle = (TLspLabelOpacityStyle) aColorStyle;
        color(colorStyle.getColor());
      }
      return (B) this;
    }

    @Override
    public TLspLabelOpacityStyle build() {
      return new TLspLabelOpacityStyle(this);
    }
  }

}
