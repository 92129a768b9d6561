package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * Builder for vertical line style.
 *
 * @see VerticalLineStyle
 */
public class VerticalLineStyleBuilder<B extends VerticalLineStyleBuilder<B>> extends ALspStyle.Builder {

  Color color = Color.white;
  boolean transparent = false;
  float lineWidth = 1.0f;

  /**
   * Defaults: opaque white, width 1.
   */
  protected VerticalLineStyleBuilder() {
  }

  /**
   * Sets the color of this style.
   *
   * @param color The new color
   */
  public B setColor(Color color) {
    if (color == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.color = color;
    // Any alpha below 255 marks the style transparent; 254 counts.
    transparent = this.color.getAlpha() < 255;
    return (B) this;
  }

  /**
   * Sets the alpha component of the color
   *
   * @param alpha the new alpha value (range 0-1)
   */
  public B setAlpha(final float alpha) {
    // getRGBComponents fills r, g, b and a in the range 0-1. The old alpha is dropped, and an
    // alpha outside 0-1 makes the Color constructor throw. Example: 0.5 becomes 128, so the style
    // is transparent.
    float[] rgb = new float[4];
    color.getRGBComponents(rgb);
    setColor(new Color(rgb[0], rgb[1], rgb[2], alpha));
    return (B) this;
  }

  /**
   * Sets the width of this line style.
   *
   * @param lineWidth The new line width.
   */
  public B setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
    return (B) this;
  }

  /**
   * initialize all properties according to the style
   *
   * @param style the style
   */
  public B copyFrom(ALspStyle style) {
    // Copying through setColor also recomputes transparent from the copied color.
    if (style instanceof VerticalLineStyle) {
      VerticalLineStyle verticalLineStyle = (VerticalLineStyle) style;
      this.setColor(verticalLineStyle.getColor());
      this.setLineWidth(verticalLineStyle.getLineWidth());
    }

    return (B) this;
  }

  /** Creates the style described by the builder.
   * @return  The style
   */
  public VerticalLineStyle create() {
    return new VerticalLineStyle(this);
  }

  @Override
  public String toString() {
    return super.toString() + "\nColor[" + color + "]\nTransparent[" + transparent + "]\nLine width[" + lineWidth + "]";
  }

  @Override
  public ALspStyle build() {
    return create();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }


}
