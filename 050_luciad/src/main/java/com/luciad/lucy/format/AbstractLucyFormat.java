package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.FormatFilterWrapper;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.gui.customizer.CustomizerPanelProvider;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerStyleProvider;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.labelplacement.ILcyLabelPlacementHintProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.transfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * Base class for a format. Subclasses supply parts through the create methods, and createAll
 * stores them once. The final getters then return those stored results and refuse to run before
 * createAll.
 */
public abstract class AbstractLucyFormat {

  /**
   * Shared by every format instance; used only to warn about a repeated createAll call.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractLucyFormat.class.getName());

  private ILcyModelContentTypeProvider modelContentTypeProvider;
  private ILcdModelFactory modelFactory;
  private ALcyDefaultModelDescriptorFactory[] defaultModelDescriptorFactories;
  private ILcdModelDecoder[] modelDecoders;
  private ALcyFileTypeDescriptor[] modelDecoderFileTypeDescriptors;
  private String[][] modelDecoderFileTypeDescriptorGroups;
  private ILcdModelEncoder[] modelEncoders;
  private ALcyFileTypeDescriptor[] modelEncoderFileTypeDescriptors;
  private CustomizerPanelProvider[] modelEncoderCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] modelEncoderCustomizerPanelWorkspaceCodecs;
  private ALcyWorkspaceObjectCodec[] modelWorkspaceCodecs;
  private ALcyWorkspaceObjectCodec[] domainObjectWorkspaceCodecs;
  private ALcyWorkspaceObjectCodec[] modelCustomizerPanelWorkspaceCodecs;
  private CustomizerPanelProvider[] modelCustomizerPanelFactories;
  private CustomizerPanelProvider[] modelMetaDataCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] modelMetaDataCustomizerPanelWorkspaceCodecs;
  private CustomizerPanelProvider[] domainObjectCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] domainObjectCustomizerPanelWorkspaceCodecs;
  private ALcyDataSourceHandler[] dataSourceHandlers;
  private ALcyFileTypeDescriptor[] dataSourceHandlerFileTypeDescriptors;
  private String[][] dataSourceHandlerFileTypeDescriptorGroups;
  private ILcyGXYLayerTypeProvider gXYLayerTypeProvider;
  private ILcdGXYLayerFactory gxyLayerFactory;
  private ILcyGXYLayerStyleProvider gxyLayerStyleProvider;
  private ILcdGXYLayerDecoder[] gxyLayerDecoders;
  private ALcyFileTypeDescriptor[] gxyLayerDecoderFileTypeDescriptors;
  private ILcdGXYLayerEncoder[] gxyLayerEncoders;
  private ALcyFileTypeDescriptor[] gxyLayerEncoderFileTypeDescriptors;
  private ILcyAsynchronousPaintHintProvider asynchronousPaintHintProvider;
  private ALcyWorkspaceObjectCodec[] gxyLayerWorkspaceCodecs;
  private CustomizerPanelProvider[] gxyLayerCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] gxyLayerCustomizerPanelWorkspaceCodecs;
  private ALcyLayerSelectionTransferHandler[] gxyLayerSelectionTransferHandlers;
  private ALcyFormatBarFactory formatBarFactory;
  private ILcdLayerHeightProviderFactory layerHeightProviderFactory;
  private ILcdModelHeightProviderFactory modelHeightProviderFactory;
  private ILcdBalloonContentProvider[] balloonContentProviders;
  private ILcyLabelPlacementHintProvider labelPlacementHintProvider;
  private ILcdModelMeasureProviderFactory modelMeasureProviderFactory;
  private ILcdLayerMeasureProviderFactory layerMeasureProviderFactory;
  private CustomizerPanelProvider[] dataPropertyValueCustomizerPanelFactories;
  /**
   * Becomes true at the start of createAll, before any part is created, and never goes back to
   * false.
   */
  private boolean initialized = false;

  protected AbstractLucyFormat() {
  }

  /**
   * Returns the Lucy environment.
   *
   * @return the Lucy environment.
   */
  public abstract ServiceLookup getLucyEnv();

  /**
   * Returns the long prefix of this format.
   *
   * @return the long format prefix.
   */
  public abstract String getLongPrefix();

  /**
   * Returns the short prefix of this format.
   *
   * @return the short format prefix.
   */
  public abstract String getShortPrefix();

  /**
   * Passes true, so checkArray skips the element loop. Only a null array is rejected, and null
   * elements are accepted. Paired arrays use this because their message allows null entries.
   */
  private void requireNonNullArray( Object[] aArray, String aName ) {
    checkArray( aArray, true, aName );
  }

