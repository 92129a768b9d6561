/*
 * Describes USRP, ASRP and ADRG raster files for Lucy around one decoder built in the constructor.
 * That decoder is shared by createModelDecoders, the model list and two model workspace codecs.
 * Models are recognised by either of two descriptor types, and layers by the superclass test or by
 * a layer node carrying LAYER_NODE_ID. For layers, a list codec is placed before the inherited
 * codecs; for models, most codecs are wrapped so that they only decode. The customizer dialog adds
 * USRP painter and scale range panels.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.usrp.TLcdUSRPModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.e_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class USRPFormat extends com.luciad.internal.lucy.format.G {
  private static final String SHORT_PREFIX = "USRPFormat.";
  private static final String FULL_ADDON_NAME = "com.luciad.lucy.addons.decoders.TLcyUSRPDecoderAddOn";
  /**
   * Resolves to com.luciad.lucy.addons.decoders.TLcyUSRPDecoderAddOn.USRPFormat., the prefix of
   * every codec name built below.
   */
  private static final String FULL_PREFIX = FULL_ADDON_NAME + '.' + SHORT_PREFIX;
  private static final String LEGACY_PREFIX = "TLcyUSRPDecoderAddOn." + SHORT_PREFIX;

  private final TLcdUSRPModelDecoder usrpDecoder;

  /**
   * Workspace ID of the layer node.
   */
  private static final String LAYER_NODE_ID = SHORT_PREFIX + "layerNode";

  /**
   * Instance initializers run after the superclass constructor but before the constructor body.
   * The overridden createGXYLayerFactory is therefore already called here, while modelList and
   * usrpDecoder are still unset.
   */
  private final TLcyUSRPDecoderAddOn$USRPLayerCodec layerCodec = new TLcyUSRPDecoderAddOn$USRPLayerCodec(
      FULL_ADDON_NAME,
      LEGACY_PREFIX,
      createModelOfFormatFilter(),
      createGXYLayerFactory()
  );

  private final com.luciad.internal.lucy.p.D modelList;

  public USRPFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, LEGACY_PREFIX, FULL_PREFIX, aProperties, LEGACY_PREFIX, "USRP/ASRP/ADRG Files", new String[]{"*01.THF", "*01.GEN", "*01.QAL", "*.SOU", "*.IMG"}, "THF");
    modelList = new com.luciad.internal.lucy.p.D(aLucyEnv.getWorkspaceManager());

    // This one instance is also registered with modelList below and handed to two model codecs, so
    // settings made here apply in each of those places.
    usrpDecoder = new TLcyUSRPDecoderAddOn$USRPFormat$1(this, com.luciad.util.be.ger(), aLucyEnv);
    usrpDecoder.bn(true);
    usrpDecoder.setInputStreamFactory(dFf());
    modelList.j(usrpDecoder);
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory lFactory = super.createGXYLayerFactory();
    // Wraps the superclass factory instead of replacing it, and a new wrapper is made on each
    // call.
    return new TLcyUSRPDecoderAddOn$USRPFormat$2(this, lFactory);
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{usrpDecoder};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.usrp.b || aModel.getModelDescriptor() instanceof com.luciad.format.usrp.e;
  }

  @Override
  public boolean isGXYLayerOfFormat(com.luciad.view.gxy.ILcdGXYLayer aGXYLayer) {
    // For a bo layer, the ID is compared with USRPFormat.layerNode, the value of LAYER_NODE_ID.
    return
        super.isGXYLayerOfFormat(aGXYLayer)
            || (aGXYLayer instanceof com.luciad.internal.lucy.map.bo && ((com.luciad.internal.lucy.map.bo) aGXYLayer).getID().equals(LAYER_NODE_ID));
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    com.luciad.internal.lucy.gui.a.b.h bDialogFactory = new com.luciad.internal.lucy.gui.a.b.h(dFm());
    bDialogFactory.a(new com.luciad.internal.lucy.k.a.f());
    bDialogFactory.a(new com.luciad.internal.lucy.k.a.k());
    bDialogFactory.a(new com.luciad.internal.lucy.gui.a.b.b.b("", getLucyEnv()), GTT);
    bDialogFactory.a(new UsrpCustomizerProvider("rasterPainter.", getLucyEnv()), GTT);
    com.luciad.internal.lucy.format.T lScaleRangeProvider = dEy();
    // dEy is overridden in this class to return a new UsrpScaleFormatter, so here the scale range
    // panel is always added.
    if (lScaleRangeProvider != null) {
      bDialogFactory.a(new com.luciad.internal.lucy.gui.a.b.d.D("rasterPainter.", lScaleRangeProvider, getLucyEnv()), GTT, com.luciad.lucy.util.language.TLcyLang.getString("Scale ranges"));
    }

    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{bDialogFactory.dJA()};
  }

  private com.luciad.util.ILcdFilter createLayerFilter() {
    // Gathers this format's layer-context filter, called with false, and a UsrpLayerFilter into
    // one e_2 filter.
    e_2 < Object > lFilter = new e_2<Object>();
    lFilter.addFilter(createLayerContextOfFormatFilter(false));
    lFilter.addFilter(new UsrpLayerFilter(this));
    return lFilter;
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    com.luciad.internal.lucy.p.w layerListCodec = new com.luciad.internal.lucy.p.w(FULL_ADDON_NAME + '.' + SHORT_PREFIX + "layerListCodec",
                                                                                    LAYER_NODE_ID,
                                                                                    LEGACY_PREFIX,
                                                                                    layerCodec
    );

    // The list codec goes to index 0 and the inherited codecs shift up by one; with two inherited
    // codecs the result is [layerListCodec, c0, c1].
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] lImplicitCodecs = super.createGXYLayerWorkspaceCodecs();
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] lCodecs = new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[lImplicitCodecs.length + 1];
    System.arraycopy(lImplicitCodecs, 0, lCodecs, 1, lImplicitCodecs.length);
    lCodecs[0] = layerListCodec;
    return lCodecs;
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    com.luciad.internal.lucy.p.G modelListCodec = new com.luciad.internal.lucy.p.G(
        FULL_ADDON_NAME + '.' + SHORT_PREFIX + "modelListCodec",
        createModelOfFormatFilter(),
        modelList,
        LEGACY_PREFIX
    );
    com.luciad.internal.lucy.p.H modelOfModelListCodec = new com.luciad.internal.lucy.p.H(
        FULL_ADDON_NAME + '.' + SHORT_PREFIX + "modelOfModelListCodec",
        createModelOfFormatFilter(),
        LEGACY_PREFIX,
        modelList,
        usrpDecoder
    );

    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] lImplicitCodecs = super.createModelWorkspaceCodecs();
    // Four extra slots follow the inherited codecs. With two inherited codecs the array has six
    // entries: 0 and 1 are the wrapped inherited codecs, 2 and 3 the wrapped list codecs, 4 the
    // wrapper codec and 5 the tree node codec. Every entry except the last two is wrapped in
    // DelegatingCodec and so never encodes.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] lCodecs = new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[lImplicitCodecs.length + 4];
  
    for (int i = 0; i < lImplicitCodecs.length; i++) {
      com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec lCodec = lImplicitCodecs[i];
      lCodecs[i] = new DelegatingCodec(lCodec);
    }
  
    lCodecs[lCodecs.length - 4] = new DelegatingCodec(modelListCodec);
    lCodecs[lCodecs.length - 3] = new DelegatingCodec(modelOfModelListCodec);
    com.luciad.internal.lucy.g.b modelListWrapperCodec = new com.luciad.internal.lucy.g.b(
        FULL_ADDON_NAME + '.' + SHORT_PREFIX + "modelListWrapperCodec",
        createModelOfFormatFilter(),
        LEGACY_PREFIX
    );
    lCodecs[lCodecs.length - 2] = modelListWrapperCodec;
    lCodecs[lCodecs.length - 1] = new com.luciad.internal.lucy.p.F(
        FULL_ADDON_NAME + '.' + SHORT_PREFIX + "modelTreeNodeCodec",
        createModelOfFormatFilter(),
        usrpDecoder,
        LEGACY_PREFIX
    );
    return lCodecs;
  }

  @Override
  protected com.luciad.internal.lucy.format.T dEy() {
    // A new formatter is made on each call, and each one reads the default scale format from the
    // Lucy environment when it is built.
    return new UsrpScaleFormatter(this);
  }
}
