/*
 * Base format for raster layers that wires filters, style settings, style persistence and
 * customizers together. The constructor chains three filters, each accepting only what the filter
 * it wraps accepts: models with a RasterModelDescriptor, GXY layers whose model passes that
 * filter, and layer contexts whose layer passes the layer filter. It then seeds file type
 * descriptor properties and loads default and raster settings from the same properties. The create
 * methods pass these filters to listener and customizer registries, so the format's persisters and
 * pages act only on matching layers. createAll must run before getCustomizerPanels, which returns
 * null until then.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.RasterModels;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.format.style.StyleFormat;
import com.luciad.internal.lucy.gui.label.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.label.panels.LayerCustomizerProvider;
import com.luciad.internal.lucy.gui.style.editor.RasterCustomizerFactory;
import com.luciad.internal.lucy.gui.style.editor.ScaleRangeFactory;
import com.luciad.internal.lucy.map.StyledGXYLayer;
import com.luciad.internal.lucy.style.StyleProvider;
import com.luciad.internal.lucy.provider.DefaultGXYComponentProvider;
import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.internal.lucy.style.codec.GlobalLayerListener;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.RasterStylePersister;
import com.luciad.internal.lucy.style.gxy.ScaleRangePersister;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.ModelListener;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.RasterLevels;
import com.luciad.util.height.DefaultModelHeightProviderFactory;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Abstract format that deals with layers.
 */
public abstract class LayerFormat extends StyleFormat implements CustomizerPanelSource {

  /**
   * Registered under the ALcyFormat class rather than this one; PrefixSet also logs invalid style
   * files through it.
   */
  static final Logger LOGGER
      = LoggerFactory.getLogger(ALcyFormat.class);

  /**
   * Accepts models that the subclass's model filter accepts and whose descriptor is a
   * RasterModelDescriptor.
   */
  protected final ILcdFilter modelFormatFilter;
  /**
   * Accepts GXY layers that pass the subclass's layer filter and whose model passes
   * modelFormatFilter.
   */
  protected final ILcdFilter gxyLayerFilter;
  /**
   * Accepts LayerContext objects that pass the subclass's context filter and whose layer passes
   * gxyLayerFilter.
   */
  protected final ILcdFilter layerContextFilter;
  /**
   * Passed to the raster layer factory in the constructor and returned by isRasterPainterEnabled;
   * nothing in this class assigns it after this initializer.
   */
  private boolean painterEnabled = false;
  /**
   * Settings applied to layers whose model is not a raster model.
   */
  private ALcyProperties defaultSettings;
  /**
   * Settings applied to layers with raster models; colorModelSettings is also read from them.
   */
  private ALcyProperties rasterSettings;
  /**
   * Applied by applyDefaultStyle to every styled layer, raster or not.
   */
  private RasterLevels colorModelSettings;

  private static final String COLOR_MODEL_PREFIX = "layer.rasterPainter.colorModel.";
  /**
   * One factory is built per format, and createStyledLayerFactory returns this same instance on
   * every call.
   */
  private final TLcyGXYRasterLayerFactory myRasterLayerFactory;
  /**
   * Null until createAll runs.
   */
  private CustomizerProvider[] myCustomizerPanels;

