package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.util.expression.ILcdExpression;

import java.awt.Color;

/**
 * Self-typed builder: setters return B so chains keep a subclass's type; the unchecked casts hold
 * only when a subclass passes itself as B.
 */
public class ColorStyleBuilder<B extends ColorStyleBuilder<B>> extends ALspStyle.Builder implements ElevationModeBuilder {
  private static final float DEFAULT_ALPHA = 0.75f;
  /**
   * Mostly green at alpha 0.75, which is 191 of 255.
   */
  private static final Color DEFAULT_COLOR = new Color(0.1f, 0.7f, 0.1f, DEFAULT_ALPHA);


  /**
   * Defaults give a visible style with scale 1 and z-order 0 when no setter is called.
   */
  ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
  ILcdExpression<Color> color = TLcdExpressionFactory.constant(DEFAULT_COLOR);
  int zOrder = 0;
  ILcdExpression<Float> scale = TLcdExpressionFactory.constant(1F);
  ILcdExpression<Boolean> visible = TLcdExpressionFactory.constant(true);

  ColorStyleBuilder() {
  }

  /**
   * Sets the color of this style.
   *
   * @param color The new color
   * @throws IllegalArgumentException When the given color is null
   */
  public B setColor(ILcdExpression<Color> color) {
    if (color == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.color = color;
    return (B) this;
  }

  /**
   * Set the scale of this style.
   *
   * @param scale The new scale
   */
  public B setScale(ILcdExpression<Float> scale) {
    // Unlike setColor, null is accepted here and in setVisible; ColorStyle compares and hashes
    // these fields null-safely.
    this.scale = scale;
    return (B) this;
  }

  /**
   * Set the visibility of this style. Defaults to true.
   *
   * @param visible The visibility of this style
   */
  public B setVisible(ILcdExpression<Boolean> visible) {
    this.visible = visible;
    return (B) this;
  }

  /**
   * Sets the elevation mode for the created style.
   *
   * @param elevationMode The elevationMode to use
   */
  public B setElevationMode(ElevationMode elevationMode) {
    this.elevationMode = elevationMode;
    return (B) this;
  }

  /**
   * Sets the Z order.
   *
   * @param zOrder the z order
   */
  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    return (B) this;
  }

  /**
   * Initializes all properties according to the style.
   *
   * @param style the style
   */

  public B copyFrom(ALspStyle style) {
    // Any other style type is ignored and leaves the builder unchanged.
    if (style instanceof ColorStyle) {
      ColorStyle colorStyle = (ColorStyle) style;
      // Copies go through the setters, so setColor's null check also applies to copied values.
      this.setElevationMode(colorStyle.getElevationMode());
      this.setColor(colorStyle.getColor());
      this.setScale(colorStyle.getScale());
      this.setVisible(colorStyle.isVisible());
      this.setZOrder(colorStyle.getZOrder());
    }
    return (B) this;
  }

  /**
   * Creates the style described by the builder.
   *
   * @return The style
   */
  public ColorStyle createStyle() {
    // Each call builds a new style, so the builder can be changed and reused afterwards.
    return new ColorStyle(this);
  }

  /**
   * Creates the style described by the builder.
   *
   * @return The style
   */
  @Override
  public ALspStyle build() {
    return createStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }

  @Override
  public ElevationModeBuilder withElevationMode(ElevationMode elevationMode) {
    return setElevationMode(elevationMode);
  }
}
