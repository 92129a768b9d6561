/*
 * Backend style that turns either a view IconStyle or a PointStyle into one uniform set of
 * expressions, modes and flags for the placement painters. The view IconStyle constructor wraps
 * plain values in constant or named-parameter expressions, and the PointStyle constructor takes
 * the style's expressions as they are. A static initializer registers this class with
 * StyleParametersFactory, so the shader parameters are built lazily by an ExpressionHolder on
 * first request and cached in the instance. Equality depends only on the z-order base state, the
 * source, the atlas and the legacy flag. isCompatible routes the style to draping or non-draping
 * paint passes according to its elevation mode.
 */
package com.luciad.internal.view.placement;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.density.painter.DensitySymbol;
import com.luciad.internal.view.style.StyleParameters;
import com.luciad.internal.view.style.StyleParametersFactory;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.ItemsProvider;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle.ScalingMode;

import java.awt.Color;
import java.util.Collection;

/**
 * Backend representation of a point or icon style.
 * It holds the {@link ILcdExpression}s of all style parameters, either taken from a {@link PointStyle}
 * or wrapped around the values of a {@link com.luciad.view.lightspeed.style.IconStyle},
 * together with the {@link ElevationMode}, the {@link EffectsHint}s, the {@link ScalingMode},
 * the {@link DisplacementStyle}, the {@link IconAtlas} and the index of the style.
 * The {@link ALspStyle} from which it was created is kept as its source.
 */
public abstract class IconStyle extends ALspStyle implements ItemsProvider, ILspWorldElevationStyle {

  private final ILcdExpression<Float> modulationAlpha;

  private final ILcdExpression<? extends ILcdIcon> icon;
  private final ILcdExpression<Float> offsetX;
  private final ILcdExpression<Float> offsetY;
  private final ILcdExpression<Float> worldSize;
  private final ILcdExpression<Float> scale;
  private final ILcdExpression<Integer> minSize;
  private final ILcdExpression<Color> modulationColor;
  private final ILcdExpression<Boolean> visible;
  /**
   * Scaling mode, returned by getAnchor.
   */
  private final ScalingMode anchor;
  private final boolean legacy;
  private final boolean transparent;
  private final boolean pixelAligned;
  /**
   * Elevation mode and effects hints, returned by getElevationMode and getItems.
   */
  private final ElevationMode dependency;
  private final Collection<EffectsHint> dependencies;
  private final ALspStyle source;
  private final DisplacementStyle paintMode;
  private final IconAtlas styleKey;
  private final int index;
  /**
   * Stays null until getOrCreateExpressions first builds the holder; later calls reuse the same
   * instance.
   */
  private ExpressionHolder expressions = null;

  static {
    // Lets the style package obtain the shader parameters of an icon style.
    StyleParametersFactory.registerStyleParametersProvider(style -> ((IconStyle) style).getOrCreateExpressions());
  }

  /**
   * Plain values are wrapped into expressions. The icon, the scale of 1 and visibility are
   * constants. Color, alpha (default 1), offsets, world size and minimum size become named
   * parameters whose defaults are the source's values.
   */
  protected IconStyle(com.luciad.view.lightspeed.style.IconStyle source, DisplacementStyle paintMode, IconAtlas styleKey, int index) {
    super(source.getZOrder());
    this.styleKey = styleKey;
    this.paintMode = paintMode;
    this.icon = TLcdExpressionFactory.constant(source.getIcon());
    this.modulationColor = TLcdExpressionFactory.parameter("modulationColor", source.getColor());
    this.modulationAlpha = TLcdExpressionFactory.parameter("modulationAlpha", 1f);
    this.scale = TLcdExpressionFactory.constant(1.0f);
    this.transparent = source.isTransparent();
    this.pixelAligned = source.isFixedSize();
    this.offsetX = TLcdExpressionFactory.parameter("_offsetX", (float) source.getOffsetX());
    this.offsetY = TLcdExpressionFactory.parameter("_offsetY", (float) source.getOffsetY());
    this.anchor = source.getScaling();
    this.worldSize = TLcdExpressionFactory.parameter("worldSizeParam", (float) source.getWorldSize());
    this.dependency = source.getElevationMode();
    this.dependencies = source.getItems();
    // The minimum-size parameter takes its default from the source's getZOrder2 value.
    this.minSize = TLcdExpressionFactory.parameter("_minSize", source.getZOrder2());
    this.index = index;
    this.source = source;
    this.visible = TLcdExpressionFactory.constant(true);
    // Only a DensitySymbol source marks the style as legacy.
    this.legacy = source instanceof DensitySymbol;
  }

