/*
 * Defines the AIXM file format, which reads snapshot XML files through one configurable decoder
 * and applies update XML files through a data source handler. The update handler and the model
 * workspace codec share one ModelRegistry. The decoder and handler also share one status input
 * stream factory and an owner frame taken from the first top-level component. Layers come from a
 * layer factory that only accepts plain AIXM models. Workspace codecs save and restore AIXM model
 * lists, models and model objects. Throughout, a model counts as AIXM when its descriptor's type
 * name equals "AIXM" exactly.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.TLcdAIXMDefaultLayerFactory;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.ais.LayerTypeProvider;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Component;
import java.awt.Frame;

/**
 * Format for AIXM data: snapshot decoding, update handling, layers and workspace codecs.
 */
class TLcyAIXMFormat extends ALcyFileFormatWithStyle {

  /**
   * The prefixes used to look up the file type descriptor settings for snapshots and updates in
   * getProperties.
   */
  private static final String SNAPSHOT_DECODER_PREFIX = "TLcyAIXMAddOn.snapshotDecoder.";
  private static final String UPDATE_DECODER_PREFIX = "TLcyAIXMAddOn.updateDecoder.";

  private TLcyConfigurableAIXMSnapshotDecoder snapshotDecoder;

  private AixmModelMemory workspaceHelper;
  /**
   * Handed only to the snapshot decoder.
   */
  private AixmModelCallback decoderSettings = new AixmModelCallback();
  /**
   * The same instance goes to the update handler and the model workspace codec.
   */
  private ModelRegistry modelRegistry = new ModelRegistry();

  /**
   * Created during field initialisation, before the constructor body. It is later given to both
   * the update handler and the snapshot decoder.
   */
  private ILcdInputStreamFactory statusInputStreamFactory = createStatusInputStreamFactory();

  private MyAIXMLayerFactory layerFactory;
  private UpdateDataSourceHandler updateHandler;

  public TLcyAIXMFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );

    Component component = null;
    // With no top-level component, findParentFrame receives null.
    if (aLucyEnv.getTopLevelComponentCount() > 0) {
      component = aLucyEnv.getTopLevelComponent(0);
    }
    Frame owner = TLcdAWTUtil.findParentFrame(component);
    // The decoder exists from construction, so descriptor, decoder and codec creation can all use
    // it.
    snapshotDecoder = new TLcyConfigurableAIXMSnapshotDecoder( owner, aLucyEnv, decoderSettings );
    // Tells the decoder when several files open together, so its dialog offers "OK for All".
    aLucyEnv.getDataFormatManager().addDataSourceListener( snapshotDecoder );

    // Uses the same key as the add-on, read here from the properties passed in by the add-on.
    String layerFactoryConfigFile = aProperties.getString(TLcyAIXMAddOn.PREFIX + "aixmLayerFactoryConfigFile", null);

    if (layerFactoryConfigFile != null) {
      ALcyProperties layer_factory_config_file = LcyPropertyUtils.readConfigFile(layerFactoryConfigFile);
      layerFactory = new MyAIXMLayerFactory(layer_factory_config_file);
    } else {
      layerFactory = new MyAIXMLayerFactory();
    }

    updateHandler = new UpdateDataSourceHandler( owner, aLucyEnv, modelRegistry );
    updateHandler.setInputStreamFactory( statusInputStreamFactory );
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Both snapshot and update descriptors match "*.xml", and they differ only in their property
    // prefixes and display names.
    ALcyFileTypeDescriptor snapshot_descriptor = ActionBarConfigs.createFileTypeDescriptor(
            getProperties(),
            SNAPSHOT_DECODER_PREFIX,
            snapshotDecoder.getDisplayName(),
            new String[] {"*.xml"},
            "xml"
    );
    return new ALcyFileTypeDescriptor[] { snapshot_descriptor };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // The handler descriptors are grouped the same way as the decoder descriptors.
    return createModelDecoderFileTypeDescriptorGroups();
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    ALcyFileTypeDescriptor update_descriptor = ActionBarConfigs.createFileTypeDescriptor(
            getProperties(),
            UPDATE_DECODER_PREFIX,
            updateHandler.getDisplayName(),
            new String[] {"*.xml"},
            "xml"
    );
    return new ALcyFileTypeDescriptor[] { update_descriptor };
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    return new ALcyDataSourceHandler[] { updateHandler };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return layerFactory;
  }

  TLcdAIXMDefaultLayerFactory getLayerFactory() {
    return layerFactory;
  }


  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // The comparison is exact and case-sensitive, and no wrapper type is unwrapped.
    return "AIXM".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // A model list is classified by its first submodel alone, and an empty list gets the same
        // code as a non-AIXM model.
        if (aModel instanceof TLcdModelList) {
          TLcdModelList model_list = (TLcdModelList) aModel;

          if (model_list.getModelCount() > 0 &&
              "AIXM".equals(model_list.getModel(0).getModelDescriptor().getTypeName())) {
            return 2;
          } else {
            return 8;
          }
        } else if ("AIXM".equals(aModel.getModelDescriptor().getTypeName())) {
          return 2;
        } else {
          return 8;
        }
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Uses the same factory instance that the update handler received in the constructor.
    snapshotDecoder.setInputStreamFactory(statusInputStreamFactory);
    return new ILcdModelDecoder[] { snapshotDecoder };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // workspaceHelper stays null until workspace codecs are first requested.
    workspaceHelper = new AixmModelMemory( snapshotDecoder,
                                           getLucyEnv().getWorkspaceManager() );

    AixmModelListCodec model_list_codec =
        new AixmModelListCodec( getLongPrefix() + "modelListCodec" );
    AixmModelCodec model_codec =
        new AixmModelCodec( getLongPrefix() + "modelCodec",
                            snapshotDecoder,
                            modelRegistry,
                            workspaceHelper );
    return new ALcyWorkspaceObjectCodec[] { model_list_codec, model_codec };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // ModelFilter limits the indexed objects to AIXM models.
    ModelObjectIndexCodec model_object_codec =
        new ModelObjectIndexCodec( getLongPrefix() + "modelObjectCodec", new ModelFilter(), getShortPrefix() );
    return new ALcyWorkspaceObjectCodec[] { model_object_codec };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new LayerTypeProvider( new LayerFilter() );
  }

  /**
   * Filters out anything that is not an AIXM model.
   */
  private static class ModelFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      if (aObject instanceof ILcdModel) {
        ILcdModel model = (ILcdModel) aObject;

        return "AIXM".equals(model.getModelDescriptor().getTypeName());
      }

      return false;
    }
  }

  /**
   * Filters out anything that is not an AIXM layer.
   */
  private static class LayerFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      if (aObject instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aObject;

        // The decision rests on the layer's model type name, not on the layer class.
        return "AIXM".equals(layer.getModel().getModelDescriptor().getTypeName())
          ;
      }

      return false;
    }
  }

  private class MyAIXMLayerFactory extends TLcdAIXMDefaultLayerFactory {

    public MyAIXMLayerFactory( ALcyProperties aProperties ) {
      super( LcyPropertyUtils.asProperties( aProperties ) );
    }

    public MyAIXMLayerFactory() {
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Lists and tree nodes are turned down as well, so only plain AIXM models reach the
      // superclass factory.
      if (!aModel.getModelDescriptor().getTypeName().equals("AIXM")) {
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
      // Returns a new styled snappable layer built with this format's short prefix.
      return new TLcyStyledSnappableGXYLayer(getShortPrefix());
    }
  }

}
