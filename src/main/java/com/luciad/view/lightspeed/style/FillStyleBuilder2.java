package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * <p>Builds instances of {@link FillStyle2}.</p>
 */
public class FillStyleBuilder2<B extends FillStyleBuilder2<B>> extends ALspStyle.Builder {

  Color color = Color.white;
  boolean transparent = false;

  protected FillStyleBuilder2() {
  }

  /**
   * Copies the style properties of the given style in this builder.
   *
   * @param style a style
   *
   * @return This builder
   */
  public B copyFrom(ALspStyle style) {
    if (style instanceof FillStyle2) {
      FillStyle2 fillStyle = (FillStyle2) style;
      // Only the color is copied. setColor derives the transparency flag from its alpha again.
      setColor(fillStyle.getColor());
    }
    return (B) this;
  }

  /**
   * Sets the color to be used to fill a shape.
   * <p>
   * The default color is {@linkplain Color#WHITE white}.
   * </p>
   *
   * @param color the non-null color
   * @return this instance, for chaining
   *
   * @see #setOpacity(float)
   */
  public B setColor(Color color) {
    if (color == null) {
      throw new IllegalArgumentException("Color should not be null.");
    } else {
      this.color = color;
      // Any alpha below 255, even 254, marks the fill as transparent.
      transparent = this.color.getAlpha() < 255;
    }
    return (B) this;
  }

  /**
   * Sets the opacity of the color.
   * <p>
   * The default is {@code 1}, which means an opacity of {@code 100%}.
   * </p>
   *
   * @param alpha a value in the range {@code [0, 1]}
   * @return this instance, for chaining
   *
   * @see #setColor(Color)
   */
  public B setOpacity(float alpha) {
    // Keeps the current red, green and blue and replaces only the alpha. The alpha must lie in [0,
    // 1], or the Color constructor throws. Example: white with 0.25f gives an int alpha of 64.
    float[] array = new float[4];
    color.getRGBComponents(array);
    setColor(new Color(array[0], array[1], array[2], alpha));
    return (B) this;
  }

  @Override
  public ALspStyle build() {
    return createFillStyle();
  }

  public FillStyle2 createFillStyle() {
    return new FillStyle2(this);
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }

}
