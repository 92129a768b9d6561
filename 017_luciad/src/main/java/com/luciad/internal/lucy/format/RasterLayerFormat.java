/*
 * Builds the layer factory, style codecs, workspace codecs and customizer panels for a raster
 * format, and routes each layer to a single-level or multilevel variant through two filter chains
 * built in the constructor. In each chain, a model filter feeds a layer filter, which feeds a
 * layer-context filter. Default style properties and color maps are loaded once at construction,
 * and applyDefaultStyle later picks among them by the multilevel filter and by whether the model
 * holds elevation data. Scale-based codecs and customizers are added only when
 * createRasterScaleProvider returns a non-null provider.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.DefaultStylePartsRetriever;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.MultilevelRasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.ScalePainterProviderCodec;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * <p>This support class for a {@link com.luciad.lucy.format.ALcyFormat} handles creating the
 * required factories for a raster based format, for both single level and multilevel rasters.
 * It applies a default style to the raster layers.</p>
 *
 * <p>When a raster scale provider is available, a scale-based style is available via the format UI,
 * through the {@link com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer}.</p>
 *
 * @see com.luciad.internal.lucy.format.RasterScalePainterProvider for a raster scale painter implementation
 */
public abstract class RasterLayerFormat extends RasterFormat {

  /**
   * Single-level filter chain: the layer filter tests a layer's model with modelFilter, and the
   * context filter tests the context's layer with gxyLayerFilter.
   */
  private final ILcdFilter modelFilter;
  private final ILcdFilter gxyLayerFilter;
  private final ILcdFilter layerContextFilter;

  /**
   * Multilevel filter chain: a model passes only if the format's own model filter accepts it and
   * its descriptor is a TLcdMultilevelRasterModelDescriptor; the layer and context filters build
   * on that test.
   */
  private final ILcdFilter multilevelModelFilter;
  private final ILcdFilter multilevelGxyLayerFilter;
  private final ILcdFilter multilevelLayerContextFilter;

  /**
   * Created once in the constructor and reused by every call to createStyledGXYLayerFactory.
   */
  private final TLcyGXYRasterLayerFactory rasterLayerFactory;

  private final TLcyGXYMultilevelRasterLayerFactory multilevelRasterLayerFactory;

  /**
   * Loaded by initProperties; the color map is read from the elevation variant of the properties.
   */
  private ALcyProperties rasterStyleProperties;
  private ALcyProperties elevationRasterStyleProperties;
  private TLcdColorMap rasterColorMap;

  private ALcyProperties multilevelStyleProperties;
  private ALcyProperties elevationMultilevelStyleProperties;
  private TLcdColorMap multilevelColorMap;

  /**
   * Property prefixes under which readColorMap looks for "colorMap." keys for the single-level and
   * multilevel painters.
   */
  private static final String RASTER_COLOR_MODEL_PREFIX = "layer.rasterPainter.colorModel.";
  private static final String MULTILEVEL_COLOR_MODEL_PREFIX = "layer.multilevelRasterPainter.colorModel.";

