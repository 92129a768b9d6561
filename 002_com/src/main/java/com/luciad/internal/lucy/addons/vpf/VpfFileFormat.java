/*
 * Configures the VPF format for the surrounding framework, with each factory hook building one
 * piece: decoders, file type descriptors, layer customizer panels, style components, workspace
 * codecs and data source handlers. The ModelCache and decoder add-on passed in are handed to the
 * model workspace codec and the data source handler, and a single TLcyVPFLayerFactory made from
 * the layer prefix at construction answers every layer factory request. createDecoder is static
 * and builds a decoder configured the same way for any caller.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.provider.b_2;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Handles all loading of VPF data, styling of the layers, creating the GUI for it, plus the workspace I/O.
 */

public class VpfFileFormat extends ALcyFileFormatWithStyle {

  /**
   * Handed to the model workspace codec; the cache is not created here, so its lifetime belongs to
   * the caller.
   */
  private ModelCache modelCache;
  private TLcyVPFDecoderAddOn decoderAddOn;
  private TLcyVPFLayerFactory layerFactory3;

  public VpfFileFormat(com.luciad.lucy.ILcyLucyEnv aEnv, String aAddOnName, String aLayerPrefix, ALcyProperties aProperties,
                       ModelCache aModelCache, TLcyVPFDecoderAddOn aDecoderAddOn) {
    super(aEnv, aAddOnName, aLayerPrefix, aProperties);
    modelCache = aModelCache;
    decoderAddOn = aDecoderAddOn;
    // Built once here so dme and getLayerFactory always return the same instance.
    layerFactory3 = new TLcyVPFLayerFactory(aLayerPrefix);
    // The default style read from the properties, with null as fallback, is passed to Kr during
    // construction.
    Kr(getProperties().getString("TLcyVPFDecoderAddOn.VPFFormat.defaultStyle", null));
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // One descriptor group, read from properties with the TLcyVPFDecoderAddOn.propertiesFile.
    // prefix.
    return new String[][]{
        com.luciad.internal.lucy.util.X.h(getProperties(), "TLcyVPFDecoderAddOn.propertiesFile.", null)
    };
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{
        new VpfFileTypeDescriptor()
    };
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return getLayerFactory();
  }

  TLcyVPFLayerFactory getLayerFactory() {
    return layerFactory3;
  }

  /**
   * Matching is by exact, case-sensitive type name VPF, so a descriptor naming vpf is rejected.
   */
  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    if ("VPF".equals(aModel.getModelDescriptor().getTypeName())) {
      return true;
    }
    return false;
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Panel factories are added in a fixed order to one container factory, which yields a single
    // combined panel factory; the last two entries take the labelPainter. and
    // polylineLabelPainter. prefixes.
    com.luciad.internal.lucy.gui.a.b.h containerFac = new com.luciad.internal.lucy.gui.a.b.h(dFm());
    containerFac.a(new LabelPainterProvider());
    containerFac.a(new com.luciad.internal.lucy.k.a.f());
    containerFac.a(new com.luciad.internal.lucy.gui.a.b.b.b("", true, true, getLucyEnv()));
    containerFac.a(new com.luciad.internal.lucy.gui.a.b.a.f("labelPainter.", getLucyEnv()));
    containerFac.a(new com.luciad.internal.lucy.gui.a.b.a.h("polylineLabelPainter.", getLucyEnv()));
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{containerFac.dJA()};
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new VpfModelContentTypeProvider();
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // A single decoder with the settings createDecoder gives every caller, using the input stream
    // factory from dFf.
    return new ILcdModelDecoder[]{createDecoder(dFf())};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new VpfLayerTypeProvider();
  }

  @Override
  protected b_2<com.luciad.view.gxy.ILcdGXYLayer> dmf() {
    // Built in the same order and with the same prefixes as the customizer panels above, beginning
    // with a LabelPainterProvider.
    com.luciad.internal.lucy.k.a.g lCompProviderBuilder = new com.luciad.internal.lucy.k.a.g();
    lCompProviderBuilder.a(new LabelPainterProvider());
    lCompProviderBuilder.a(new com.luciad.internal.lucy.k.a.f());
    lCompProviderBuilder.a(new com.luciad.internal.lucy.k.a.b.a("", getLucyEnv()));
    lCompProviderBuilder.a(new com.luciad.internal.lucy.k.a.a.j("labelPainter."));
    lCompProviderBuilder.a(new com.luciad.internal.lucy.k.a.a.l("polylineLabelPainter."));
    return lCompProviderBuilder.dRO();
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new com.luciad.internal.lucy.format.style.e(this, "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.GXYLayerCodec.", createGXYLayerOfFormatFilter())
    };
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new VpfModelWorkspaceCodec(modelCache)
    };
  }

  /**
   * Accepts the dht extension and a dht. variant, with display name VPF Files, under the
   * TLcyVPFDecoderAddOn. property prefix; used both for the descriptor list and for the data
   * source handler.
   */
  private com.luciad.lucy.model.ALcyFileTypeDescriptor createFileTypeDescriptor() {
    return com.luciad.internal.lucy.util.X.a(
        getProperties(),
        "TLcyVPFDecoderAddOn.",
        "VPF Files",
        new String[]{"dht", "dht."},
        null);
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{
        createFileTypeDescriptor()
    };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{
        com.luciad.internal.lucy.util.X.h(getProperties(), "TLcyVPFDecoderAddOn.", null)
    };
  }

  @Override
  protected com.luciad.lucy.model.a[] createDataSourceHandlers() {
    // The handler gets its descriptor from createFileTypeDescriptor plus the add-on passed at
    // construction.
    VpfDataSourceHandler handler = new VpfDataSourceHandler(createFileTypeDescriptor(), decoderAddOn);
    return new com.luciad.lucy.model.a[]{handler};
  }

  static TLcdVPFModelDecoder createDecoder(ILcdInputStreamFactory aInputStreamFactory) {
    TLcdVPFModelDecoder decoder = new TLcdVPFModelDecoder() {
    };

    // ec(true) is applied to every decoder this method builds.
    decoder.ec(true);

    // A null factory leaves the decoder's default input stream factory unchanged.
    if (aInputStreamFactory != null) {
      decoder.setInputStreamFactory(aInputStreamFactory);
    }

    return decoder;
  }

}
