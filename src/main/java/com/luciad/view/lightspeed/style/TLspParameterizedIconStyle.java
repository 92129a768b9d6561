package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Icon style in which all the properties of the style, such as the icon, the scaling factor and the color,
 * are defined using expressions.
 * See also {@link TLspIconStyle}.
 */
public final class TLspParameterizedIconStyle extends ALspStyle implements ILspEffectsHintStyle, ILspWorldElevationStyle {

  private final ILcdExpression<? extends ILcdIcon> icon;

  private final ILcdExpression<Color> modulationColor;

  private final ILcdExpression<Float> opacity;

  private final ILcdExpression<Float> scale;
  private final ILcdExpression<Boolean> visibility;
  private final boolean orientation;
  private final ILcdExpression<Float> offsetX;
  private final ILcdExpression<Float> offsetY;

  private final TLspIconStyle.ScalingMode scalingMode;
  private final ILcdExpression<Float> worldSize;

  private final ElevationMode elevationMode;
  private final Collection<EffectsHint> effectsHints;
  private final ILcdExpression<Integer> minimumPixelSize;

  /**
   * Zero means the hash is not computed yet. computeHashCode can return 0 here, because nothing
   * maps it to another value. In that case the hash is recomputed on every call, but the result is
   * still correct.
   */
  private int cachedHashCode = 0;

  /**
   * Stores the builder's expressions as they are; none are checked for null. So a builder setter
   * given null yields a null property, which equals and hashCode do handle.
   */
  private TLspParameterizedIconStyle(Builder<?> aBuilder) {
    super(aBuilder.zOrder);
    icon = aBuilder.icon;
    modulationColor = aBuilder.modulationColor;
    opacity = aBuilder.opacity;
    scale = aBuilder.scale;
    offsetX = aBuilder.offsetX;
    offsetY = aBuilder.offsetY;
    orientation = aBuilder.orientation;
    worldSize = aBuilder.worldSize;
    scalingMode = aBuilder.scalingMode;
    elevationMode = aBuilder.elevationMode;
    minimumPixelSize = aBuilder.minimumPixelSize;
    // The builder's hint list is copied into a set, so duplicate hints collapse and their order is
    // dropped. The result cannot be modified, and later changes to the builder do not reach this
    // style.
    effectsHints = Collections.unmodifiableSet(new HashSet<>(aBuilder.effectsHints));
    visibility = aBuilder.visibility;
  }

  /**
   * Creates a new <code>Builder</code> instance used to create an icon style.
   *
   * @return A new <code>Builder</code> instance.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Returns the expression to create the icon to be used when painting this style.
   */
  public ILcdExpression<? extends ILcdIcon> getIcon() {
    return icon;
  }

  /**
   * Returns the scale factor that will be applied to the icon. The factor must be used to scale the icon size.
   */
  public ILcdExpression<Float> getScale() {
    return scale;
  }

  public ILcdExpression<Color> getModulationColor() {
    return modulationColor;
  }

  public ILcdExpression<Float> getOpacity() {
    return opacity;
  }

  /**
   * Always true, since the opacity or modulation colour expressions may give translucent values.
   */
  @Override
  public boolean isTransparent() {
    return true;
  }

  /**
   * Returns the horizontal offset that will be applied to the icon.
   */
  public ILcdExpression<Float> getOffsetX() {
    return offsetX;
  }

  /**
   * Returns the vertical offset that will be applied to the icon.
   */
  public ILcdExpression<Float> getOffsetY() {
    return offsetY;
  }

  /**
   * Indicates if the icon must be rotated to match the orientation of the object in the world.
   */
  public boolean usesOrientation() {
    return orientation;
  }

  public TLspIconStyle.ScalingMode getScalingMode() {
    return scalingMode;
  }


  public ILcdExpression<Float> getWorldSize() {
    return worldSize;
  }

  public ILcdExpression<Integer> getMinimumPixelSize() {
    return minimumPixelSize;
  }

  public ILcdExpression<Boolean> getVisibility() {
    return visibility;
  }

  @Override
  public Builder<?> asBuilder() {
    // Starts from a fresh builder's defaults and then copies every property of this style back
    // into it.
    return TLspParameterizedIconStyle.newBuilder().all(this);
  }

