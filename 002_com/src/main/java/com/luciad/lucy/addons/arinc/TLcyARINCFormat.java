/*
 * Describes the ARINC file format: one configurable decoder reads *.txt sources and forwards its
 * status to Lucy, and MyARINCLayerFactory builds the GXY layers. The decoder and the model
 * workspace codec share the same decoder instance and the same AirportFilterRegistry. A model
 * belongs to this format when its descriptor type name is exactly "ARINC". The layer factory also
 * returns null for model tree nodes and model lists.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.TLcdARINCDefaultLayerFactory;
import com.luciad.internal.lucy.addons.ais.LayerTypeResolver;
import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.GXYLayerItem;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ModelTreeNode;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * The file format for the ARINC model.
 */
class TLcyARINCFormat extends ALcyFileFormatWithStyle {
  /**
   * Built once in the constructor. It serves both as the styled layer factory and, through
   * getLayerFactory, as the factory that the add-on's LayerConfigurator uses.
   */
  private MyARINCLayerFactory layerFactory;
  private TLcyConfigurableARINCDecoder decoder;
  /**
   * Shared by the decoder and ArincModelCodec, so models restored from a workspace use the same
   * registry as decoded ones.
   */
  private AirportFilterRegistry modelStore = new AirportFilterRegistry();

  public TLcyARINCFormat(ILcyLucyEnv aLucyEnv, String aLongAddOnPrefix, String aShortAddOnPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongAddOnPrefix, aShortAddOnPrefix, aProperties);

    decoder = new TLcyConfigurableARINCDecoder(aLucyEnv, modelStore);
    decoder.addStatusListener(new ArincStatusForwarder(aLucyEnv));
    // The decoder opens its sources through this format's input stream factory.
    decoder.setInputStreamFactory(getInputStreamFactory());
    // Looked up under this literal key in the given properties. When the key is absent, the
    // factory keeps its default configuration.
    String layerFactoryConfigFile = aProperties.getString("arinc.arincLayerFactoryConfigFile", null);
    if (layerFactoryConfigFile != null) {
      ALcyProperties layerFactoryConfig = ConfigUtil.loadConfig(layerFactoryConfigFile);
      layerFactory = new MyARINCLayerFactory(this, layerFactoryConfig);
    } else {
      layerFactory = new MyARINCLayerFactory(this);
    }
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // A single descriptor that matches *.txt files, with "txt" as the default extension.
    SourceDescriptor arinc = ActionUtils.createFileTypeDescriptor(
        getProperties(),
        getShortPrefix(),
        "ARINC decoder",
        new String[]{"*.txt"},
        "txt"
    );
    return new SourceDescriptor[]{arinc};
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return layerFactory;
  }

  TLcdARINCDefaultLayerFactory getLayerFactory() {
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    // An exact, case-sensitive comparison against the descriptor's type name.
    return "ARINC".equals(aModelContext.getModelDescriptor().getTypeName());
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new ArincModelContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The same instance as the one given to ArincModelCodec and wired in the constructor.
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Codec ids are built from the add-on prefix, for example
    // "com.luciad.lucy.addons.arinc.TLcyARINCAddOn.modelListCodec".
    CompositeArincCodec modelListCodec = new CompositeArincCodec(TLcyARINCAddOn.longPrefix + "modelListCodec");
    ArincModelCodec modelCodec = new ArincModelCodec(TLcyARINCAddOn.longPrefix + "modelCodec", modelStore, decoder);
    return new ALcyWorkspaceObjectCodec[]{
        modelListCodec,
        modelCodec,
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    DomainObjectCodec objectCodec = new DomainObjectCodec(
        TLcyARINCAddOn.longPrefix + "modelObjectCodec", new DomainObjectProvider(), TLcyARINCAddOn.shortPrefix
    );
    return new ALcyWorkspaceObjectCodec[]{objectCodec};
  }

  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    return new LayerTypeResolver(new ArincLayerTypeProvider());
  }

  /**
   * Layer factory that only creates layers for models of type "ARINC"
   * that are neither model tree nodes nor model lists.
   */
  static class MyARINCLayerFactory
      extends TLcdARINCDefaultLayerFactory {

    /**
     * Kept so that created layers can take the format's short prefix.
     */
    final TLcyARINCFormat format;

    public MyARINCLayerFactory(TLcyARINCFormat aFormat, ALcyProperties aProperties) {
      // The Lucy properties are converted to plain properties for the base factory.
      super(ConfigUtil.asProperties(aProperties));
      format = aFormat;
    }

    public MyARINCLayerFactory(TLcyARINCFormat aFormat) {
      super();
      format = aFormat;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
      if (!aModelContext.getModelDescriptor().getTypeName().equals("ARINC")) {
        return null;
      }
      // Model tree nodes and model lists can carry the "ARINC" type name too, so they are rejected
      // separately.
      if (aModelContext instanceof ModelTreeNode) {
        return null;
      } else if (aModelContext instanceof TLcdModelList) {
        return null;
      } else {
        return super.createGXYLayer(aModelContext);
      }
    }

    /**
     * Supplies the layer instance the base factory fills, tagged with the format's short prefix.
     */
    protected TLcdGXYLayer createGXYLayer() {
      return new GXYLayerItem(format.getShortPrefix());
    }
  }

}
