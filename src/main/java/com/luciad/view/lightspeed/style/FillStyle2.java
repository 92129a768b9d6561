package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * <p>
 * Style with a fill color.
 * </p>
 */
public class FillStyle2 extends ALspStyle {

  private final Color color;
  private final boolean transparent;

  /**
   * Creates a new builder to create styles.
   */
  public static FillStyleBuilder2<?> createBuilder() {
    return new FillStyleBuilder2<>();
  }

  /**
   * Creates a new builder based on the current appearance of the given style.
   * @return an appearance builder with values as currently used for the given style.
   */
  public FillStyleBuilder2<?> toBuilder() {
    return createBuilder().copyFrom(this);
  }

  protected FillStyle2(FillStyleBuilder2 builder) {
    // The z-order is always 0; the builder has no z-order setter.
    super(0);
    this.color = builder.color;
    this.transparent = builder.transparent;
  }

  /**
   * Returns the color for the fill.
   *
   * @return The color for the fill.
   * @see FillStyleBuilder2#setColor(Color)
   */
  public Color getColor() {
    return color;
  }

  /**
   * Indicates whether this style is transparent.
   *
   * @return {@code true} if this style is transparent, {@code false} otherwise.
   * @see FillStyleBuilder2#setColor(Color)
   */
  @Override
  public boolean isTransparent() {
    // Set by the builder from the color's alpha: any alpha below 255 counts as transparent.
    return transparent;
  }

  /**
   * Returns the opacity for this style, determined by the alpha of the given {@link #getColor() color}.
   *
   * @return a value in the range {@code [0, 1]}.
   */
  public float getOpacity() {
    // Example: an alpha of 128 gives 128 / 255, about 0.502. An alpha of 255 gives exactly 1.
    return getColor().getAlpha() / 255f;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    if (!super.equals(obj)) return false;

    FillStyle2 that = (FillStyle2) obj;

    // The double negation is a null-safe color equality.
    return transparent == that.transparent &&
           !(color != null ? !color.equals(that.color) : that.color != null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (transparent ? 1 : 0);
    return result;
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }

}
