package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.view.lightspeed.layer.plots.TLinAllowedPlotExtensions;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.GlslExpressionValidator;
import com.luciad.internal.view.lightspeed.painter.density.TLinDensityPaintingSupport;
import com.luciad.util.expression.ILcdExpression;

import java.awt.Color;
import java.awt.image.IndexColorModel;

import static com.luciad.internal.view.lightspeed.layer.plots.expressions.TLinExpressionFactory.autoScaling;
import static com.luciad.util.expression.TLcdExpressionFactory.constant;
import static com.luciad.util.expression.TLcdExpressionFactory.mul;

/**
 * <p>
 * A plot style allows creating an extension of a point, i.e. a plot, containing several data attributes (values),
 * that can change over time. For each attribute, its style can be defined by a boolean expression (visibility),
 * two float expressions (scale and opacity) and a color expression, which represents the image for that attribute.
 * </p>
 * <p>
 * Plots are intended to be displayed on a dense area and therefore the body of the style will be rendered on a GPU.
 * The default style for a plot is similar to an {@link com.luciad.view.lightspeed.style.TLspSimpleIconStyle}.
 * Instead of using icons, the plot style also allows to color the plot with an IndexColorModel.
 * </p>
 * <p>
 * The expressions defining the properties of the plot style must be CompiledGLSL expressions,
 * which basically only allow to access the data attributes of the domain object, and some
 * mathematical operations.
 * </p>
 * <p>
 * For a builder-type of formatting such styles, please use {@link #newBuilder()}.
 * To create extensions of an existing style, use {@link #asBuilder()}.
 * </p>
 */