  /**
   * A null array is always rejected. Null elements are rejected only when primitiveWrappersAllowed
   * is false, which is how every single-array check in createAll calls it.
   */
  private void checkArray( Object[] aArray, boolean primitiveWrappersAllowed, String aName ) {
    if ( aArray == null ) {
      throw new IllegalArgumentException( "The array of " + aName + " is null.  This isn't allowed, return an empty array instead." );
    }
    if ( !primitiveWrappersAllowed ) {
      for ( Object lElement : aArray ) {
        if ( lElement == null ) {
          throw new IllegalArgumentException( "The array of " + aName + " contains null. This isn't allowed." );
        }
      }
    }
  }

  /**
   * Strict pairing: both arrays must be non-null and have equal lengths, even when one of them is
   * empty. Null elements are allowed.
   */
  private void checkArrayPair( Object[] aArray1, String aName1, Object[] aArray2, String aName2 ) {
    checkArrayPairCounts( aArray1, aName1, aArray2, aName2, false );
  }

  /**
   * With aArray2MayBeEmpty, an empty second array counts as "no pairing". For example, 3 decoders
   * with 0 groups passes, 3 with 3 passes, and 3 with 2 throws. Both arrays are checked for null
   * before the length comparison.
   */
  private void checkArrayPairCounts( Object[] aArray1, String aName1, Object[] aArray2, String aName2, boolean aArray2MayBeEmpty ) {
    requireNonNullArray( aArray1, aName1 );
    requireNonNullArray( aArray2, aName2 );
    // Only the second array may opt out by being empty. An empty first array with a non-empty
    // second one still fails the length check.
    if ( aArray2MayBeEmpty && aArray2.length == 0 ) {
      return;
    }
    if ( aArray1.length == aArray2.length ) {
      return;
    }

    // The message uses toString, so it shows the shortened short prefix rather than the long
    // prefix.
    throw new IllegalArgumentException( "Format[" + this + "]: the array of " + aName1 + " has " + aArray1.length + " element(s), but the array of " + aName2 + " has " + aArray2.length + " element(s). "
                                        + "They must have equal element counts. They can contain null values however." );
  }

