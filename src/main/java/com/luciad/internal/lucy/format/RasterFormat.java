/*
 * Base for raster format add-ons. It builds a chain of filters: raster models, then GXY layers
 * over such a model, then layer contexts holding such a layer. That chain scopes the style codec,
 * the customizer panels and the layer factory it creates. The constructor fills missing file type
 * descriptor properties from its arguments. It also loads two sets of default style properties,
 * one for elevation models and one for the rest, plus a color map read from the elevation set;
 * applyDefaultStyle picks between them per layer. A nested converter turns scale ranges into two
 * plain arrays for saving and back again when loading.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdImageModelHeightProviderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Abstract class for all raster format addons.
 */
public abstract class RasterFormat extends com.luciad.internal.lucy.format.style.ALcyCustomizableFileFormat implements CustomizerFactoryProvider {

  /**
   * Logs under the ALcyFormat category; the nested converter uses it to warn about scale ranges
   * that cannot be rebuilt.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcyFormat.class);
  /**
   * Field initializers run after the superclass constructor returns and before the rest of the
   * constructor body, so these filters exist when the layer factory is built. The create...Filter
   * methods, which may be overridden, are called at that point.
   */
  protected final ILcdFilter modelFilter = new RasterModelFilter(createModelOfFormatFilter());
  /**
   * Accepts GXY layers matched by the format's layer filter whose model also passes modelFilter.
   */
  protected final ILcdFilter gxyLayerFilter = new GXYLayerModelFilter(createGXYLayerOfFormatFilter(), modelFilter);
  /**
   * Accepts layer contexts matched by the format's context filter whose layer also passes
   * gxyLayerFilter.
   */
  protected final ILcdFilter layerContextFilter = new LayerContextFilter(
      createLayerContextOfFormatFilter(false),
      gxyLayerFilter
  );
  private final TLcyGXYRasterLayerFactory styledLayerFactory;
  /**
   * Read once when the layer factory is built, and through isScaleRangesEnabled.
   */
  private boolean scaleRangesEnabled = false;
  private ALcyProperties defaultProperties;
  /**
   * Style defaults for layers on an elevation model; defaultProperties covers all other raster
   * layers.
   */
  private ALcyProperties elevationProperties;
  private TLcdColorMap colorModel;
  /**
   * Key prefix under which the default color map is read from the elevation properties.
   */
  private static final String COLOR_MODEL_PREFIX = "layer.rasterPainter.colorModel.";
  /**
   * Set by createAll; before that, getCustomizerFactories returns null.
   */
  private ILcyCustomizerFactory[] customizerFactories;

  /**
   * Creates a raster format whose file type descriptors come from its properties (or from the
   * subclass) only.
   */
  public RasterFormat(
      ILcyLucyEnv aLucyEnv,
      String aLongPrefix,
      String aShortPrefix,
      ALcyProperties aProperties,
      String aPropertyPrefix) {
    // Passing null for the display name, filters and extension leaves those descriptor keys to
    // whatever the properties already hold.
    this(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix, null, null, null);
  }

