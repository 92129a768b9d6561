/*
 * Registers the ASDI file format with the framework. It supplies one file type descriptor, a
 * lazily built decoder, a GXY layer factory, workspace codecs for models, layers and domain
 * objects, and a customizer panel factory. Each successful decode records the source name and its
 * model in modelRegistry, and both model workspace codecs are given that same registry. The
 * registry receives its decoder only in createModelDecoders. Recognition rests on two model
 * filters, one for trajectory containers and one for leaf trajectory models, and isModelOfFormat
 * accepts a model that passes either.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.addons.asdi.AsdiModelFilters;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;

class ASDIDecoderFormat extends ALcyFileFormatWithStyle {

  /**
   * Sits at the end of UID_PREFIX, so every UID built here ends in "TLcyASDIDecoderAddOn.static.".
   */
  static final String staticPrefix = "static.";
  static final String formatPrefix = "TLcyASDIDecoderAddOn.ASDIFormat.";

  /**
   * The three file type descriptor arguments are kept until createFileTypeDescriptors builds the
   * single descriptor from them.
   */
  private String fileTypeDisplayName;
  private String[] fileTypeFilters;
  private String fileTypeExtension;

  static final String PREFIX = "TLcyASDIDecoderAddOn.";
  /**
   * Evaluates to "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.static."; for example, the
   * layer codec UID becomes that string followed by "GXYLayerCodec".
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.asdi." + PREFIX + staticPrefix;
  private static final String layerNodeKey = "ASDIFormat.layerNode";

  /**
   * Matches leaf trajectory models; it is shared by isModelOfFormat, LayerModelFilter and the leaf
   * model codec.
   */
  private ILcdFilter<ILcdModel> leafModelFilter = new AsdiModelFilters.TrajectoryModelFilter();
  /**
   * Matches models that contain trajectories; it is shared by isModelOfFormat and the model list
   * codec.
   */
  private ILcdFilter<ILcdModel> modelListFilter = new AsdiModelFilters.TrajectoryContainerFilter();

  private GXYLayerFactory gxyLayerFactory2;
  /**
   * Maps source names to decoded models for the workspace codecs; it is filled by the decode
   * override in createModelDecoders.
   */
  private IndexedModelDecoder modelRegistry;

  public ASDIDecoderFormat(ILcyLucyEnv aLucyEnv,
                           ALcyProperties aConfiguration,
                           String aFileTypeDescriptorDisplayName,
                           String[] aFileTypeDescriptorFilters,
                           String aFileTypeDescriptorExtension) {
    // Must run first, because getShortPrefix, used on the next line, comes from the superclass
    // state set here.
    super(aLucyEnv, UID_PREFIX, PREFIX, aConfiguration, formatPrefix);

    this.gxyLayerFactory2 = new GXYLayerFactory(getShortPrefix());
    this.fileTypeDisplayName = aFileTypeDescriptorDisplayName;
    this.fileTypeFilters = aFileTypeDescriptorFilters;
    this.fileTypeExtension = aFileTypeDescriptorExtension;
    modelRegistry = new IndexedModelDecoder(aLucyEnv.getWorkspaceManager());
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(),
                                                           PREFIX,
                                                           fileTypeDisplayName,
                                                           fileTypeFilters,
                                                           fileTypeExtension)
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Delegates to gxyLayerFactory2; createLayer casts the result to GXYLayerBase, so a delegate
    // returning any other layer type throws ClassCastException.
    return new ILcdGXYLayerFactory() {
      public GXYLayerBase createLayer(ILcdModel aModel) {
        return (GXYLayerBase) gxyLayerFactory2.createGXYLayer(aModel);
      }

      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel model) {
        return createLayer(model);
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Only layers whose model passes leafModelFilter are handled, so layers over container models
    // are not encoded by this codec.
    ALcyWorkspaceObjectCodec leafLayerCodec = new StyledLayerWorkspaceCodec(UID_PREFIX + "GXYLayerCodec", new LayerModelFilter());

    return new ALcyWorkspaceObjectCodec[]{leafLayerCodec};
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The real decoder is built lazily, on first use. The registry decodes through the lazy
    // wrapper, so restoring a workspace builds it.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      // Decoding is extended rather than replaced: the parent decodes, then the model is recorded
      // under its source name.
      TLcdASDIModelDecoder asdiModelDecoder = new TLcdASDIModelDecoder() {
        @Override
        public ILcdModel decode(String aSourceName) throws IOException {
          ILcdModel model = super.decode(aSourceName);
          // Runs only after super.decode returns, so a source that fails with IOException is never
          // registered.
          modelRegistry.registerSource(aSourceName, model);

          return model;
        }
      };
      asdiModelDecoder.setInputStreamFactory(createStatusInputStreamFactory());
      return asdiModelDecoder;
    }, getLucyEnv());
    modelRegistry.setModelDecoder(decoder);

    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Returns 1 for every layer, whatever its content.
        return 1;
      }
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns 4 for every model, whatever its content.
        return 4;
      }
    };
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // The container filter is checked first; the leaf filter is consulted only when it rejects.
    return modelListFilter.accept(aModel) || leafModelFilter.accept(aModel);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(UID_PREFIX + "ModelObjectCodec", createModelOfFormatFilter(),
                                  PREFIX)
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    SourceNameModelCodec modelListCodec = new SourceNameModelCodec(UID_PREFIX + "ModelListCodec",
                                                                   modelListFilter, modelRegistry,
                                                                   PREFIX);
    ModelSourceCodec leafModelCodec = new ModelSourceCodec(UID_PREFIX + "ModelCodec",
                                                           leafModelFilter, PREFIX, modelRegistry);

    // Both codecs share modelRegistry but differ in filter, so each handles only its own kind of
    // model.
    return new ALcyWorkspaceObjectCodec[]{leafModelCodec, modelListCodec};
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{new AsdiCustomizerPanelFactory(getLucyEnv())};
  }

  /**
   * Accepts only GXY layers whose model passes leafModelFilter; any other object, including null,
   * is rejected.
   */
  private class LayerModelFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
        return leafModelFilter.accept(layer.getModel());
      }
      return false;
    }
  }
}
