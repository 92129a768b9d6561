/*
 * Registers Fusion tile store data as a styled Lucy file format for GXY views. The constructor
 * builds one model decoder and one layer factory, and the create methods hand out those same
 * instances, so decoding, workspace restore and layer creation share them. Label handling is
 * assembled twice, once for customizer panels and once for the style painter set, each from the
 * same lookup, a layer style part and a label part restricted by FusionLayerFilter. Data source
 * handlers with their descriptors and domain object workspace codecs are left empty.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.fusion.factory.FusionFactory;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.internal.lucy.addons.earth.layer.EarthLayerHeightProviderFactory;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.internal.lucy.addons.fusion.FusionWorkspaceCodec;
import com.luciad.internal.lucy.addons.fusion.format.TLcyFusionDataSourceModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.panel.CustomizerPanelFactoryBuilder;
import com.luciad.internal.lucy.gui.customizer.panel.label.LabelCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.panel.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.style.component.StylePainterSet;
import com.luciad.internal.lucy.style.component.StylePainterSetBuilder;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.Layer;

class FusionVectorFormat extends ALcyFileFormatWithStyle {

  /**
   * Model decoder
   */
  private final ILcdModelDecoder modelDecoder;
  /**
   * GXY layer factory
   */
  private final ILcdGXYLayerFactory layerFactory;
  /**
   * Tile store
   */
  private final TileStore tileStore;

  /**
   * Needs only the Lucy environment; createLayerStyleConvertor passes this format's environment.
   */
  static LayerStyleConvertor createStyleConvertor(ILcyLucyEnv aLucyEnv) {
    return new LayerStyleConvertor(aLucyEnv);
  }

  public FusionVectorFormat(FusionFactory aFusionFactory, TileStore aTileStore, ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);

    tileStore = aTileStore;

    // The short prefix goes to the layer factory, which uses it as the ID of every layer it
    // creates.
    layerFactory = new TLcyFusionVectorGXYLayerFactory(getShortPrefix());
    // The decoder is supplied through a lambda, so the wrapper decides when
    // TLcyFusionDataSourceModelDecoder is built; tileStore is assigned on the line above, so it is
    // set even if the wrapper calls the lambda at once.
    modelDecoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> new TLcyFusionDataSourceModelDecoder(aFusionFactory, tileStore, true), aLucyEnv);
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new FusionLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return layerFactory;
  }

  @Override
  protected LayerHeightProviderFactory createLayerHeightProviderFactory() {
    return new EarthLayerHeightProviderFactory();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // This format provides no domain object codecs; models are handled through
    // createModelWorkspaceCodecs.
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Returns the same wrapped decoder that the workspace codec restores models with, so both
    // share one instance.
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Uses the same check as the layer factory, so every model this format claims gets a non-null
    // layer from it.
    return FusionModelUtil.isFusionModelSupported(aModel);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new FusionWorkspaceCodec(modelDecoder, tileStore, getLongPrefix(), getShortPrefix())
    };
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new FusionContentTypeProvider(this);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[]{
            null
    };
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  @Override
  protected DataSourceHandler[] createDataSourceHandlers() {
    return new DataSourceHandler[0];
  }

  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new SourceDescriptor[0];
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected CustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    CustomizerPanelFactoryBuilder builder = new CustomizerPanelFactoryBuilder(getLayerPrefix());
    // The lookup holds no state, so a fresh instance per builder is enough.
    builder.add(new FusionLabelPainterLookup());
    builder.add(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    // Uses the same "labelPainter." prefix as the ExpressionsLabelStyleHandler in
    // createStylePainterSet; keep the two equal when editing either.
    builder.add(new LabelCustomizerPanelFactory("labelPainter.", getLucyEnv()), createLayerFilter());

    return new CustomizerPanelFactory[]{builder.build()};
  }

  /**
   * Returns a new filter on each call, so the customizer and style painter builders never share an
   * instance.
   */
  private Filter createLayerFilter() {
    // Rejects layers whose model is both a Fusion coverage model and a Fusion tile model,
    // so the label painter handling is not applied to them.
    return new FusionLayerFilter(this);

  }

  @Override
  protected StylePainterSet<Layer> createStylePainterSet() {
    // Mirrors createGXYLayerCustomizerPanelFactories: the same lookup, a layer style part with an
    // empty prefix, and a label part under the same filter, so styling and customizing cover the
    // same layers.
    StylePainterSetBuilder builder = new StylePainterSetBuilder();
    builder.add(new FusionLabelPainterLookup());

    builder.add(new LayerStyleCodec("", getLucyEnv()));
    builder.add(new ExpressionsLabelStyleHandler("labelPainter."), createLayerFilter());

    return builder.build();
  }

  @Override
  protected LayerStyleConvertor createLayerStyleConvertor() {
    return createStyleConvertor(getLucyEnv());
  }
}
