package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * Style with an icon, a spacing, and a halo color and thickness.
 */
public class IconStyle2 extends ALspStyle {

  private com.luciad.format.raster.RasterIcon icon;
  /**
   * These initial values are replaced by the builder's values in the constructor.
   */
  private int spacing = -1;
  private Color haloColor = Color.white;
  private float haloThickness = 1f;

  public static IconStyleBuilder2<?> newBuilder() {
    return new IconStyleBuilder2<>();
  }

  public IconStyleBuilder2<?> toBuilder() {
    return newBuilder().copyFrom(this);
  }

  protected IconStyle2(IconStyleBuilder2<?> builder) {
    // The z-order is always 0; the builder cannot change it.
    super(0);
    this.icon = builder.icon;
    this.haloColor = builder.haloColor;
    this.haloThickness = builder.haloThickness;
    this.spacing = builder.spacing;
  }

  public com.luciad.format.raster.RasterIcon getIcon() {
    return icon;
  }

  /**
   * Returns the spacing between two consecutive icons.
   *
   * @return spacing between two consecutive icons.
   */
  public int getSpacing() {
    return spacing;
  }

  /**
   * Returns the halo color used for rendering the icon in this style.
   *
   * @return halo color
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * Returns the halo thickness used for rendering the icon.
   *
   * @return halo thickness
   */
  public float getHaloThickness() {
    return haloThickness;
  }


  @Override
  public boolean isTransparent() {
    // Always reported as transparent, regardless of the icon or halo color.
    return true;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    if (!super.equals(o))
      return false;

    IconStyle2 that = (IconStyle2) o;

    // Float.compare agrees with the bit-based hash: -0.0f and 0.0f differ, and NaN equals itself.
    if (Float.compare(that.haloThickness, haloThickness) != 0)
      return false;
    if (spacing != that.spacing)
      return false;
    if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null)
      return false;
    if (icon != null ? !icon.equals(that.icon) : that.icon != null)
      return false;

    return true;
  }


  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + spacing;
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    // +0.0f maps to 0, the same as its floatToIntBits value. -0.0f gets its own bits, which
    // matches Float.compare in equals.
    result = 31 * result + (haloThickness != +0.0f ? Float.floatToIntBits(haloThickness) : 0);
    return result;
  }


  @Override
  public String toString() {
    return getClass().getSimpleName() +
           "[Icon=" + icon +
           ", Spacing=" + spacing +
           ", HaloColor=" + haloColor +
           ", HaloThickness=" + haloThickness +
           ']';
  }


  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
