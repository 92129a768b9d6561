/*
 * Provides a layer format that handles single-level and multilevel raster models side by side. The
 * constructor builds two parallel filter chains from the format's own filters: a model filter, a
 * layer filter that wraps it, and a context filter that wraps the layer filter. The multilevel
 * chain also requires a multilevel raster model descriptor. Each chain gets its own layer factory,
 * color model properties, style codecs, workspace codec and customizer entries, and the layer
 * filters route each layer to the matching set. Painter settings for the two kinds are kept under
 * the "rasterPainter." and "multilevelRasterPainter." sub-prefixes registered in the prefix set.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.RasterModelSupport;
import com.luciad.internal.lucy.gui.customizer.composite.CustomizerPanelFactoryBuilder;
import com.luciad.internal.lucy.gui.customizer.composite.layer.LayerCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.composite.raster.MultilevelRasterPainterCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.composite.raster.RasterPainterCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.composite.raster.ScaleRangesCustomizerFactory;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.provider.DefaultGXYComponentProvider;
import com.luciad.internal.lucy.style.provider.DefaultPainterProvider;
import com.luciad.internal.lucy.style.provider.PainterProvider;
import com.luciad.internal.lucy.style.provider.PainterProviderBuilder;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.RasterStyleCodec2;
import com.luciad.internal.lucy.style.gxy.RasterStylePersister;
import com.luciad.internal.lucy.style.gxy.ScaleRangePersister;
import com.luciad.internal.lucy.workspace.UIDWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.prefix.PrefixCollection;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ColorModelProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.GXYModelLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

public abstract class RasterLayerFormat extends LayerFormat {
  private final ILcdFilter rasterModelFilter;
  private final ILcdFilter rasterLayerFilter;
  private final ILcdFilter rasterContextFilter;
  private final ILcdFilter multilevelModelFilter;
  private final ILcdFilter multilevelLayerFilter;
  private final ILcdFilter multilevelContextFilter;
  private final TLcyGXYRasterLayerFactory singleLevelLayerFactory;
  private final TLcyGXYMultilevelRasterLayerFactory multilevelLayerFactory;
  /**
   * Loaded by initColorModels; the painter variants also feed the derived ColorModelProperties,
   * and addLayer picks one of the two variants per layer.
   */
  private ALcyProperties rasterColorModel;
  private ALcyProperties rasterPainterColorModel;
  private ColorModelProperties rasterColorModelProperties;
  private ALcyProperties multilevelColorModel;
  private ALcyProperties multilevelPainterColorModel;
  private ColorModelProperties multilevelColorModelProperties;
  private static final String RASTER_PAINTER_COLOR_MODEL_PREFIX = "layer.rasterPainter.colorModel.";
  private static final String MULTILEVEL_RASTER_PAINTER_COLOR_MODEL_PREFIX = "layer.multilevelRasterPainter.colorModel.";

  protected RasterLayerFormat(ILcyLucyEnv lucyEnv, String longPrefix, String shortPrefix, ALcyProperties properties, String prefix) {
    this(lucyEnv, longPrefix, shortPrefix, properties, prefix, null, null, null);
  }

  /**
   * The create...Filter methods, getScaleRanges and getRasterSettings all run while this
   * constructor executes, so overrides of them run before any subclass constructor body and must
   * not read fields that body sets.
   */
  public RasterLayerFormat(ILcyLucyEnv lucyEnv, String longPrefix, String shortPrefix, ALcyProperties properties, String prefix, String displayName, String[] extensions, String description) {
    super(lucyEnv, longPrefix, shortPrefix, properties, prefix, displayName, extensions, description);
    // createModelOfFormatFilter is called once per chain, so each chain wraps its own filter
    // instance; the multilevel chain narrows its copy to models with a multilevel raster
    // descriptor.
    this.rasterModelFilter = new FormatModelFilter(this.createModelOfFormatFilter());
    this.rasterLayerFilter = new FormatLayerFilter(this.createGXYLayerOfFormatFilter(), this.rasterModelFilter);
    this.rasterContextFilter = new FormatContextFilter(this.createLayerContextOfFormatFilter(false), this.rasterLayerFilter);
    this.multilevelModelFilter = new RasterModelFilter(this.createModelOfFormatFilter());
    this.multilevelLayerFilter = new GXYLayerModelFilter(this.createGXYLayerOfFormatFilter(), this.multilevelModelFilter);
    this.multilevelContextFilter = new LayerContextFilter(this.createLayerContextOfFormatFilter(false), this.multilevelLayerFilter);
    // Both factories get the same scale ranges and raster settings and differ only in the model
    // filter passed in.
    this.singleLevelLayerFactory = new TLcyGXYRasterLayerFactory(this.getShortPrefix(), this.rasterModelFilter, this.getScaleRanges(), this.getRasterSettings());
    this.multilevelLayerFactory = new TLcyGXYMultilevelRasterLayerFactory(this.getShortPrefix(), this.multilevelModelFilter, this.getScaleRanges(), this.getRasterSettings());
    this.initColorModels(prefix, properties);
  }

  /**
   * Loads four property sets from two boolean flags: the first flag is true for the multilevel
   * fields, the second for the painter fields. Only the painter variants are turned into
   * ColorModelProperties, under the key prefixes held in the two constants.
   */
  private void initColorModels(String prefix, ALcyProperties properties) {
    this.rasterColorModel = MultilevelRasterProperties.loadMultilevelProperties(prefix, properties, false, false);
    this.rasterPainterColorModel = MultilevelRasterProperties.loadMultilevelProperties(prefix, properties, false, true);
    this.rasterColorModelProperties = ColorModelUtils.createColorModelProperties(this.rasterPainterColorModel, "layer.rasterPainter.colorModel.");
    this.multilevelColorModel = MultilevelRasterProperties.loadMultilevelProperties(prefix, properties, true, false);
    this.multilevelPainterColorModel = MultilevelRasterProperties.loadMultilevelProperties(prefix, properties, true, true);
    this.multilevelColorModelProperties = ColorModelUtils.createColorModelProperties(this.multilevelPainterColorModel, "layer.multilevelRasterPainter.colorModel.");
  }

  @Override
  protected void addLayer(GXYLayer layer) {
    // The multilevel check comes first because the single-level branch is a plain else, so any
    // layer the multilevel filter rejects gets the single-level color models. Example: a layer on
    // a multilevel model that uses the painter color model gets multilevelPainterColorModel, then
    // multilevelColorModelProperties.
    if (this.multilevelLayerFilter.accept(layer)) {
      this.addLayerWithColorModel(RasterModelSupport.usesPainterColorModel(layer.getModel()) ? this.multilevelPainterColorModel : this.multilevelColorModel, this.getPrefix(), layer);
      ColorModelUtils.applyColorModelProperties(layer, this.multilevelColorModelProperties);
    } else {
      this.addLayerWithColorModel(RasterModelSupport.usesPainterColorModel(layer.getModel()) ? this.rasterPainterColorModel : this.rasterColorModel, this.getPrefix(), layer);
      ColorModelUtils.applyColorModelProperties(layer, this.rasterColorModelProperties);
    }

  }

  @Override
  protected ILcdGXYLayerFactory createLayerFactory() {
    TLcyCompositeGXYLayerFactory factory = new TLcyCompositeGXYLayerFactory();
    // Single-level is added before multilevel.
    factory.addLayerFactory(this.singleLevelLayerFactory);
    factory.addLayerFactory(this.multilevelLayerFactory);
    return factory;
  }

  @Override
  protected PainterProvider<GXYModelLayer> createPainterProvider() {
    // The two default providers are added without a filter, while each style codec is paired with
    // one chain's layer filter and the sub-prefix that createPrefixSet registers for that chain.
    PainterProviderBuilder builder = new PainterProviderBuilder();
    builder.add(new DefaultPainterProvider());
    builder.add(new DefaultGXYComponentProvider());
    builder.add(new LayerStyleCodec("", this.getLucyEnv()), this.rasterLayerFilter);
    builder.add(new LayerStyleCodec("", this.getLucyEnv()), this.multilevelLayerFilter);
    builder.add(new RasterStylePersister("rasterPainter."), this.rasterLayerFilter);
    builder.add(new RasterStyleCodec2("multilevelRasterPainter.", this.getLucyEnv()), this.multilevelLayerFilter);
    ScaleRanges scaleRanges = this.getScaleRanges();
    // Scale range persistence is registered only when the format has scale ranges; a null result
    // leaves both chains without it.
    if (scaleRanges != null) {
      builder.add(new ScaleRangePersister("rasterPainter.", scaleRanges), this.rasterLayerFilter);
      builder.add(new ScaleRangePersister("multilevelRasterPainter.", scaleRanges), this.multilevelLayerFilter);
    }

    return builder.build();
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Only the first codec from the superclass is used, so the superclass must return at least
    // one; any further codecs are dropped.
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    // Keeps that codec under its existing UID, next to two filtered codecs whose UIDs are built
    // from the long prefix, one per chain.
    UIDWorkspaceCodec uidCodec = new UIDWorkspaceCodec(codecs[0], codecs[0].getUID());
    ALcyWorkspaceObjectCodec singleLevelCodec = new GXYLayerCodec(codecs[0], this.getLongPrefix() + "GXYLayerCodec.singleLevel", this.rasterLayerFilter);
    ALcyWorkspaceObjectCodec multilevelCodec = new GXYLayerCodec(codecs[0], this.getLongPrefix() + "GXYLayerCodec.multiLevel", this.multilevelLayerFilter);
    return new ALcyWorkspaceObjectCodec[]{uidCodec, singleLevelCodec, multilevelCodec};
  }

  @Override
  protected CustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Same structure as the painter provider: unfiltered defaults first, then customizer factories
    // per chain.
    CustomizerPanelFactoryBuilder builder = new CustomizerPanelFactoryBuilder(this.getPrefix());
    builder.add(new DefaultPainterProvider());
    builder.add(new DefaultGXYComponentProvider());
    builder.add(new LayerCustomizerFactory("", this.getLucyEnv()), this.rasterLayerFilter);
    builder.add(new LayerCustomizerFactory("", this.getLucyEnv()), this.multilevelLayerFilter);
    builder.add(new RasterPainterCustomizerFactory("rasterPainter.", this.getLucyEnv()), this.rasterLayerFilter);
    builder.add(new MultilevelRasterPainterCustomizerFactory("multilevelRasterPainter.", this.getLucyEnv(), true));
    ScaleRanges scaleRanges = this.getScaleRanges();
    // Scale range panels are added only when scale ranges are non-null, each titled with the
    // localized "Scale ranges" label.
    if (scaleRanges != null) {
      builder.add(new ScaleRangesCustomizerFactory("rasterPainter.", scaleRanges, this.getLucyEnv()), this.rasterLayerFilter, Language.getString("Scale ranges"));
      builder.add(new ScaleRangesCustomizerFactory("multilevelRasterPainter.", scaleRanges, this.getLucyEnv()), this.multilevelLayerFilter, Language.getString("Scale ranges"));
    }

    return new CustomizerPanelFactory[]{builder.build()};
  }

  @Override
  protected CustomizerPanelFactory[] createDefaultCustomizerPanelFactories() {
    // Same as the layer customizers, except that the layer customizer factories get two false
    // flags and no scale range panels are added.
    CustomizerPanelFactoryBuilder builder = new CustomizerPanelFactoryBuilder(this.getPrefix());
    builder.add(new DefaultPainterProvider());
    builder.add(new DefaultGXYComponentProvider());
    builder.add(new LayerCustomizerFactory("", false, false, this.getLucyEnv()), this.rasterLayerFilter);
    builder.add(new LayerCustomizerFactory("", false, false, this.getLucyEnv()), this.multilevelLayerFilter);
    builder.add(new RasterPainterCustomizerFactory("rasterPainter.", this.getLucyEnv()), this.rasterLayerFilter);
    builder.add(new MultilevelRasterPainterCustomizerFactory("multilevelRasterPainter.", this.getLucyEnv(), true));
    return new CustomizerPanelFactory[]{builder.build()};
  }

  @Override
  protected PrefixCollection createPrefixSet() {
    // Registers the two sub-prefixes used by the painter codecs, persisters and customizers above.
    return new PrefixSet(new String[]{this.getPrefix() + "rasterPainter.", this.getPrefix() + "multilevelRasterPainter."});
  }
}
