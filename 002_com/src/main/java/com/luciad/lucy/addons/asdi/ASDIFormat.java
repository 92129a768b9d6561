/*
 * Plugs ASDI file decoding into the Lucy styled file-format base class by supplying the parts that
 * class asks for: file type descriptors, a wrapped model decoder, a layer factory, workspace
 * codecs, layer type and content type providers, and a customizer panel factory. Two model filters
 * split decoded models between a single-model codec and a model-list codec, and isModelOfFormat
 * accepts a model when either filter does. One decoderRegistry, built from the workspace manager,
 * is shared by the decoder and both model codecs. The decoder passes each decoded source and its
 * model to this registry.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.aU;
import com.luciad.internal.lucy.p.E;
import com.luciad.internal.lucy.p.H;
import com.luciad.internal.lucy.util.X;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;

class ASDIFormat extends ALcyFileFormatWithStyle {

  static final String STATIC_PREFIX = "static.";
  static final String FORMAT_PREFIX = "TLcyASDIDecoderAddOn.ASDIFormat.";
  private String fileTypeName;
  private String[] fileExtensions;
  private String fileDescription;
  static final String ADDON_PREFIX = "TLcyASDIDecoderAddOn.";
  /**
   * Expands to "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.static.", and every codec UID
   * below is built from it, for example "...static.ModelCodec".
   */
  static final String STATIC_PACKAGE_PREFIX = "com.luciad.lucy.addons.asdi." + ADDON_PREFIX + STATIC_PREFIX;
  private static final String LAYER_NODE_KEY = "ASDIFormat.layerNode";

  /**
   * Kept package-visible because ASDILayerFilter reads it to decide which GXY layers belong to
   * this format.
   */
  ILcdFilter<ILcdModel> modelFilter = new com.luciad.internal.lucy.addons.c.e();
  private ILcdFilter<ILcdModel> modelListFilter = new com.luciad.internal.lucy.addons.c.f();

  /**
   * Field initializers run after the superclass constructor returns, so getShortPrefix() is called
   * on an already initialised base.
   */
  GXYLayerFactory layerFactory5 = new GXYLayerFactory(getShortPrefix());
  /**
   * Assigned in the constructor body, after the field initializers, so the layer factory above is
   * created before the registry exists.
   */
  com.luciad.internal.lucy.p.D decoderRegistry;

  public ASDIFormat(com.luciad.lucy.ILcyLucyEnv e, ALcyProperties aProperties, String aFileTypeName, String[] aFileExtensions, String aFileDescription) {
    super(e, STATIC_PACKAGE_PREFIX, ADDON_PREFIX, aProperties, FORMAT_PREFIX);
    fileTypeName = aFileTypeName;
    fileExtensions = aFileExtensions;
    fileDescription = aFileDescription;
    decoderRegistry = new com.luciad.internal.lucy.p.D(e.getWorkspaceManager());
  }

  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private com.luciad.lucy.model.ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    a_2 props = getProperties();
    com.luciad.lucy.model.ALcyFileTypeDescriptor fileTypeDescriptor = X.a(props, ADDON_PREFIX, fileTypeName, fileExtensions, fileDescription);
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[]{fileTypeDescriptor};
  }


  /**
   * createGXYLayer calls createLayer, so both entry points return the same layer from
   * layerFactory5.
   */
  protected ILcdGXYLayerFactory dme() {
    return new ILcdGXYLayerFactory() {
      public aU createLayer(ILcdModel aModel) {
        return (aU) layerFactory5.createGXYLayer(aModel);
      }

      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        return createLayer(aModel);
      }
    };
  }

  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    com.luciad.internal.lucy.format.style.e layerCodec = new com.luciad.internal.lucy.format.style.e(this, STATIC_PACKAGE_PREFIX + "GXYLayerCodec",
                         new ASDILayerFilter(this));
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{layerCodec};
  }

  protected ILcdModelDecoder[] createModelDecoders() {
    // The real ASDI decoder is built inside the supplier lambda given to the wrapper factory
    // together with the Lucy environment, and it reads its input through the base class's input
    // stream factory.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.c(
        () -> {
          TLcdASDIModelDecoder modelDecoder = new TLcdASDIModelDecoder() {
            @Override
            public ILcdModel decode(String aSource) throws IOException {
              ILcdModel model = super.decode(aSource);
              // Reached only when super.decode returns normally; if decoding throws IOException,
              // nothing is handed to the registry.
              decoderRegistry.g(aSource, model);
              return model;
            }
          };
          modelDecoder.setInputStreamFactory(dFg());
          return modelDecoder;
        },
        getLucyEnv());
    // The registry receives the wrapping decoder, not the inner ASDI decoder built by the lambda.
    decoderRegistry.j(decoder);
    return new ILcdModelDecoder[]{decoder};
  }

  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ASDIGXYLayerTypeProvider(this);
  }

  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ASDIModelContentTypeProvider(this);
  }

  protected com.luciad.internal.lucy.format.lightspeed.q createLayerStyleConvertor() {
    return new com.luciad.internal.lucy.format.lightspeed.q(getLucyEnv());
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    // The list filter is tested first, and the single-model filter runs only when the list filter
    // rejects the model.
    return modelListFilter.accept(aModel) || modelFilter.accept(aModel);
  }

  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new E(STATIC_PACKAGE_PREFIX + "ModelObjectCodec", createModelOfFormatFilter(), ADDON_PREFIX)
    };
  }

  /**
   * Both codecs share decoderRegistry. Their UIDs differ only in the suffix, "ModelListCodec" or
   * "ModelCodec". The array lists the single-model codec first.
   */
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    com.luciad.internal.lucy.p.G modelList = new com.luciad.internal.lucy.p.G(STATIC_PACKAGE_PREFIX + "ModelListCodec",
        modelListFilter,
        decoderRegistry,
        ADDON_PREFIX
      );
    H model = new H(STATIC_PACKAGE_PREFIX + "ModelCodec", modelFilter, ADDON_PREFIX, decoderRegistry);
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{model, modelList};
  }

  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{new AsdiCustomizerFactory(getLucyEnv())};
  }

}
