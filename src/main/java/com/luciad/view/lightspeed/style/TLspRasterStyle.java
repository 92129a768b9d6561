/*
 * Defines an immutable description of how a raster is painted, together with the builder that is
 * the only way to create one. Callers get a builder from newBuilder, or a pre-filled one from
 * asBuilder, chain setters on it and call build. The style's constructor then reads the builder's
 * package-private fields directly. The transparent flag is never set on its own: the builder
 * derives it from the modulation color's alpha, so both always agree. The builder stays mutable
 * and can be reused, while each built style holds its own copy of the effects hints.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Immutable description of how a raster (an image) is painted, built through {@link Builder}: a
 * modulation color whose alpha makes the raster transparent, brightness and contrast, an optional
 * color model or color map for the raw pixel values, the interpolation of the pixels, and the
 * factors that decide from which resolution on the raster is painted and when a painter switches
 * to the next level of detail.
 */
public class TLspRasterStyle extends ALspStyle implements ILspWorldElevationStyle, ILspEffectsHintStyle {

  private final Color modulationColor;
  /**
   * Always derived from the alpha of modulationColor by the builder, so the two never disagree.
   */
  private final boolean transparent;
  private final float brightness;
  private final float contrast;
  private final double startResolutionFactor;
  private final double levelSwitchFactor;
  private final ColorModel colorModel;
  private final TLcdColorMap colorMap;
  private final ElevationMode elevationMode;
  private final ELcdInterpolationType interpolationType;
  /**
   * An unmodifiable set, so duplicate hints passed to the builder collapse to one and their order
   * is not kept.
   */
  private final Collection<EffectsHint> effectsHints;

  /**
   * The builder starts from the default values of its fields: opaque white, brightness and
   * contrast 1, factors 10 and 0.3, on terrain, no color model, color map or hints.
   */
  public static Builder<?> newBuilder() {
    return new Builder();
  }

  @Override
  public Builder<?> asBuilder() {
    // Goes through Builder.all, so changing the returned builder never changes this style.
    return newBuilder().all(this);
  }

  /**
   * The builder's z-order is handed to the superclass; all other values are read straight from the
   * builder's fields.
   */
  protected TLspRasterStyle(Builder<?> aBuilder) {
    super(aBuilder.fZOrder);
    modulationColor = aBuilder.color;
    transparent = aBuilder.transparent;
    brightness = aBuilder.fBrightness;
    contrast = aBuilder.fContrast;
    startResolutionFactor = aBuilder.startResolutionFactor;
    levelSwitchFactor = aBuilder.levelSwitchFactor;
    colorModel = aBuilder.fColorModel;
    colorMap = aBuilder.colorMap;
    elevationMode = aBuilder.elevationMode;
    interpolationType = aBuilder.sampler;
    // Copied into a set, so later changes to the builder's list do not reach this style.
    effectsHints = Collections.unmodifiableSet(new HashSet<>(aBuilder.filters));
  }

  public Color getModulationColor() {
    return modulationColor;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  public float getBrightness() {
    return brightness;
  }

  public float getContrast() {
    return contrast;
  }

  public double getStartResolutionFactor() {
    return startResolutionFactor;
  }

  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  public ColorModel getColorModel() {
    return colorModel;
  }

  public TLcdColorMap getColorMap() {
    return colorMap;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  /**
   * @return the interpolation of the pixels, or null when the painter chooses it
   */
  public ELcdInterpolationType getInterpolationType() {
    return interpolationType;
  }

  @Override
  public Collection<EffectsHint> getEffectsHints() {
    return effectsHints;
  }

  @Override
  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }
    TLspRasterStyle other = (TLspRasterStyle) aObject;
    // Float.compare and Double.compare make NaN equal to NaN and 0.0 differ from -0.0, which
    // matches the boxed values Objects.hash uses in hashCode. modulationColor needs no null check
    // because the builder rejects a null color and defaults to white.
    return transparent == other.transparent &&
           Float.compare(brightness, other.brightness) == 0 &&
           Float.compare(contrast, other.contrast) == 0 &&
           Double.compare(startResolutionFactor, other.startResolutionFactor) == 0 &&
           Double.compare(levelSwitchFactor, other.levelSwitchFactor) == 0 &&
           modulationColor.equals(other.modulationColor) &&
           Objects.equals(colorModel, other.colorModel) &&
           Objects.equals(colorMap, other.colorMap) &&
           interpolationType == other.interpolationType &&
           effectsHints.equals(other.effectsHints);
  }