  /**
   * Creates all parts of the format by calling the createXXX factory methods and stores the results,
   * which are afterwards returned by the corresponding getXXX methods.
   * <p/>
   * The created arrays are checked: they may not be <code>null</code>, most of them may not contain
   * <code>null</code> elements, and arrays that belong together must have the same length.
   * <p/>
   * If this method was already called, it only logs a warning and returns.
   *
   * @throws IllegalArgumentException if a created array is <code>null</code>, contains <code>null</code> elements
   *                                  where this isn't allowed, or has a length that differs from a related array.
   */
  public void createAll() {
    // A repeated call keeps the parts from the first call. Nothing is recreated, and no array is
    // checked again.
    if ( initialized ) {
      sLogger.warn( "createAll: format[" + getLongPrefix() + "] is already initialized, skipping initialization." );
      return;
    }
    // Set before any create method runs, so that create methods can call the getters
    // (ensureCreated passes). For example, createModelDecoderFileTypeDescriptors may read
    // getModelDecoders. If a create method or a check throws, the flag stays true. A later
    // createAll then only warns, and any field not yet reached stays null.
    initialized = true;

    // model related methods
    modelContentTypeProvider = createModelContentTypeProvider();
    // Single-object parts such as this one are not checked, so null is stored as is.
    modelFactory = createModelFactory();

    defaultModelDescriptorFactories = createDefaultModelDescriptorFactories();
    checkArray( defaultModelDescriptorFactories, false, "ALcyDefaultModelDescriptorFactory(s)" );

    // Each decoder array is created before its descriptor array, so the descriptor factory can
    // read the decoders through getModelDecoders. The pairing check runs only after both exist.
    modelDecoders = createModelDecoders();
    modelDecoderFileTypeDescriptors = createModelDecoderFileTypeDescriptors();
    checkArrayPair( modelDecoders, "ILcdModelDecoder(s)", modelDecoderFileTypeDescriptors, "ILcdModelDecoder ALcyFileTypeDescriptor(s)" );

    // The groups are checked against the decoders, not the descriptors. Since decoders and
    // descriptors already have equal length, this amounts to one group per decoder, or none at
    // all.
    modelDecoderFileTypeDescriptorGroups = createModelDecoderFileTypeDescriptorGroups();
    checkArrayPairCounts( modelDecoders, "ILcdModelDecoder(s)", modelDecoderFileTypeDescriptorGroups, "ILcdModelDecoder ALcyFileTypeDescriptor(s) groups", true );

    // Encoders and their descriptors must have equal length, even when both are empty.
    modelEncoders = createModelEncoders();
    modelEncoderFileTypeDescriptors = createModelEncoderFileTypeDescriptors();
    checkArrayPair( modelEncoders, "ILcdModelEncoder(s)", modelEncoderFileTypeDescriptors, "ILcdModelEncoder ALcyFileTypeDescriptor(s)" );

    // The encoder customizer panel factories and their codecs are checked one by one. Their
    // lengths are not compared with the encoders or with each other.
    modelEncoderCustomizerPanelFactories = createModelEncoderCustomizerPanelFactories();
    checkArray( modelEncoderCustomizerPanelFactories, false, "ILcdModelEncoder ILcyCustomizerPanelFactory(s)" );
    modelEncoderCustomizerPanelWorkspaceCodecs = createModelEncoderCustomizerPanelWorkspaceCodecs();
    checkArray( modelEncoderCustomizerPanelWorkspaceCodecs, false, "Model Encoder ALcyWorkspaceObjectCodec(s)" );

    // From here, every single-array check rejects null elements as well as a null array.
    modelWorkspaceCodecs = createModelWorkspaceCodecs();
    checkArray( modelWorkspaceCodecs, false, "ILcdModel workspace ALcyWorkspaceObjectCodec(s)" );
    domainObjectWorkspaceCodecs = createDomainObjectWorkspaceCodecs();
    checkArray( domainObjectWorkspaceCodecs, false, "domain object ALcyWorkspaceObjectCodec(s)" );

    modelCustomizerPanelWorkspaceCodecs = createModelCustomizerPanelWorkspaceCodecs();
    checkArray( modelCustomizerPanelWorkspaceCodecs, false, "Customizer Panel ALcyWorkspaceObjectCodec(s)" );
    modelCustomizerPanelFactories = createModelCustomizerPanelFactories();
    checkArray( modelCustomizerPanelFactories, false, "ILcdModel ILcyCustomizerPanelFactory(s)" );
    modelMetaDataCustomizerPanelFactories = createModelMetaDataCustomizerPanelFactories();
    checkArray( modelMetaDataCustomizerPanelFactories, false, "ILcdModel meta data ILcyCustomizerPanelFactory(s)" );
    modelMetaDataCustomizerPanelWorkspaceCodecs = createModelMetaDataCustomizerPanelWorkspaceCodecs();
    checkArray( modelMetaDataCustomizerPanelWorkspaceCodecs, false, "ILcdModel meta data ALcyWorkspaceObjectCodec(s)" );

    domainObjectCustomizerPanelFactories = createDomainObjectCustomizerPanelFactories();
    checkArray( domainObjectCustomizerPanelFactories, false, "domain object ILcyCustomizerPanelFactory(s)" );
    domainObjectCustomizerPanelWorkspaceCodecs = createDomainObjectCustomizerPanelWorkspaceCodecs();
    checkArray( domainObjectCustomizerPanelWorkspaceCodecs, false, "domain object ALcyWorkspaceObjectCodec(s)" );

    // data source related methods
    dataSourceHandlers = createDataSourceHandlers();
    dataSourceHandlerFileTypeDescriptors = createDataSourceHandlerFileTypeDescriptors();
    checkArrayPair( dataSourceHandlers, "ALcyDataSourceHandler(s)", dataSourceHandlerFileTypeDescriptors, "ALcyDataSourceHandler ALcyFileTypeDescriptor(s)" );

    // The groups may be empty. Otherwise there must be exactly one group per data source handler.
    dataSourceHandlerFileTypeDescriptorGroups = createDataSourceHandlerFileTypeDescriptorGroups();
    checkArrayPairCounts( dataSourceHandlers, "ALcyDataSourceHandler(s)", dataSourceHandlerFileTypeDescriptorGroups, "ALcyDataSourceHandler ALcyFileTypeDescriptor(s) groups", true );

    // gxy layer related methods
    gXYLayerTypeProvider = createGXYLayerTypeProvider();
    // The layer type provider, layer factory and style provider are stored unchecked and may be
    // null.
    gxyLayerFactory = createGXYLayerFactory();
    gxyLayerStyleProvider = createGXYLayerStyleProvider();
    // Layer decoders and encoders follow the same pairing rule as the model decoders and encoders,
    // but they have no group arrays.
    gxyLayerDecoders = createGXYLayerDecoders();
    gxyLayerDecoderFileTypeDescriptors = createGXYLayerDecoderFileTypeDescriptors();
    checkArrayPair( gxyLayerDecoders, "ILcdGXYLayerDecoder(s)", gxyLayerDecoderFileTypeDescriptors, "ILcdGXYLayerDecoder ALcyFileTypeDescriptor(s)" );
    gxyLayerEncoders = createGXYLayerEncoders();
    gxyLayerEncoderFileTypeDescriptors = createGXYLayerEncoderFileTypeDescriptors();
    checkArrayPair( gxyLayerEncoders, "ILcdGXYLayerEncoder(s)", gxyLayerEncoderFileTypeDescriptors, "ILcdGXYLayerEncoder ALcyFileTypeDescriptor(s)" );

    // Stored unchecked even though the create method is abstract, so a subclass may still return
    // null.
    asynchronousPaintHintProvider = createAsynchronousPaintHintProvider();
    gxyLayerWorkspaceCodecs = createGXYLayerWorkspaceCodecs();
    checkArray( gxyLayerWorkspaceCodecs, false, "ILcdGXYLayer ALcyWorkspaceObjectCodec(s)" );
    gxyLayerCustomizerPanelFactories = createGXYLayerCustomizerPanelFactories();
    checkArray( gxyLayerCustomizerPanelFactories, false, "ILcdGXYLayer ILcyCustomizerPanelFactory(s)" );
    gxyLayerCustomizerPanelWorkspaceCodecs = createGXYLayerCustomizerPanelWorkspaceCodecs();
    checkArray( gxyLayerCustomizerPanelWorkspaceCodecs, false, "ILcdGXYLayer ALcyWorkspaceObjectCodec(s)" );
    gxyLayerSelectionTransferHandlers = createGXYLayerSelectionTransferHandlers();
    checkArray( gxyLayerSelectionTransferHandlers, false, "ALcyLayerSelectionTransferHandler(s)" );
    // May be null; that is the default.
    formatBarFactory = createFormatBarFactory();

    // other stuff
    layerHeightProviderFactory = createLayerHeightProviderFactory();
    modelHeightProviderFactory = createModelHeightProviderFactory();
    balloonContentProviders = createBalloonContentProviders();
    checkArray( balloonContentProviders, false, "ILcdBalloonContentProvider(s)" );
    labelPlacementHintProvider = createLabelPlacementHintProvider();
    modelMeasureProviderFactory = createModelMeasureProviderFactory();
    layerMeasureProviderFactory = createLayerMeasureProviderFactory();

    // Created last, so a create method that reads any getter sees every other part already stored.
    dataPropertyValueCustomizerPanelFactories = createDataPropertyValueCustomizerPanelFactories();
    checkArray( dataPropertyValueCustomizerPanelFactories, false, "Data property value ILcyCustomizerPanelFactory(s)" );
  }

