package com.luciad.view.lightspeed.style;

import com.luciad.format.raster.ILcdParameterizedIcon;

import java.awt.Color;

/**
 * Immutable style for a parameterized raster icon with a halo. Every field is copied from a
 * Builder at construction, so build a new style to change a value.
 */
public class TLspParameterizedRasterIconStyle extends ALspStyle {

  private ILcdParameterizedIcon fIcon;
  /**
   * A spacing of -1 is the default both here and in the Builder; no other value is reserved by
   * this class.
   */
  private int fSpacing = -1;

  private Color fHaloColor = Color.white;

  private float haloThickness = 1;

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Starts from a fresh builder filled with this style's values, so changing the builder never
   * changes this style.
   */
  public Builder<?> asBuilder() {return newBuilder().all(this);}

  protected TLspParameterizedRasterIconStyle(Builder<?> aBuilder) {
    // The z-order passed up is always 0; the Builder has no way to set another one.
    super(0);
    fIcon = aBuilder.fIcon;
    fHaloColor = aBuilder.fHaloColor;
    haloThickness = aBuilder.haloThickness;
    fSpacing = aBuilder.fSpacing;
  }

  /**
   * Returns the parameterized raster icon to use.
   *
   * @return the parameterized raster icon to use
   */
  public ILcdParameterizedIcon getIcon() {
    return fIcon;
  }

  public int getSpacing() {
    return fSpacing;
  }

  public Color getHaloColor() {
    return fHaloColor;
  }

  public float getHaloThickness() {
    return haloThickness;
  }

  @Override
  public boolean isTransparent() {
    // Always true, whatever the icon or halo color holds.
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLspParameterizedRasterIconStyle that = (TLspParameterizedRasterIconStyle) o;

    // Float.compare also treats NaN as equal to NaN and -0.0f as different from 0.0f, which keeps
    // equals in step with the floatToIntBits term in hashCode.
    if (Float.compare(that.haloThickness, haloThickness) != 0) return false;
    if (fSpacing != that.fSpacing) return false;
    if (fHaloColor != null ? !fHaloColor.equals(that.fHaloColor) : that.fHaloColor != null)
      return false;
    if (fIcon != null ? !fIcon.equals(that.fIcon) : that.fIcon != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (fIcon != null ? fIcon.hashCode() : 0);
    result = 31 * result + fSpacing;
    result = 31 * result + (fHaloColor != null ? fHaloColor.hashCode() : 0);
    // Any field compared in equals must also feed this hash; otherwise equal styles could land in
    // different hash buckets.
    result = 31 * result + (haloThickness != +0.0f ? Float.floatToIntBits(haloThickness) : 0);
    return result;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + '[' +
           "Icon=" + fIcon +
           ", Spacing=" + fSpacing +
           ", HaloColor=" + fHaloColor +
           ", HaloThickness=" + haloThickness +
           ']';
  }

  /**
   * Self-typed builder, so setters inherited by subclass builders return the subclass type and
   * calls can be chained.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {
    private ILcdParameterizedIcon fIcon;
    private int fSpacing = -1;
    private Color fHaloColor = Color.white;
    private float haloThickness = 1;

    /**
     * Sets the spacing of the parameterized raster icon.
     *
     * @param aIconSpacing Desired spacing in pixels
     * @return this builder
     */
    public B spacing(int aIconSpacing) {
      fSpacing = aIconSpacing;
      return (B) this;
    }

    /**
     * Sets the parameterized icon for this style.
     *
     * @param aIcon parameterized icon.
     * @return this builder
     */
    public B icon(ILcdParameterizedIcon aIcon) {
      fIcon = aIcon;
      return (B) this;
    }

    /**
     * Sets the thickness of the halo.
     *
     * @param aHaloThickness the thickness of the halo.
     * @return this builder
     */
    public B haloThickness(float aHaloThickness) {
      this.haloThickness = aHaloThickness;
      return (B) this;
    }

    /**
     * Sets the color of the halo.
     *
     * @param aHaloColor the color of the halo, must not be null.
     * @return this builder
     */
    public B haloColor(Color aHaloColor) {
      // Null is rejected here, so a style built through this setter always has a non-null halo
      // color; all() relies on it when copying a built style.
      if (aHaloColor == null) {
        throw new IllegalArgumentException("Color should not be null. Use haloEnabled(false) to disable the halo.");
      }
      fHaloColor = aHaloColor;
      return (B) this;
    }

    /**
     * Sets all values using the given {@link ALspStyle}.
     *
     * @param aStyle An {@code TLspParameterizedRasterIconStyle}.
     * @return This builder.
     */
    @Override
    public B all(ALspStyle aStyle) {
      // A style of any other type is ignored and leaves the builder unchanged.
      if (aStyle instanceof TLspParameterizedRasterIconStyle) {
        TLspParameterizedRasterIconStyle style = (TLspParameterizedRasterIconStyle) aStyle;
        icon(style.getIcon());
        // Goes through the checking setter; the copied color comes from a built style, so it is
        // never null here.
        haloColor(style.getHaloColor());
        haloThickness(style.getHaloThickness());
        spacing(style.getSpacing());
      }
      return (B) this;
    }

    /**
     * Construct a new {@link TLspParameterizedRasterIconStyle} using the information set
     * in this builder.
     *
     * @return A new {@link TLspParameterizedRasterIconStyle}
     */
    @Override
    public TLspParameterizedRasterIconStyle build() {
      return new TLspParameterizedRasterIconStyle(this);
    }

    public String toString() {
      return "Builder[" +
             "Icon=" + fIcon +
             ", Spacing=" + fSpacing +
             ", HaloColor=" + fHaloColor +
             ", HaloThickness=" + haloThickness +
             ']';
    }
  }
}
