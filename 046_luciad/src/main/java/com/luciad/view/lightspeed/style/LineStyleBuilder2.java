package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.internal.util.ThreadDumps;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.util.expression.ILcdExpression;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder for {@link LineStyle2}.
 */
public final class LineStyleBuilder2<B extends LineStyleBuilder2<B>> extends ALspStyle.Builder implements DecorationsBuilder, ElevationModeBuilder {

  /**
   * The default color: white with an alpha of 0.975.
   */
  private static final java.awt.Color DEFAULT_COLOR = new java.awt.Color(1.0f, 1.0f, 1.0f, 0.975f);

  ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
  ILcdExpression<java.awt.Color> color = TLcdExpressionFactory.constant(DEFAULT_COLOR);
  ILcdExpression<Float> opacity = TLcdExpressionFactory.constant(0.975F);
  /**
   * Color(1f, 1f, 1f, 0.975f) stores alpha 249 (0.975 × 255 + 0.5 = 249.1, truncated). That is
   * below 255, so the default counts as translucent.
   */
  boolean transparent = isTranslucent(DEFAULT_COLOR);
  int zOrder = 0;

  double width = 1;
  List<EffectsHint> decorations = Collections.emptyList();
  ILcdExpression<Boolean> visible = TLcdExpressionFactory.constant(true);
  StipplePattern dashPattern = LineStyle2.DEFAULT_DASH_PATTERN;


  /**
   * Package-private: instances come from LineStyle2.newBuilder().
   */
  LineStyleBuilder2() {
  }

  /**
   * Sets the color at which this line should be rendered.
   * By default, the color will be set to white with partial transparency
   *
   * @param color The color
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setColor(ILcdExpression<java.awt.Color> color) {
    // Null is rejected with IllegalArgumentException before any field changes.
    if (color == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.color = color;
    this.transparent = true;
    return (B) this;
  }

  /**
   * Sets the opacity of this TLspLineStyle.
   *
   * @param opacity the opacity
   */
  public B setOpacity(ILcdExpression<Float> opacity) {
    this.opacity = opacity;
    return (B) this;
  }

  /**
   * Sets the visibility icon expression of this TLspLineStyle.
   *
   * @param visible the visibility
   */
  public B setVisible(ILcdExpression<Boolean> visible) {
    this.visible = visible;
    return (B) this;
  }

  /**
   * Returns whether the specified color is translucent.
   *
   * @param aColor The color to be checked
   *
   * @return {@code true} if the specified color is translucent, otherwise {@code false}
   */
  private static boolean isTranslucent(java.awt.Color aColor) {
    return aColor.getAlpha() < 255;
  }

  /**
   * Sets the width at which this line should be rendered. The width must be greater than zero;
   * the default is {@code 1.0}.
   *
   * @param width The line width
   */
  public B setWidth(double width) {
    // width > 0 is false for 0, for negative values and for NaN, so all three fail the check.
    ThreadDumps.checkTrue(width > 0, "The line width [" + width + "] should be greater than zero.");
    this.width = width;
    return (B) this;
  }

  /**
   * Sets the dash pattern.
   *
   * @param dashPattern the non-null dash pattern
   */
  public B setDashPattern(StipplePattern dashPattern) {
    // Null is rejected with NullPointerException, so dashPattern keeps a non-null value.
    Objects.requireNonNull(dashPattern, "The dash pattern must not be null.");
    this.dashPattern = dashPattern;
    return (B) this;
  }

  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    return (B) this;
  }

  public B setElevationMode(ElevationMode elevationMode) {
    this.elevationMode = elevationMode;
    return (B) this;
  }

  /**
   * Sets the optional list of {@link EffectsHint decorations}.
   *
   * @param decorations the optional list of {@link EffectsHint decorations}.
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setDecorations(EffectsHint... decorations) {
    // Arrays.asList wraps the array without copying. LineStyle2 copies its contents into a set
    // when constructed.
    this.decorations = Arrays.asList(decorations);
    return (B) this;
  }

  /**
   * Copies the elevation mode, color, width, z-order, visibility, decorations and dash pattern
   * from the given other {@link ALspStyle}. If the other style is not of the same type, nothing
   * happens.
   *
   * @param style Another instance of {@code LineStyle2}.
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B copyFrom(ALspStyle style) {
    // A null or non-LineStyle2 argument leaves the builder unchanged.
    if (style instanceof LineStyle2) {
      LineStyle2 lineStyle = (LineStyle2) style;
      setElevationMode(lineStyle.getElevationMode());
      setColor(lineStyle.getColor());
      // The source width came through setWidth or the default of 1, so the check passes again.
      setWidth(lineStyle.getWidth());
      setZOrder(lineStyle.getZOrder());
      setVisible(lineStyle.isVisible());
      setDecorations(lineStyle.getItems().toArray(new EffectsHint[lineStyle.getItems().size()]));
      // A pattern from a built style passed setDashPattern or is the default, so it is non-null
      // here.
      setDashPattern(lineStyle.getDashPattern());
    }
    return (B) this;
  }

  /**
   * Creates a {@code LineStyle2} with all specified parameters.
   *
   * @return a new {@code LineStyle2}
   */
  public LineStyle2 createLineStyle() {
    return new LineStyle2(this);
  }

  @Override
  public String toString() {
    return "TLspLineStyle" +
           "\nElevationMode[" + elevationMode + "]" +
           "\nTransparent[" + transparent + "]" +
           "\nwidth[" + width + "]";
  }

  @Override
  public ALspStyle build() {
    return createLineStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }

  @Override
  public DecorationsBuilder withDecorations(EffectsHint[] decorations) {
    return setDecorations(decorations);
  }

  @Override
  public ElevationModeBuilder withElevationMode(ElevationMode elevationMode) {
    return setElevationMode(elevationMode);
  }
}