  /**
   * Checks whether the <code>createAll</code> method has been called.
   *
   * @throws IllegalStateException if the <code>createAll</code> method has not been called.
   */
  private void ensureCreated() throws IllegalStateException {
    // Only the flag is tested. During createAll, a getter returns null for any part not yet
    // created.
    if ( !initialized ) {
      throw new IllegalStateException( "Call the createAll method on this[" + this + "] before calling the getters.  This is typically done by a TLcyFormatTool." );
    }
  }

  /**
   * Every getter returns the stored array itself, so changes made by a caller are seen by all
   * later callers.
   */
  public final ILcdBalloonContentProvider[] getBalloonContentProviders() {
    ensureCreated();
    return balloonContentProviders;
  }

  public final ILcyModelContentTypeProvider getModelContentTypeProvider() {
    ensureCreated();
    return modelContentTypeProvider;
  }

  public final ILcdModelFactory getModelFactory() {
    ensureCreated();
    return modelFactory;
  }

  public final ALcyDefaultModelDescriptorFactory[] getDefaultModelDescriptorFactories() {
    ensureCreated();
    return defaultModelDescriptorFactories;
  }

  public final ILcdModelDecoder[] getModelDecoders() {
    ensureCreated();
    return modelDecoders;
  }

  public final ALcyFileTypeDescriptor[] getModelDecoderFileTypeDescriptors() {
    ensureCreated();
    return modelDecoderFileTypeDescriptors;
  }

  public final String[][] getModelDecoderFileTypeDescriptorGroups() {
    ensureCreated();
    return modelDecoderFileTypeDescriptorGroups;
  }

  public final ILcdModelEncoder[] getModelEncoders() {
    ensureCreated();
    return modelEncoders;
  }

  public final ALcyFileTypeDescriptor[] getModelEncoderFileTypeDescriptors() {
    ensureCreated();
    return modelEncoderFileTypeDescriptors;
  }

