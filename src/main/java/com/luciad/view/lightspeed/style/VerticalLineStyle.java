/*
 * Vertical line style with a color, a line width and a transparency flag, copied from a
 * VerticalLineStyleBuilder, which sets the flag when the color's alpha is below 255. Equality and
 * hashing cover these three fields plus ALspStyle's state.
 */
package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * A style for a vertical line
 *
 * @see VerticalLineStyleBuilder
 */
public class VerticalLineStyle extends ALspStyle {
  public static VerticalLineStyleBuilder<?> builder() {
    return new VerticalLineStyleBuilder<>();
  }

  public VerticalLineStyleBuilder<?> toBuilder() {
    return builder().copyFrom(this);
  }

  private final Color color;
  private final boolean transparent;
  private final float lineWidth;

  VerticalLineStyle(VerticalLineStyleBuilder builder) {
    // The z-order is fixed at 0; the builder has no setting for it.
    super(0);
    color = builder.color;
    transparent = builder.transparent;
    lineWidth = builder.lineWidth;

  }

  public Color getColor() {
    return color;
  }

  /**
   * Returns <code>true</code> when the color of this style is transparent.
   *
   * @return <code>true</code> when the color of this style is transparent; <code>false</code> otherwise.
   */
  @Override
  public boolean isTransparent() {
    return transparent;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // floatToIntBits is the same bit view that equals compares, so hash and equality treat widths
    // such as 0.0 and -0.0 alike.
    result = prime * result + Float.floatToIntBits(lineWidth);
    result = prime * result + (color != null ? color.hashCode() : 0);
    result = prime * result + (transparent ? 1 : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!super.equals(obj)) return false;
    if (getClass() != obj.getClass()) return false;
    VerticalLineStyle other = (VerticalLineStyle) obj;
    if (Float.floatToIntBits(lineWidth) != Float.floatToIntBits(other.lineWidth)) return false;
    if (transparent != other.transparent) return false;
    if (color != null ? !color.equals(other.color) : other.color != null) return false;
    return true;
  }

  @Override
  public String toString() {
    // Transparency is not printed; it follows from the color's alpha.
    return "TLspVerticalLineStyle [Color=" + color + ", LineWidth=" + lineWidth + "]";
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
