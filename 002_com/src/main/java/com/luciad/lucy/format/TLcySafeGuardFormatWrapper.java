package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.GxyLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ModelDescriptorFactory;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDecoder;
import com.luciad.view.gxy.GXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * A format wrapper that wraps the components of the underlying format so that they only act on
 * models and layers that belong to this format.
 */
public class TLcySafeGuardFormatWrapper extends FormatWrapper {

  static final Logger LOGGER = LoggerFactory.getLogger(TLcySafeGuardFormatWrapper.class.getName());

  /**
   * Creates a model format wrapper for the given format.
   *
   * @param aFormatContext Provides the things needed to create the format wrapper.
   */
  public TLcySafeGuardFormatWrapper(FormatContext aFormatContext) {
    super(aFormatContext);
  }

  /**
   * Detects whether the model {@code m} belongs to this format.
   *
   * @param m A model.
   * @return {@code true} if the model is not {@code null} and if the model is created by this format,
   * {@code false} otherwise.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel m) {
    // The null check runs before the superclass test, so the superclass check never sees a null
    // model and a null model is never of this format.
    return m != null && super.isModelOfFormat(m);
  }

  /**
   * Creates a model content type provider that takes into account the fact specific to this model format.
   *
   * @return A model content type provider for this model format or {@code null} if this format doesn't need
   * one.
   */
  @Override
  public ModelContentTypeProvider createModelContentTypeProvider() {
    // A null result from the superclass means the format needs no provider, so null is passed
    // through unwrapped rather than wrapped.
    ModelContentTypeProvider sup = super.createModelContentTypeProvider();
    if ( sup != null ) {
      sup = new ModelContentTypeProviderWrapper( this, sup );
    }
    return sup;
  }

  /**
   * Returns a model factory or null.
   *
   * @return a model factory or null.
   */
  @Override
  protected ModelFactory createModelFactory() {
    ModelFactory sup = super.createModelFactory();
    // Null stays null so callers can still tell that the format offers no model factory.
    return sup == null ? null : new GuardedModelFactory( this, sup );
  }

