package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;

/**
 * Bundles a set of factories to create customizers for different styles in a LightSpeed view.
 */
public final class TLcyLspStyleCustomizerPanelFactories {

  /**
   * Private so this holder of static factory methods cannot be instantiated.
   */
  private TLcyLspStyleCustomizerPanelFactories() {
  }

  /**
   * Creates a factory for line style customizers, which allows the user to specify the stroke, stroke paint,
   * and buffer width of an untransformed {@link ALspBasicStyle} style.
   *
   * @param aLucyEnv the Lucy environment for which line style customizer are created
   *
   * @return a new factory for line style customizers
   */
  public static ILcyCustomizerPanelFactory createLineStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Every call returns a new factory instance; nothing is cached or shared between callers.
    return new LineStyleCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for fill style customization, which allows the user to specify the fill and fill pattern
   * of an untransformed ALspBasicStyle style. No border style is supported.
   *
   * @param aLucyEnv the Lucy environment for which fill style customizer are created
   *
   * @return a new factory for fill style customizers
   */
  public static ILcyCustomizerPanelFactory createFillStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    return new FillStyleCustomizerPanelFactory(aLucyEnv);
  }

  /**
   * Creates a factory for icon style customization. If the targeted style is a {@link TLspIconSymbolStyle}, a
   * customizer is created which allows the user to choose an icon provided by an {@link ILcdSymbol} object.
   * In other cases, a customizer is created which allows the user to choose a generic icon (color and size, but no
   * shapes) which does not require use of {@link ILcdSymbol} objects.
   *
   * @param aLucyEnv the Lucy environment for which icon style customizer are created
   *
   * @return a new factory for icon style customizers
   */
  public static ILcyCustomizerPanelFactory createIconStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Order matters: the symbol-style factory is added first so that it is tried before the
    // generic icon factory.
    TLcyCompositeCustomizerPanelFactory result = new TLcyCompositeCustomizerPanelFactory();
    // Handles TLspIconSymbolStyle, which requires ILcdSymbol icons.
    result.add(new IconSymbolStyleCustomizer(aLucyEnv));
    // Fallback for other icon styles, with color and size but no shapes.
    result.add(new IconStyleCustomizer(aLucyEnv));
    return result;
  }

  /**
   * Creates a factory for customization of text styles. This customizer allows specification of the text font,
   * size, foreground paint, angle, and alignment. For the case size, the unit of measurement is uniquely specified
   * (as opposed to {@link ILspParameterizableStyle} which allows pixels, cartesian, or geographic).
   *
   * @param aLucyEnv the Lucy environment for which text style customizer are created
   *
   * @return a new factory for text style customizers
   */
  public static ILcyCustomizerPanelFactory createTextStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    return new TextStyleCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customization of {@link com.luciad.view.lightspeed.style.TLspRasterStyle} styles. This customizer
   * allows specification of the brightness, contrast and opacity.
   *
   * @param aLucyEnv the Lucy environment for which raster style customizers are created
   *
   * @return a new factory for raster style customizers
   */
  public static ILcyCustomizerPanelFactory createRasterStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Despite its name, this factory handles raster styles.
    return new ImageStyleCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customization of text label backgrounds. This customizer allows specification of the
   * background fill, border, padding, placer strategy, and provides a preview of the label's appearance when
   * placed on the map.
   *
   * @param aLucyEnv the Lucy environment for which label style customizer are created
   *
   * @return a new factory for label style customizers
   */
  public static ILcyCustomizerPanelFactory createLabelStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Label backgrounds are handled by the background customizer.
    return new BackgroundCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customization of PIN browsing styles. This customizer allows specification of the pin
   * target icon symbols and the size, offset, and color.
   *
   * @param aLucyEnv the Lucy environment for which pin line style customizer are created
   *
   * @return a new factory for pin line style customizers
   */
  public static ILcyCustomizerPanelFactory createPinLineStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Pin line styles for PIN browsing use this factory.
    return new PinStyleCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customization of label text styles which can be specified by {@link ILcdDataModel}
   * properties. This customizer allows the user to choose the string shown
   * by a label, based on a set properties defined by the {@link ILcdDataModel}.
   *
   * @param aLucyEnv the Lucy environment for which label style customizer are created
   *
   * @return a new factory for label style customizers
   */
  public static ILcyCustomizerPanelFactory createDataObjectLabelTextProviderStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // That factory only accepts layers whose model defines at least one label property.
    return new DataObjectLabelTextProviderStyleCustomizerPanelFactory(aLucyEnv);
  }

  /**
   * Creates a factory for image processing customization. This customizer allows the user to specify a
   * raw image preprocessing strategy, such as which image bands
   * will be used to determine the RGB composite of raw images.
   *
   * @param aLucyEnv the Lucy environment for which image processing style customizer are created
   *
   * @return a new factory for image processing style customizers
   */
  public static ILcyCustomizerPanelFactory createImageProcessingStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Image processing is exposed through band selection.
    return new BandSelectionCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customizers that can edit a {@link com.luciad.view.lightspeed.style.TLspDensityLineStyle}.
   * This customizer allows the user to specify the weight of a line.
   *
   * @param aLucyEnv the Lucy environment for which density line style customizers are created
   *
   * @return a new factory for density line style customizers
   */
  public static ILcyCustomizerPanelFactory createDensityLineStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    return new DensityLineStyleCustomizerPanelFactory(aLucyEnv);
  }

  /**
   * Creates a factory for customizers that can edit a {@link com.luciad.view.lightspeed.style.TLspDensityFillStyle}.
   * This customizer allows the user to specify the depth of a area fill.
   *
   * @param aLucyEnv the Lucy environment for which density fill style customizers are created
   *
   * @return a new factory for density fill style customizers
   */
  public static ILcyCustomizerPanelFactory createDensityFillStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    return new DensityFillStyleCustomizerPanelFactory(aLucyEnv);
  }

  /**
   * Creates a factory for customizers that can edit a {@link com.luciad.view.lightspeed.style.TLspDensityPointStyle}.
   * This customizer allows the user to specify the size and transfer function to apply to a density painter.
   *
   * @param aLucyEnv the Lucy environment for which density point style customizers are created
   *
   * @return a new factory for density point style customizers
   */
  public static ILcyCustomizerPanelFactory createDensityPointStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    return new DensityPointStyleCustomizerPanelFactory(aLucyEnv);
  }

  /**
   * Creates a factory for customizers that can edit a {@link TLspIndexColorModelStyle}.
   * This customizer allows the user to specify which colors to use when converting a raw image to a
   * colored image.
   *
   * @param aLucyEnv the Lucy environment for which index color model style customizers are created
   *
   * @return a new factory for color style customizers
   */
  public static ILcyCustomizerPanelFactory createIndexColorModelStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Index color model styles are edited through the colors customizer.
    return new ColorsCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customizers that can edit a planar or geodetic line style with constant color, stroke,
   * width, and buffer width.
   * This customizer allows the user to specify the weight (width) of a line and its stroke pattern if the style is
   * planar.
   * This customizer can be used together with the standard line styling, moreover it provides access to all the
   * parameters of the {@link TLspLineStyle} class unlike  the default, color based, customization.
   * @param aLucyEnv The {@link ILcyLucyEnv} associated with the customizer
   * @return A new factory for parameterized line style customizers
   */
  public static ILcyCustomizerPanelFactory createParameterizedLineStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // This is a separate factory from the line style customizer above and can be used together
    // with it.
    return new SingleLineStyleCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customizers that can edit planar or geodetic fill styles with constant style, outline,
   * painters and hole style.
   * This customizer supports the following painter types: color painter, empty painter, area texture repeat painter
   * and true bitmap repeat painter.
   * As areas with holes are not supported in the multi-polygon rasterization, the hole style, although available, is
   * ignored in case of a fill painted with a bitmap repeat painter.
   * If any of the above parameters required for customization is of a different type, the customizer will fall back
   * to the simple fill styling.
   * For true bitmap repeat: multi polygons don't support true pixel snapping.
   * @param aLucyEnv The {@link ILcyLucyEnv} associated with the customizer
   * @return A new factory for parameterized fill style customizers
   */
  public static ILcyCustomizerPanelFactory createParameterizedFillStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // The parameterized fill falls back to simple fill styling for unsupported painter types, as
    // stated above.
    return new FillStyleCustomizer(aLucyEnv);
  }

  /**
   * Creates a factory for customizers that can edit a {@link TLspIconStyle}. The distinction between the default
   * {@link TLspIconStyle} customizer and this one is that the latter supports {@link TLspIconStyle} styles that use a
   * {@link TLspIconFlagPainterProvider}.
   * This customizer allows the user to specify the size, shape, line of sight, and color of an icon.
   *
   * @param aLucyEnv the Lucy environment for which icon style customizers are created
   *
   * @return a new factory for icon style customizers
   */
  public static ILcyCustomizerPanelFactory createParameterizedIconStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // The flagged customizer is added first so styles using a flag painter provider get it before
    // the fallback.
    TLcyCompositeCustomizerPanelFactory result = new TLcyCompositeCustomizerPanelFactory();
    result.add(new IconStyleFlaggedCustomizer(aLucyEnv));
    result.add(new IconStyleNoFlagCustomizer(aLucyEnv));
    return result;
  }

  /**
   * Creates a factory for point cloud, point-based customization. This customizer
   * allows the user to specify a parameterizable point {@link #createParameterizedIconStyleCustomizerPanelFactory(ILcyLucyEnv) }
   *
   *
   * @param aLucyEnv the Lucy environment for which style customizers are created
   *
   * @return a new factory for point cloud style customizers
   */
  public static ILcyCustomizerPanelFactory createPointCloudStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // Point cloud styles reuse the icon style array customizer.
    return new IconStyleArrayCustomizer(aLucyEnv);
  }

}