  /**
   * Takes the PointStyle's expressions as they are, with no wrapping.
   */
  protected IconStyle(PointStyle style, DisplacementStyle paintMode, IconAtlas styleKey, int index) {
    super(style.getZOrder());
    this.source = style;
    this.paintMode = paintMode;
    this.styleKey = styleKey;
    this.icon = style.getIcon();
    this.modulationColor = style.getColor();
    this.modulationAlpha = style.getOpacity();
    this.visible = style.isVisible();
    this.index = index;
    this.transparent = style.isTransparent();
    this.pixelAligned = style.isClamped();
    this.scale = style.getScale();
    // Offset X, offset Y, world size and minimum size come from the PointStyle's min scale, max
    // scale, max distance and priority expressions, in that order.
    this.offsetX = style.getMinScale();
    this.offsetY = style.getMaxScale();
    this.anchor = style.getScalingMode();
    this.worldSize = style.getMaxDistance();
    this.minSize = style.getPriority();
    this.dependency = style.getElevationMode();
    this.dependencies = style.getItems();

    // Styles built from a PointStyle are never legacy.
    this.legacy = false;
  }

  public boolean isLegacy() {
    return legacy;
  }

  public DisplacementStyle getPaintMode() {
    return paintMode;
  }

  public IconAtlas getStyleKey() {
    return styleKey;
  }

  public ILcdExpression<Color> getModulationColor() {
    return modulationColor;
  }

  public ILcdExpression<? extends ILcdIcon> getIcon() {
    return icon;
  }

  public boolean isPixelAligned() {
    return pixelAligned;
  }

  public ILcdExpression<Float> getScale() {
    return scale;
  }

  public ILcdExpression<Float> getOffsetX() {
    return offsetX;
  }

  public ILcdExpression<Float> getOffsetY() {
    return offsetY;
  }

  public ScalingMode getAnchor() {
    return anchor;
  }

  public ILcdExpression<Float> getWorldSize() {
    return worldSize;
  }

  public ILcdExpression<Integer> getMinSize() {
    return minSize;
  }

  public ALspStyle getSource() {
    return source;
  }

  public ILcdExpression<Float> getModulationAlpha() {
    return modulationAlpha;
  }

  public ILcdExpression<Boolean> getVisible() {
    return visible;
  }

  public int getIndex() {
    return index;
  }

  /**
   * Reached through the provider registered in the static block, which casts the style to
   * IconStyle before calling this.
   */
  private StyleParameters getOrCreateExpressions() {
    if (expressions == null) {
      expressions = new ExpressionHolder(this);
    }
    return expressions;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Throws in every case unless a subclass overrides it.
   */
  public TLspIconStyle.Builder<?> createBuilder() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Collection<EffectsHint> getItems() {
    return dependencies;
  }

  @Override
  public ElevationMode getElevationMode() {
    return dependency;
  }

  /**
   * OBJECT_DEPENDENT styles are accepted by every pass. Otherwise, for example, an ON_TERRAIN
   * style with a NOT_DRAPING pass gives false, and any other mode with a DRAPING pass gives false.
   */
  @Override
  public boolean isCompatible(TLspPaintPass representationKey) {
    //All styles except Object Dependent ones are only compatible with a compatible elevation mode.
    if (!ElevationMode.OBJECT_DEPENDENT.equals(getElevationMode())) {
      boolean styleDraping = ElevationMode.ON_TERRAIN.equals(getElevationMode());
      if (styleDraping && representationKey.getPaintDraping() == PaintDraping.NOT_DRAPING) {
        // never draw a draped style in a non-draping bucket
        return false;
      } else if (!styleDraping && representationKey.getPaintDraping() == PaintDraping.DRAPING) {
        // never draw a non-draped style in a draping bucket
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    // Only the source, the legacy flag and the atlas are compared beyond the superclass state; the
    // expressions and the index do not take part.
    IconStyle iconStyle = (IconStyle) o;

    if (source != null ? !source.equals(iconStyle.source) : iconStyle.source != null) return false;
    if (legacy != iconStyle.legacy) return false;
    if (styleKey != null ? !styleKey.equals(iconStyle.styleKey) : iconStyle.styleKey != null) return false;


    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal styles hash alike.
    int result = super.hashCode();
    result = 31 * result + (source != null ? source.hashCode() : 0);
    result = 31 * result + (styleKey != null ? styleKey.hashCode() : 0);
    result = 31 * result + (legacy ? 1 : 0);
    return result;
  }

  /**
   * Method used by style merging code.
   */
  @Override
  public ALspStyle.Builder asBuilder() {
    // Delegates to createBuilder, so it throws UnsupportedOperationException unless a subclass
    // overrides createBuilder.
    return createBuilder();
  }
}
