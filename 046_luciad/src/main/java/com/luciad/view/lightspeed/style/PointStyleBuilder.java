package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.gui.ShapeIcon;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.util.expression.ILcdExpression;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builder class for the {@link PointStyle} class.
 *
 * @see PointStyle#newBuilder()
 */
public class PointStyleBuilder<B extends PointStyleBuilder<B>> extends ALspStyle.Builder implements DecorationsBuilder, ElevationModeBuilder {

  /**
   * These package-private fields are read directly by the PointStyle constructor. The values here
   * are the defaults of a new builder.
   */
  int zOrder = 0;
  ILcdExpression<? extends ILcdIcon> icon = TLcdExpressionFactory.<ILcdIcon>constant(new ShapeIcon(16, 9, java.awt.Color.WHITE, new java.awt.Color(0x5D3A00)));
  boolean clamped = false;
  ILcdExpression<Float> scale = TLcdExpressionFactory.constant(1.0f);
  ILcdExpression<Float> minScale = TLcdExpressionFactory.constant(0f);
  ILcdExpression<Float> maxScale = TLcdExpressionFactory.constant(0f);
  /**
   * Matches the 50,000 documented on PointStyle.getMaxDistance.
   */
  ILcdExpression<Float> maxDistance = TLcdExpressionFactory.constant(50000f);
  ScalingMode scalingMode = ScalingMode.VIEW_SCALING;
  ILcdExpression<java.awt.Color> color = TLcdExpressionFactory.constant(java.awt.Color.white);
  ILcdExpression<Float> opacity = TLcdExpressionFactory.constant(1.0f);
  ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
  /**
   * Shared immutable empty list. setDecorations replaces it rather than adding to it.
   */
  List<EffectsHint> decorations = Collections.emptyList();
  ILcdExpression<Integer> priority = TLcdExpressionFactory.constant(0);
  ILcdExpression<Boolean> visible = TLcdExpressionFactory.constant(true);

  /**
   * Sets the icon for this PointStyle.
   *
   * @param icon the icon to set to this PointStyle
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setIcon(ILcdExpression<? extends ILcdIcon> icon) {
    this.icon = icon;
    // The unchecked cast holds only while B is the runtime class of this builder, as it is for
    // builders from PointStyle.newBuilder().
    return (B) this;
  }

  /**
   * Sets whether the icon is clamped.
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setClamped(boolean value) {
    this.clamped = value;
    return (B) this;
  }

  /**
   * Sets the scale of the {@code PointStyle}.
   * The default is {@code 1.0}.
   *
   * @param scale the scale
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setScale(ILcdExpression<Float> scale) {
    this.scale = scale;
    return (B) this;
  }

  /**
   * Sets the {@link ScalingMode}.
   * The default is {@link ScalingMode#VIEW_SCALING}.
   *
   * @param scalingMode the scale mode
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setScalingMode(ScalingMode scalingMode) {
    this.scalingMode = scalingMode;
    return (B) this;
  }

  /**
   * Sets the visibility expression for this PointStyle.
   *
   * @param visible an {@code ILcdExpression<Boolean>} instance
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setVisible(ILcdExpression<Boolean> visible) {
    this.visible = visible;
    return (B) this;
  }

  /**
   * Sets the minimum and maximum scaling values.
   * <p>
   * The default is {@code (0, 0)}.
   *
   * @param minScale the minimum scaling value
   * @param maxScale the maximum scaling value
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setScaleRange(ILcdExpression<Float> minScale, ILcdExpression<Float> maxScale) {
    // There is no check that minScale is at most maxScale. Both values are stored as given.
    this.minScale = minScale;
    this.maxScale = maxScale;
    return (B) this;
  }

  /**
   * Sets the z-order of this PointStyle. The default z-order is 0.
   *
   * @param zOrder an integer value indicating the z-order
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    return (B) this;
  }

  /**
   * Sets the priority of this PointStyle.
   *
   * @param priority the priority of this PointStyle
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setPriority(ILcdExpression<Integer> priority) {
    this.priority = priority;
    return (B) this;
  }

  /**
   * Sets the maximum distance of the {@code PointStyle}. The default is {@code 50000}.
   *
   * @param maxDistance the maximum distance.
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setMaxDistance(ILcdExpression<Float> maxDistance) {
    this.maxDistance = maxDistance;
    return (B) this;
  }

  /**
   * Sets the color expression of the style.
   *
   * @param colorExpression the color expression to use
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setColor(ILcdExpression<Color> colorExpression) {
    this.color = colorExpression;
    return (B) this;
  }

  /**
   * Sets the opacity expression of the style.
   *
   * @param opacity the opacity expression to use
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setOpacity(ILcdExpression<Float> opacity) {
    this.opacity = opacity;
    return (B) this;
  }

  /**
   * Instantiates and returns a {@link PointStyle} according to the builder's configuration.
   *
   * @return a new instance of {@code PointStyle}
   */
  public PointStyle createPointStyle() {
    // Each call creates a new style from the current values. The builder stays usable, and later
    // setter calls do not affect styles already created.
    return new PointStyle(this);
  }

  /**
   * Sets the optional list of {@link EffectsHint decorations}.
   *
   * @param decorations the optional list of {@link EffectsHint decorations}.
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setDecorations(EffectsHint... decorations) {
    // Arrays.asList wraps the given array without copying, so changes to that array before the
    // style is created show up in it. PointStyle copies the contents when constructed. Calling
    // with no arguments gives an empty list.
    this.decorations = Arrays.asList(decorations);
    return (B) this;
  }

  /**
   * Sets the {@link ElevationMode}. The default is {@link ElevationMode#OBJECT_DEPENDENT}.
   *
   * @param elevationMode the elevation mode
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B setElevationMode(ElevationMode elevationMode) {
    this.elevationMode = elevationMode;
    return (B) this;
  }

  /**
   * Copies the contents of the passed in style. If the style is not a {@code PointStyle}
   * nothing happens.
   *
   * @param style A {@code PointStyle}.
   *
   * @return a reference to this builder for easy chaining of calls
   */
  public B copyFrom(ALspStyle style) {
    // A null or non-PointStyle argument leaves every field unchanged.
    if (style instanceof PointStyle) {
      PointStyle pointStyle = (PointStyle) style;
      setIcon(pointStyle.getIcon());
      setColor(pointStyle.getColor());
      setZOrder(pointStyle.getZOrder());
      setScale(pointStyle.getScale());
      setScaleRange(pointStyle.getMinScale(), pointStyle.getMaxScale());
      setClamped(pointStyle.isClamped());
      setMaxDistance(pointStyle.getMaxDistance());
      setScalingMode(pointStyle.getScalingMode());
      setElevationMode(pointStyle.getElevationMode());
      setOpacity(pointStyle.getOpacity());
      setVisible(pointStyle.isVisible());
      setScaleRange(pointStyle.getMinScale(), pointStyle.getMaxScale());
      // Decorations come from the style's set, so their order here follows that set, not the order
      // originally given.
      setDecorations(pointStyle.getItems().toArray(new EffectsHint[pointStyle.getItems().size()]));
      setPriority(pointStyle.getPriority());
    }
    return (B) this;
  }

  @Override
  public ALspStyle build() {
    return createPointStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }

  @Override
  public ElevationModeBuilder withElevationMode(ElevationMode elevationMode) {
    return setElevationMode(elevationMode);
  }

  @Override
  public DecorationsBuilder withDecorations(EffectsHint[] decorations) {
    return setDecorations(decorations);

  }
}