  @Override
  public int hashCode() {
    // super.hashCode covers the z-order and the elevation mode.
    return Objects.hash(super.hashCode(), modulationColor, transparent, brightness, contrast, startResolutionFactor,
                        levelSwitchFactor, colorModel, colorMap, interpolationType, effectsHints);
  }

  @Override
  public String toString() {
    // The color map and the color model only appear in the text when they are set. Transparency,
    // z-order and effects hints are left out.
    return "RasterStyle[" + elevationMode + ", modulation color " + modulationColor + ", brightness " + brightness +
           ", contrast " + contrast + ", start resolution factor " + startResolutionFactor + ", level switch factor " +
           levelSwitchFactor + (colorMap != null ? ", color map " + colorMap : "") +
           (colorModel != null ? ", color model " + colorModel : "") + ", interpolation " + interpolationType + "]";
  }

  /**
   * Mutable, reusable builder of {@link TLspRasterStyle}s.
   *
   * @param <B> the concrete builder type
   */
  @SuppressWarnings("unchecked")
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B>
      implements ILspEffectsHintStyle.Builder, ILspWorldElevationStyle.Builder {

    /**
     * Read directly by the TLspRasterStyle constructor, which passes it to the superclass.
     */
    int fZOrder = 0;

    /**
     * Opaque white, so the default transparent value of false agrees with the color's alpha of
     * 255.
     */
    Color color = Color.white;
    boolean transparent = false;
    float fBrightness = 1f;
    float fContrast = 1f;
    /**
     * Defaults used when the setters below are never called.
     */
    double startResolutionFactor = 10;
    double levelSwitchFactor = 0.3;

    ColorModel fColorModel = null;
    TLcdColorMap colorMap = null;

    ElevationMode elevationMode = ElevationMode.ON_TERRAIN;
    /**
     * Null by default, which getInterpolationType describes as leaving the choice to the painter.
     */
    ELcdInterpolationType sampler = null;

    /**
     * Starts as an immutable empty list and is replaced as a whole, never added to.
     */
    List<EffectsHint> filters = Collections.emptyList();

    /**
     * Protected so subclasses can extend the builder; other callers go through newBuilder.
     */
    protected Builder() {
    }

    /**
     * Each setter returns this cast to B, so chained calls keep the concrete subclass type.
     */
    public B zOrder(int aZOrder) {
      fZOrder = aZOrder;
      return (B) this;
    }

    /**
     * Sets the base color of the image. The alpha channel of the specified color will be used
     * to determine if the style is transparent ({@link #opacity(float)} is a more convenient
     * way to configure transparency).
     *
     * @param aColor the base color of the image
     * @return the current builder configured with the given base color
     */
    public B modulationColor(Color aColor) {
      if (aColor == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      color = aColor;
      // Any alpha below 255 marks the style transparent. For example, alpha 128 gives true and alpha
      // 255 gives false.
      transparent = color.getAlpha() < 255;
      return (B) this;
    }

    /**
     * Configures the alpha channel of the style color with the given value. If the alpha channel
     * is &lt; 1, the style is considered transparent.
     *
     * @param aAlpha the alpha channel value
     * @return the current builder with the given alpha channel
     */
    public B opacity(float aAlpha) {
      // Only the alpha is replaced; the current RGB is kept. Going through modulationColor keeps
      // the transparent flag in step. Color's float constructor rejects values outside 0..1, and
      // 0.5 maps to alpha 128.
      float[] rgba = new float[4];
      color.getRGBComponents(rgba);
      modulationColor(new Color(rgba[0], rgba[1], rgba[2], aAlpha));
      return (B) this;
    }

    /**
     * Sets the brightness of the image.
     *
     * @param aBrightness the brightness of the image
     * @return the current builder with the given brightness
     */
    public B brightness(float aBrightness) {
      // No range check is made here; any float is stored, including negative values.
      fBrightness = aBrightness;
      return (B) this;
    }

    /**
     * Sets the contrast of the image.
     *
     * @param aContrast the contrast of the image
     * @return the current builder with the given contrast
     */
    public B contrast(float aContrast) {
      fContrast = aContrast;
      return (B) this;
    }

    /**
     * Sets from which resolution on, relative to the view's, the raster is painted.
     *
     * @param aStartResolutionFactor the factor; positive infinity paints at any resolution
     * @return the current builder with the given factor
     */
    public B startResolutionFactor(double aStartResolutionFactor) {
      // Stored without validation; getter and setter pass the value through unchanged.
      startResolutionFactor = aStartResolutionFactor;
      return (B) this;
    }

    /**
     * Sets the factor that decides when the painter switches to a more detailed level.
     *
     * @param aLevelSwitchFactor the factor
     * @return the current builder with the given factor
     */
    public B levelSwitchFactor(double aLevelSwitchFactor) {
      levelSwitchFactor = aLevelSwitchFactor;
      return (B) this;
    }

    /**
     * Sets the ColorModel that customizes the raw image pixel data.
     *
     * @param aColorModel the new color model.
     * @return the current builder with the given ColorModel.
     */
    public B colorModel(ColorModel aColorModel) {
      // Color model and color map are stored independently; passing null clears either one.
      fColorModel = aColorModel;
      return (B) this;
    }

    /**
     * Sets a {@link TLcdColorMap color map}.
     *
     * @param aColorMap a color map
     * @return the current builder with the given color map
     */
    public B colorMap(TLcdColorMap aColorMap) {
      colorMap = aColorMap;
      return (B) this;
    }

    /**
     * Sets the elevation mode.
     * <p>
     * Supported modes are {@link ElevationMode#ON_TERRAIN}, {@link ElevationMode#ABOVE_ELLIPSOID}
     * and {@link ElevationMode#OBJECT_DEPENDENT}.
     *
     * @param aElevationMode the new elevation mode
     * @return the current builder with the given elevation mode
     */
    @Override
    public B elevationMode(ElevationMode aElevationMode) {
      // A null mode fails with NullPointerException. Any other unsupported mode fails with
      // IllegalArgumentException and leaves the current mode unchanged.
      if (aElevationMode == null) {
        throw new NullPointerException();
      }
      if (aElevationMode == ElevationMode.ON_TERRAIN || aElevationMode == ElevationMode.ABOVE_ELLIPSOID ||
          aElevationMode == ElevationMode.OBJECT_DEPENDENT) {
        elevationMode = aElevationMode;
      } else {
        throw new IllegalArgumentException("Unsupported elevation mode: " + aElevationMode);
      }
      return (B) this;
    }

    /**
     * Sets the interpolation type to use for the images.
     *
     * @param aInterpolationType The interpolationType to be used for this style.
     * @return the current builder with the given interpolation type.
     */
    public B interpolation(ELcdInterpolationType aInterpolationType) {
      // Null is accepted and restores the default of leaving the choice to the painter.
      sampler = aInterpolationType;
      return (B) this;
    }

    /**
     * Sets the effects hints of the style.
     *
     * @param aFilters the hints.
     * @return the current builder with the given hints.
     */
    @Override
    public B effectsHints(EffectsHint... aFilters) {
      // Arrays.asList wraps the varargs array, so the list is fixed-size and backed by that array.
      // Calling with no arguments gives an empty list.
      filters = Arrays.asList(aFilters);
      return (B) this;
    }

    /**
     * Only a TLspRasterStyle is copied; any other style leaves the builder unchanged. Values pass
     * through the setters, so a null color or an unsupported mode in the source throws here.
     */
    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspRasterStyle) {
        TLspRasterStyle impl = (TLspRasterStyle) aStyle;
        zOrder(impl.getZOrder());
        // Going through modulationColor recomputes the transparent flag from the copied color's
        // alpha.
        modulationColor(impl.getModulationColor());
        brightness(impl.getBrightness());
        contrast(impl.getContrast());
        startResolutionFactor(impl.getStartResolutionFactor());
        levelSwitchFactor(impl.getLevelSwitchFactor());
        colorModel(impl.getColorModel());
        colorMap(impl.getColorMap());
        elevationMode(impl.getElevationMode());
        interpolation(impl.getInterpolationType());
        // The hints are copied out of the source style's set, so their order follows that set's
        // iteration.
        effectsHints(impl.getEffectsHints().toArray(new EffectsHint[impl.getEffectsHints().size()]));
      }
      return (B) this;
    }

    /**
     * Creates a new {@link TLspRasterStyle} based on the contents of this builder.
     *
     * @return the new {@link TLspRasterStyle}
     */
    @Override
    public TLspRasterStyle build() {
      // Each call creates a new style from the current values, so one builder can produce many
      // styles.
      return new TLspRasterStyle(this);
    }
  }
}