  /**
   * Delegates with null file type descriptor name, filters and extension.
   */
  protected RasterLayerFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aPropertyPrefix) {
    this(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix, null, null, null);
  }

  public RasterLayerFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aPropertyPrefix, String aFileTypeDescriptorDisplayName, String[] aFileTypeDescriptorFilters, String aFileTypeDescriptorExtension) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix, aFileTypeDescriptorDisplayName, aFileTypeDescriptorFilters, aFileTypeDescriptorExtension);
    // Each filter wraps the one assigned just before it, so these assignments must keep this
    // order; the final fields cannot be read before they are set.
    modelFilter = new RasterModelFilter(createModelOfFormatFilter());
    gxyLayerFilter = new RasterGXYLayerFilter(createGXYLayerOfFormatFilter(), modelFilter);
    layerContextFilter = new RasterLayerContextFilter(createLayerContextOfFormatFilter(false), gxyLayerFilter);

    multilevelModelFilter = new MultilevelModelFilter(createModelOfFormatFilter());
    multilevelGxyLayerFilter = new GXYLayerModelFilter(createGXYLayerOfFormatFilter(), multilevelModelFilter);
    multilevelLayerContextFilter = new LayerContextFilter(createLayerContextOfFormatFilter(false), multilevelGxyLayerFilter);

    // createRasterScaleProvider is called once per factory here, and its result may be null, as
    // the null checks in the codec and customizer methods show.
    rasterLayerFactory = new TLcyGXYRasterLayerFactory(getShortPrefix(), modelFilter, createRasterScaleProvider(), isScaleRangesEnabled());
    multilevelRasterLayerFactory = new TLcyGXYMultilevelRasterLayerFactory(getShortPrefix(), multilevelModelFilter, createRasterScaleProvider(), isScaleRangesEnabled());

    // Runs after the filters and factories exist and after the superclass constructor, using the
    // same prefix and properties passed to it.
    initProperties(aPropertyPrefix, aProperties);
  }

  private void initProperties(String aPropertyPrefix, ALcyProperties aProperties) {
    rasterStyleProperties = RasterLayerDefaults.loadDefaultProperties(aPropertyPrefix, aProperties, false, false);
    elevationRasterStyleProperties = RasterLayerDefaults.loadDefaultProperties(aPropertyPrefix, aProperties, false, true);
    // readColorMap returns null when the counts are missing or the settings are invalid;
    // applyDefaultColorMap then falls back to the default elevation color map.
    rasterColorMap = ColorMapSupport.readColorMap(elevationRasterStyleProperties, RASTER_COLOR_MODEL_PREFIX);

    multilevelStyleProperties = RasterLayerDefaults.loadDefaultProperties(aPropertyPrefix, aProperties, true, false);
    elevationMultilevelStyleProperties = RasterLayerDefaults.loadDefaultProperties(aPropertyPrefix, aProperties, true, true);
    multilevelColorMap = ColorMapSupport.readColorMap(elevationMultilevelStyleProperties, MULTILEVEL_COLOR_MODEL_PREFIX);
  }

  /**
   * Sets the default style for the given layer by reading the
   * layer properties from the format properties, and applies the default color map.
   *
   * @param aGXYLayer the layer to style
   */
  @Override
  protected void applyDefaultStyle(GXYLayerBase aGXYLayer) {
    // The multilevel test comes first; any layer it rejects is styled with the single-level
    // defaults, without checking gxyLayerFilter.
    if (multilevelGxyLayerFilter.accept(aGXYLayer)) {
      // Elevation models get the elevation property set; all other models get the plain raster
      // set.
      ALcyProperties properties = TLcdElevationUtil.isElevationModel(aGXYLayer.getModel()) ? elevationMultilevelStyleProperties : multilevelStyleProperties;
      applyDefaultStyleFromStringProperties(properties, getLayerStylePropertyPrefix(), aGXYLayer);
      // Only changes a TLcdGXYLayer with an elevation model whose painter provider is an
      // ILcdRasterPainter; other layers keep their painter untouched.
      ColorMapSupport.applyDefaultColorMap(aGXYLayer, multilevelColorMap);

    } else {
      ALcyProperties properties = TLcdElevationUtil.isElevationModel(aGXYLayer.getModel()) ? elevationRasterStyleProperties : rasterStyleProperties;
      applyDefaultStyleFromStringProperties(properties, getLayerStylePropertyPrefix(), aGXYLayer);
      ColorMapSupport.applyDefaultColorMap(aGXYLayer, rasterColorMap);
    }

  }

  //Overridden methods that provide a decoder/encoder/customizers for raster formats

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Combines the single-level and multilevel factories, added in that order, into one composite
    // factory.
    TLcyCompositeGXYLayerFactory compositeGXYLayerFactory = new TLcyCompositeGXYLayerFactory();
    compositeGXYLayerFactory.addGXYLayerFactory(rasterLayerFactory);
    compositeGXYLayerFactory.addGXYLayerFactory(multilevelRasterLayerFactory);
    return compositeGXYLayerFactory;
  }

  /**
   * Registers layer and painter style codecs per filter, so a layer's style is encoded and decoded
   * only by the codecs whose filter accepts it.
   */
  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();

    builder.setLayerPainterSource(new DefaultLayerPainterSource());
    builder.setStylePartsRetriever(new DefaultStylePartsRetriever());

    //layers are applicable for rasters and multilevel rasters but do not have their own keys
    builder.addCodec(new GxyLayerStyleCodec("", getLucyEnv()), gxyLayerFilter);
    // Both layer codecs use an empty key prefix, so single-level and multilevel layers store their
    // layer settings under the same keys.
    builder.addCodec(new GxyLayerStyleCodec("", getLucyEnv()), multilevelGxyLayerFilter);

    //add painter factory related style codecs
    builder.addCodec(new RasterPainterCodec("rasterPainter."), gxyLayerFilter);
    // The painter codecs use distinct prefixes; the scale codecs below and the property converter
    // in createLayerStylePropertyConverter reuse these same two prefixes.
    builder.addCodec(new MultilevelRasterPainterCodec("multilevelRasterPainter.", getLucyEnv()), multilevelGxyLayerFilter);

    //and when enabled, scale based related style codecs
    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
    // A single provider instance is shared by both scale codecs; with a null provider no scale
    // settings are encoded.
    if (rasterScaleProvider != null) {
      builder.addCodec(new ScalePainterProviderCodec("rasterPainter.", rasterScaleProvider), gxyLayerFilter);
      builder.addCodec(new ScalePainterProviderCodec("multilevelRasterPainter.", rasterScaleProvider), multilevelGxyLayerFilter);
    }

    return builder.build();
  }

  /**
   * Keeps only the first codec returned by the superclass and requires that at least one exists,
   * since index 0 is read unconditionally.
   */
  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] workspaceCodecs = super.createGXYLayerWorkspaceCodecs();
    // The read-only wrapper keeps the superclass codec's UID, while the two filtered codecs get
    // new UIDs such as "<longPrefix>GXYLayerCodec.singleLevel", and each encodes only layers its
    // filter accepts.
    ALcyWorkspaceObjectCodec legacy = new ReadOnlyObjectCodec(workspaceCodecs[0], workspaceCodecs[0].getUID());
    return new ALcyWorkspaceObjectCodec[]{
        legacy,
        new FilteredWorkspaceCodec(workspaceCodecs[0], getLongPrefix() + "GXYLayerCodec" + ".singleLevel", gxyLayerFilter),
        new FilteredWorkspaceCodec(workspaceCodecs[0], getLongPrefix() + "GXYLayerCodec" + ".multiLevel", multilevelGxyLayerFilter)
    };
  }

  /**
   * Builds one panel factory for the layer customizer, combining layer, painter and, when
   * available, scale-range customizers.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());

    builder.setLayerPainterSource(new DefaultLayerPainterSource());
    builder.setStylePartsRetriever(new DefaultStylePartsRetriever());

    //layers are applicable for rasters and multilevel rasters but do not have their own keys
    //no multi layer customizer for multilevel rasters, but reusing the single layer customizer
    builder.addFilteredCustomizer(new LayerCustomizerPanelFactory("", getLucyEnv()), gxyLayerFilter);
    // The multilevel layer reuses the single-level layer customizer, selected by the multilevel
    // layer filter.
    builder.addFilteredCustomizer(new LayerCustomizerPanelFactory("", getLucyEnv()), multilevelGxyLayerFilter);

    //add painter factory related customizers
    builder.addFilteredCustomizer(new RasterPainterCustomizer("rasterPainter.", getLucyEnv()), gxyLayerFilter);
    // Unlike the single-level painter customizer, this one is added without a filter.
    builder.addCustomizer(new RasterPainterCustomizerFactory("multilevelRasterPainter.", getLucyEnv(), true));

    //and when enabled, scale based related customizers
    RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
    if (rasterScaleProvider != null) {
      // Both scale customizers share one provider and are titled with the localized "Scale ranges"
      // string.
      builder.addTitledCustomizer(new RasterScaleCustomizer("rasterPainter.", rasterScaleProvider, getLucyEnv()), gxyLayerFilter, TLcyLang.getString("Scale ranges"));
      builder.addTitledCustomizer(new RasterScaleCustomizer("multilevelRasterPainter.", rasterScaleProvider, getLucyEnv()), multilevelGxyLayerFilter, TLcyLang.getString("Scale ranges"));
    }

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  /**
   * Mirrors createGXYLayerCustomizerPanelFactories, but builds the layer customizers with two
   * false flags and adds no scale-range customizers.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());

    builder.setLayerPainterSource(new DefaultLayerPainterSource());
    builder.setStylePartsRetriever(new DefaultStylePartsRetriever());

    //layers are applicable for rasters and multilevel rasters but do not have their own keys
    //no multi layer customizer for multilevel rasters, but reusing the single layer customizer
    builder.addFilteredCustomizer(new LayerCustomizerPanelFactory("", false, false, getLucyEnv()), gxyLayerFilter);
    builder.addFilteredCustomizer(new LayerCustomizerPanelFactory("", false, false, getLucyEnv()), multilevelGxyLayerFilter);

    //add painter factory related customizers
    builder.addFilteredCustomizer(new RasterPainterCustomizer("rasterPainter.", getLucyEnv()), gxyLayerFilter);
    builder.addCustomizer(new RasterPainterCustomizerFactory("multilevelRasterPainter.", getLucyEnv(), true));

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    // Both painter prefixes are placed under the layer style prefix, so the converter covers the
    // same keys the painter and scale codecs write.
    return new ScaleRangePropertyConverter(new String[]{
        getLayerStylePropertyPrefix() + "rasterPainter.",
        getLayerStylePropertyPrefix() + "multilevelRasterPainter."
    });
  }

  /**
   * Narrows a format model filter to models with a multilevel raster descriptor.
   */
  protected static class MultilevelModelFilter implements ILcdFilter {
    private final ILcdFilter modelFilter;

    public MultilevelModelFilter(ILcdFilter aModelFilter) {
      modelFilter = aModelFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      // The && short-circuits, so the cast runs only after the wrapped filter accepts the object,
      // which must then be an ILcdModel.
      return modelFilter.accept(aObject) && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor;
    }
  }

  /**
   * Accepts a GXY layer when the layer filter accepts it and the model filter accepts its model.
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
      // The instanceof check comes first and guards the cast; the layer's model, not the layer, is
      // passed to the model filter.
      return aObject instanceof ILcdGXYLayer && layerFilter.accept(aObject) && rasterFilter.accept(((ILcdGXYLayer) aObject).getModel());
    }
  }

  /**
   * Filter for {@link TLcyLayerContext TLcyLayerContexts}.
   */
  protected static class LayerContextFilter implements ILcdFilter {
    /**
     * The layer info filter is applied to the context object itself, while the layer filter is
     * applied to the layer obtained from the context.
     */
    private ILcdFilter layerInfoFilter;
    private ILcdFilter layerFilter;

    public LayerContextFilter(ILcdFilter aLayerInfoFilter, ILcdFilter aLayerFilter) {
      layerInfoFilter = aLayerInfoFilter;
      layerFilter = aLayerFilter;
    }

    /**
     * Returns <code>true</code> if the given object is a <code>TLcyLayerContext</code> and if
     * it contains a capable layer according to the layer info filter and the layer filter.
     *
     * @param aObject The object to test.
     * @return <code>true</code> if the given object meets all requirements.
     */
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof TLcyLayerContext &&
             layerInfoFilter.accept(aObject) &&
             layerFilter.accept(((TLcyLayerContext) aObject).getLayer());
    }
  }

  /**
   * Gives the wrapped codec a different UID and restricts encoding to layers accepted by a filter;
   * only getUID and canEncodeObject are overridden.
   */
  private static class FilteredWorkspaceCodec extends DelegatingObjectCodec {
    private String uid;
    private ILcdFilter layerFilter;

    public FilteredWorkspaceCodec(ALcyWorkspaceObjectCodec aWorkspaceCodec, String aUID, ILcdFilter aLayerFilter) {
      super(aWorkspaceCodec);
      uid = aUID;
      layerFilter = aLayerFilter;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // The filter is checked first, so the wrapped codec is asked only about layers of the
      // matching raster kind.
      return layerFilter.accept(aObject) && super.canEncodeObject(aWSCodec, aObject, aParent);
    }
  }
}
