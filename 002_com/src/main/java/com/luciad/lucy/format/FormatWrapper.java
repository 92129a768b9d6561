/*
 * Forwards an ALcyFormat's whole contract to one wrapped format that is fixed at construction. The
 * identity getters (Lucy back-end and prefixes) and the two membership tests delegate directly.
 * Each protected create method returns the matching get result of the wrapped format, so by
 * default the wrapper hands out the very objects the wrapped format built. A subclass changes
 * behaviour by overriding single create methods or membership tests, and can reach the original
 * through getFormat. createAll sets up the wrapped format before the inherited createAll runs.
 */
package com.luciad.lucy.format;

import static com.luciad.internal.lucy.util.ArgumentChecks.checkPresent;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ModelDescriptorFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDescriptor;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * Generic wrapper class for formats.
 */
public abstract class FormatWrapper extends com.luciad.lucy.format.ALcyFormat {

  /**
   * This is the single delegate for every forwarded call; it is final and assigned once, so a
   * wrapper never switches formats.
   */
  private final com.luciad.lucy.format.ALcyFormat wrappedFormat;

  /**
   * Creates a new format wrapper.
   *
   * @param aFormatToWrap The format wrap.
   */
  protected FormatWrapper(com.luciad.lucy.format.ALcyFormat aFormatToWrap) {
    // Checked before assignment, so a null format is reported here with this message instead of
    // surfacing later in some forwarded call.
    checkPresent(aFormatToWrap, "The format to be wrapped must not be null");
    wrappedFormat = aFormatToWrap;
  }

  /**
   * Returns the format that is wrapped.
   *
   * @return The wrapped format.
   */
  public com.luciad.lucy.format.ALcyFormat getFormat() {
    return wrappedFormat;
  }

  /**
   * The back-end and both prefixes are the wrapped format's own, so names built from these
   * prefixes match those of the wrapped format.
   */
  public ILcyLucyEnv getLucyEnv() {
    return wrappedFormat.getLucyEnv();
  }

  public String getLongPrefix() {
    return wrappedFormat.getLongPrefix();
  }

  public String getShortPrefix() {
    return wrappedFormat.getShortPrefix();
  }

  public void createAll() {
    // The order matters: the wrapped format runs its createAll before the inherited one, so
    // anything the inherited step asks of the wrapped format through the create methods below is
    // already set up.
    wrappedFormat.createAll();
    super.createAll();
  }