  /**
   * Returns the model descriptor factories that create new models
   * of this format.
   *
   * @return The model descriptor factories that create new models
   * of this format.
   */
  @Override
  protected ModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    // Each descriptor factory from the superclass is replaced by a guarded one built by the
    // morpher; the array element type is given explicitly so the result has the declared array
    // type.
    return ExportFilter.morph( ModelDescriptorFactory.class, super.createDefaultModelDescriptorFactories(), new ModelDescriptorMorpher( this ) );
  }

  /**
   * Returns the decoders that can decode models of this format.
   *
   * @return The decoders that can decode models of this format.
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Every decoder is wrapped so decoded models are checked against this format before they are
    // handed back.
    return ExportFilter.morph( ILcdModelDecoder.class, super.createModelDecoders(), new ModelDecoderMorph( this ) );
  }

  /**
   * Returns the encoders that can encode the models of this format.
   *
   * @return The encoders that can encode the models of this format.
   */
  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // Every encoder is wrapped; the encoder context filter compares against these wrapped
    // encoders, so both must come from the same list.
    return ExportFilter.morph( ILcdModelEncoder.class, super.createModelEncoders(), new ModelEncoderMorph( this ) );
  }

  /**
   * Returns the customizer panel factories that specify the customizing GUI to be used with the model encoders.
   *
   * @return The customizer panel factories that specify the customizing GUI to be used with the model encoders.
   * @see #createModelEncoderCustomizerPanelWorkspaceCodecs()
   */
  @Override
  protected CustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return ExportFilter.morph( CustomizerPanelFactory.class, super.createModelEncoderCustomizerPanelFactories(), new CustomizerPanelMorph( this ) );
  }

  /**
   * Returns the workspace codecs that define how this object can be put in and read out of a workspace
   * in conjunction with the panels created by {@link #createModelEncoderCustomizerPanelFactories()}.
   *
   * @return The workspace codecs that define how this object can be put in and read out of a workspace.
   * @see #createModelEncoderCustomizerPanelFactories()
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createModelEncoderCustomizerPanelWorkspaceCodecs(), new ModelEncoderCodecMorph( this ) );
  }

  /**
   * Returns the workspace codecs responsible for persisting model instances of this format in
   * a workspace.
   *
   * @return The workspace codecs that persist the models.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Model workspace codecs are wrapped one by one through the morpher, keeping the superclass
    // order.
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createModelWorkspaceCodecs(), new CodecMorph( this ) );
  }

  /**
   * Creates the workspace codecs responsible for persisting domain object instances of this format in
   * a workspace.
   *
   * @return the workspace codecs that persist the domain objects.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createDomainObjectWorkspaceCodecs(), new ModelCodecMorph( this ) );
  }

  /**
   * Returns the customizer panel factories that specify the customizing GUI for domain objects
   * of this format.
   *
   * @return The customizer panel factories that specify the customizing GUI for domain objects of this
   * format.
   */
  @Override
  protected CustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return ExportFilter.morph( CustomizerPanelFactory.class, super.createDomainObjectCustomizerPanelFactories(), new DomainObjectCustomizerPanelMorph( this ) );
  }

  /**
   * Returns the workspace codecs responsible for persisting the domain object customizers of this format in
   * a workspace.
   *
   * @return the workspace codecs that persist the domain object customizers.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createDomainObjectCustomizerPanelWorkspaceCodecs(), new DomainObjectCustomizerPanelCodecMorph( this ) );
  }

  /**
   * Returns the customizer panel factories to specify the GUI that customizes the models of this format,
   * or {@code null} if there are no such customizers.
   *
   * @return the customizer panel factories to specify the GUI that customizes the models of this format.
   * @see #createModelCustomizerPanelWorkspaceCodecs()
   */
  @Override
  protected CustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return ExportFilter.morph( CustomizerPanelFactory.class, super.createModelCustomizerPanelFactories(), new ModelCustomizerPanelMorph( this ) );
  }

  /**
   * Returns the customizer panel factories to specify the GUI that provide more meta data for the models of this format,
   * or {@code null} if there are no such customizers.
   *
   * @return the customizer panel factories to specify the GUI for the meta data of the models of this format.
   * @see #createModelMetaDataCustomizerPanelWorkspaceCodecs()
   */
  @Override
  protected CustomizerPanelFactory[] createModelMetaDataCustomizerPanelFactories() {
    return ExportFilter.morph( CustomizerPanelFactory.class, super.createModelMetaDataCustomizerPanelFactories(), new ModelMetaDataCustomizerPanelMorph( this ) );
  }

  /**
   * Returns the workspace codecs responsible for persisting optional meta data for models instances of this format in
   * a workspace.
   *
   * @return the workspace codecs that persist the meta data for the models.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createModelMetaDataCustomizerPanelWorkspaceCodecs(), new ModelMetaDataCustomizerPanelCodecMorph( this ) );
  }

  /**
   * Returns the GXYLayerTypeProvider or null.
   *
   * @return the GXYLayerTypeProvider or null.
   */
  @Override
  protected GxyLayerTypeProvider createGXYLayerTypeProvider() {
    // A null provider from the superclass is returned as null instead of being wrapped.
    GxyLayerTypeProvider sup = super.createGXYLayerTypeProvider();
    if ( sup != null ) {
      sup = new GuardedLayerTypeProvider( this, sup );
    }
    return sup;
  }

  /**
   * Returns a GXY layer factory that can create layers for the models of this particular format.
   *
   * @return the <code>ILcdGXYLayerFactory</code> that can create a brand new layer for a model.
   */
  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory sup = super.createGXYLayerFactory();
    if ( sup != null ) {
      // The layer factory is wrapped so a layer is only ever created for a model that passes
      // isModelOfFormat.
      sup = new TLcySafeGuardFormatWrapper$SafeLayerFactory( this, sup );
    }
    return sup;
  }

  /**
   * Returns the GXY layer decoders of this format.
   *
   * @return the GXY layer decoders of this format.
   */
  @Override
  protected GXYLayerDecoder[] createGXYLayerDecoders() {
    return ExportFilter.morph( GXYLayerDecoder.class, super.createGXYLayerDecoders(), new GxyLayerDecoderMorph( this ) );
  }

  /**
   * Returns the GXY layer encoders of this format.
   *
   * @return the GXY layer encoders of this format.
   */
  @Override
  protected GXYLayerEncoder[] createGXYLayerEncoders() {
    return ExportFilter.morph( GXYLayerEncoder.class, super.createGXYLayerEncoders(), new GxyLayerEncoderMorph( this ) );
  }

  /**
   * Creates a format specific AsynchronousPaintHintProvider.
   *
   * @return the format specific AsynchronousPaintHintProvider or null.
   */
  @Override
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    AsynchronousPaintHintProvider sup = super.createAsynchronousPaintHintProvider();
    if ( sup != null ) {
      sup = new AsynchronousPaintHintWrapper( this, sup );
    }
    return sup;
  }

  /**
   * Returns the workspace codecs responsible for persisting the layers of this format.
   *
   * @return the workspace codecs that persist the gxy layers.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createGXYLayerWorkspaceCodecs(), new GxyLayerCodecMorph( this ) );
  }

  /**
   * Returns the customizer panel factories to specify the GUI that customizes the layers of this format
   * or <code>null</code> if there are no such customizers.
   *
   * @return the customizer panel factories to specify the GUI that customizes the layers of this format.
   * @see #createGXYLayerCustomizerPanelWorkspaceCodecs()
   */
  @Override
  protected CustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return ExportFilter.morph( CustomizerPanelFactory.class, super.createGXYLayerCustomizerPanelFactories(), new GxyLayerCustomizerPanelMorph( this ) );
  }

  /**
   * Returns the workspace codecs responsible for persisting the layer customizers of this format in
   * a workspace.
   *
   * @return the workspace codecs that persist the gxy layer customizers.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createGXYLayerCustomizerPanelWorkspaceCodecs(), new GxyLayerCustomizerPanelCodecMorph( this ) );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    // Unlike the other codec methods this one uses a morpher that builds a guarded model item
    // codec for each codec.
    return ExportFilter.morph( ALcyWorkspaceObjectCodec.class, super.createModelCustomizerPanelWorkspaceCodecs(), new WorkspaceCodecMorpher( this ) );
  }

  /**
   * Returns the transfer handlers for the selection of the layers of this format.
   *
   * @return an array of transfer handlers or <code>null</code>.
   */
  @Override
  protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return ExportFilter.morph( UndoableTransferHandler.class, super.createGXYLayerSelectionTransferHandlers(), new TransferHandlerMorph( this ) );
  }

  /**
   * Returns the format bar factory or null if no format bar is necessary.
   *
   * @return a format bar factory or null if no format bar is necessary.
   */
  @Override
  protected FormatBarFactory createFormatBarFactory() {
    FormatBarFactory sup = super.createFormatBarFactory();
    // The format bar only acts on layers accepted by the layer filter of this format; null means
    // no format bar.
    return sup == null ? null : new GuardedFormatBarFactory( sup, createGXYLayerOfFormatFilter() );
  }

  /**
   * Returns the provider for model elevation or null if a model of this format does not have
   * elevation.
   *
   * @return the provider for model elevation or null if a model of this format does not have
   * elevation.
   */
  @Override
  protected ModelHeightProviderFactory createModelHeightProviderFactory() {
    ModelHeightProviderFactory sup = super.createModelHeightProviderFactory();
    return sup == null ? null : new GuardedModelOperation( this, sup );
  }

  /**
   * Returns the provider for layer elevation or null if a layers of this format do not have
   * elevation.
   *
   * @return the provider for layer elevation or null if a layers of this format do not have
   * elevation.
   */
  @Override
  protected LayerHeightProviderFactory createLayerHeightProviderFactory() {
    LayerHeightProviderFactory sup = super.createLayerHeightProviderFactory();
    return sup == null ? null : new GuardedLayerOperation( this, sup );
  }

  /**
   * Returns a label placement hint provider that calculates a label placement hint based on information
   * specific to this format.
   *
   * @return a label placement hint provider that calculates a label placement hint based on information
   * specific to this format.
   */
  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    LabelPlacementSource sup = super.createLabelPlacementHintProvider();
    return sup == null ? null : new GuardedLabelPlacementHints( this, sup );
  }

  /**
   * Returns the layer style provider of this format or null if there is none.
   *
   * @return the layer style provider of this format or null if there is none.
   */
  @Override
  protected LayerStyleProvider createGXYLayerStyleProvider() {
    LayerStyleProvider sup = super.createGXYLayerStyleProvider();
    // The style provider is restricted to layers of this format through the same layer filter the
    // format bar uses.
    return sup != null ? new GuardedMapHandler( this, sup, createGXYLayerOfFormatFilter() ) : null;
  }

  /**
   * Returns the balloon content providers for this format.
   *
   * @return an array of balloon content providers or null if the format doesn't require any balloon content providers.
   */
  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return ExportFilter.morph( ILcdBalloonContentProvider.class, super.createBalloonContentProviders(), new BalloonContentMorph( this ) );
  }

  /**
   * Creates a model measure provider factory.
   *
   * @return a model measure provider factory or {@code null} if no such factory should be provided.
   */
  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    ILcdModelMeasureProviderFactory sup = super.createModelMeasureProviderFactory();
    if ( sup != null ) {
      // Measure providers are then only created for models of this format; other models get null.
      sup = new TLcySafeGuardFormatWrapper$SafeModelMeasureProviderFactory( this, sup );
    }
    return sup;
  }

  /**
   * Creates a layer measure provider factory.
   *
   * @return a layer measure provider factory or {@code null} if no such factory should be provided.
   */
  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    ILcdLayerMeasureProviderFactory sup = super.createLayerMeasureProviderFactory();
    if ( sup != null ) {
      // Measure providers are then only created for GXY layers of this format; other layers get
      // null.
      sup = new TLcySafeGuardFormatWrapper$SafeLayerMeasureProviderFactory( this, sup );
    }
    return sup;
  }

  /**
   * Used to specify default value customizers for user properties defined in a model of this format.
   *
   * @return the customizer panel factories as the default customizer to specify the default value for a user property.
   */
  @Override
  protected CustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    return ExportFilter.morph( CustomizerPanelFactory.class, super.createDataPropertyValueCustomizerPanelFactories(), new CustomizerFactoryMorph( this ) );
  }

  /**
   * Returns a filter that accepts all {@link com.luciad.lucy.util.context.ModelEncoderContext} objects
   * whose {@link com.luciad.model.ILcdModelEncoder} is one of the encoders of this format.
   *
   * @return a filter that accepts the model encoder contexts of this format.
   */
  final Filter createModelEncoderContextFilter() {
    // The filter compares against the encoders returned by getModelEncoders, so it only accepts
    // contexts whose encoder is one of those instances.
    return ExportFilter.filter( new EncoderResultFilter( this ) );
  }

  /**
   * Returns a filter that accepts all {@link com.luciad.lucy.util.context.ModelMetaDataContext} objects
   * whose model is accepted by {@link #isModelOfFormat}.
   *
   * @return a filter that accepts the model meta data contexts of this format.
   */
  final Filter createModelMetaDataContextFilter() {
    // Contexts whose model is null are rejected, because isModelOfFormat returns false for null.
    return ExportFilter.filter( new ModelResultFilter( this ) );
  }

  /**
   * Returns a filter for the layers of this format.
   *
   * @return a filter for the layers of this format.
   */
  final Filter createGXYLayerFilter() {
    return ExportFilter.filter( new GxyLayerFilter( this ) );
  }

  /**
   * Returns a filter for the model descriptors of this format.
   *
   * @return a filter for the model descriptors of this format.
   */
  final Filter createModelDescriptorFilter() {
    return ExportFilter.filter( new ModelDescriptorFilter( this ) );
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer layer) {
    // Overridden only to delegate; the superclass decides layer membership.
    return super.isGXYLayerOfFormat( layer );
  }
}
