/*
 * Describes the ARINC file format: a single configurable decoder for *.txt files, a styled layer
 * factory, workspace codecs, and filters that all recognise ARINC by the model descriptor's type
 * name "ARINC". The constructor builds the decoder around an AirportHandlerMemory that the model
 * workspace codec also receives, so file decoding and workspace restoring share that memory and
 * the same decoder. Decoder status events are routed to the Lucy environment, or to the workspace
 * codec's listener while a workspace is decoding. The layer factory is created once in the
 * constructor and is handed both to the styling superclass and to the add-on.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.TLcdARINCDefaultLayerFactory;
import com.luciad.internal.lucy.addons.ais.LayerTypeProvider;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Format for the decoding and visualizing of ARINC files.
 */
class TLcyARINCFormat extends ALcyFileFormatWithStyle {

  private TLcyConfigurableARINCDecoder decoder;

  /**
   * Shared by the decoder and the model codec created in createModelWorkspaceCodecs.
   */
  private AirportHandlerMemory airportHandlerMemory = new AirportHandlerMemory();

  private MyARINCLayerFactory layerFactory;

  public TLcyARINCFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    decoder = new TLcyConfigurableARINCDecoder(aLucyEnv, airportHandlerMemory);
    decoder.addStatusListener(new StatusForwarder(aLucyEnv));
    decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    // The decoder offers "OK for All" when several sources are opened at once, as the data format
    // manager tells its data source listeners.
    aLucyEnv.getDataFormatManager().addDataSourceListener(decoder);

    // The key carries the literal "arinc." prefix; without it the factory is built with no
    // configuration.
    String layerFactoryConfigFile = aProperties.getString("arinc.arincLayerFactoryConfigFile", null);
    if (layerFactoryConfigFile != null) {
      ALcyProperties layer_factory_config_file = LcyPropertyUtils.readConfigFile(layerFactoryConfigFile);

      layerFactory = new MyARINCLayerFactory(layer_factory_config_file);
    } else {
      layerFactory = new MyARINCLayerFactory();
    }
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {

    // A single descriptor covers files matching *.txt.
    ALcyFileTypeDescriptor snapshot_descriptor = ActionBarConfigs.createFileTypeDescriptor(
        getProperties(), getShortPrefix(),
        "ARINC decoder", new String[]{"*.txt"}, "txt");

    return new ALcyFileTypeDescriptor[]{
        snapshot_descriptor
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerFactory;
  }

  TLcdARINCDefaultLayerFactory getLayerFactory() {
    return layerFactory;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Recognition rests only on the descriptor's type name being exactly "ARINC".
    return "ARINC".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // A model list is judged by its first model alone: an empty list gives 8, and a list whose
        // first model is ARINC gives 2 whatever its other models are.
        if (aModel instanceof TLcdModelList) {
          TLcdModelList model_list = (TLcdModelList) aModel;
          if (model_list.getModelCount() > 0
              && "ARINC".equals(model_list.getModel(0).getModelDescriptor().getTypeName())) {
            return 2;
          } else {
            return 8;
          }
        } else if ("ARINC".equals(aModel.getModelDescriptor().getTypeName())) {
          return 2;
        } else {
          return 8;
        }
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ArincModelListCodec model_list_codec = new ArincModelListCodec(TLcyARINCAddOn.UID_PREFIX + "modelListCodec");
    // The model codec gets the same decoder and airport memory used for file decoding.
    ArincModelCodec model_codec = new ArincModelCodec(TLcyARINCAddOn.UID_PREFIX + "modelCodec", airportHandlerMemory, decoder);
    return new ALcyWorkspaceObjectCodec[]{model_list_codec, model_codec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Only ARINC models are indexed for domain objects, via ArincModelFilter and the short prefix.
    ModelObjectIndexCodec model_object_codec = new ModelObjectIndexCodec(TLcyARINCAddOn.UID_PREFIX + "modelObjectCodec", new ArincModelFilter(), TLcyARINCAddOn.PREFIX);
    return new ALcyWorkspaceObjectCodec[]{model_object_codec};
  }

  private static class ArincModelFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdModel) {
        ILcdModel model = (ILcdModel) aObject;
        return "ARINC".equals(model.getModelDescriptor().getTypeName());
      }
      return false;
    }
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new LayerTypeProvider(new ArincLayerFilter());
  }

  private static class ArincLayerFilter implements ILcdFilter {

    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aObject;
        // Layers are matched through their model's descriptor type name, the same test as for
        // models.
        return "ARINC".equals(layer.getModel().getModelDescriptor().getTypeName());
      }
      return false;
    }
  }

  private class MyARINCLayerFactory extends TLcdARINCDefaultLayerFactory {

    public MyARINCLayerFactory(ALcyProperties aProperties) {
      super(LcyPropertyUtils.asProperties(aProperties));
    }

    public MyARINCLayerFactory() {
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Only plain ARINC models receive a layer; other types, model lists and tree nodes all get
      // null.
      if (!aModel.getModelDescriptor().getTypeName().equals("ARINC")) {
        return null;
      }
      if (aModel instanceof TLcdModelList) {
        return null;
      }
      if (aModel instanceof ILcdModelTreeNode) {
        return null;
      }
      return super.createGXYLayer(aModel);
    }

    protected TLcdGXYLayer createGXYLayer() {
      // Each layer is a styled, snappable layer keyed on the format's short prefix.
      return new TLcyStyledSnappableGXYLayer(getShortPrefix());
    }

  }

  private static class StatusForwarder implements ILcdStatusListener {

    private ILcyLucyEnv fLucyEnv;

    public StatusForwarder(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // While a workspace is being decoded, status goes to the workspace codec's listener instead
      // of the Lucy environment.
      if (!fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
        fLucyEnv.statusChanged(aStatusEvent);
      } else {
        fLucyEnv.getWorkspaceManager().getWorkspaceCodec().getStatusListener().statusChanged(aStatusEvent);
      }
    }
  }
}