  public RasterFormat(
      ILcyLucyEnv aLucyEnv,
      String aLongPrefix,
      String aShortPrefix,
      ALcyProperties aProperties,
      String aPropertyPrefix,
      String aFileTypeDescriptorDisplayName,
      String[] aFileTypeDescriptorFilters,
      String aFileTypeDescriptorExtension) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix);

    // createRasterScaleProvider is called during construction, so a subclass override runs before
    // the subclass's own fields are initialized. The base implementation returns a new
    // VisibleRangeProvider on each call, so this factory gets its own instance.
    styledLayerFactory = new TLcyGXYRasterLayerFactory(getShortPrefix(),
                                                       modelFilter,
                                                       createRasterScaleProvider(),
                                                       scaleRangesEnabled);

    // Writes into aProperties in place, and values already present there take priority over the
    // constructor arguments.
    initFileTypeDescriptor(aPropertyPrefix,
                           aFileTypeDescriptorDisplayName,
                           aFileTypeDescriptorFilters,
                           aFileTypeDescriptorExtension, aProperties);

    initProperties(aPropertyPrefix, aProperties);
  }

  private void initFileTypeDescriptor(
      String aPropertyPrefix,
      String aFileTypeDescriptorDisplayName,
      String[] aFileTypeDescriptorFilters,
      String aFileTypeDescriptorExtension, ALcyProperties aPropertiesSFCT
  ) {
    // Each of the three keys is written only when it is absent and its argument is non-null. For
    // example, with prefix "p." and an existing "p.fileTypeDescriptor.displayName", the given
    // display name is ignored.
    String name = aPropertyPrefix + "fileTypeDescriptor.displayName";
    if (!aPropertiesSFCT.containsKey(name)
        && aFileTypeDescriptorDisplayName != null) {
      aPropertiesSFCT.putString(name, aFileTypeDescriptorDisplayName);
    }

    String ext = aPropertyPrefix + "fileTypeDescriptor.defaultExtension";
    if (!aPropertiesSFCT.containsKey(ext)
        && aFileTypeDescriptorExtension != null) {
      aPropertiesSFCT.putString(ext, aFileTypeDescriptorExtension);
    }

    String filters = aPropertyPrefix + "fileTypeDescriptor.filters";
    if (!aPropertiesSFCT.containsKey(filters)
        && aFileTypeDescriptorFilters != null) {
      aPropertiesSFCT.putStringArray(filters, aFileTypeDescriptorFilters);
    }
  }

  protected boolean isScaleRangesEnabled() {
    return scaleRangesEnabled;
  }

  private void initProperties(String aPropertyPrefix, ALcyProperties aProperties) {
    // Both sets are loaded from the same prefix and properties. Only the last argument differs:
    // false for the general defaults, true for the elevation defaults.
    defaultProperties = RasterLayerDefaults.loadDefaultProperties(aPropertyPrefix, aProperties, false, false);
    elevationProperties = RasterLayerDefaults.loadDefaultProperties(aPropertyPrefix, aProperties, false, true);

    // The color map is read from the elevation set only, yet applyDefaultStyle passes it to
    // ColorMapSupport for every layer.
    colorModel = ColorMapSupport.readColorMap(elevationProperties, COLOR_MODEL_PREFIX);
  }

  @Override
  protected void applyDefaultStyle(com.luciad.internal.lucy.map.GXYLayerBase aLayerSFCT) {
    // Chosen per layer at styling time: a model that TLcdElevationUtil reports as elevation gets
    // the elevation defaults, and any other model gets the general ones.
    ALcyProperties properties = TLcdElevationUtil.isElevationModel(aLayerSFCT.getModel()) ?
        elevationProperties : defaultProperties;
    applyDefaultStyleFromStringProperties(properties, getLayerStylePropertyPrefix(), aLayerSFCT);

    ColorMapSupport.applyDefaultColorMap(aLayerSFCT, colorModel);
  }

  @Override
  protected com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter createLayerStyleConvertor() {
    return new com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // Each layer and painter codec is scoped by gxyLayerFilter, so only GXY layers on raster
    // models of this format are handled. Painter keys are nested under "rasterPainter.".
    com.luciad.internal.lucy.style.codec.StyleCodecRegistry builder = new com.luciad.internal.lucy.style.codec.StyleCodecRegistry();
    builder.addStylePartsRetriever(new com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource());
    builder.addStylePartsRetriever(new com.luciad.internal.lucy.style.codec.DefaultStylePartsRetriever());
    builder.addLayerCodec(new com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec("", getLucyEnv()), gxyLayerFilter);
    builder.addPainterCodec(new com.luciad.internal.lucy.style.codec.painter.RasterPainterCodec("rasterPainter."), gxyLayerFilter);
    // If an override returns a null provider, the scale range codec is left out; the GXY
    // customizer panels below follow the same rule.
    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
    if (rasterScaleProvider != null) {
      builder.addPainterProviderCodec(new com.luciad.internal.lucy.style.codec.painter.ScalePainterProviderCodec(
          "rasterPainter.",
          rasterScaleProvider));
    }
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    // Converts only keys under the layer style prefix plus "rasterPainter.", the same nesting the
    // painter codec and customizers use.
    return new ScaleRangePropertyConverter(new String[]{getLayerStylePropertyPrefix() + "rasterPainter."});
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Returns the single factory built in the constructor, so every call shares one instance.
    return styledLayerFactory;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Content type 1 is returned for every model, and the layer type provider below returns 1
        // for every layer.
        return 1;
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 1;
      }
    };
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder builder =
        new com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource());
    builder.addLayerPainterSource(new com.luciad.internal.lucy.style.codec.DefaultStylePartsRetriever());
    builder.addLayerCustomizerFactory(new com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory(
        "",
        getLucyEnv()), gxyLayerFilter);
    builder.addPainterCustomizerFactory(new com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer(
        "rasterPainter.",
        getLucyEnv()), gxyLayerFilter);
    // The scale range customizer is added only when a provider exists, and it appears under the
    // localized "Scale ranges" title.
    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
    if (rasterScaleProvider != null) {
      builder.addPainterProviderCustomizerFactory(new com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer("rasterPainter.",
                                                                                                     rasterScaleProvider,
                                                                                                     getLucyEnv()),
                                                       gxyLayerFilter,
                                                       TLcyLang.getString("Scale ranges"));
    }

    return new ILcyCustomizerPanelFactory[]{
        builder.createCustomizerPanelFactory()
    };
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createCustomizerPanelFactories() {
    com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder builder =
        new com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource());
    builder.addLayerPainterSource(new com.luciad.internal.lucy.style.codec.DefaultStylePartsRetriever());
    // Unlike the GXY layer panels, this builder passes two false flags to the layer customizer and
    // registers the painter customizer without a filter.
    builder.addLayerCustomizerFactory(new com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory(
        "",
        false,
        false,
        getLucyEnv()), gxyLayerFilter);
    builder.addPainterCustomizerFactory(new com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer("rasterPainter.",
                                                                                                     getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{
        builder.createCustomizerPanelFactory()
    };
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return new TLcdImageModelHeightProviderFactory();
  }

  protected RasterScaleProvider createRasterScaleProvider() {
    // The codec and customizer setup treat a null result as "no scale ranges".
    return new VisibleRangeProvider();
  }

  @Override
  protected com.luciad.internal.lucy.style.PropertyValueMatcher createPropertyValidator() {
    return new PimFormatV1();
  }

  @Override
  public void createAll() {
    // Base creation runs first, then the extra customizer factories are created and cached for
    // getCustomizerFactories.
    super.createAll();
    customizerFactories = createExtraCustomizerFactories();
  }

  @Override
  public ILcyCustomizerFactory[] getCustomizerFactories() {
    return customizerFactories;
  }

  @Override
  public ILcyObjectCustomizerFactory[] getObjectCustomizerFactories() {
    // Returns a new empty array on each call, never null.
    return new ILcyObjectCustomizerFactory[0];
  }

  protected ILcyCustomizerFactory[] createExtraCustomizerFactories() {
    // Subclasses override this to add customizer factories; the default adds none.
    return new ILcyCustomizerFactory[0];
  }

  /**
   * Stores each ScaleRanges value as two plain arrays before encoding and merges them back after
   * decoding. For example, prefix "p.rasterPainter." maps "p.rasterPainter.scaleRanges" to
   * "p.rasterPainter.scaleRanges.ids" and "p.rasterPainter.scaleRanges.scaleRanges".
   */
  public static class ScaleRangePropertyConverter implements ILcyPropertyConverter {

    private static final String IDS_SUFFIX = ".ids";
    private static final String SCALE_RANGES_SUFFIX = ".scaleRanges";

    private String[] fPrefixes;

    public ScaleRangePropertyConverter(String[] aPrefixes) {
      fPrefixes = aPrefixes;
    }

    @Override
    public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
      // Split a ScaleRanges field into an ids array and a scale ranges array.
      for (String prefix : fPrefixes) {
        String key = prefix + ScaleRangeUtil.SCALE_RANGES_KEY;
        if (aPropertiesSFCT.containsKey(key)) {
          // The value under the key must be a ScaleRanges for this cast. The original key is
          // removed so that only the two arrays are encoded.
          ScaleRanges scaleRanges = (ScaleRanges) aPropertiesSFCT.get(key, null);
          aPropertiesSFCT.remove(key);
          aPropertiesSFCT.putStringArray(key + IDS_SUFFIX, scaleRanges.getScaleIds());
          aPropertiesSFCT.putDoubleArray(key + SCALE_RANGES_SUFFIX, scaleRanges.getScaleValues());
        }
      }
    }

    @Override
    public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
      // Read the two arrays and combine them back to a ScaleRanges field.
      for (String prefix : fPrefixes) {
        String key = prefix + ScaleRangeUtil.SCALE_RANGES_KEY;
        // Both arrays must be present. If either is missing, neither key is removed and that
        // prefix is left as it was.
        if (!aPropertiesSFCT.containsKey(key + IDS_SUFFIX) || !aPropertiesSFCT.containsKey(key + SCALE_RANGES_SUFFIX)) {
          continue;
        }
        String[] ids = aPropertiesSFCT.getStringArray(key + IDS_SUFFIX, null);
        ids = normalizeIds(ids);
        double[] scaleRanges = aPropertiesSFCT.getDoubleArray(key + SCALE_RANGES_SUFFIX, null);

        // The raw arrays are removed before the rebuild. If the ScaleRanges constructor rejects
        // them, the entry is lost and only a warning is logged.
        aPropertiesSFCT.remove(key + IDS_SUFFIX);
        aPropertiesSFCT.remove(key + SCALE_RANGES_SUFFIX);

        try {
          aPropertiesSFCT.put(key, new ScaleRanges(ids, scaleRanges));
        } catch (IllegalArgumentException e) {
          sLogger.warn("Invalid style file: " + e.getMessage());
        }
      }
    }

    /**
     * Replaces a single "default" id by the visible range label.
     */
    private String[] normalizeIds(String[] aIds) {
      // Only an array holding exactly one "default" id is rewritten; "default" among several ids
      // is kept.
      if (aIds.length == 1 && aIds[0].equals("default")) {
        return new String[]{VisibleRangeProvider.visibleRangeLabel};
      } else {
        return aIds;
      }
    }
  }

  /**
   * Accepts only a TLcyLayerContext that passes the info filter and whose layer passes the layer
   * filter. Because && short-circuits, the cast is reached only for contexts.
   */
  protected static class LayerContextFilter implements ILcdFilter {

    private ILcdFilter layerInfoFilter;
    private ILcdFilter layerFilter;

    public LayerContextFilter(ILcdFilter aLayerInfoFilter, ILcdFilter aLayerFilter) {
      layerInfoFilter = aLayerInfoFilter;
      layerFilter = aLayerFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof TLcyLayerContext
          && layerInfoFilter.accept(aObject)
          && layerFilter.accept(((TLcyLayerContext) aObject).getLayer());
    }
  }

  /**
   * Follows the same pattern for GXY layers: the layer must pass the first filter and its model
   * the second.
   */
  protected static class GXYLayerModelFilter implements ILcdFilter {

    private ILcdFilter layerFilter;
    private ILcdFilter rasterFilter;

    public GXYLayerModelFilter(ILcdFilter aLayerFilter, ILcdFilter aRasterFilter) {
      layerFilter = aLayerFilter;
      rasterFilter = aRasterFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdGXYLayer
          && layerFilter.accept(aObject)
          && rasterFilter.accept(((ILcdGXYLayer) aObject).getModel());
    }
  }

  /**
   * The cast to ILcdModel runs only after the inner filter accepts, so that filter must accept
   * ILcdModel objects only. A model whose descriptor is not a raster descriptor is rejected.
   */
  protected static class RasterModelFilter implements ILcdFilter {

    private final ILcdFilter modelFilter;

    public RasterModelFilter(ILcdFilter aModelFilter) {
      modelFilter = aModelFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      return modelFilter.accept(aObject)
          && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdRasterModelDescriptor;
    }
  }
}
