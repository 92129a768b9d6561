/*
 * Tells Lucy how to decode, save, show and style LuciadFusion vector tile store data on 2D maps.
 * The constructor creates one lazily built model decoder, tied to the Fusion environment and the
 * tile store provider, and one GXY layer factory; the create methods hand out these same
 * instances. As a result, the decoder that opens data is also the one the workspace codec uses to
 * restore models. The style customizer and the style properties codec are assembled the same way,
 * sharing the layer factory's label painter source, the same property prefixes and a filter that
 * keeps layers with VPF data away from label painter styling. No data source handlers are offered.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.internal.lucy.addons.earth.layer.HeightProviderPainterFactory;
import com.luciad.internal.lucy.addons.fusion.FusionModelCodec;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.internal.lucy.addons.fusion.format.TLcyFusionDataSourceModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * {@code ALcyFormat} implementation for LuciadFusion vector data sources.
 */
class FusionVectorFormat extends ALcyFileFormatWithStyle {

  /**
   * Created once in the constructor and returned by createStyledGXYLayerFactory, so every caller
   * gets this same instance.
   */
  private final ILcdGXYLayerFactory gxyLayerFactory3;
  /**
   * Shared by createModelDecoders and the workspace model codec, so models are opened and restored
   * the same way.
   */
  private final ILcdModelDecoder modelDecoder;
  private final ALfnTileStoreProvider tileStoreProvider;

  /**
   * Static, so code without a format instance can build the same kind of converter this format
   * returns from createLayerStyleConvertor; each call makes a new one.
   */
  static LightspeedStyleConverter newLayerStyleConvertor(ILcyLucyEnv aLucyEnv) {
    return new LightspeedStyleConverter(aLucyEnv);
  }

  public FusionVectorFormat(
      ALfnEnvironment aEnvironment, ALfnTileStoreProvider aTileStoreProvider,
      ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aConfig
  ) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aConfig);
    tileStoreProvider = aTileStoreProvider;
    this.gxyLayerFactory3 = new TLcyFusionVectorGXYLayerFactory(getShortPrefix());

    // The supplier postpones building the Fusion decoder until the wrapper needs it; it reads the
    // tileStoreProvider field when it runs, and that field is assigned above.
    this.modelDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(
        () -> new TLcyFusionDataSourceModelDecoder(aEnvironment, tileStoreProvider, true)
        , aLucyEnv
    );
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Reports the same type for every layer without looking at the layer.
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 1;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return gxyLayerFactory3;
  }

  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return new HeightProviderPainterFactory();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // No domain objects are saved in workspaces for this format.
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return FusionModelUtil.isVectorTileStoreModel(aModel);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Restoring a model from a workspace goes through the same decoder and tile store provider
    // that opened it.
    return new ALcyWorkspaceObjectCodec[]{
        new FusionModelCodec(modelDecoder, tileStoreProvider, getLongPrefix(), getShortPrefix())
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the same content type, whatever its contents.
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        return 2;
      }
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{ { null} };
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // No data source handlers, so both handler descriptor arrays below are empty too.
    return new ALcyDataSourceHandler[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The customizer uses the layer style property prefix, and the label painter customizer is
    // only offered for layers that the VPF filter accepts.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());

    builder.addLayerPainterSource(new TLcyFusionVectorGXYLayerFactory.LabelPainterCodec());
    // The prefixes "" and "labelPainter." match those in createLayerPropertiesCodec, so what the
    // customizer edits and what the codec saves refer to the same properties.
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(
        new DataObjectLabelPainterCustomizer("labelPainter.", getLucyEnv()),
        createVpfExclusionFilter()
    );

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  /**
   * A new filter each call that accepts any object that is not a GXY layer; it rejects a layer
   * only when its model is non-null, is a tile store model and has a VPF product id. A layer with
   * a null model is therefore accepted.
   */
  private ILcdFilter createVpfExclusionFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        if (!(aObject instanceof ILcdGXYLayer)) {
          return true;
        }
        ILcdModel model = ((ILcdGXYLayer) aObject).getModel();
        boolean containVPFData = model != null && FusionModelUtil.isTileStoreModel(model) && FusionModelUtil.hasVpfProductId(model);
        return !containVPFData;
      }
    };
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // Mirrors the customizer setup with the same label painter source, prefixes and VPF filter, so
    // saved style properties line up with the customizer fields.
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new TLcyFusionVectorGXYLayerFactory.LabelPainterCodec());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addLabelPainterCodec(new DataObjectLabelPainterStyleCodec("labelPainter."), createVpfExclusionFilter());
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return newLayerStyleConvertor(getLucyEnv());
  }
}
