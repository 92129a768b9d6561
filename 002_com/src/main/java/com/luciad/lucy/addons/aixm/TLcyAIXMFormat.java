package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.TLcdAIXMDefaultLayerFactory;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.ais.LayerTypeResolver;
import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Component;
import java.awt.Frame;

/**
 * Lucy format for AIXM.
 */
class TLcyAIXMFormat extends ALcyFileFormatWithStyle {

  private static final String snapshotDecoderPrefix = "TLcyAIXMAddOn.snapshotDecoder.";
  private static final String updateDecoderPrefix = "TLcyAIXMAddOn.updateDecoder.";

  private TLcyConfigurableAIXMSnapshotDecoder snapshotDecoder;
  private SnapshotModelCache modelCodecContext;
  private MilitarySymbolModelProvider snapshotHandler = new MilitarySymbolModelProvider();
  private SourceRegistry updateHandler = new SourceRegistry();
  /**
   * Field initializers run after the superclass constructor. The same factory is handed to both
   * the snapshot decoder and the update handler, so both read sources the same way.
   */
  private ILcdInputStreamFactory inputStreamFactory =
      getUnfilteredInputStreamFactory();

  private TLcyAIXMFormat$MyAIXMLayerFactory layerFactory;

  private AixmUpdateHandler updateDataSourceHandler;

  public TLcyAIXMFormat( ILcyLucyEnv lucyEnv, String longPrefix, String shortPrefix, ALcyProperties preferences ) {
    super( lucyEnv, longPrefix, shortPrefix, preferences );

    // the parent frame is taken from the first floating component, if any
    Component comp = null;
    // comp stays null when there are no floating components.
    if ( lucyEnv.getTopLevelComponentCount() > 0 ) {
      comp = lucyEnv.getTopLevelComponent( 0 );
    }
    Frame frame = TLcdAWTUtil.findParentFrame( comp );

    // The snapshot decoder and the update handler are built with the same parent frame.
    snapshotDecoder = new TLcyConfigurableAIXMSnapshotDecoder( frame, lucyEnv, snapshotHandler );

    //default value = null
    String layerFactoryConfigFile = preferences.getString( "TLcyAIXMAddOn.aixmLayerFactoryConfigFile", null );
    // Without the preference the layer factory is built with no config and uses its superclass
    // defaults.
    if ( layerFactoryConfigFile != null ) {
      ALcyProperties config = ConfigUtil.loadConfig( layerFactoryConfigFile );
      layerFactory = new TLcyAIXMFormat$MyAIXMLayerFactory( this, config );
    }
    else {
      layerFactory = new TLcyAIXMFormat$MyAIXMLayerFactory( this );
    }

    updateDataSourceHandler = new AixmUpdateHandler( frame, lucyEnv, updateHandler );
    updateDataSourceHandler.setInputStreamFactory( inputStreamFactory );
  }

  /**
   * Returns a {@link SourceDescriptor} with file type "*.xml" for a snapshot AIXM model.
   *
   * @return a file description.
   */
  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Snapshot and update descriptors both accept *.xml; they differ only in prefix and display
    // name.
    return new SourceDescriptor[]{ActionUtils.createFileTypeDescriptor( getProperties(), snapshotDecoderPrefix,
                                                                        snapshotDecoder.getDisplayName(), new String[]{"*.xml"}, "xml" )};
  }

  /**
   * Uses the same groups as the model decoder file types.
   *
   * @return the file type descriptor groups.
   */
  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // Update files are grouped exactly like snapshot files.
    return createModelDecoderFileTypeDescriptorGroups();
  }

  /**
   * Returns a {@link SourceDescriptor} with file type "*.xml" for an update file.
   *
   * @return a file description.
   */
  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new SourceDescriptor[]{ActionUtils.createFileTypeDescriptor( getProperties(), updateDecoderPrefix,
                                                                        updateDataSourceHandler.getDisplayName(), new String[]{"*.xml"}, "xml" )};
  }

  @Override
  protected DataSourceHandler[] createDataSourceHandlers() {
    // Only update files go through a data source handler; snapshots go through the model decoder.
    return new DataSourceHandler[]{updateDataSourceHandler};
  }

  /**
   * Returns the {@link TLcdAIXMDefaultLayerFactory} for creating layers for AIXM models.
   * @return the layer factory.
   */
  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // getLayerFactory returns this same instance, and the add-on gives it to the layer configurer,
    // so both act on one factory.
    return layerFactory;
  }

  TLcdAIXMDefaultLayerFactory getLayerFactory() {
    return layerFactory;
  }

  /**
   * Returns true when the given {@link ModelContext} is for an AIXM model.
   *
   * @param modelContext context associated with a model.
   * @return true if the model is an AIXM model, false otherwise.
   */
  @Override
  public boolean isModelOfFormat( ILcdModel modelContext ) {
    // Exact, case-sensitive match on "AIXM", the same test the layer factory applies.
    return "AIXM".equals( modelContext.getModelDescriptor().getTypeName() );
  }

  /**
   * Creates the model content type provider for AIXM models.
   *
   * @return a model content type provider for AIXM models.
   */
  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new AIXMContentTypeProvider( this );
  }

  /**
   * Returns a single decoder that handles AIXM snapshots.
   *
   * @return one model decoder for AIXM snapshots.
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Set on every call, so the snapshot decoder always reads through the unfiltered factory.
    snapshotDecoder.setInputStreamFactory( inputStreamFactory );
    return new ILcdModelDecoder[]{snapshotDecoder};
  }

  /**
   * Returns a number of custom, format-specific, {@link ALcyWorkspaceObjectCodec}s for AIXM models.
   *
   * @return a number of {@link ALcyWorkspaceObjectCodec}s.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // A new cache replaces the old one on every call, and only the snapshot codec built below
    // receives it. getLucyEnv must be non-null here.
    modelCodecContext = new SnapshotModelCache( snapshotDecoder, getLucyEnv().getWorkspaceManager() );

    AIXMModelCodec codec1 = new AIXMModelCodec( getLongPrefix() + "modelListCodec" );
    // Both codec IDs are built from the long prefix plus a fixed suffix.
    AIXMSnapshotCodec codec2 = new AIXMSnapshotCodec( getLongPrefix() + "modelCodec", snapshotDecoder, updateHandler, modelCodecContext );
    return new ALcyWorkspaceObjectCodec[]{codec1, codec2};
  }

  /**
   * Returns a codec for AIXM domain objects.
   *
   * @return a codec for AIXM domain objects.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    DomainObjectCodec codec = new DomainObjectCodec( getLongPrefix() + "modelObjectCodec", new SymbolStyle(), getShortPrefix() );
    return new ALcyWorkspaceObjectCodec[]{codec};
  }

  /**
   * Returns the GXY layer type provider for AIXM layers.
   *
   * @return layer type provider for AIXM layers.
   */
  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    return new LayerTypeResolver(new Identity() );
  }
}
