/*
 * Defines the NITF format for Lucy: decoding .ntf files, building layers through NITFLayerCodec,
 * and supplying style codecs, customizer panels and workspace codecs. createModelDecoders returns
 * a TLcdNITFModelDecoder subclass wrapped for status reporting. That subclass refuses sources a
 * CADRG decoder can fully decode, moves some decoded elements into a separate model, and hands
 * each source and result to modelRegistry. Both workspace codecs share modelRegistry and the
 * isModelOfFormat test. Scale-range support comes from createScaleRangeProvider, which layers,
 * style codecs and customizer panels each call.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.nitf.TLcdNITFModelDecoder;
import com.luciad.format.cadrg.TLcdCADRGModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.provider.b_2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Lucy format for NITF files.
 */
class TLcyNITFFormat extends com.luciad.internal.lucy.format.style.j {

  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(TLcyNITFFormat.class.getName());

  private static final String NITF_SHORT_PREFIX = "NITFFormat.";
  /**
   * Expands to com.luciad.lucy.addons.decoders.TLcyNITFDecoderAddOn.NITFFormat., which is passed
   * to the superclass and used to build the model codec key.
   */
  private static final String NITF_LONG_PREFIX = "com.luciad.lucy.addons.decoders.TLcyNITFDecoderAddOn." + NITF_SHORT_PREFIX;
  /**
   * Expands to TLcyNITFDecoderAddOn.NITFFormat., the prefix used for the file type descriptor
   * properties and the default layer properties key.
   */
  private static final String NITF_LEGACY_PREFIX = "TLcyNITFDecoderAddOn." + NITF_SHORT_PREFIX;

  /**
   * Field initializers run before the constructor body, so this codec exists before
   * manualScalesActive is assigned. It reads that flag only when a layer is created.
   */
  private final NITFLayerCodec layerCodec = new NITFLayerCodec(this);

  /**
   * Assigned once in the constructor and passed to every painter provider NITFLayerCodec builds
   * for com.luciad.format.nitf.c models.
   */
  final boolean manualScalesActive;
  /**
   * Shared by the decoder from createModelDecoders and by both workspace codecs from
   * createModelWorkspaceCodecs.
   */
  final com.luciad.internal.lucy.codec.D modelRegistry;

  public TLcyNITFFormat(ILcyLucyEnv aLucyEnv, a_2 aProperties) {
    super(aLucyEnv, NITF_LONG_PREFIX, NITF_LEGACY_PREFIX, aProperties);
    manualScalesActive = aProperties.s(getPropertyPrefix() + "manualScalesActive", false);
    // The key expands to TLcyNITFDecoderAddOn.NITFFormat.rasterGXYLayerCodec.defaultProperties,
    // with null as the default when the property is absent.
    Kr(getProperties().getString(NITF_LEGACY_PREFIX + "rasterGXYLayerCodec.defaultProperties", null));
    modelRegistry = new com.luciad.internal.lucy.codec.D(aLucyEnv.getWorkspaceManager());
  }

  static {
    // A SecurityException is logged and swallowed, so the class still loads without the editor
    // registration.
    try {
      PropertyEditorManager.registerEditor(com.luciad.format.cgm.a.c.class, com.luciad.a.r.class);
    } catch (SecurityException e) {
      LOG.error("Cannot register property editor", e);
    }
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createNitfFileTypeDescriptors();
  }

