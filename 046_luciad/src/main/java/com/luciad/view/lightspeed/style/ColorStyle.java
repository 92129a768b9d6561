package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.internal.view.style.ShaderStyleProgram;
import com.luciad.internal.view.style.StyleParameters;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspPaintPass;

import java.awt.Color;
import java.util.Objects;

/**
 * Uniform color style to paint domain objects in a view.
 */
public final class ColorStyle extends ALspStyle implements ILspWorldElevationStyle {


  static {
    // Lets StyleParametersFactory read a ColorStyle's render state; any other style passed to this
    // accessor throws ClassCastException.
    StyleParametersFactory.setAccessor(style -> ((ColorStyle) style).renderState);
  }

  private final ILcdExpression<Color> color;
  private final ILcdExpression<Float> scale;
  private final ElevationMode elevationMode;
  private final StyleParameters renderState;

  /**
   * 0 means "not yet computed"; computeHash never returns 0, so a computed value is never mistaken
   * for the sentinel.
   */
  private int cachedHash = 0;
  private ILcdExpression<Boolean> visible;

  ColorStyle(ColorStyleBuilder<?> builder) {
    super(builder.zOrder);
    this.color = builder.color;
    this.scale = builder.scale;
    this.elevationMode = builder.elevationMode;
    this.visible = builder.visible;
    // Created after every other field is assigned, because this style is handed out before
    // construction ends; keep this the last step.
    this.renderState = new ShaderStyleProgram(this);
  }

  /**
   * Creates a new uninitialized color style builder.
   *
   * @return a color style builder with uninitialized properties
   */
  public static ColorStyleBuilder<?> builder() {
    return new ColorStyleBuilder<>();
  }

  /**
   * Creates a new builder, initialized with the properties of this style
   *
   * @return a style builder that can be used to alter the properties of this style
   */
  public ColorStyleBuilder<?> toBuilder() {
    return builder().copyFrom(this);
  }

  /**
   * Returns the icon expression for the color of this style.
   *
   * @return the icon expression
   */
  public ILcdExpression<Color> getColor() {
    return color;
  }

  /**
   * Returns the icon expression for the scale of this style.
   *
   * @return the scale value
   */
  public ILcdExpression<Float> getScale() {
    return scale;
  }

  /**
   * Returns the icon expression for visibility of this style.
   *
   * @return the visibility expression
   */
  public ILcdExpression<Boolean> isVisible() {
    return visible;
  }

  /**
   * This style is never transparent.
   *
   * @return always false
   */
  @Override
  public boolean isTransparent() {
    return false;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean isCompatible(TLspPaintPass key) {
    // OBJECT_DEPENDENT fits any key; ON_TERRAIN fits any key except NOT_DRAPING; every other mode
    // fits any key except DRAPING.
    boolean onTerrain = ElevationMode.ON_TERRAIN == getElevationMode();
    return (ElevationMode.OBJECT_DEPENDENT == getElevationMode()
            || (!onTerrain || key.getPaintDraping() != PaintDraping.NOT_DRAPING)
            && (onTerrain || key.getPaintDraping() != PaintDraping.DRAPING));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // renderState and cachedHash are derived values and take no part in equality.
    if (!super.equals(o)) return false;

    ColorStyle that = (ColorStyle) o;

    return (Objects.equals(color, that.color))
           && (Objects.equals(scale, that.scale))
           && (Objects.equals(visible, that.visible))
           && (elevationMode == that.elevationMode);
  }

  @Override
  public int hashCode() {
    // Caching works because every hashed field is assigned only in the constructor.
    if (cachedHash == 0) {
      cachedHash = computeHash();
    }
    return cachedHash;
  }

  private int computeHash() {
    int result = Objects.hash(super.hashCode(), color, elevationMode, scale, visible);
    // Maps 0 to 1 so the cache sentinel cannot force a recomputation on every call.
    return result == 0 ? 1 : result;
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
