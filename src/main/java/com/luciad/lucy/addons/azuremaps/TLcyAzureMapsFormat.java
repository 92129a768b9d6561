/*
 * Defines the Lucy format for Azure Maps models, tying one model decoder to the shared
 * DataSourceProvider. It adds a GXY layer factory whose painting qualities come from the format
 * properties. A workspace codec saves only the map style. Layer-style codecs and customizer panels
 * handle raster painting. Models are recognised by their descriptor type rather than by a file
 * name. The single decoder is also reached directly by AzureMapsModelCodec, so workspace restores
 * and ordinary decodes share one path.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.format.azuremaps.TLcdAzureMapsModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.EarthRasterPainterCustomizerFactory;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyAzureMapsFormat extends ALcyFileFormatWithStyle {

  /**
   * Left package-visible so AzureMapsModelCodec can call decodeSource on it. On an IOException
   * that call removes the stored user key before rethrowing.
   */
  final TLcdAzureMapsModelDecoder modelDecoder;

  TLcyAzureMapsFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aStore, TLcyAzureMapsAddOn addOn, DataSourceProvider dataSourceProvider) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aStore);
    // The decoder keeps the provider, but it always asks it with credential prompts disabled.
    modelDecoder = new TLcyAzureMapsModelDecoder(aLucyEnv, addOn, dataSourceProvider);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Quality factors come from the format properties, by default 0.6 for aerial and 0.3 for
    // labeled.
    double aerialQuality = getProperties().getDouble(getShortPrefix() + "quality.aerial",
                                                     .6);

    double labeledQuality = getProperties().getDouble(getShortPrefix() + "quality.labeled",
                                                     .3);
    // The factory gives labeledQuality to styles whose isLabeled is true and aerialQuality to all
    // others. With the defaults, a labeled style paints at 0.3 and imagery paints at 0.6.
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
    // Like the content type, every GXY layer gets type 1 whatever its model.
    return gxyLayer -> 1;
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Holds one empty slot. These descriptors are not used to open files.
    return new ALcyFileTypeDescriptor[1];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // One group holding one null name, matching the single empty descriptor slot above.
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

  /**
   * Builds the codec that saves and restores layer styles. DefaultLayerPainterSource locates the
   * painter parts, GxyLayerStyleCodec covers layer-level settings and RasterPainterStyleCodec
   * covers the raster painter settings.
   */
  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry thePainterStyleBuilder = new StyleCodecRegistry();
    thePainterStyleBuilder.addStylePartsRetriever(new DefaultLayerPainterSource());
    // Uses the empty prefix, the same one the LayerCustomizerPanelFactory below is given, so saved
    // layer properties and the customizer line up.
    thePainterStyleBuilder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    // The "earthRasterPainter." prefix must match the one used by EarthRasterPainterCustomizerFactory
    // below, so saved styles and the customizer agree.
    thePainterStyleBuilder.addPainterCodec(new RasterPainterStyleCodec("earthRasterPainter."));
    return thePainterStyleBuilder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Panel properties sit under the format's layer style prefix, so they share a namespace with
    // the style codec.
    StyledCustomizerPanelBuilder thePanelFactoryBuilder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    thePanelFactoryBuilder.addLayerPainterSource(new DefaultLayerPainterSource());
    thePanelFactoryBuilder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("",
                                     true,
                                     false,
                                     getLucyEnv()));
    // Pairs with the RasterPainterStyleCodec above through the shared "earthRasterPainter."
    // prefix.
    thePanelFactoryBuilder.addPainterCustomizerFactory(new EarthRasterPainterCustomizerFactory("earthRasterPainter."));
    // Returns one factory that joins the layer and painter customizers into a single panel.
    return new ILcyCustomizerPanelFactory[]{thePanelFactoryBuilder.createCustomizerPanelFactory()};
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    // Built on the Lucy environment, with no Azure-specific settings.
    return new LightspeedStyleConverter(getLucyEnv());
  }
}