  /**
   * Creates a new LayerFormat using the given settings.
   *
   * @param aLucyEnv           the {@code ILcyLucyEnv} instance.
   * @param aFormatName        the name of format
   * @param aConfigFormatName  the config name of the format
   * @param aAbstractProperties the config file
   * @param configPrefix       prefix used for configuration properties
   * @param fileTypeDescriptor the name of the file type descriptor
   * @param extensions         the extensions of the file type descriptor
   * @param defaultExtension   the defaultextension of the file type
   */
  public LayerFormat(
      ILcyLucyEnv aLucyEnv,
      String aFormatName,
      String aConfigFormatName,
      ALcyProperties aAbstractProperties,
      String configPrefix,
      String fileTypeDescriptor,
      String[] extensions,
      String defaultExtension) {
    super(aLucyEnv, aFormatName, aConfigFormatName, aAbstractProperties, configPrefix);
    // The filters must be built in this order because each one wraps the filter built just before
    // it.
    modelFormatFilter = new FormatModelFilter(createModelOfFormatFilter());
    gxyLayerFilter = new FormatLayerFilter(createGXYLayerOfFormatFilter(), modelFormatFilter);
    layerContextFilter = new FormatContextFilter(createLayerContextOfFormatFilter(false), gxyLayerFilter);
    // createScaleRangeProvider is overridable and runs here during construction, so an override
    // cannot rely on fields its own subclass has not yet initialized.
    myRasterLayerFactory = new TLcyGXYRasterLayerFactory(getShortPrefix(), modelFormatFilter, createScaleRangeProvider(), painterEnabled);

    // Writes defaults into the properties before initSettings reads them.
    putFileTypeDescriptor(configPrefix, fileTypeDescriptor, extensions, defaultExtension, aAbstractProperties);
    initSettings(configPrefix, aAbstractProperties);
  }

  private void putFileTypeDescriptor(String configPrefix, String fileTypeDescriptor, String[] extensions,
                                     String defaultExtension, ALcyProperties aAbstractProperties) {
    // Each of the three keys is written only when it is absent and the argument is non-null, so
    // configured values win; with configPrefix "x." the display name goes under
    // "x.fileTypeDescriptor.displayName".
    String key = configPrefix + "fileTypeDescriptor" + ".displayName";
    if (!aAbstractProperties.containsKey(key) && fileTypeDescriptor != null) {
      aAbstractProperties.putString(key, fileTypeDescriptor);
    }

    key = configPrefix + "fileTypeDescriptor" + ".defaultExtension";
    if (!aAbstractProperties.containsKey(key) && defaultExtension != null) {
      aAbstractProperties.putString(key, defaultExtension);
    }

    key = configPrefix + "fileTypeDescriptor" + ".filters";
    if (!aAbstractProperties.containsKey(key) && extensions != null) {
      aAbstractProperties.putStringArray(key, extensions);
    }
  }

  protected boolean isRasterPainterEnabled() {
    return painterEnabled;
  }

  private void initSettings(String configPrefix, ALcyProperties aAbstractProperties) {
    // The two loads differ only in their last argument, which is true for the settings used on
    // raster models.
    defaultSettings = MultilevelRasterProperties.loadMultilevelProperties(configPrefix, aAbstractProperties,
                                                                          false, false);
    rasterSettings = MultilevelRasterProperties.loadMultilevelProperties(configPrefix, aAbstractProperties,
                                                                         false, true);
    // Must follow the rasterSettings load because the color model is read from those settings.
    colorModelSettings = ColorModelUtils.loadColorModel(rasterSettings, COLOR_MODEL_PREFIX);
  }

  @Override
  protected void applyDefaultStyle(StyledGXYLayer aGXYLayer) {
    // The model decides the settings: a raster model gets rasterSettings and any other model gets
    // defaultSettings.
    ALcyProperties settings = RasterModels.isRasterModel(aGXYLayer.getModel()) ? rasterSettings : defaultSettings;
    applyStyleFromSource(settings, getLayerPrefix(), aGXYLayer);
    // Runs after the style is applied, so the color model is set on top of the chosen settings.
    ColorModelUtils.applyColorModel(aGXYLayer, colorModelSettings);
  }

  @Override
  protected LayerStyleConverter createLayerStyleConvertor() {
    return new LayerStyleConverter(getLucyEnv());
  }

