package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.format.azuremaps.TLcdAzureMapsModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.style.StyleCustomizerPanelFactoryBuilder;
import com.luciad.internal.lucy.gui.customizer.style.common.LayerStylePanelProvider;
import com.luciad.internal.lucy.gui.customizer.style.raster.RasterStylePanelProvider;
import com.luciad.internal.lucy.style.layer.BasicLayerStyle;
import com.luciad.internal.lucy.style.layer.LayerStyleSupport;
import com.luciad.internal.lucy.style.layer.LayerStyleSupportBuilder;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.style.gxy.ImageLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyAzureMapsFormat extends ALcyFileFormatWithStyle {

  final TLcdAzureMapsModelDecoder modelDecoder;

  TLcyAzureMapsFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aStore, TLcyAzureMapsAddOn addOn, DataSourceProvider dataSourceProvider) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aStore);
    modelDecoder = new TLcyAzureMapsModelDecoder(aLucyEnv, addOn, dataSourceProvider);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Quality factors come from the format properties, by default 0.6 for aerial and 0.3 for
    // labeled.
    double aerialQuality = getProperties().getDouble(getShortPrefix() + "quality.aerial",
                                                     .6);

    double labeledQuality = getProperties().getDouble(getShortPrefix() + "quality.labeled",
                                                     .3);
    return new TLcyAzureMapsGXYLayerFactory(getShortPrefix(),
                                            aerialQuality,
                                            labeledQuality);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Models are recognised by their descriptor type, not by a source name. A null model is
    // rejected.
    return aModel != null && aModel.getModelDescriptor() instanceof AzureMapsModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model and layer reports the same type, 1.
    return aModel -> 1;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return gxyLayer -> 1;
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Holds one empty slot. These descriptors are not used to open files.
    return new SourceDescriptor[1];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[1][1];
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Enables saving to and restoring from workspaces. Only the map style is stored; the key is
    // never written.
    return new ALcyWorkspaceObjectCodec[]{
        new AzureMapsModelCodec(getShortPrefix(),
                                getLongPrefix() + "modelCodec",
                                this)
    };
  }

  @Override
  protected LayerStyleSupport<ILcdGXYLayer> createStylePainterSet() {
    LayerStyleSupportBuilder thePainterStyleBuilder = new LayerStyleSupportBuilder();
    thePainterStyleBuilder.add(new BasicLayerStyle());
    thePainterStyleBuilder.add(new LayerStyleCodec("", getLucyEnv()));
    // The "earthRasterPainter." prefix must match the one used by RasterStylePanelProvider below,
    // so saved styles and the customizer agree.
    thePainterStyleBuilder.add(new ImageLayerStyleCodec("earthRasterPainter."));
    return thePainterStyleBuilder.build();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    StyleCustomizerPanelFactoryBuilder thePanelFactoryBuilder = new StyleCustomizerPanelFactoryBuilder(getLayerPrefix());
    thePanelFactoryBuilder.add(new BasicLayerStyle());
    thePanelFactoryBuilder.add(new LayerStylePanelProvider("",
                                     true,
                                     false,
                                     getLucyEnv()));
    thePanelFactoryBuilder.add(new RasterStylePanelProvider("earthRasterPainter."));
    CustomizerPanelFactory factory = thePanelFactoryBuilder.build();
    return new CustomizerPanelFactory[]{factory};
  }

  @Override
  protected LayerStyleConvertor createLayerStyleConvertor() {
    return new LayerStyleConvertor(getLucyEnv());
  }
}