  @Override
  public Collection<EffectsHint> getEffectsHints() {
    return effectsHints;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    if (!super.equals(aO)) {
      return false;
    }

    TLspParameterizedIconStyle that = (TLspParameterizedIconStyle) aO;


    // Compares the same fields that computeHashCode mixes in, so equal styles also get equal hash
    // codes.
    if (orientation != that.orientation) {
      return false;
    }
    if (offsetX != null ? !offsetX.equals(that.offsetX) : that.offsetX != null) {
      return false;
    }
    if (offsetY != null ? !offsetY.equals(that.offsetY) : that.offsetY != null) {
      return false;
    }
    if (worldSize != null ? !worldSize.equals(that.worldSize) : that.worldSize != null) {
      return false;
    }
    if (minimumPixelSize != null ? !minimumPixelSize.equals(that.minimumPixelSize) : that.minimumPixelSize != null) {
      return false;
    }
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
      return false;
    }
    if (modulationColor != null ? !modulationColor.equals(that.modulationColor) : that.modulationColor != null) {
      return false;
    }
    if (opacity != null ? !opacity.equals(that.opacity) : that.opacity != null) {
      return false;
    }
    if (scale != null ? !scale.equals(that.scale) : that.scale != null) {
      return false;
    }
    if (scalingMode != that.scalingMode) {
      return false;
    }
    if (elevationMode != that.elevationMode) {
      return false;
    }
    // Both hint collections are unmodifiable sets, so the order in which hints were passed to the
    // builder does not affect equality.
    if (effectsHints != null ? !effectsHints.equals(that.effectsHints) : that.effectsHints != null) {
      return false;
    }
    return visibility != null ? visibility.equals(that.visibility) : that.visibility == null;
  }

  @Override
  public int hashCode() {
    if (cachedHashCode == 0) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    // The order of fields below fixes the hash value. Reordering them changes hashes but keeps the
    // result consistent with equals.
    int result = super.hashCode();
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + (modulationColor != null ? modulationColor.hashCode() : 0);
    result = 31 * result + (opacity != null ? opacity.hashCode() : 0);
    result = 31 * result + (scale != null ? scale.hashCode() : 0);
    result = 31 * result + (orientation ? 1 : 0);
    result = 31 * result + (scalingMode != null ? scalingMode.hashCode() : 0);
    result = 31 * result + (worldSize != null ? worldSize.hashCode() : 0);
    result = 31 * result + (offsetX != null ? offsetX.hashCode() : 0);
    result = 31 * result + (offsetY != null ? offsetY.hashCode() : 0);
    result = 31 * result + (minimumPixelSize != null ? minimumPixelSize.hashCode() : 0);
    result = 31 * result + (elevationMode != null ? elevationMode.hashCode() : 0);
    result = 31 * result + (effectsHints != null ? effectsHints.hashCode() : 0);
    result = 31 * result + (visibility != null ? visibility.hashCode() : 0);
    return result;
  }

  /**
   * Builder class to create a <code>TLspParameterizedIconStyle</code> instance.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspEffectsHintStyle.Builder, ILspWorldElevationStyle.Builder {
    private int zOrder = 0;
    /**
     * The default icon, a white-filled symbol, is built once per builder and wrapped as a constant
     * expression.
     */
    private ILcdExpression<? extends ILcdIcon> icon = TLcdExpressionFactory.constant(new TLcdSymbol(16, 9, Color.WHITE, new Color(93, 58, 0)));
    private boolean orientation = false;
    private ILcdExpression<Float> scale = TLcdExpressionFactory.constant(1f);
    private ILcdExpression<Float> offsetX = TLcdExpressionFactory.constant(0f);
    private ILcdExpression<Float> offsetY = TLcdExpressionFactory.constant(0f);
    /**
     * The default world size is 50000. It only matters when the scaling mode makes the icon size
     * depend on the world.
     */
    private ILcdExpression<Float> worldSize = TLcdExpressionFactory.constant(50000f);
    private TLspIconStyle.ScalingMode scalingMode = TLspIconStyle.ScalingMode.VIEW_SCALING;
    private ILcdExpression<Color> modulationColor = TLcdExpressionFactory.constant(Color.white);
    private ILcdExpression<Float> opacity = TLcdExpressionFactory.constant(1f);

    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
    private List<EffectsHint> effectsHints = Collections.emptyList();

    /**
     * A minimum pixel size of 0 puts no lower bound on the painted size.
     */
    private ILcdExpression<Integer> minimumPixelSize = TLcdExpressionFactory.constant(0);
    private ILcdExpression<Boolean> visibility = TLcdExpressionFactory.constant(true);


    /**
     * Specifies the icon to use.
     *
     * @param aIcon The icon to use.
     *
     * @return This builder
     */
    public B icon(ILcdExpression<? extends ILcdIcon> aIcon) {
      this.icon = aIcon;
      // Unchecked cast: this is only valid because B is this builder's own type in the
      // self-referencing generic.
      return (B) this;
    }

    /**
     * Indicates whether to rotate the icon to match the orientation of the associated shape.
     *
     * @param aOrientationEnabled Value indicating if the orientation of the shape must be considered when creating the icon.<br>
     *                            true - rotate the icon in the direction of the shape.
     *                            false - the icon does not rotate.
     *
     * @return This builder
     */
    public B useOrientation(boolean aOrientationEnabled) {
      orientation = aOrientationEnabled;
      return (B) this;
    }

    /**
     * Sets the scaling factor that will be used to scale the icon size.
     *
     * @param aScaleFactorExpression The scale factor to use.
     *
     * @return This builder
     */
    public B scale(ILcdExpression<Float> aScaleFactorExpression) {
      this.scale = aScaleFactorExpression;
      return (B) this;
    }

    public B scalingMode(TLspIconStyle.ScalingMode aScalingMode) {
      this.scalingMode = aScalingMode;
      return (B) this;
    }

    public B visibility(ILcdExpression<Boolean> aVisibilityExpression) {
      this.visibility = aVisibilityExpression;
      return (B) this;
    }

    /**
     * Sets the offset in x and y direction that will be applied to the icon.
     *
     * @param aOffsetX The horizontal offset.
     * @param aOffsetY The vertical offset.
     *
     * @return This builder
     */
    public B offset(ILcdExpression<Float> aOffsetX, ILcdExpression<Float> aOffsetY) {
      this.offsetX = aOffsetX;
      this.offsetY = aOffsetY;
      return (B) this;
    }

    /**
     * Specifies the ZOrder to use for this icon style.
     *
     * @param aZOrder The ZOrder to use for this icon style.
     *
     * @return This builder
     */
    public B zOrder(int aZOrder) {
      zOrder = aZOrder;
      return (B) this;
    }


    public B minimumPixelSize(ILcdExpression<Integer> aMinimumPixelSize) {
      this.minimumPixelSize = aMinimumPixelSize;
      return (B) this;
    }


    public B worldSize(ILcdExpression<Float> aWorldSize) {
      this.worldSize = aWorldSize;
      return (B) this;
    }

    public B modulationColor(ILcdExpression<Color> aColorExpression) {
      this.modulationColor = aColorExpression;
      return (B) this;
    }

    public B opacity(ILcdExpression<Float> aOpacity) {
      this.opacity = aOpacity;
      return (B) this;
    }

    /**
     * Creates the actual <code>TLspParameterizedIconStyle</code> instance using the parameters
     * set in this builder.
     *
     * @return A new instance of <code>TLspParameterizedIconStyle</code>.
     */
    @Override
    public TLspParameterizedIconStyle build() {
      return new TLspParameterizedIconStyle(this);
    }

    @Override
    public B effectsHints(EffectsHint... aEffectsHints) {
      // Arrays.asList wraps the caller's array without copying it. build() copies it into a set,
      // so edits to the array after build() have no effect on the style.
      effectsHints = Arrays.asList(aEffectsHints);
      return (B) this;
    }

    @Override
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // Any other style type is silently ignored, and the builder keeps its current values.
      if (aStyle instanceof TLspParameterizedIconStyle) {
        TLspParameterizedIconStyle iconStyle = (TLspParameterizedIconStyle) aStyle;
        icon(iconStyle.getIcon());
        modulationColor(iconStyle.getModulationColor());
        zOrder(iconStyle.getZOrder());
        scale(iconStyle.getScale());
        offset(iconStyle.getOffsetX(), iconStyle.getOffsetY());
        useOrientation(iconStyle.usesOrientation());
        worldSize(iconStyle.getWorldSize());
        scalingMode(iconStyle.getScalingMode());
        elevationMode(iconStyle.getElevationMode());
        opacity(iconStyle.getOpacity());
        visibility(iconStyle.getVisibility());
        // Sets the offsets a second time with the same values as the earlier call, so it has no
        // further effect.
        offset(iconStyle.getOffsetX(), iconStyle.getOffsetY());
        // Turns the hint set back into an array for the varargs setter. The order follows the
        // set's iteration order.
        effectsHints(iconStyle.getEffectsHints().toArray(new EffectsHint[iconStyle.getEffectsHints().size()]));
        minimumPixelSize(iconStyle.getMinimumPixelSize());
      }
      return (B) this;
    }
  }
}