  /**
   * Whether a model belongs to this format is decided only by the wrapped format; overriding this
   * changes what every filter built on this wrapper accepts, such as ModelHolderFormatFilter.
   */
  public boolean isModelOfFormat(ILcdModel modelContext) {
    return wrappedFormat.isModelOfFormat(modelContext);
  }


  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Each create method returns the wrapped format's getter result unchanged, so the wrapper adds
    // no objects of its own and shares instances with the wrapped format.
    return wrappedFormat.getModelContentTypeProvider();
  }

  protected ModelFactory createModelFactory() {
    return wrappedFormat.getModelFactory();
  }

  /**
   * Arrays are passed through as the wrapped format returns them, empty or not; no entries are
   * added, dropped or wrapped here.
   */
  protected ModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return wrappedFormat.getDefaultModelDescriptorFactories();
  }

  protected ILcdModelDecoder[] createModelDecoders() {
    return wrappedFormat.getModelDecoders();
  }

  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return wrappedFormat.getModelDecoderFileTypeDescriptors();
  }

  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return wrappedFormat.getModelDecoderFileTypeDescriptorGroups();
  }

  protected ILcdModelEncoder[] createModelEncoders() {
    return wrappedFormat.getModelEncoders();
  }

  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return wrappedFormat.getModelEncoderFileTypeDescriptors();
  }

  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return wrappedFormat.getModelEncoderCustomizerPanelFactories();
  }

  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getModelEncoderCustomizerPanelWorkspaceCodecs();
  }

  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getModelCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Workspace codecs are forwarded untouched; any guarding of these codecs per format has to
   * happen in a subclass override.
   */
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return wrappedFormat.getModelWorkspaceCodecs();
  }

  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return wrappedFormat.getDomainObjectWorkspaceCodecs();
  }

  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return wrappedFormat.getDomainObjectCustomizerPanelFactories();
  }

  protected ILcyCustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return wrappedFormat.getModelCustomizerPanelFactories();
  }

  protected ILcyCustomizerPanelFactory[] createModelMetaDataCustomizerPanelFactories() {
    return wrappedFormat.getModelMetaDataCustomizerPanelFactories();
  }

  /**
   * The GXY layer factory, decoders, encoders and their file type descriptors below come straight
   * from the wrapped format, so layer creation and saving behave exactly as in the wrapped format.
   */
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return wrappedFormat.getGXYLayerTypeProvider();
  }

  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return wrappedFormat.getGXYLayerFactory();
  }

  /**
   * The paint-hint provider is the wrapped format's own and is not narrowed to this format's
   * layers here.
   */
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    return wrappedFormat.getAsynchronousPaintHintProvider();
  }

  protected GXYLayerDescriptor[] createGXYLayerDecoders() {
    return wrappedFormat.getGXYLayerDecoders();
  }

  protected SourceDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return wrappedFormat.getGXYLayerDecoderFileTypeDescriptors();
  }

  protected GXYLayerSet[] createGXYLayerEncoders() {
    return wrappedFormat.getGXYLayerEncoders();
  }

  protected SourceDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return wrappedFormat.getGXYLayerEncoderFileTypeDescriptors();
  }

  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return wrappedFormat.getGXYLayerWorkspaceCodecs();
  }

  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return wrappedFormat.getGXYLayerCustomizerPanelFactories();
  }

  /**
   * Layer membership is delegated in the same way as model membership, so a GXYLayerFormatFilter
   * built on this wrapper classifies layers exactly as the wrapped format does.
   */
  public boolean isGXYLayerOfFormat(ILcdGXYLayer layer) {
    return wrappedFormat.isGXYLayerOfFormat(layer);
  }

  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return wrappedFormat.getGXYLayerSelectionTransferHandlers();
  }

  protected FormatBarFactory createFormatBarFactory() {
    return wrappedFormat.getFormatBarFactory();
  }

  /**
   * The height, label, style and measure factories follow the same pass-through pattern, each
   * being a direct call to the matching wrapped getter.
   */
  protected ModelHeightProviderFactory createModelHeightProviderFactory() {
    return wrappedFormat.getModelHeightProviderFactory();
  }

  protected LayerHeightProviderFactory createLayerHeightProviderFactory() {
    return wrappedFormat.getLayerHeightProviderFactory();
  }

  protected LabelPlacementSource createLabelPlacementHintProvider() {
    return wrappedFormat.getLabelPlacementHintProvider();
  }

  protected LayerItemMapper createGXYLayerStyleProvider() {
    return wrappedFormat.getGXYLayerStyleProvider();
  }

  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getGXYLayerCustomizerPanelWorkspaceCodecs();
  }

  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getDomainObjectCustomizerPanelWorkspaceCodecs();
  }

  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return wrappedFormat.getModelMetaDataCustomizerPanelWorkspaceCodecs();
  }

  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return wrappedFormat.getDataSourceHandlerFileTypeDescriptorGroups();
  }

  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return wrappedFormat.getDataSourceHandlerFileTypeDescriptors();
  }

  /**
   * Data source handlers, their descriptors and their descriptor groups all come from the wrapped
   * format, so they stay consistent with one another.
   */
  protected DataSourceHandler[] createDataSourceHandlers() {
    return wrappedFormat.getDataSourceHandlers();
  }

  protected ILcyCustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    return wrappedFormat.getDataPropertyValueCustomizerPanelFactories();
  }

  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return wrappedFormat.getBalloonContentProviders();
  }

  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return wrappedFormat.getModelMeasureProviderFactory();
  }

  /**
   * This is the last of the forwarding methods; like the rest it adds no null check, so a null
   * from the wrapped getter is returned as is.
   */
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return wrappedFormat.getLayerMeasureProviderFactory();
  }

}