  @Override
  protected GlobalLayerListener<ILcdGXYLayer> createStylePainterSet() {
    LayerListenerRegistry listenerRegistry = new LayerListenerRegistry();
    // The two painter provider sources are added before the listeners.
    listenerRegistry.addPainterProviderSource(new DefaultPainterProviderSource());
    listenerRegistry.addPainterProviderSource(new DefaultGXYComponentProvider());
    // The codec and the raster persister are attached only to layers that pass gxyLayerFilter.
    listenerRegistry.addFilteredGlobalListener(new LayerStyleCodec("", getLucyEnv()), gxyLayerFilter);
    listenerRegistry.addFilteredGlobalListener(new RasterStylePersister("rasterPainter."), gxyLayerFilter);
    // This returns a fresh provider, separate from the one given to the layer factory; if an
    // override returns null, no scale range persister is added.
    ScaleRanges scaleRangeProvider = createScaleRangeProvider();
    if (scaleRangeProvider != null) {
      listenerRegistry.addGlobalListener(new ScaleRangePersister("rasterPainter.", scaleRangeProvider));
    }
    return listenerRegistry.asLayerListener();
  }

  @Override
  protected PropertyConverter createStyleStore() {
    // Scale ranges are stored under "<layerPrefix>rasterPainter.scaleRanges" and split by
    // PrefixSet into ".ids" and ".scaleRanges" keys.
    return new PrefixSet(new String[]{getLayerPrefix() + "rasterPainter."});
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return myRasterLayerFactory;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ContentTypeProvider(this);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new LayerTypeProvider(this);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    CustomizerRegistry registry = new CustomizerRegistry(getLayerPrefix());
    registry.register(new DefaultPainterProviderSource());
    registry.register(new DefaultGXYComponentProvider());
    // Built the same way as createStylePainterSet: the format-specific pages are limited to layers
    // that pass gxyLayerFilter.
    registry.register(new LayerCustomizerProvider("", getLucyEnv()), gxyLayerFilter);
    registry.register(new RasterCustomizerFactory("rasterPainter.", getLucyEnv()), gxyLayerFilter);
    ScaleRanges scaleRanges = createScaleRangeProvider();
    if (scaleRanges != null) {
      // The scale range page is registered under a localized title and only when the provider is
      // non-null.
      registry.register(new ScaleRangeFactory("rasterPainter.", scaleRanges, getLucyEnv()), gxyLayerFilter, Language.getString("Scale ranges"));
    }
    return new ILcyCustomizerPanelFactory[]{registry.createCustomizer()};
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDefaultStyles() {
    CustomizerRegistry registry = new CustomizerRegistry(getLayerPrefix());
    registry.register(new DefaultPainterProviderSource());
    registry.register(new DefaultGXYComponentProvider());
    // Unlike the layer customizer pages, the raster customizer below is registered without
    // gxyLayerFilter.
    registry.register(new LayerCustomizerProvider("", false, false, getLucyEnv()), gxyLayerFilter);
    registry.register(new RasterCustomizerFactory("rasterPainter.", getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{registry.createCustomizer()};
  }

  @Override
  protected ModelHeightProviderFactory createModelHeightProviderFactory() {
    return new DefaultModelHeightProviderFactory();
  }

  protected ScaleRanges createScaleRangeProvider() {
    // Each call returns a new provider; a subclass may return null to drop the scale range
    // persister and page.
    return new RasterVisibleRangeProvider();
  }

  @Override
  protected StyleProvider createStyleProvider() {
    return new RasterStyleProvider();
  }

  @Override
  public void createAll() {
    // The base setup runs first, and then the panels are built exactly once.
    super.createAll();
    // created once and cached
    myCustomizerPanels = createCustomizerPanels();
  }

  @Override
  public CustomizerProvider[] getCustomizerPanels() {
    // Returns the cached array itself, not a copy, or null before createAll.
    return myCustomizerPanels;
  }

  @Override
  public ModelListener[] getOptionalCustomizerPanels() {
    // Each call returns a new empty array.
    return new ModelListener[0];
  }

  protected CustomizerProvider[] createCustomizerPanels() {
    // Hook called once from createAll; by default there are no panels.
    return new CustomizerProvider[0];
  }

}