  public final CustomizerPanelProvider[] getModelEncoderCustomizerPanelFactories() {
    ensureCreated();
    return modelEncoderCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getModelEncoderCustomizerPanelWorkspaceCodecs() {
    ensureCreated();
    return modelEncoderCustomizerPanelWorkspaceCodecs;
  }

  public final ALcyWorkspaceObjectCodec[] getModelWorkspaceCodecs() {
    ensureCreated();
    return modelWorkspaceCodecs;
  }

  public final ALcyWorkspaceObjectCodec[] getDomainObjectWorkspaceCodecs() {
    ensureCreated();
    return domainObjectWorkspaceCodecs;
  }

  public final ALcyWorkspaceObjectCodec[] getModelCustomizerPanelWorkspaceCodecs() {
    ensureCreated();
    return modelCustomizerPanelWorkspaceCodecs;
  }

  public final CustomizerPanelProvider[] getModelCustomizerPanelFactories() {
    ensureCreated();
    return modelCustomizerPanelFactories;
  }

  public final CustomizerPanelProvider[] getModelMetaDataCustomizerPanelFactories() {
    ensureCreated();
    return modelMetaDataCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getModelMetaDataCustomizerPanelWorkspaceCodecs() {
    ensureCreated();
    return modelMetaDataCustomizerPanelWorkspaceCodecs;
  }

  public final CustomizerPanelProvider[] getDomainObjectCustomizerPanelFactories() {
    ensureCreated();
    return domainObjectCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getDomainObjectCustomizerPanelWorkspaceCodecs() {
    ensureCreated();
    return domainObjectCustomizerPanelWorkspaceCodecs;
  }

  public final ILcyGXYLayerTypeProvider getGXYLayerTypeProvider() {
    ensureCreated();
    return gXYLayerTypeProvider;
  }

  public final ILcdGXYLayerFactory getGXYLayerFactory() {
    ensureCreated();
    return gxyLayerFactory;
  }

  public final ILcyGXYLayerStyleProvider getGXYLayerStyleProvider() {
    ensureCreated();
    return gxyLayerStyleProvider;
  }

  public final ILcdGXYLayerDecoder[] getGXYLayerDecoders() {
    ensureCreated();
    return gxyLayerDecoders;
  }

  public final ALcyFileTypeDescriptor[] getGXYLayerDecoderFileTypeDescriptors() {
    ensureCreated();
    return gxyLayerDecoderFileTypeDescriptors;
  }

  public final ILcdGXYLayerEncoder[] getGXYLayerEncoders() {
    ensureCreated();
    return gxyLayerEncoders;
  }

  public final ALcyFileTypeDescriptor[] getGXYLayerEncoderFileTypeDescriptors() {
    ensureCreated();
    return gxyLayerEncoderFileTypeDescriptors;
  }

  public final ILcyAsynchronousPaintHintProvider getAsynchronousPaintHintProvider() {
    ensureCreated();
    return asynchronousPaintHintProvider;
  }

  public final ALcyWorkspaceObjectCodec[] getGXYLayerWorkspaceCodecs() {
    ensureCreated();
    return gxyLayerWorkspaceCodecs;
  }

  public final CustomizerPanelProvider[] getGXYLayerCustomizerPanelFactories() {
    ensureCreated();
    return gxyLayerCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getGXYLayerCustomizerPanelWorkspaceCodecs() {
    ensureCreated();
    return gxyLayerCustomizerPanelWorkspaceCodecs;
  }

  public final ALcyLayerSelectionTransferHandler[] getGXYLayerSelectionTransferHandlers() {
    ensureCreated();
    return gxyLayerSelectionTransferHandlers;
  }

  public final ALcyFormatBarFactory getFormatBarFactory() {
    ensureCreated();
    return formatBarFactory;
  }

  /**
   * Note that the returned provider may be <code>null</code>.
   */
  public final ILcdLayerHeightProviderFactory getLayerHeightProviderFactory() {
    ensureCreated();
    return layerHeightProviderFactory;
  }

  /**
   * Note that the returned provider may be <code>null</code>.
   */
  public final ILcdModelHeightProviderFactory getModelHeightProviderFactory() {
    ensureCreated();
    return modelHeightProviderFactory;
  }

  /**
   * Note that the returned provider may be <code>null</code>.
   */
  public final ILcyLabelPlacementHintProvider getLabelPlacementHintProvider() {
    ensureCreated();
    return labelPlacementHintProvider;
  }

  /**
   * Optional part: no measure provider factory by default.
   */
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return null;
  }

  public final ILcdModelMeasureProviderFactory getModelMeasureProviderFactory() {
    ensureCreated();
    return modelMeasureProviderFactory;
  }

  /**
   * Optional part: no layer measure provider factory by default.
   */
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return null;
  }

  public final ILcdLayerMeasureProviderFactory getLayerMeasureProviderFactory() {
    ensureCreated();
    return layerMeasureProviderFactory;
  }

  /**
   * Checks whether the given model has a native format corresponding to this format.
   *
   * @param aModel the model to be checked
   * @return <code>true</code> if the given model is of this format, <code>false</code> otherwise.
   */
  public abstract boolean isModelOfFormat( ILcdModel aModel );

  /**
   * Returns the model content type provider.
   *
   * @return the model content type provider
   */
  protected abstract ILcyModelContentTypeProvider createModelContentTypeProvider();

  /**
   * Implement this method to create model native format specific balloon content providers.
   *
   * @return an array of balloon content providers specific for this model format,
   * can be empty but not <code>null</code>.
   */
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    // An empty array passes the check, while null would make createAll throw.
    return new ILcdBalloonContentProvider[0];
  }

  /**
   * Override this method to provide a model factory for this format.
   *
   * @return the model factory for this format, <code>null</code> by default
   * @see #getModelFactory()
   */
  protected ILcdModelFactory createModelFactory() {
    // The model factory is stored unchecked, so null is accepted.
    return null;
  }

  /**
   * Override this method to provide default model descriptor factories for this format.
   *
   * @return an array of default model descriptor factories, can be empty but not <code>null</code>
   * @see #getDefaultModelDescriptorFactories()
   */
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new ALcyDefaultModelDescriptorFactory[0];
  }