public class TLspPlotStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * Every field is final and fixed at construction. In density mode, icon and color are replaced
   * by constants, so they differ from what the builder held.
   */
  private final ElevationMode elevationMode;
  private final ILcdExpression<Boolean> visibility;
  private final ILcdExpression<Float> scale;
  private final ILcdExpression<Float> baseScale;
  private final ILcdExpression<Color> color;
  private final ILcdExpression<Float> opacity;
  private final ILcdExpression<? extends ILcdIcon> icon;
  private final boolean useOrientation;
  private final IndexColorModel densityColorModel;
  private final double densityHardness;

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  protected TLspPlotStyle(Builder<?> aBuilder) {
    super(0);
    // Checks against TLinAllowedPlotExtensions that this runtime class is allowed to extend the
    // plot style; the builder constructor makes the same kind of check.
    TLinAllowedPlotExtensions.validatePlotExtension(getClass());

    elevationMode = aBuilder.elevationMode;
    visibility = aBuilder.visibility;
    ILcdExpression<Float> scaleExpression = aBuilder.scale;
    baseScale = aBuilder.copiedStyle != null && aBuilder.scale == aBuilder.copiedStyle.scale
                ? aBuilder.copiedStyle.baseScale : aBuilder.scale;
    if (aBuilder.automaticScalingSize != null) {
      // Automatic scaling is folded into the scale expression itself. getScale() then returns the
      // product, not what the caller set. A builder that copied it with all() and sets
      // automaticScaling again starts from the unscaled expression.
      scaleExpression = mul(scaleExpression, autoScaling(aBuilder.automaticScalingSize));
    }
    this.scale = scaleExpression;
    opacity = aBuilder.opacity;
    useOrientation = aBuilder.useOrientation;
    densityColorModel = aBuilder.densityColorModel;
    densityHardness = aBuilder.densityHardness;
    // Density and an icon cannot be used together. Density swaps in a generated 16-pixel icon
    // based on the hardness and a white modulation color, which ignores any color the caller set.
    if (densityColorModel != null) {
      if (aBuilder.icon != null) {
        throw new IllegalStateException("You cannot set an icon when using density, use null");
      }
      //use default white icon when painting density
      icon = constant(TLinDensityPaintingSupport.createIcon(16, densityHardness));
      color = constant(Color.white);
    } else {
      icon = aBuilder.icon;
      color = aBuilder.color;
    }
  }

  @Override
  public boolean isTransparent() {
    // Always reports the style as opaque, even when the opacity expression is below 1.
    return false;
  }

  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  public ILcdExpression<Boolean> getVisibility() {
    return visibility;
  }

  public ILcdExpression<Float> getScale() {
    return scale;
  }

  public ILcdExpression<Color> getColor() {
    return color;
  }

  public ILcdExpression<Float> getOpacity() {
    return opacity;
  }

  public ILcdExpression<? extends ILcdIcon> getIcon() {
    return icon;
  }

  public boolean usesOrientation() {
    return useOrientation;
  }

  public boolean isPaintDensity() {
    return densityColorModel != null;
  }

  public IndexColorModel getDensityIndexColorModel() {
    return densityColorModel;
  }

  public double getDensityHardness() {
    return densityHardness;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLspPlotStyle that = (TLspPlotStyle) o;

    // Double.compare matches the doubleToLongBits term in hashCode, including the handling of NaN
    // and -0.0.
    if (Double.compare(that.densityHardness, densityHardness) != 0) return false;
    if (useOrientation != that.useOrientation) return false;
    if (color != null ? !color.equals(that.color) : that.color != null) return false;
    if (densityColorModel != null ? !densityColorModel.equals(that.densityColorModel) : that.densityColorModel != null)
      return false;
    if (elevationMode != that.elevationMode) return false;
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
    if (opacity != null ? !opacity.equals(that.opacity) : that.opacity != null) return false;
    if (scale != null ? !scale.equals(that.scale) : that.scale != null) return false;
    if (visibility != null ? !visibility.equals(that.visibility) : that.visibility != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (elevationMode != null ? elevationMode.hashCode() : 0);
    result = 31 * result + (visibility != null ? visibility.hashCode() : 0);
    result = 31 * result + (scale != null ? scale.hashCode() : 0);
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (opacity != null ? opacity.hashCode() : 0);
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + (useOrientation ? 1 : 0);
    result = 31 * result + (densityColorModel != null ? densityColorModel.hashCode() : 0);
    long temp;
    // The 64-bit pattern is folded into an int by XOR-ing its upper and lower halves, in the same
    // way as Double.hashCode.
    temp = densityHardness != +0.0d ? Double.doubleToLongBits(densityHardness) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  /**
   * Builder for {@code TLspPlotStyle} objects.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {

    private ElevationMode elevationMode;
    private ILcdExpression<Boolean> visibility;
    private ILcdExpression<Float> scale;
    private ILcdExpression<Color> color;
    private ILcdExpression<Float> opacity;
    private ILcdExpression<? extends ILcdIcon> icon;
    private boolean useOrientation;
    private Float automaticScalingSize;
    private TLspPlotStyle copiedStyle;
    private IndexColorModel densityColorModel;
    private double densityHardness;

    /**
     * Constructs a new builder with some default properties:
     * <ul>
     *   <li>Elevation mode = ABOVE_ELLIPSOID</li>
     *   <li>Visibility = true</li>
     *   <li>Scale = 1</li>
     *   <li>Color = white</li>
     *   <li>Opacity = 1</li>
     *   <li>Icon = none</li>
     *   <li>OrientationEnabled = false</li>
     *   <li>Density = none</li>
     * </ul>
     *
     */
    protected Builder() {
      elevationMode = ElevationMode.ABOVE_ELLIPSOID;
      visibility = constant(true);
      scale = constant(1f);
      color = constant(Color.white);
      opacity = constant(1f);
      icon = null;
      useOrientation = false;
      automaticScalingSize = null;
      densityColorModel = null;
      // The hardness only matters once density is enabled. density(boolean) keeps this value, so
      // it stays 0.5 unless density(model, hardness) is called.
      densityHardness = 0.5;

      Class<? extends Builder> aClass = getClass();
      // getClass() gives the runtime subclass, so a builder subclass that is not allowed fails as
      // soon as it is constructed.
      TLinAllowedPlotExtensions.validatePlotBuilderExtension(aClass);
    }

    /**
     * Sets all values from an existing {@link ALspStyle}. If the given style is not a {@code TLspPlotStyle},
     * nothing gets set.
     *
     * @param aStyle An {@link TLspPlotStyle}.
     * @return This builder.
     */
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspPlotStyle) {
        TLspPlotStyle plotStyle = (TLspPlotStyle) aStyle;
        elevationMode(plotStyle.getElevationMode());
        visibility(plotStyle.getVisibility());
        scale(plotStyle.getScale());
        copiedStyle = plotStyle;
        modulationColor(plotStyle.getColor());
        opacity(plotStyle.getOpacity());
        useOrientation(plotStyle.usesOrientation());
        // Density and icon are mutually exclusive. In density mode the built style holds a
        // generated icon, and copying it would trip the icon check in the constructor.
        if (plotStyle.isPaintDensity()) {
          // The source style was checked when it was built, so its model is non-null and its
          // hardness lies in [0,1].
          density(plotStyle.getDensityIndexColorModel(), plotStyle.getDensityHardness());
        } else {
          icon(plotStyle.getIcon());
        }
      }
      return (B) this;
    }

    @Override
    public TLspPlotStyle build() {
      //do validation
      if (visibility != null) {
        ((ILinExpression) (Object) visibility).visit(new GlslExpressionValidator());
      }
      if (scale != null) {
        ((ILinExpression) (Object) scale).visit(new GlslExpressionValidator());
      }
      if (color != null) {
        ((ILinExpression) (Object) color).visit(new GlslExpressionValidator());
      }
      if (opacity != null) {
        ((ILinExpression) (Object) opacity).visit(new GlslExpressionValidator());
      }
      if (icon != null) {
        ((ILinExpression) icon).visit(new GlslExpressionValidator());
      }

      return new TLspPlotStyle(this);
    }

    /**
     * Sets the elevation mode.
     *
     * @param aMode an elevation mode for the style. OBJECT_DEPENDENT and ABOVE_TERRAIN are not supported.
     *
     * @return this builder instance.
     */
    public B elevationMode(ElevationMode aMode) {
      // Null is not one of the rejected modes, so it passes this check and is stored.
      if (ElevationMode.OBJECT_DEPENDENT.equals(aMode) || ElevationMode.ABOVE_TERRAIN.equals(aMode)) {
        throw new IllegalArgumentException("TLspPlotStyle does not support the 'ABOVE_TERRAIN' or 'OBJECT_DEPENDENT'" +
                                           " elevation  mode.");
      }
      this.elevationMode = aMode;
      return (B) this;
    }

    /**
     * <p>Sets a boolean expression to determine the visibility.</p>
     *
     * <p>By default, a constant expression with value {@code true} is used.</p>
     *
     * @param aVisibilityExpression a boolean expression determining the visibility
     *
     * @return this builder instance
     */
    public B visibility(ILcdExpression<Boolean> aVisibilityExpression) {
      this.visibility = aVisibilityExpression;
      return (B) this;
    }

    /**
     * <p>Sets an expression to determine the scale factor.</p>
     *
     * <p>By default, a constant expression with value 1 is used.</p>
     *
     * @param aScaleExpression a float expression determining the scale factor
     * @return this builder instance
     */
    public B scale(ILcdExpression<Float> aScaleExpression) {
      this.scale = aScaleExpression;
      return (B) this;
    }

    /**
     * <p>Shortcut for {@code scale(TLcdExpressionFactory.constant(aFixedScale))}.</p>
     *
     * @param aFixedScale the fixed non-negative scale factor
     * @return this builder instance
     *
     * @see #scale(ILcdExpression)
     */
    public B scale(float aFixedScale) {
      return scale(constant(aFixedScale));
    }

    /**
     * Enables or disables the alternative for painting the plot, using a density map.
     * Default value is false.
     * When enabled, the default palette of {@link TLspIndexColorModelStyle} is used.
     *
     * @param aDensity whether to paint the plot as density
     * @return this builder instance
     */
    public B density(boolean aDensity) {
      // Takes the palette from a default TLspIndexColorModelStyle. Unlike the two-argument form,
      // it does not check for an existing icon, so the conflict only shows up in build().
      this.densityColorModel = aDensity ? TLspIndexColorModelStyle.newBuilder().build().getIndexColorModel() : null;
      return (B) this;
    }

    /**
     * Enables the alternative for painting the plot, using a density map.
     * The given indexcolormodel is used for the density palette.
     *
     * @param aIndexColorModel a palette.
     * @param aHardness        the hardness of the colors that are painted. <code>1</code> meaning the color
     *                         intensity is constant regardless of how much the points are clustered,
     *                         <code>0</code> meaning the opacity is linear with the points' density: for 2 plots,
     *                         the color's opacity will be twice as much. 0.5 allows to smoothen the result.
     * @return this builder instance
     *
     * @throws IllegalArgumentException when <code>aHardness</code> is outside the interval [0,1]
     * @throws IllegalStateException    when the icon is already set (the icon and density can't be used together in
     *                                  this builder)
     * @throws IllegalArgumentException when the IndexColorModel is null
     */
    public B density(IndexColorModel aIndexColorModel, double aHardness) {
      if (aIndexColorModel == null) {
        throw new IllegalArgumentException("aIndexColorModel for TLspPlotStyle.density should not be null.");
      }
      if (aHardness < 0 || aHardness > 1) {
        throw new IllegalArgumentException("aHardness should be defined between 0 and 1. Instead found value: " + aHardness);
      }
      // The order of builder calls matters: calling icon() after density() is not rejected here,
      // but build() then throws IllegalStateException.
      if (icon != null) {
        throw new IllegalStateException("Cannot set density: an icon is already set: " + icon);
      }
      this.densityColorModel = aIndexColorModel;
      this.densityHardness = aHardness;
      return (B) this;
    }

    /**
     * The world size of the style, i.e. icon, plot or model.
     * The scale expression will be multiplied with an automatic scaling factor
     * computed for this target world size.
     *
     * @param aTargetWorldSize the world size of the style when drawn.
     * @return this builder instance
     */
    public B automaticScaling(double aTargetWorldSize) {
      // Narrowed to float, so very large or very precise sizes lose precision. Once set, there is
      // no way to clear it back to null.
      if (copiedStyle != null && scale == copiedStyle.getScale()) {
        scale = copiedStyle.baseScale;
      }
      this.automaticScalingSize = (float) aTargetWorldSize;
      return (B) this;
    }

    /**
     * <p>Sets a color expression to determine the modulation color.</p>
     *
     * <p>By default, a constant expression with value {@code Color.white} is used as modulation color.</p>
     *
     * @param aColorExpression a color expression determining the modulation color
     * @return this builder instance
     *
     * @see #modulationColor(java.awt.Color)
     */
    public B modulationColor(ILcdExpression<Color> aColorExpression) {
      this.color = aColorExpression;
      return (B) this;
    }

    /**
     * <p>Allows setting one modulation color for the whole object.</p>
     *
     * <p>If no color is set, a constant expression with value {@code Color.white} is used.</p>
     *
     * <p>Shortcut for {@code modulationColor(TLcdExpressionFactory.constant(aColor))}.</p>
     *
     * @param aFixedColor the non-null fixed modulation color
     * @return this builder instance
     *
     * @see #modulationColor(ILcdExpression)
     */
    public B modulationColor(Color aFixedColor) {
      // Density mode replaces this color with white when the style is built.
      return modulationColor(constant(aFixedColor));
    }

    /**
     * <p>Sets an opacity expression to determine opacity for the alpha blending.</p>
     *
     * <p>By default, a constant expression with value 1 is used.</p>
     *
     * @param aOpacityExpression a float expression determining the opacity
     * @return this builder instance
     */
    public B opacity(ILcdExpression<Float> aOpacityExpression) {
      this.opacity = aOpacityExpression;
      return (B) this;
    }

    /**
     * <p>Shortcut for {@code opacity(TLcdExpressionFactory.constant(aFixedOpacity))}.</p>
     *
     * @param aFixedOpacity the fixed opacity between 0 and 1 (is not checked)
     * @return this builder instance
     *
     * @see #opacity(ILcdExpression)
     */
    public B opacity(float aFixedOpacity) {
      return opacity(constant(aFixedOpacity));
    }

    /**
     * <p>Sets an expression to determine the icon.</p>
     *
     * <p>By default, no icon is set.</p>
     *
     * @param aIconExpression an icon expression determining the icon
     * @return this builder instance
     */
    public B icon(ILcdExpression<? extends ILcdIcon> aIconExpression) {
      this.icon = aIconExpression;
      return (B) this;
    }

    /**
     * <p>Allows setting one icon for the whole object.</p>
     *
     * <p>By default no icon is set.</p>
     *
     * @param aIcon the icon for the whole object. <code>null</code> is allowed
     * @return this builder instance
     */
    public B icon(ILcdIcon aIcon) {
      // A null icon is stored as null, not as a constant null, so "no icon" can be told apart and
      // density stays allowed.
      return icon(aIcon == null ? null : constant(aIcon));
    }

    /**
     * <p>Sets whether to the style uses the orientation of the object.</p>
     *
     * <p>By default, the plot style does not use the object's orientation (rotation is not allowed).</p>
     *
     * @param aOrientationEnabled whether to use the orientation of the object
     * @return this builder instance
     */
    public B useOrientation(boolean aOrientationEnabled) {
      this.useOrientation = aOrientationEnabled;
      return (B) this;
    }

  }

}