  /**
   * Produces one descriptor, labelled "NITF Files" for the pattern *.ntf, whose settings are read
   * under the legacy prefix.
   */
  private com.luciad.lucy.model.ALcyFileTypeDescriptor[] createNitfFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{
        com.luciad.internal.lucy.util.X.a(
            getProperties(), NITF_LEGACY_PREFIX,
            "NITF Files", new String[]{"*.ntf"},
            "ntf")
    };
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return layerCodec;
  }

  @Override
  protected b_2<ILcdGXYLayer> dmf() {
    com.luciad.internal.lucy.k.a.g styleCodecs = new com.luciad.internal.lucy.k.a.g();
    styleCodecs.a(new com.luciad.internal.lucy.k.a.f());
    styleCodecs.a(new com.luciad.internal.lucy.k.a.k());
    styleCodecs.a(new com.luciad.internal.lucy.k.a.b.a("", getLucyEnv()));
    styleCodecs.a(new com.luciad.internal.lucy.k.a.d.o("rasterPainter."));
    com.luciad.internal.lucy.format.T scaleRanges = createScaleRangeProvider();
    // The base createScaleRangeProvider never returns null, but subclasses may override it. In
    // that case the scale-range style codec is left out.
    if (scaleRanges != null) {
      styleCodecs.a(new com.luciad.internal.lucy.k.a.d.p("rasterPainter.", scaleRanges));
    }
    return styleCodecs.dRO();
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    TLcdNITFModelDecoder nitfDecoder = new TLcdNITFModelDecoder(com.luciad.util.be.ger()) {
      // Returns true only when a fresh CADRG decoder, using this format's input stream factory,
      // accepts the source and then decodes it without throwing.
      private boolean isCadrgSource(String aSource) {
        TLcdCADRGModelDecoder cadrgModelDecoder = new TLcdCADRGModelDecoder();
        cadrgModelDecoder.setInputStreamFactory(TLcyNITFFormat.this.dFf());
        boolean result = cadrgModelDecoder.canDecodeSource(aSource);
        if (result) {
          // Any exception during the trial decode turns the result back to false. A source the
          // CADRG decoder claims but cannot decode can therefore still be tried as NITF.
          try {
            cadrgModelDecoder.decode(aSource);
          } catch (Exception e) {
            result = false;
          }
        }
        return result;
      }

      @Override
      public boolean canDecodeSource(String aSource) {
        // The CADRG check runs first, so every call performs a full CADRG decode attempt on the
        // source before the NITF check.
        return !isCadrgSource(aSource) && super.canDecodeSource(aSource);
      }

      @Override
      public ILcdModel decode(String aSource) throws IOException {
        ILcdModel modelContext = super.decode(aSource);
        // Keeps the elements that are not com.luciad.format.raster.m, com.luciad.format.raster.i
        // or com.luciad.d.j instances, in their enumeration order.
        Vector nitfElements = (Vector) Collections.list(modelContext.elements()).stream()
                .filter(element -> !(element instanceof com.luciad.format.raster.m)
                        && !(element instanceof com.luciad.format.raster.i)
                        && !(element instanceof com.luciad.d.j))
                .collect(Collectors.toCollection(Vector::new));

        // With no such elements, the decoded model is returned as is. Example: a model with two
        // excluded-type elements and one other ends up with the two in modelContext and the one in
        // elementModel, and both are added to otherForModel, which becomes the result.
        if (!nitfElements.isEmpty()) {
          com.luciad.model.al otherForModel = new com.luciad.model.al(modelContext.getModelReference(), modelContext.getModelDescriptor());
          modelContext.removeElements(nitfElements, 2);
          otherForModel.addModel(modelContext);
          // The new descriptor is built from the original one; isModelOfFormat accepts this
          // descriptor type, so the split-off model still counts as NITF.
          com.luciad.internal.lucy.addons.i.o newDescriptor = new com.luciad.internal.lucy.addons.i.o(modelContext.getModelDescriptor());
          com.luciad.model.TLcd2DBoundsIndexedModel elementModel = new com.luciad.model.TLcd2DBoundsIndexedModel(modelContext.getModelReference(), newDescriptor);
          elementModel.addElements(nitfElements, 2);
          otherForModel.addModel(elementModel);
          modelContext = otherForModel;
        }
        // hand the source and the decoded model to the model registry
        modelRegistry.g(aSource, modelContext);
        return modelContext;
      }
    };
    // Uses the same dFf() factory that isCadrgSource gives the trial CADRG decoder.
    nitfDecoder.setInputStreamFactory(dFf());
    nitfDecoder.a(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    // The inner decoder is passed to the registry before wrapping. Callers only get the status
    // wrapper returned below.
    modelRegistry.j(nitfDecoder);

    //wrap the decoder in a status source model decoder
    TLinStatusSourceModelDecoder statusDecoder = new TLinStatusSourceModelDecoder(nitfDecoder);
    statusDecoder.addStatusListener(getLucyEnv());

    return new ILcdModelDecoder[]{statusDecoder};
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Returns 1 for models with a com.luciad.format.nitf.c descriptor and 8 for every other model.
    return aModelContext -> (aModelContext.getModelDescriptor() instanceof com.luciad.format.nitf.c) ? 1 : 8;
  }


  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Every layer item is reported as type 2, whatever its content.
    return aLayerItem -> 2;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    // Accepts both the decoder's own descriptor type and the descriptor decode() gives split-off
    // element models.
    return aModelContext.getModelDescriptor() instanceof com.luciad.format.nitf.c
            || aModelContext.getModelDescriptor() instanceof com.luciad.internal.lucy.addons.i.o;
  }

  @Override
  public com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The intersection cast makes the method-reference filter Serializable; the tree node codec
    // below gets the same filter and registry.
    M modelCodec = new M(this,
                         NITF_LONG_PREFIX + "modelCodec",
                         (ILcdFilter<ILcdModel> & Serializable) this::isModelOfFormat,
                         getShortPrefix(),
                         this.modelRegistry);
    com.luciad.internal.lucy.codec.G treeNodeCodec = new com.luciad.internal.lucy.codec.G(getLongPrefix() + "modelTreeNodeCodec",
                                                        (ILcdFilter<ILcdModel> & Serializable) this::isModelOfFormat,
                                                        this.modelRegistry,
                                                        getShortPrefix());
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{modelCodec, treeNodeCodec};
  }

  @Override
  protected com.luciad.lucy.util.e.a.d dmg() {
    return new com.luciad.internal.lucy.format.J(new String[]{dFm() + "rasterPainter."});
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return createCustomizerPanelFactories(false);
  }

  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] dEu() {
    return createCustomizerPanelFactories(true);
  }

  /**
   * The default variant (true) inverts the two boolean flags passed to the b.b.b panel and limits
   * the scale-range panel to layers of this format.
   */
  private com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createCustomizerPanelFactories(boolean aCreateDefault) {
    com.luciad.internal.lucy.gui.a.b.h customizerRegistry = new com.luciad.internal.lucy.gui.a.b.h(dFm());
    customizerRegistry.a(new com.luciad.internal.lucy.k.a.f());
    customizerRegistry.a(new com.luciad.internal.lucy.k.a.k());
    customizerRegistry.a(new com.luciad.internal.lucy.gui.a.b.b.b("", !aCreateDefault, !aCreateDefault, getLucyEnv()));
    customizerRegistry.a(new com.luciad.internal.lucy.gui.style.editor.C("rasterPainter.", getLucyEnv()));
    com.luciad.internal.lucy.format.T scaleRanges = createScaleRangeProvider();
    if (scaleRanges != null) {
      // Default panels use acceptGXYLayer. Layer panels use the shared h.Hou filter.
      ILcdFilter<Object> layerFilter = aCreateDefault ? (ILcdFilter<Object> & Serializable) this::acceptGXYLayer : com.luciad.internal.lucy.gui.a.b.h.Hou;
      customizerRegistry.a(
              new com.luciad.internal.lucy.gui.style.editor.D("rasterPainter.", scaleRanges, getLucyEnv()),
              layerFilter,
              com.luciad.lucy.util.language.TLcyLang.getString("Scale ranges")
      );
    }
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory action = customizerRegistry.dJA();
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{action};
  }

  /**
   * Creates a new instance on every call, so the layer codec, the style codecs and each customizer
   * set get separate providers.
   */
  protected com.luciad.internal.lucy.format.T createScaleRangeProvider() {
    return new com.luciad.internal.lucy.format.W();
  }

  @Override
  protected com.luciad.internal.lucy.k.d dEz() {
    return new com.luciad.internal.lucy.format.av();
  }

  /**
   * Non-layer objects are rejected before isGXYLayerOfFormat is consulted.
   */
  private boolean acceptGXYLayer(Object aObject) {
    return (aObject instanceof ILcdGXYLayer) && isGXYLayerOfFormat((ILcdGXYLayer) aObject);
  }

}
