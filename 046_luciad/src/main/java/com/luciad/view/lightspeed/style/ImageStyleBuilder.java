package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.util.ColorMap;
import com.luciad.util.InterpolationType;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builder for an {@link ImageStyleImpl} that can be used to draw images.
 *
 * @see ImageStyleImpl
 */
public class ImageStyleBuilder<B extends ImageStyleBuilder<B>>
      extends StyleBuilder
      implements DecorationsBuilder, ElevationModeBuilder {

  /**
   * Z-order passed on to the built style. It defaults to 0 and any int is accepted.
   */
  int fZOrder = 0;

  /**
   * The default white is fully opaque, which is why transparent starts as false. setColor keeps
   * the two fields in step.
   */
  Color color = Color.white;
  boolean transparent = false;
  float fBrightness = 1f;
  float fContrast = 1f;
  double minimumSize = 10;
  double opacity = 0.3;

  ColorModel fColorModel = null;
  ColorMap colorMap = null;

  ElevationMode elevationMode = ElevationMode.ON_TERRAIN;
  InterpolationType sampler = null;

  /**
   * Collections.emptyList is immutable, so the filters are only ever replaced as a whole through
   * setFilters, never added to in place.
   */
  List<Decoration> filters = Collections.emptyList();

  protected ImageStyleBuilder() {
  }

  /**
   * Each setter returns this cast to B, so chained calls keep the concrete subclass type.
   */
  public B setZOrder(int aZOrder) {
    fZOrder = aZOrder;
    return (B) this;
  }

  /**
   * Sets the base color of the image. The alpha channel of the specified color will be used
   * to determine if the style is transparent ({@link #setAlpha(float)} is a more convenient
   * way to configure transparency).
   *
   * @param aColor the base color of the image
   * @return the current builder configured with the given base color
   */
  public B setColor(Color aColor) {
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
  public B setAlpha(float aAlpha) {
    // Only the alpha is replaced; the current RGB is kept. Going through setColor keeps the
    // transparent flag in step. Color's float constructor rejects values outside 0..1, and 0.5
    // maps to alpha 128.
    float[] rgba = new float[4];
    color.getRGBComponents(rgba);
    setColor(new Color(rgba[0], rgba[1], rgba[2], aAlpha));
    return (B) this;
  }

  /**
   * Sets the brightness of the image.
   *
   * @param aBrightness the brightness of the image
   * @return the current builder with the given brightness
   */
  public B setBrightness(float aBrightness) {
    fBrightness = aBrightness;
    return (B) this;
  }

  /**
   * Sets the contrast of the image.
   *
   * @param aContrast the contrast of the image
   * @return the current builder with the given contrast
   */
  public B setContrast(float aContrast) {
    fContrast = aContrast;
    return (B) this;
  }

  public B setMinimumSize(double aMinimumSize) {
    minimumSize = aMinimumSize;
    return (B) this;
  }

  /**
   * Sets the opacity for the style.
   *
   * @param aOpacity the opacity
   * @return the current builder with the given opacity
   */
  public B setOpacity(double aOpacity) {
    opacity = aOpacity;
    return (B) this;
  }

  /**
   * Sets the ColorModel that customizes the raw image pixel data.
   *
   * @param aColorModel the new color model.
   * @return the current builder with the given ColorModel.
   */
  public B setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
    return (B) this;
  }

  /**
   * Sets a {@link ColorMap color map}.
   *
   * @param aColorMap a color map
   * @return the current builder with the given color map
   */
  public B setColorMap(ColorMap aColorMap) {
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
  public B setElevationMode(ElevationMode aElevationMode) {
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
  public B setSampler(InterpolationType aInterpolationType) {
    sampler = aInterpolationType;
    return (B) this;
  }

  /**
   * Sets the filters of the style.
   *
   * @param aFilters the filters.
   * @return the current builder with the given filters.
   */
  public B setFilters(Decoration... aFilters) {
    // Arrays.asList wraps the varargs array, so the list is fixed-size and backed by that array.
    // Calling with no arguments gives an empty list.
    filters = Arrays.asList(aFilters);
    return (B) this;
  }


  /**
   * Only an ImageStyleImpl is copied; any other style leaves the builder unchanged. Values pass
   * through the setters, so a null color or an unsupported mode in the source throws here.
   */
  public B copyFrom(BaseStyle aStyle) {
    if (aStyle instanceof ImageStyleImpl) {
      ImageStyleImpl impl = (ImageStyleImpl) aStyle;
      setZOrder(impl.getZOrder());
      setColor(impl.getColor());
      setBrightness(impl.getBrightness());
      setContrast(impl.getContrast());
      setMinimumSize(impl.getMinimumSize());
      setOpacity(impl.getOpacity());
      setColorModel(impl.getColorModel());
      setColorMap(impl.getColorMap());
      setElevationMode(impl.getElevationMode());
      setSampler(impl.getInterpolationType());
      setFilters(impl.getItems().toArray(new Decoration[impl.getItems().size()]));
    }
    return (B) this;
  }

  /**
   * Creates a new {@link ImageStyleImpl} based on the contents of this builder.
   *
   * @return the new {@link ImageStyleImpl}
   */
  public ImageStyleImpl createStyle() {
    return new ImageStyleImpl(this);
  }

  @Override
  public BaseStyle build() {
    return createStyle();
  }

  @Override
  public StyleBuilder all(BaseStyle aStyle) {
    return copyFrom(aStyle);
  }

  @Override
  public ElevationModeBuilder elevationMode(ElevationMode aElevationMode) {
    return setElevationMode(aElevationMode);
  }

  @Override
  public DecorationsBuilder decorations(Decoration[] aFilters) {
    return setFilters(aFilters);
  }

}