  /**
   * Returns a brand new array of newly created <code>ILcdModelDecoder</code>s supported by this format.
   *
   * @return a brand new array of newly created model decoders.
   */
  protected abstract ILcdModelDecoder[] createModelDecoders();

  /**
   * Returns a brand new array of file type descriptors, one for each model decoder.
   * <p/>
   * You can use the {@link AbstractLucyFormat#getModelDecoders}
   * method to get the decoders which will need to get file type descriptors.
   *
   * @return a brand new array of file type descriptors, one for each model decoder.
   */
  protected abstract ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors();

  /**
   * Implement this method to group the file type descriptors of the
   * {@link AbstractLucyFormat#getModelDecoders model decoders}.
   *
   * @return one group of file type descriptor names per model decoder, or an empty array when no grouping is needed;
   * never <code>null</code>.
   */
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // An empty outer array means no grouping. A non-empty one must have exactly one entry per
    // model decoder.
    return new String[0][0];
  }

  /**
   * Returns a brand new array of model encoders.
   *
   * @return a brand new array of model encoders.
   */
  protected ILcdModelEncoder[] createModelEncoders() {
    // With no encoders, the descriptor array must also be empty, or createAll throws.
    return new ILcdModelEncoder[0];
  }

  /**
   * Returns a brand new array of file type descriptors, one for each
   * {@link ILcdModelEncoder model encoder} of this format.
   * <p/>
   * You can use the {@link AbstractLucyFormat#getModelEncoders}
   * method to get the encoders which will need to get file type descriptors.
   *
   * @return a brand new array of file type descriptors, one for each model encoder.
   */
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  /**
   * Returns a brand new array of customizer panel factories for the model encoders supported by this format.
   *
   * @return a brand new array of model encoder customizer panel factories.
   * @see #getModelEncoderCustomizerPanelFactories()
   */
  protected CustomizerPanelProvider[] createModelEncoderCustomizerPanelFactories() {
    return new CustomizerPanelProvider[0];
  }

  /**
   * Returns the workspace codecs for the customizer panels created by
   * {@link #createModelEncoderCustomizerPanelFactories()}.
   *
   * @return a brand new array of customizer panel codecs for the model encoders.
   * @see #getModelEncoderCustomizerPanelWorkspaceCodecs()
   */
  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Each element must be non-null; createAll rejects null entries.
   */
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Returns the workspace codecs for the domain objects of this format.
   *
   * @return an array of domain object specific codecs, can be empty but not <code>null</code>.
   */
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Returns the workspace codecs for the model customizer panels of this format.
   *
   * @return an array, can be empty but not <code>null</code>, of the model customizer panel specific workspace object codecs.
   */
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Returns the factories of customizer panels for the models of this format.
   *
   * @return an array of model customizer panel factories, can be empty but not <code>null</code>.
   */
  protected CustomizerPanelProvider[] createModelCustomizerPanelFactories() {
    return new CustomizerPanelProvider[0];
  }

  /**
   * Returns the factories of meta data customizer panels for the models of this format.
   *
   * @return an array of model meta data customizer panel factories, can be empty but not <code>null</code>.
   */
  protected CustomizerPanelProvider[] createModelMetaDataCustomizerPanelFactories() {
    return new CustomizerPanelProvider[0];
  }

  /**
   * Returns the workspace codecs for the customizer panels created by
   * {@link #createModelMetaDataCustomizerPanelFactories()}.
   *
   * @return a brand new array of customizer panel codecs for the model meta data.
   */
  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Returns the factories of customizer panels for the domain objects of this format.
   *
   * @return an array of domain object customizer panel factories, can be empty but not <code>null</code>.
   */
  protected CustomizerPanelProvider[] createDomainObjectCustomizerPanelFactories() {
    return new CustomizerPanelProvider[0];
  }

  /**
   * Returns the workspace codecs for the domain object customizer panels of this format.
   *
   * @return an array of domain object customizer panel codecs, can be empty but not <code>null</code>.
   */
  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Abstract, but the result is stored unchecked by createAll.
   */
  protected abstract ILcyGXYLayerTypeProvider createGXYLayerTypeProvider();

  protected abstract ILcdGXYLayerFactory createGXYLayerFactory();

  /**
   * Creates the style provider for the layers of this format.
   *
   * @return a style provider, <code>null</code> by default.
   */
  protected ILcyGXYLayerStyleProvider createGXYLayerStyleProvider() {
    // Null is stored unchecked by createAll.
    return null;
  }

  /**
   * Creates the asynchronous paint hint provider of this format.
   *
   * @return the asynchronous paint hint provider
   */
  protected abstract ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider();

  /**
   * Returns a brand new array of newly created <code>ILcdGXYLayerDecoder</code> supported by this format.
   *
   * @return a brand new array of newly created gxy layer decoders.
   */
  protected ILcdGXYLayerDecoder[] createGXYLayerDecoders() {
    // With no decoders, the descriptor array must also be empty, or createAll throws.
    return new ILcdGXYLayerDecoder[0];
  }

  /**
   * Returns a brand new array of file type descriptors, one for each decoder.
   * <p/>
   * You can use the {@link AbstractLucyFormat#getGXYLayerDecoders}
   * method to get the decoders which will need to get file type descriptions.
   *
   * @return a brand new array of file type descriptors, one for each decoder.
   */
  protected ALcyFileTypeDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  /**
   * Returns a brand new array of <code>ILcdGXYLayerEncoder</code> supported by this format.
   *
   * @return a brand new array of newly created gxy layer encoders.
   */
  protected ILcdGXYLayerEncoder[] createGXYLayerEncoders() {
    return new ILcdGXYLayerEncoder[0];
  }

  /**
   * Returns a brand new array of file type descriptors, one for each encoder.
   * <p/>
   * You can use the {@link AbstractLucyFormat#getGXYLayerEncoders}
   * method to get the encoders which will need to get file type descriptions.
   *
   * @return a brand new array of file type descriptors, one for each encoder.
   */
  protected ALcyFileTypeDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  /**
   * Override this method if you want to have gxy layer specific workspace codecs.
   *
   * @return a brand new array of the gxy layer specific workspace codecs.
   */
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Returns a brand new array of customizer panel factories for the gxy layers supported by this format.
   *
   * @return a brand new array of gxy layer customizer panel factories.
   * @see #getGXYLayerCustomizerPanelFactories()
   */
  protected CustomizerPanelProvider[] createGXYLayerCustomizerPanelFactories() {
    return new CustomizerPanelProvider[0];
  }

  /**
   * Returns the workspace codecs for the customizer panels created by
   * {@link #createGXYLayerCustomizerPanelFactories()}.
   *
   * @return a brand new array of customizer panel codecs for the gxy layers provided by this format.
   * @see #getGXYLayerCustomizerPanelWorkspaceCodecs()
   */
  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Returns the layer selection transfer handlers of this format.
   *
   * @return an array of layer selection transfer handlers, can be empty but not <code>null</code>.
   */
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[0];
  }

  /**
   * Creates the format bar factory of this format.
   *
   * @return a format bar factory, <code>null</code> by default.
   */
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return null;
  }

  /**
   * Returns a layer height provider.
   *
   * @return a layer height provider or <code>null</code> if it isn't defined.
   */
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return null;
  }

  /**
   * Returns a model height provider.
   *
   * @return a model height provider or <code>null</code> if it isn't defined.
   */
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return null;
  }

  /**
   * Returns a label placement hint provider.
   *
   * @return a label placement hint provider or <code>null</code> when it isn't defined.
   */
  protected ILcyLabelPlacementHintProvider createLabelPlacementHintProvider() {
    return null;
  }

  /**
   * Creates a {@link ILcdFilter filter} which accepts only models of the current format.
   *
   * @return A {@link ILcdFilter filter} which accepts only models of the current format.
   * @see #isModelOfFormat(ILcdModel)
   */
  public final ILcdFilter createModelOfFormatFilter() {
    // The filter keeps a reference to this format and calls isModelOfFormat on every accept.
    // Objects that are not models are rejected.
    return new ModelOfFormatFilter( this );
  }

  /**
   * Creates a {@link ILcdFilter filter} which accepts only
   * {@link com.luciad.lucy.util.context.TLcyModelContext model contexts} of the current format.
   *
   * @return A {@link ILcdFilter filter} which accepts only model contexts of the current format.
   * @see #isModelOfFormat(ILcdModel)
   */
  public final ILcdFilter createModelContextOfFormatFilter() {
    // Only model contexts pass, tested by their model. The filter is wrapped through
    // FormatFilterWrapper.
    return FormatFilterWrapper.wrap( new ModelContextOfFormatFilter( this ) );
  }

  /**
   * Checks whether the given layer has a native format corresponding to this format.
   * By default this returns <tt>{@link #isModelOfFormat(ILcdModel) isModelOfFormat}(aLayer.getModel())</tt>.
   *
   * @param aLayer the layer to be checked
   * @return <code>true</code> if the given layer is of this format, <code>false</code> otherwise.
   */
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aLayer ) {
    // A null layer throws NullPointerException here. The filters only pass layers that are not
    // null, because instanceof is false for null.
    return isModelOfFormat( aLayer.getModel() );
  }

  /**
   * Creates a {@link ILcdFilter filter} that only accepts
   * {@link ILcdGXYLayer layers} of the current format.
   *
   * @return A {@link ILcdFilter filter} which accepts only layers of the current format.
   * @see #isGXYLayerOfFormat(ILcdGXYLayer)
   */
  public final ILcdFilter createGXYLayerOfFormatFilter() {
    // Rejects objects that are not gxy layers before isGXYLayerOfFormat is called. Subclass
    // overrides of that method are respected.
    return new GXYLayerOfFormatFilter( this );
  }

  /**
   * Creates a {@link ILcdFilter filter} which accepts only layer contexts of the current format.
   *
   * @param aConsiderFormatTheLayerPart <code>true</code> to return the filter wrapped by
   *                                    {@link FormatFilterWrapper#wrap}, <code>false</code> to return it as is.
   * @return A {@link ILcdFilter filter} which accepts only layer contexts of the current format.
   * @see #isGXYLayerOfFormat(ILcdGXYLayer)
   */
  public final ILcdFilter createLayerContextOfFormatFilter( boolean aConsiderFormatTheLayerPart ) {
    // The same inner filter is used in both branches. Only the wrapping differs.
    if ( aConsiderFormatTheLayerPart ) {
      return FormatFilterWrapper.wrap( new LayerContextOfFormatFilter( this ) );
    }
    else {
      return new LayerContextOfFormatFilter( this );
    }
  }

  /**
   * This method can be implemented to provide
   * a brand new array of newly created data source handlers.
   *
   * @return a brand new array of newly created data source handlers, can be empty but not <code>null</code>.
   */
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // With no handlers, both the descriptor array and the group array must also be empty.
    return new ALcyDataSourceHandler[0];
  }

  /**
   * Returns the file type descriptors of the data source handlers, one for each data source handler.
   *
   * @return a brand new array of newly created data source handler file type descriptors.
   */
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // Must have the same length as the data source handlers, even when empty.
    return new ALcyFileTypeDescriptor[0];
  }

  /**
   * Implement this method to group the file type descriptors of the
   * {@link AbstractLucyFormat#getDataSourceHandlers() data source handlers}.
   *
   * @return one group of file type descriptor names per data source handler, i.e. as many groups as the array returned
   * by {@link #getDataSourceHandlers()}, or an empty array when no grouping is needed; never <code>null</code>.
   */
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // An empty outer array means no grouping. A non-empty one must have exactly one entry per data
    // source handler.
    return new String[0][0];
  }

  /**
   * Returns the factories of customizer panels for the property values of the domain objects of this format.
   * Can return an empty array but not <code>null</code>.
   *
   * @return the factories of customizer panels for data property values of format specific domain objects.
   */
  protected CustomizerPanelProvider[] createDataPropertyValueCustomizerPanelFactories() {
    return new CustomizerPanelProvider[0];
  }

  /**
   * Returns an array of data source handlers as initialized by the
   * {@link #createAll()} method.
   *
   * @return an array of data source handlers, can be empty but not <code>null</code>.
   */
  public final ALcyDataSourceHandler[] getDataSourceHandlers() {
    ensureCreated();
    return dataSourceHandlers;
  }

  public final ALcyFileTypeDescriptor[] getDataSourceHandlerFileTypeDescriptors() {
    ensureCreated();
    return dataSourceHandlerFileTypeDescriptors;
  }

  public final String[][] getDataSourceHandlerFileTypeDescriptorGroups() {
    ensureCreated();
    return dataSourceHandlerFileTypeDescriptorGroups;
  }

  /**
   * Returns the short prefix without its last character, or the default representation
   * when the short prefix is <code>null</code> or has at most one character.
   */
  @Override
  public String toString() {
    // The short prefix comes from the subclass. When it is null or has 0 or 1 characters, the
    // default Object representation is used instead.
    String lPrefix = getShortPrefix();
    if ( lPrefix != null && lPrefix.length() > 1 ) {
      // Drops only the last character. For example, a prefix "xy." gives "xy".
      lPrefix = lPrefix.substring( 0, lPrefix.length() - 1 );
    }
    else {
      lPrefix = super.toString();
    }
    return lPrefix;
  }

  public final CustomizerPanelProvider[] getDataPropertyValueCustomizerPanelFactories() {
    ensureCreated();
    return dataPropertyValueCustomizerPanelFactories;
  }

  /**
   * Checks whether the layer of the given layer context is a gxy layer of this format.
   *
   * @param aContext the layer context
   * @return <code>true</code> if the layer of the context is a gxy layer of this format.
   */
  private boolean isLayerOfFormat( TLcyLayerContext aContext ) {
    // The instanceof test comes first, so layers that are not gxy layers and null layers give
    // false without calling isGXYLayerOfFormat.
    return aContext.getLayer() instanceof ILcdGXYLayer && isGXYLayerOfFormat( ( ILcdGXYLayer ) aContext.getLayer() );
  }
}
