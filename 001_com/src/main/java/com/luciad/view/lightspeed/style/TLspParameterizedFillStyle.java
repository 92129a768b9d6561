package com.luciad.view.lightspeed.style;

import com.luciad.internal.view.lightspeed.style.InternalStyle;
import com.luciad.internal.view.lightspeed.style.StyleDelegate;
import com.luciad.internal.view.lightspeed.style.StyleRegistry;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;

import java.awt.Color;
import java.util.Objects;

/**
 * <p>Specifies the fill style used for objects, allowing expressions to be used.</p>
 * <p>See {@link TLcdExpressionFactory} in the {@link com.luciad.util.expression} package for more details.</p>
 * <p>This style uses the following default settings:</p>
 * <ul>
 *   <li>{@link ElevationMode}: {@link ElevationMode#OBJECT_DEPENDENT}</li>
 *   <li>Color: {@link Color}(26, 179, 26, 191),</li>
 *   <li>Visibility: <i>true</i></li>
 *   <li>z-order: <i>0</i></li>
 *   <li>Opacity: <i>1</i></li>
 * </ul>
 */
public final class TLspParameterizedFillStyle extends ALspStyle implements ILspWorldElevationStyle {

  private final ILcdExpression<Color> colorExpression;
  private final ILcdExpression<Float> opacityExpression;
  private final ElevationMode elevationMode;
  private final InternalStyle internalStyle;
  private int hashValue = 0;
  private ILcdExpression<Boolean> visibilityExpression;

  static {
    // Registers how the registry turns a style of this class into its InternalStyle. This runs
    // once, when the class is first loaded.
    StyleRegistry.register((aStyle) -> {
      TLspParameterizedFillStyle style = (TLspParameterizedFillStyle) aStyle;
      return style.internalStyle;
    });
  }

  private TLspParameterizedFillStyle(Builder<?> aBuilder) {
    super(aBuilder.zOrder);
    colorExpression = aBuilder.colorExpression;
    opacityExpression = aBuilder.opacityExpression;
    elevationMode = aBuilder.elevationMode;
    visibilityExpression = aBuilder.visibilityExpression;
    // Each style gets its own delegate, which the registry lambda above hands out.
    internalStyle = new StyleDelegate(this);
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  public Builder<?> asBuilder() {
    return (Builder<?>) newBuilder().all(this);
  }

  /**
   * Returns the fill color.
   * @return fill color.
   */
  public ILcdExpression<Color> getColor() {
    return colorExpression;
  }

  /**
   * Returns the opacity of this fill.
   * @return opacity value (1 means fully opaque).
   */
  public ILcdExpression<Float> getOpacity() {
    return opacityExpression;
  }

  /**
   * Returns the expression that determines whether this fill is painted.
   * @return the visibility expression.
   */
  public ILcdExpression<Boolean> getVisibility() {
    return visibilityExpression;
  }

  @Override
  public boolean isTransparent() {
    // Always true, since the color or opacity expressions may give partial transparency at paint time.
    return true;
  }

  /**
   * Returns the elevation mode of this style.
   *
   * @return the specified elevation mode.
   *
   * @see TLspParameterizedFillStyle.Builder#elevationMode(ElevationMode)
   */
  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean isCompatible(TLspPaintPass aPaintPass) {
    // OBJECT_DEPENDENT styles fit every pass. ON_TERRAIN styles fit only draping passes, and every
    // other mode fits only non-draping passes.
    if (ElevationMode.OBJECT_DEPENDENT != getElevationMode()) {
      boolean draped = ElevationMode.ON_TERRAIN == getElevationMode();
      if (draped && aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING) {
        return false;
      }
      if (!draped && aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;
    if (!super.equals(aO)) return false;

    TLspParameterizedFillStyle that = (TLspParameterizedFillStyle) aO;
    return Objects.equals(colorExpression, that.colorExpression) &&
           Objects.equals(opacityExpression, that.opacityExpression) &&
           Objects.equals(visibilityExpression, that.visibilityExpression) &&
           elevationMode == that.elevationMode;
  }

  @Override
  public int hashCode() {
    // The hash is cached, and 0 means not yet computed; computeHash maps a 0 result to 1.
    if (hashValue == 0) {
      hashValue = computeHash();
    }
    return hashValue;
  }

  private int computeHash() {
    int hash = Objects.hash(super.hashCode(), colorExpression, elevationMode, opacityExpression, visibilityExpression);
    return hash == 0 ? 1 : hash;
  }

  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    /**
     * 3 * 0.25f is 0.75, which gives alpha 191, matching the default listed in the class comment.
     */
    private static final Color DEFAULT_FILL_COLOR = new Color(0.1f, 0.7f, 0.1f, 3 * 0.25f);
    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    private ILcdExpression<Color> colorExpression = TLcdExpressionFactory.constant(DEFAULT_FILL_COLOR);
    private int zOrder = 0;
    private ILcdExpression<Float> opacityExpression = TLcdExpressionFactory.constant(1F);
    private ILcdExpression<Boolean> visibilityExpression = TLcdExpressionFactory.constant(true);

    private Builder() {
      super();
    }

    /**
     * <p>Sets the {@link Color} used for the fill.</p>
     * @param aColorExpression The specified color expression.
     * @return this builder, for chaining calls.
     */
    public B color(ILcdExpression<Color> aColorExpression) {
      if (aColorExpression == null) throw new IllegalArgumentException("Color should not be null.");
      colorExpression = aColorExpression;
      return (B) this;
    }

    /**
     * <p>Sets the opacity value of the fill color.</p>
     * @param aOpacity opacity value (1 means fully opaque).
     * @return this builder, for chaining calls.
     */
    public B opacity(ILcdExpression<Float> aOpacity) {
      // Unlike color(), null is not rejected here or in visibility(), so the style can hold a null
      // expression; equals and the hash still handle null through Objects.
      opacityExpression = aOpacity;
      return (B) this;
    }

    /**
     * <p>Sets the visibility value of the fill. If set to false, the style is not painted.</p>
     * @param aVisibilityExpression <code>true</code> if the style should be painted, <code>false</code> otherwise.
     * @return this builder, for chaining calls.
     */
    public B visibility(ILcdExpression<Boolean> aVisibilityExpression) {
      visibilityExpression = aVisibilityExpression;
      return (B) this;
    }

    /**
     * <p>Sets the elevation mode of this style.</p>
     * @param aMode the specified elevation mode.
     * @return this builder, for chaining calls.
     */
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      return (B) this;
    }

    /**
     * Sets the z-order of the fill.
     *
     * @param aZOrder the new z-order
     * @return This builder, for chaining calls.
     *
     * @see ALspStyle#getZOrder()
     */
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }

    /**
     * Initializes this builder with the given style.
     *
     * @param aStyle The initialization style.
     * @return This builder, for chaining calls.
     */
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspParameterizedFillStyle) {
        TLspParameterizedFillStyle fillStyle = (TLspParameterizedFillStyle) aStyle;
        elevationMode(fillStyle.getElevationMode());
        color(fillStyle.getColor());
        opacity(fillStyle.getOpacity());
        visibility(fillStyle.getVisibility());
        zOrder(fillStyle.getZOrder());
      }
      return (B) this;
    }

    @Override
    public TLspParameterizedFillStyle build() {
      return new TLspParameterizedFillStyle(this);
    }

  }

}
