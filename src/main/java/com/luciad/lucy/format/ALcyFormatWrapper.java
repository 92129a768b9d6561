package com.luciad.lucy.format;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * An ALcyFormatWrapper object simply wraps an ALcyFormat object: that is,
 * aside from some initialization and the creation of its sub objects (which
 * it gets from the wrapped format), nothing special is done.
 * <p/>
 * Subclasses of this exist to easily add certain functionality to an existing
 * format. Usually, this functionality will be added by overriding one of the
 * createXXX() methods, in most cases by decorating the respective sub objects
 * as obtained from the wrapped format (example: if there are some extra checks
 * to be performed before decoding an ILcdModel, don't revert back to the basic
 * create<b>Model</b>Decoders() method of the base class, but instead call the
 * getModelDecoders() of the wrapped ALcyFormat, then wrap each decoder in it
 * some such that the additional checks are performed before decoding, and
 * return the wrapped decoders.
 */
public abstract class ALcyFormatWrapper extends ALcyFormat {

  /**
   * Every create method of this class reads from this format, so the wrapper never builds sub
   * objects of its own unless a subclass overrides a create method.
   */
  private final ALcyFormat wrappedFormat;

  /**
   * Creates a new ALcyFormatWrapper object wrapping the given format.
   *
   * @param aFormat the ALcyFormat to wrap
   */
  protected ALcyFormatWrapper(ALcyFormat aFormat) {
    // A null format is rejected at construction, because every method of this class dereferences
    // the wrapped format and would otherwise fail later with a less clear error.
    TLinCheck.checkNotNull(aFormat, "The format to be wrapped must not be null");
    this.wrappedFormat = aFormat;
  }

  /**
   * Returns the ALcyFormat object that is wrapped by this object.
   *
   * @return the ALcyFormat object that is wrapped by this object
   */
  public ALcyFormat getFormat() {
    // This returns the very instance given to the constructor, so subclasses can call its getters
    // to decorate its sub objects rather than rebuilding them.
    return this.wrappedFormat;
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    // The environment is never stored here; it is always whatever the wrapped format reports.
    return this.wrappedFormat.getLucyEnv();
  }

  @Override
  public String getLongPrefix() {
    // The prefixes come from the wrapped format, so any name this wrapper derives from its
    // prefixes matches the names of the wrapped format.
    return this.wrappedFormat.getLongPrefix();
  }

  @Override
  public String getShortPrefix() {
    return this.wrappedFormat.getShortPrefix();
  }

  /**
   * Creates this ALcyFormatWrapper's wrapped ALcyFormat's objects and then
   * creates this ALcyFormatWrapper's own objects.
   */
  @Override
  public void createAll() {
    // The wrapped format must create its objects first, because super.createAll() calls the create
    // methods below, which read the wrapped format's getters. Reversing these two calls would make
    // every delegating create method read sub objects the wrapped format has not made yet.
    this.wrappedFormat.createAll();
    super.createAll();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Model ownership is decided by the wrapped format alone, so the wrapper claims exactly the
    // models the wrapped format claims.
    return this.wrappedFormat.isModelOfFormat(aModel);
  }

  /**
   * Overridden so that the ILcyModelContentTypeProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcyModelContentTypeProvider for this ALcyFormatWrapper's
   * wrapped format
   */
  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Like every create method below, this hands out the wrapped format's own object and does not
    // build a new one, so the wrapper and the wrapped format share the same instance.
    return this.wrappedFormat.getModelContentTypeProvider();
  }

  /**
   * Overridden so that the ILcdModelFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdModelFactory for this ALcyFormatWrapper's
   * wrapped format
   */
  @Override
  protected ILcdModelFactory createModelFactory() {
    return this.wrappedFormat.getModelFactory();
  }

  /**
   * Overridden so that the ALcyDefaultModelDescriptorFactories for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyDefaultModelDescriptorFactories for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    // The array reference comes straight from the wrapped format, so a subclass that needs a
    // different set should build a new array rather than edit this one in place.
    return this.wrappedFormat.getDefaultModelDescriptorFactories();
  }

  /**
   * Overridden so that the ILcdModelDecoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdModelDecoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // This is the usual place to decorate: take each of these decoders and wrap it, as the class
    // comment describes.
    return this.wrappedFormat.getModelDecoders();
  }

  /**
   * Overridden so that the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return this.wrappedFormat.getModelDecoderFileTypeDescriptors();
  }

  /**
   * Overridden so that the file type descriptor groups for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the file type descriptor groups for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // The groups array is passed through exactly as the wrapped format returns it, and so are any
    // nulls or empty entries in it.
    return this.wrappedFormat.getModelDecoderFileTypeDescriptorGroups();
  }

  /**
   * Overridden so that the ILcdModelEncoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdModelEncoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return this.wrappedFormat.getModelEncoders();
  }

  /**
   * Overridden so that the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return this.wrappedFormat.getModelEncoderFileTypeDescriptors();
  }

  /**
   * Overridden so that the ILcyCustomizerPanelFactories for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ILcyCustomizerPanelFactories for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return this.wrappedFormat.getModelEncoderCustomizerPanelFactories();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return this.wrappedFormat.getModelEncoderCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return this.wrappedFormat.getModelCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The wrapped format's workspace codecs are returned, so workspaces written through the
    // wrapper use the codecs and names of the wrapped format.
    return this.wrappedFormat.getModelWorkspaceCodecs();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return this.wrappedFormat.getDomainObjectWorkspaceCodecs();
  }

  /**
   * Overridden so that the ILcyCustomizerPanelFactory[]s for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ILcyCustomizerPanelFactory[]s for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return this.wrappedFormat.getDomainObjectCustomizerPanelFactories();
  }

  /**
   * Overridden so that the ILcyCustomizerPanelFactory[]s for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ILcyCustomizerPanelFactory[]s for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return this.wrappedFormat.getModelCustomizerPanelFactories();
  }

  /**
   * Overridden so that the ILcyCustomizerPanelFactory[]s for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ILcyCustomizerPanelFactory[]s for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createModelMetaDataCustomizerPanelFactories() {
    return this.wrappedFormat.getModelMetaDataCustomizerPanelFactories();
  }

  /**
   * Overridden so that the ILcyGXYLayerTypeProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcyGXYLayerTypeProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // The layer type decision is delegated, so layers get the same type whether they are made
    // through the wrapper or through the wrapped format.
    return this.wrappedFormat.getGXYLayerTypeProvider();
  }

  /**
   * Overridden so that the ILcdGXYLayerFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdGXYLayerFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // A subclass that decorates this factory changes how layers are created for every model this
    // wrapper accepts.
    return this.wrappedFormat.getGXYLayerFactory();
  }

  /**
   * Overridden so that the ILcyAsynchronousPaintHintProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcyAsynchronousPaintHintProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    return this.wrappedFormat.getAsynchronousPaintHintProvider();
  }

  /**
   * Overridden so that the ILcdGXYLayerDecoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdGXYLayerDecoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdGXYLayerDecoder[] createGXYLayerDecoders() {
    return this.wrappedFormat.getGXYLayerDecoders();
  }

  /**
   * Overridden so that the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyFileTypeDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return this.wrappedFormat.getGXYLayerDecoderFileTypeDescriptors();
  }

  /**
   * Overridden so that the ILcdGXYLayerEncoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdGXYLayerEncoders for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdGXYLayerEncoder[] createGXYLayerEncoders() {
    return this.wrappedFormat.getGXYLayerEncoders();
  }

  /**
   * Overridden so that the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyFileTypeDescriptors for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyFileTypeDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return this.wrappedFormat.getGXYLayerEncoderFileTypeDescriptors();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return this.wrappedFormat.getGXYLayerWorkspaceCodecs();
  }

  /**
   * Overridden so that the ILcyCustomizerPanelFactorys for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcyCustomizerPanelFactorys for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return this.wrappedFormat.getGXYLayerCustomizerPanelFactories();
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // As with models, layer ownership follows the wrapped format exactly.
    return this.wrappedFormat.isGXYLayerOfFormat(aGXYLayer);
  }

  /**
   * Overridden so that the ALcyLayerSelectionTransferHandlers for this
   * ALcyFormatWrapper's wrapped format is returned.
   *
   * @return the ALcyLayerSelectionTransferHandlers for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return this.wrappedFormat.getGXYLayerSelectionTransferHandlers();
  }

  /**
   * Overridden so that the ALcyFormatBarFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyFormatBarFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return this.wrappedFormat.getFormatBarFactory();
  }

  /**
   * Overridden so that the ILcdModelHeightProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdModelHeightProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return this.wrappedFormat.getModelHeightProviderFactory();
  }

  /**
   * Overridden so that the ILcdLayerHeightProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdLayerHeightProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return this.wrappedFormat.getLayerHeightProviderFactory();
  }

  /**
   * Overridden so that the ILcyGXYLabelPlacementHintProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcyGXYLabelPlacementHintProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    return this.wrappedFormat.getLabelPlacementHintProvider();
  }

  /**
   * Overridden so that the ILcyLayerStyleProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcyLayerStyleProvider for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    return this.wrappedFormat.getGXYLayerStyleProvider();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return this.wrappedFormat.getGXYLayerCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return this.wrappedFormat.getDomainObjectCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Overridden so that the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ALcyWorkspaceObjectCodecs for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return this.wrappedFormat.getModelMetaDataCustomizerPanelWorkspaceCodecs();
  }

  /**
   * Overridden so that the ALcyDataSourceHandler file type descriptor groups
   * for this
   * ALcyFormatWrapper's wrapped format are returned.
   *
   * @return the ALcyDataSourceHandler file type descriptor groups for
   * this ALcyFormatWrapper's wrapped format are returned.
   */
  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return this.wrappedFormat.getDataSourceHandlerFileTypeDescriptorGroups();
  }

  /**
   * Overridden so that the ALcyDataSourceHandler file type descriptors for
   * this
   * ALcyFormatWrapper's wrapped format are returned.
   *
   * @return the ALcyDataSourceHandler file type descriptors for this
   * ALcyFormatWrapper's wrapped format are returned.
   */
  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return this.wrappedFormat.getDataSourceHandlerFileTypeDescriptors();
  }

  /**
   * Overridden so that the ALcyDataSourceHandlers for
   * this
   * ALcyFormatWrapper's wrapped format are returned.
   *
   * @return the ALcyDataSourceHandlers for this
   * ALcyFormatWrapper's wrapped format are returned.
   */
  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // The handlers are shared with the wrapped format, so both formats accept the same data
    // sources.
    return this.wrappedFormat.getDataSourceHandlers();
  }

  /**
   * Overridden so that the different data property value customizer panels for this
   * ALcyFormatWrapper's wrapped format are returned.
   *
   * @return the different data property value customizer panels for this
   * ALcyFormatWrapper's wrapped format are returned.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    return this.wrappedFormat.getDataPropertyValueCustomizerPanelFactories();
  }

  /**
   * Overridden so that the different ILcdBalloonContentProviders for this
   * ALcyFormatWrapper's wrapped format are returned.
   *
   * @return the different ILcdBalloonContentProviders for this
   * ALcyFormatWrapper's wrapped format are returned.
   */
  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return this.wrappedFormat.getBalloonContentProviders();
  }

  /**
   * Overridden so that the ILcdModelMeasureProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdModelMeasureProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return this.wrappedFormat.getModelMeasureProviderFactory();
  }

  /**
   * Overridden so that the ILcdLayerMeasureProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   *
   * @return the ILcdLayerMeasureProviderFactory for this ALcyFormatWrapper's
   * wrapped format is returned.
   */
  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // All the create methods share one rule: each returns whatever the wrapped format's getter
    // returns, including null where the wrapped format has none.
    return this.wrappedFormat.getLayerMeasureProviderFactory();
  }
}
