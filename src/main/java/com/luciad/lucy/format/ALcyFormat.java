/*
 * Defines a format as a bundle of model, layer, workspace and user interface parts that a subclass
 * supplies through protected create methods, which createAll calls once, in a fixed order, and
 * stores in fields. createAll checks what it gets back: arrays must not be null, the unpaired
 * lists must not contain null, and decoder, encoder and data source handler arrays must match
 * their file type descriptor arrays in length, while group arrays may be empty or match. The
 * public final getters return the stored values and throw IllegalStateException until createAll
 * has run. The filter factories build inner filters that route model, layer and context checks
 * through isModelOfFormat and isGXYLayerOfFormat.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.FormatFilters;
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
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.context.TLcyModelContext;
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

public abstract class ALcyFormat {

  /**
   * Shared by every format instance; the only message logged here is the warning for a repeated
   * createAll call.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcyFormat.class.getName());

  /**
   * Each field below is assigned only inside createAll, from the matching create method, and is
   * null until then; since createAll runs its body once, none is reassigned afterward.
   */
  private ILcyModelContentTypeProvider modelContentTypeProvider;
  private ILcdModelFactory modelFactory;
  private ALcyDefaultModelDescriptorFactory[] defaultModelDescriptorFactories;
  private ILcdModelDecoder[] modelDecoders;
  private ALcyFileTypeDescriptor[] modelDecoderFileTypeDescriptors;
  /**
   * Either empty or the same length as modelDecoders, as createAll checks; the inner String arrays
   * themselves are never checked.
   */
  private String[][] modelDecoderFileTypeDescriptorGroups;
  private ILcdModelEncoder[] modelEncoders;
  private ALcyFileTypeDescriptor[] modelEncoderFileTypeDescriptors;
  private ILcyCustomizerPanelFactory[] modelEncoderCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] modelEncoderCustomizerPanelWorkspaceCodecs;
  private ALcyWorkspaceObjectCodec[] modelWorkspaceCodecs;
  private ALcyWorkspaceObjectCodec[] domainObjectWorkspaceCodecs;
  private ALcyWorkspaceObjectCodec[] modelCustomizerPanelWorkspaceCodecs;
  private ILcyCustomizerPanelFactory[] modelCustomizerPanelFactories;
  private ILcyCustomizerPanelFactory[] modelMetaDataCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] modelMetaDataCustomizerPanelWorkspaceCodecs;
  private ILcyCustomizerPanelFactory[] domainObjectCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] domainObjectCustomizerPanelWorkspaceCodecs;
  private ALcyDataSourceHandler[] dataSourceHandlers;
  private ALcyFileTypeDescriptor[] dataSourceHandlerFileTypeDescriptors;
  /**
   * Either empty or the same length as dataSourceHandlers; like the decoder groups, the inner
   * arrays are not checked.
   */
  private String[][] dataSourceHandlerFileTypeDescriptorGroups;
  private ILcyGXYLayerTypeProvider gxyLayerTypeProvider;
  private ILcdGXYLayerFactory gxyLayerFactory;
  private ILcyLayerStyleProvider gxyLayerStyleProvider;
  private ILcdGXYLayerDecoder[] gxyLayerDecoders;
  private ALcyFileTypeDescriptor[] gxyLayerDecoderFileTypeDescriptors;
  private ILcdGXYLayerEncoder[] gxyLayerEncoders;
  private ALcyFileTypeDescriptor[] gxyLayerEncoderFileTypeDescriptors;
  private ILcyAsynchronousPaintHintProvider asynchronousPaintHintProvider;
  private ALcyWorkspaceObjectCodec[] gxyLayerWorkspaceCodecs;
  private ILcyCustomizerPanelFactory[] gxyLayerCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] gxyLayerCustomizerPanelWorkspaceCodecs;
  private ALcyLayerSelectionTransferHandler[] gxyLayerSelectionTransferHandlers;
  private ALcyFormatBarFactory formatBarFactory;
  private ILcdLayerHeightProviderFactory layerHeightProviderFactory;
  private ILcdModelHeightProviderFactory modelHeightProviderFactory;
  private ILcdBalloonContentProvider[] balloonContentProviders;
  private ILcyGXYLabelPlacementHintProvider labelPlacementHintProvider;
  private ILcdModelMeasureProviderFactory modelMeasureProviderFactory;
  private ILcdLayerMeasureProviderFactory layerMeasureProviderFactory;
  private ILcyCustomizerPanelFactory[] dataPropertyValueCustomizerPanelFactories;

  /**
   * Set once by createAll and never cleared; it stops createAll from running twice and lets
   * checkInitialized guard the getters.
   */
  private boolean initialized = false;

  /**
   * Does no work; every part is built later by createAll rather than during construction.
   */
  protected ALcyFormat() {
  }

  /**
   * Returns the ILcyLucyEnv instance for this format.
   *
   * @return the ILcyLucyEnv instance for this format.
   */
  public abstract ILcyLucyEnv getLucyEnv();

  /**
   * Returns the long prefix identifying this format.
   *
   * @return the unique name for this ALcyFormat.
   */
  public abstract String getLongPrefix();

  /**
   * Returns the short prefix identifying this format.
   *
   * @return the unique short prefix for this ALcyFormat.
   */
  public abstract String getShortPrefix();

  /**
   * Rejects only a null array, because it passes true for aMayContainNull; null entries are
   * allowed, which is what the paired arrays rely on.
   */
  private void checkArray( Object[] aArray, String aDescr ) {
    checkArrayElements( aArray, true, aDescr );
  }

  /**
   * Throws IllegalArgumentException when the array is null, and, when aMayContainNull is false,
   * also when any element is null; an empty array always passes. aDescr is used only in the
   * message text.
   */
  private void checkArrayElements( Object[] aArray, boolean aMayContainNull, String aDescr ) {
    if ( aArray == null ) {
      throw new IllegalArgumentException( "The array of " + aDescr + " is null.  " + "This isn't allowed, return an empty array instead." );
    }
    // Paired arrays may hold null entries, so the per-element scan is skipped for them.
    if ( aMayContainNull ) {
      return;
    }
    for ( Object element : aArray ) {
      if ( element == null ) {
        throw new IllegalArgumentException( "The array of " + aDescr + " contains null. This isn't allowed." );
      }
    }
  }

  /**
   * Strict pairing: both arrays must be non-null and have equal lengths, so two empty arrays pass
   * but an empty array next to a non-empty one throws.
   */
  private void checkArrayPair( Object[] aRequired, String aReqName, Object[] aOptional, String aOptName ) {
    checkArrayPairCounts( aRequired, aReqName, aOptional, aOptName, false );
  }

  /**
   * Both arrays must be non-null; their lengths must then match, unless aZeroOptOK is true and
   * aOptional is empty. With three decoders, a groups array of length 0 passes, length 3 passes,
   * and length 2 throws IllegalArgumentException naming both counts.
   */
  private void checkArrayPairCounts( Object[] aRequired, String aReqName,
                                     Object[] aOptional, String aOptName,
                                     boolean aZeroOptOK ) {
    checkArray( aRequired, aReqName );
    checkArray( aOptional, aOptName );
    // This early return lets the default empty groups array fit any number of required entries,
    // skipping the length comparison below.
    if (aZeroOptOK && aOptional.length == 0) {
      return;
    }
    if ( aRequired.length != aOptional.length ) {
      throw new IllegalArgumentException(
              "Format[" + this + "]: the array of " + aReqName
              + " has " + aRequired.length + " element(s), but the array of "
              + aOptName + " has " + aOptional.length
              + " element(s). They must have equal element counts. "
              + "They can contain null values however." );
    }
  }

  /**
   * Creates all the items for this format; afterwards they can be retrieved with the
   * corresponding getters. Calling this method again only logs a warning.
   */
  public void createAll() {
    // A second call logs a warning and returns, leaving the values from the first call in place.
    if ( initialized ) {
      sLogger.warn( "createAll: format[" + getLongPrefix() + "] is already initialized, skipping initialization." );
      return;
    }

    // Set before any create method runs, so a getter called from inside a create method passes
    // checkInitialized but returns null for parts not yet created; if a create method throws, the
    // format still counts as initialized and a later createAll only warns.
    initialized = true;

    // Single-valued parts such as this one are stored without any check, so a null result is kept
    // and later returned by its getter.
    modelContentTypeProvider = createModelContentTypeProvider();

    modelFactory = createModelFactory();
    defaultModelDescriptorFactories = createDefaultModelDescriptorFactories();
    // Null entries are rejected for this list, unlike the paired arrays further down.
    checkArrayElements( defaultModelDescriptorFactories, false, "ALcyDefaultModelDescriptorFactory(s)" );

    // Decoders and their descriptors are created one after the other and then checked together:
    // both non-null, equal length, null entries allowed in either.
    modelDecoders = createModelDecoders();
    modelDecoderFileTypeDescriptors = createModelDecoderFileTypeDescriptors();
    checkArrayPair( modelDecoders, "ILcdModelDecoder(s)", modelDecoderFileTypeDescriptors, "ILcdModelDecoder ALcyFileTypeDescriptor(s)" );

    modelDecoderFileTypeDescriptorGroups = createModelDecoderFileTypeDescriptorGroups();

    // Groups are compared with the decoders, not with the descriptors; the default empty groups
    // array passes for any decoder count.
    checkArrayPairCounts( modelDecoders, "ILcdModelDecoder(s)", modelDecoderFileTypeDescriptorGroups, "ILcdModelDecoder ALcyFileTypeDescriptor(s) groups", true );

    modelEncoders = createModelEncoders();
    modelEncoderFileTypeDescriptors = createModelEncoderFileTypeDescriptors();
    // Same pairing rule as for the decoders; the default empty encoder and descriptor arrays pass
    // it together.
    checkArrayPair( modelEncoders, "ILcdModelEncoder(s)", modelEncoderFileTypeDescriptors, "ILcdModelEncoder ALcyFileTypeDescriptor(s)" );

    // Encoder customizer panel factories are not paired with the encoders: their count is free,
    // but no entry may be null.
    modelEncoderCustomizerPanelFactories = createModelEncoderCustomizerPanelFactories();
    checkArrayElements( modelEncoderCustomizerPanelFactories, false, "ILcdModelEncoder ILcyCustomizerPanelFactory(s)" );

    // The codec and customizer panel factory lists from here to the data source handlers are
    // independent of each other; each only has to be non-null without null entries, and their
    // lengths are never compared.
    modelEncoderCustomizerPanelWorkspaceCodecs = createModelEncoderCustomizerPanelWorkspaceCodecs();
    checkArrayElements( modelEncoderCustomizerPanelWorkspaceCodecs, false, "Model Encoder ALcyWorkspaceObjectCodec(s)" );

    modelWorkspaceCodecs = createModelWorkspaceCodecs();
    checkArrayElements( modelWorkspaceCodecs, false, "ILcdModel workspace ALcyWorkspaceObjectCodec(s)" );

    domainObjectWorkspaceCodecs = createDomainObjectWorkspaceCodecs();
    checkArrayElements( domainObjectWorkspaceCodecs, false, "domain object ALcyWorkspaceObjectCodec(s)" );

    modelCustomizerPanelWorkspaceCodecs = createModelCustomizerPanelWorkspaceCodecs();
    checkArrayElements( modelCustomizerPanelWorkspaceCodecs, false, "Customizer Panel ALcyWorkspaceObjectCodec(s)" );

    modelCustomizerPanelFactories = createModelCustomizerPanelFactories();
    checkArrayElements( modelCustomizerPanelFactories, false, "ILcdModel ILcyCustomizerPanelFactory(s)" );

    modelMetaDataCustomizerPanelFactories = createModelMetaDataCustomizerPanelFactories();
    checkArrayElements( modelMetaDataCustomizerPanelFactories, false, "ILcdModel meta data ILcyCustomizerPanelFactory(s)" );

    modelMetaDataCustomizerPanelWorkspaceCodecs = createModelMetaDataCustomizerPanelWorkspaceCodecs();
    checkArrayElements( modelMetaDataCustomizerPanelWorkspaceCodecs, false, "ILcdModel meta data ALcyWorkspaceObjectCodec(s)" );

    domainObjectCustomizerPanelFactories = createDomainObjectCustomizerPanelFactories();
    checkArrayElements( domainObjectCustomizerPanelFactories, false, "domain object ILcyCustomizerPanelFactory(s)" );

    domainObjectCustomizerPanelWorkspaceCodecs = createDomainObjectCustomizerPanelWorkspaceCodecs();
    checkArrayElements( domainObjectCustomizerPanelWorkspaceCodecs, false, "domain object ALcyWorkspaceObjectCodec(s)" );

    dataSourceHandlers = createDataSourceHandlers();
    dataSourceHandlerFileTypeDescriptors = createDataSourceHandlerFileTypeDescriptors();
    // Handlers and their descriptors follow the same strict pairing as the decoders and encoders
    // above.
    checkArrayPair( dataSourceHandlers, "ALcyDataSourceHandler(s)", dataSourceHandlerFileTypeDescriptors, "ALcyDataSourceHandler ALcyFileTypeDescriptor(s)" );

    dataSourceHandlerFileTypeDescriptorGroups = createDataSourceHandlerFileTypeDescriptorGroups();

    // As with the decoder groups, an empty groups array is accepted whatever the handler count; a
    // non-empty one must match it.
    checkArrayPairCounts( dataSourceHandlers, "ALcyDataSourceHandler(s)", dataSourceHandlerFileTypeDescriptorGroups, "ALcyDataSourceHandler ALcyFileTypeDescriptor(s) groups", true );

    // These three are stored unchecked; the first two come from abstract methods, while the style
    // provider defaults to null.
    gxyLayerTypeProvider = createGXYLayerTypeProvider();
    gxyLayerFactory = createGXYLayerFactory();
    gxyLayerStyleProvider = createGXYLayerStyleProvider();

    gxyLayerDecoders = createGXYLayerDecoders();
    gxyLayerDecoderFileTypeDescriptors = createGXYLayerDecoderFileTypeDescriptors();
    // Layer decoders and their descriptors must match in length; the defaults are two empty
    // arrays, which pass.
    checkArrayPair( gxyLayerDecoders, "ILcdGXYLayerDecoder(s)", gxyLayerDecoderFileTypeDescriptors, "ILcdGXYLayerDecoder ALcyFileTypeDescriptor(s)" );

    gxyLayerEncoders = createGXYLayerEncoders();
    gxyLayerEncoderFileTypeDescriptors = createGXYLayerEncoderFileTypeDescriptors();
    checkArrayPair( gxyLayerEncoders, "ILcdGXYLayerEncoder(s)", gxyLayerEncoderFileTypeDescriptors, "ILcdGXYLayerEncoder ALcyFileTypeDescriptor(s)" );

    // Abstract in this class, yet its result is stored without a null check.
    asynchronousPaintHintProvider = createAsynchronousPaintHintProvider();

    // The layer codec, customizer panel factory and transfer handler lists are checked one by one
    // for null entries only; their lengths are not compared.
    gxyLayerWorkspaceCodecs = createGXYLayerWorkspaceCodecs();
    checkArrayElements( gxyLayerWorkspaceCodecs, false, "ILcdGXYLayer ALcyWorkspaceObjectCodec(s)" );

    gxyLayerCustomizerPanelFactories = createGXYLayerCustomizerPanelFactories();
    checkArrayElements( gxyLayerCustomizerPanelFactories, false, "ILcdGXYLayer ILcyCustomizerPanelFactory(s)" );

    gxyLayerCustomizerPanelWorkspaceCodecs = createGXYLayerCustomizerPanelWorkspaceCodecs();
    checkArrayElements( gxyLayerCustomizerPanelWorkspaceCodecs, false, "ILcdGXYLayer ALcyWorkspaceObjectCodec(s)" );

    gxyLayerSelectionTransferHandlers = createGXYLayerSelectionTransferHandlers();
    checkArrayElements( gxyLayerSelectionTransferHandlers, false, "ALcyLayerSelectionTransferHandler(s)" );

    // Defaults to null, which createAll keeps.
    formatBarFactory = createFormatBarFactory();

    layerHeightProviderFactory = createLayerHeightProviderFactory();
    modelHeightProviderFactory = createModelHeightProviderFactory();

    // The default is an empty array; an override that returns null, or an array containing null,
    // makes createAll throw IllegalArgumentException.
    balloonContentProviders = createBalloonContentProviders();
    checkArrayElements( balloonContentProviders, false, "ILcdBalloonContentProvider(s)" );

    labelPlacementHintProvider = createLabelPlacementHintProvider();

    // Both measure provider factories default to null and are stored unchecked.
    modelMeasureProviderFactory = createModelMeasureProviderFactory();
    layerMeasureProviderFactory = createLayerMeasureProviderFactory();

    // Last part created; once this check passes, every field holds the result of its create
    // method.
    dataPropertyValueCustomizerPanelFactories = createDataPropertyValueCustomizerPanelFactories();
    checkArrayElements( dataPropertyValueCustomizerPanelFactories, false, "Data property value ILcyCustomizerPanelFactory(s)" );
  }

  /**
   * Throws IllegalStateException until createAll has set initialized; each public getter calls it
   * first, so reading parts too early fails instead of quietly returning null.
   */
  private void checkInitialized() throws IllegalStateException {
    if ( !initialized ) {
      throw new IllegalStateException( "Call the createAll method on this[" + this+ "] before calling the getters.  This is typically done by a TLcyFormatTool." );
    }
  }

  /**
   * Returns the stored array itself, as every array getter here does, so changes made to it are
   * seen by later callers.
   */
  public final ILcdBalloonContentProvider[] getBalloonContentProviders() {
    checkInitialized();
    return balloonContentProviders;
  }

  public final ILcyModelContentTypeProvider getModelContentTypeProvider() {
    checkInitialized();
    return modelContentTypeProvider;
  }

  /**
   * May return null: the default createModelFactory returns null and createAll keeps it.
   */
  public final ILcdModelFactory getModelFactory() {
    checkInitialized();
    return modelFactory;
  }

  public final ALcyDefaultModelDescriptorFactory[] getDefaultModelDescriptorFactories() {
    checkInitialized();
    return defaultModelDescriptorFactories;
  }

  /**
   * Same length as getModelDecoderFileTypeDescriptors, as createAll checks; entries in either
   * array may be null.
   */
  public final ILcdModelDecoder[] getModelDecoders() {
    checkInitialized();
    return modelDecoders;
  }

  public final ALcyFileTypeDescriptor[] getModelDecoderFileTypeDescriptors() {
    checkInitialized();
    return modelDecoderFileTypeDescriptors;
  }

  /**
   * Empty unless a subclass overrides createModelDecoderFileTypeDescriptorGroups; otherwise the
   * same length as getModelDecoders.
   */
  public final String[][] getModelDecoderFileTypeDescriptorGroups() {
    checkInitialized();
    return modelDecoderFileTypeDescriptorGroups;
  }

  /**
   * Same length as getModelEncoderFileTypeDescriptors, as createAll checks.
   */
  public final ILcdModelEncoder[] getModelEncoders() {
    checkInitialized();
    return modelEncoders;
  }

  public final ALcyFileTypeDescriptor[] getModelEncoderFileTypeDescriptors() {
    checkInitialized();
    return modelEncoderFileTypeDescriptors;
  }

  public final ILcyCustomizerPanelFactory[] getModelEncoderCustomizerPanelFactories() {
    checkInitialized();
    return modelEncoderCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getModelEncoderCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return modelEncoderCustomizerPanelWorkspaceCodecs;
  }

  public final ALcyWorkspaceObjectCodec[] getModelWorkspaceCodecs() {
    checkInitialized();
    return modelWorkspaceCodecs;
  }

  public final ALcyWorkspaceObjectCodec[] getDomainObjectWorkspaceCodecs() {
    checkInitialized();
    return domainObjectWorkspaceCodecs;
  }

  public final ALcyWorkspaceObjectCodec[] getModelCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return modelCustomizerPanelWorkspaceCodecs;
  }

  public final ILcyCustomizerPanelFactory[] getModelCustomizerPanelFactories() {
    checkInitialized();
    return modelCustomizerPanelFactories;
  }

  public final ILcyCustomizerPanelFactory[] getModelMetaDataCustomizerPanelFactories() {
    checkInitialized();
    return modelMetaDataCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getModelMetaDataCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return modelMetaDataCustomizerPanelWorkspaceCodecs;
  }

  public final ILcyCustomizerPanelFactory[] getDomainObjectCustomizerPanelFactories() {
    checkInitialized();
    return domainObjectCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getDomainObjectCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return domainObjectCustomizerPanelWorkspaceCodecs;
  }

  public final ILcyGXYLayerTypeProvider getGXYLayerTypeProvider() {
    checkInitialized();
    return gxyLayerTypeProvider;
  }

  public final ILcdGXYLayerFactory getGXYLayerFactory() {
    checkInitialized();
    return gxyLayerFactory;
  }

  public final ILcyLayerStyleProvider getGXYLayerStyleProvider() {
    checkInitialized();
    return gxyLayerStyleProvider;
  }

  /**
   * Same length as getGXYLayerDecoderFileTypeDescriptors, as createAll checks.
   */
  public final ILcdGXYLayerDecoder[] getGXYLayerDecoders() {
    checkInitialized();
    return gxyLayerDecoders;
  }

  public final ALcyFileTypeDescriptor[] getGXYLayerDecoderFileTypeDescriptors() {
    checkInitialized();
    return gxyLayerDecoderFileTypeDescriptors;
  }

  public final ILcdGXYLayerEncoder[] getGXYLayerEncoders() {
    checkInitialized();
    return gxyLayerEncoders;
  }

  public final ALcyFileTypeDescriptor[] getGXYLayerEncoderFileTypeDescriptors() {
    checkInitialized();
    return gxyLayerEncoderFileTypeDescriptors;
  }

  public final ILcyAsynchronousPaintHintProvider getAsynchronousPaintHintProvider() {
    checkInitialized();
    return asynchronousPaintHintProvider;
  }

  public final ALcyWorkspaceObjectCodec[] getGXYLayerWorkspaceCodecs() {
    checkInitialized();
    return gxyLayerWorkspaceCodecs;
  }

  public final ILcyCustomizerPanelFactory[] getGXYLayerCustomizerPanelFactories() {
    checkInitialized();
    return gxyLayerCustomizerPanelFactories;
  }

  public final ALcyWorkspaceObjectCodec[] getGXYLayerCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return gxyLayerCustomizerPanelWorkspaceCodecs;
  }

  public final ALcyLayerSelectionTransferHandler[] getGXYLayerSelectionTransferHandlers() {
    checkInitialized();
    return gxyLayerSelectionTransferHandlers;
  }

  public final ALcyFormatBarFactory getFormatBarFactory() {
    checkInitialized();
    return formatBarFactory;
  }

  public final ILcdLayerHeightProviderFactory getLayerHeightProviderFactory() {
    checkInitialized();
    return layerHeightProviderFactory;
  }

  public final ILcdModelHeightProviderFactory getModelHeightProviderFactory() {
    checkInitialized();
    return modelHeightProviderFactory;
  }

  public final ILcyGXYLabelPlacementHintProvider getLabelPlacementHintProvider() {
    checkInitialized();
    return labelPlacementHintProvider;
  }

  /**
   * Default returns null; createAll stores it unchecked and getModelMeasureProviderFactory then
   * returns null.
   */
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return null;
  }

  public final ILcdModelMeasureProviderFactory getModelMeasureProviderFactory() {
    checkInitialized();
    return modelMeasureProviderFactory;
  }

  /**
   * Default returns null, so getLayerMeasureProviderFactory returns null unless a subclass
   * overrides this.
   */
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return null;
  }

  public final ILcdLayerMeasureProviderFactory getLayerMeasureProviderFactory() {
    checkInitialized();
    return layerMeasureProviderFactory;
  }

  /**
   * The model and model context filters call this directly; layer checks reach it through
   * isGXYLayerOfFormat unless a subclass overrides that method.
   */
  public abstract boolean isModelOfFormat( ILcdModel aModel );

  /**
   * Abstract, and the first create method createAll calls; its result is stored unchecked.
   */
  protected abstract ILcyModelContentTypeProvider createModelContentTypeProvider();

  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return new ILcdBalloonContentProvider[0];
  }

  protected ILcdModelFactory createModelFactory() {
    return null;
  }

  /**
   * Default empty array; createAll rejects a null array or a null entry here.
   */
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new ALcyDefaultModelDescriptorFactory[0];
  }

  /**
   * Abstract together with createModelDecoderFileTypeDescriptors, whose result must have the same
   * length; a format without decoders returns two empty arrays, since null throws
   * IllegalArgumentException in createAll.
   */
  protected abstract ILcdModelDecoder[] createModelDecoders();

  protected abstract ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors();

  /**
   * The default empty outer array is accepted for any decoder count because of the zero-length
   * exemption in createAll.
   */
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  /**
   * Override together with createModelEncoderFileTypeDescriptors; overriding only one leaves the
   * lengths unequal and createAll throws.
   */
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[0];
  }

  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[0];
  }

  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected ILcyCustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[0];
  }

  protected ILcyCustomizerPanelFactory[] createModelMetaDataCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[0];
  }

  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[0];
  }

  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected abstract ILcyGXYLayerTypeProvider createGXYLayerTypeProvider();

  protected abstract ILcdGXYLayerFactory createGXYLayerFactory();

  /**
   * Default null; getGXYLayerStyleProvider returns it as is.
   */
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    return null;
  }

  protected abstract ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider();

  /**
   * Override together with createGXYLayerDecoderFileTypeDescriptors so that the two lengths stay
   * equal.
   */
  protected ILcdGXYLayerDecoder[] createGXYLayerDecoders() {
    return new ILcdGXYLayerDecoder[0];
  }

  protected ALcyFileTypeDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  /**
   * Override together with createGXYLayerEncoderFileTypeDescriptors so that the two lengths stay
   * equal.
   */
  protected ILcdGXYLayerEncoder[] createGXYLayerEncoders() {
    return new ILcdGXYLayerEncoder[0];
  }

  protected ALcyFileTypeDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[0];
  }

  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[0];
  }

  protected ALcyFormatBarFactory createFormatBarFactory() {
    return null;
  }

  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return null;
  }

  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return null;
  }

  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    return null;
  }

  /**
   * Returns a filter that filters all ILcdModel instances where isModelOfFormat
   * returns TRUE.
   *
   * @return a filter for ILcdModel instances of this format.
   */
  public final ILcdFilter createModelOfFormatFilter() {
    // Each call returns a new filter tied to this format instance; it does not read any created
    // part, so it works before createAll.
    return new ModelOfFormatFilter();
  }

  private class ModelOfFormatFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      // The instanceof test comes first, so null and non-model objects are rejected before the
      // cast and never reach isModelOfFormat.
      return aObject instanceof ILcdModel && isModelOfFormat( ( ILcdModel ) aObject );
    }
  }

  /**
   * Returns a filter that filters all TLcyModelContext instances that contain
   * a model of this format.
   * @return a filter for all TLcyModelContext instances that contain
   * a model of this format, or that contain arrays of those.
   */
  public final ILcdFilter createModelContextOfFormatFilter() {
    // The inner filter tests one TLcyModelContext at a time; it is passed through
    // FormatFilters.arrayElementFilter before being returned.
    return FormatFilters.arrayElementFilter( new ModelContextOfFormatFilter() );
  }

  private class ModelContextOfFormatFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      // Passes the context's model straight to isModelOfFormat, so how a context without a model
      // is treated depends on that method.
      return aObject instanceof TLcyModelContext
             && isModelOfFormat( ( ( TLcyModelContext ) aObject ).getModel() );
    }
  }

  /**
   * Returns TRUE if a map layer is from this format.
   * By default this checks the model of the layer with isModelOfFormat.
   * @param aGXYLayer a map layer
   * @return true if the map layer is of this format
   */
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aGXYLayer ) {
    // A null layer would throw NullPointerException here; the filters only call this after an
    // instanceof test, which rules out null. Overriding this also changes the layer and layer
    // context filters, since they call it.
    return isModelOfFormat( aGXYLayer.getModel() );
  }

  /**
   * Returns a filter that filters all ILcdGXYLayer instances where isGXYLayerOfFormat
   * returns TRUE.
   *
   * @return a filter for ILcdGXYLayer instances of this format.
   */
  public final ILcdFilter createGXYLayerOfFormatFilter() {
    // Like the model filter, a new instance per call, usable before createAll.
    return new GXYLayerOfFormatFilter();
  }

  private class GXYLayerOfFormatFilter implements ILcdFilter {

    @Override
    public boolean accept( Object aObject ) {
      // The instanceof test rejects null and non-layer objects before the cast.
      return aObject instanceof ILcdGXYLayer && isGXYLayerOfFormat( ( ILcdGXYLayer ) aObject );
    }
  }

  /**
   * Returns a filter that filters all TLcyLayerContext instances that contain
   * a layer of this format.
   * @param aAcceptArrays true if TLcyLayerContext instances with arrays should be accepted too.
   * @return a filter for all TLcyLayerContext instances that contain
   * a layer of this format, or that contain arrays of those (if aAcceptArrays).
   */
  public final ILcdFilter createLayerContextOfFormatFilter( boolean aAcceptArrays ) {
    // With aAcceptArrays false, the plain filter is returned and accepts single TLcyLayerContext
    // objects only; with true, that same filter is first wrapped by
    // FormatFilters.arrayElementFilter.
    return aAcceptArrays ? FormatFilters.arrayElementFilter( new LayerContextOfFormatFilter() ) : new LayerContextOfFormatFilter();
  }

  private boolean isLayerOfFormat(TLcyLayerContext aLayerContext) {
    // Layers that are not ILcdGXYLayer, a null layer included, are rejected without calling
    // isGXYLayerOfFormat.
    return aLayerContext.getLayer() instanceof ILcdGXYLayer && isGXYLayerOfFormat( ( ILcdGXYLayer ) aLayerContext.getLayer() );
  }

  private class LayerContextOfFormatFilter implements ILcdFilter {

    @Override
    public boolean accept( Object aObject ) {
      // Anything that is not a TLcyLayerContext, null included, is rejected before the cast.
      return aObject instanceof TLcyLayerContext && isLayerOfFormat( (TLcyLayerContext) aObject );
    }
  }

  /**
   * The defaults for handlers, their descriptors and their groups are all empty, which satisfies
   * both the strict pair check and the groups check in createAll.
   */
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    return new ALcyDataSourceHandler[0];
  }

  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  /**
   * The default empty outer array passes for any handler count, the same as the decoder groups
   * default.
   */
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  /**
   * Default empty array; createAll rejects a null array or a null entry here too.
   */
  protected ILcyCustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[0];
  }

  /**
   * Same length as getDataSourceHandlerFileTypeDescriptors, as createAll checks; entries in either
   * array may be null.
   */
  public final ALcyDataSourceHandler[] getDataSourceHandlers() {
    checkInitialized();
    return dataSourceHandlers;
  }

  public final ALcyFileTypeDescriptor[] getDataSourceHandlerFileTypeDescriptors() {
    checkInitialized();
    return dataSourceHandlerFileTypeDescriptors;
  }

  /**
   * Either empty or as long as getDataSourceHandlers.
   */
  public final String[][] getDataSourceHandlerFileTypeDescriptorGroups() {
    checkInitialized();
    return dataSourceHandlerFileTypeDescriptorGroups;
  }

  public final ILcyCustomizerPanelFactory[] getDataPropertyValueCustomizerPanelFactories() {
    checkInitialized();
    return dataPropertyValueCustomizerPanelFactories;
  }

}
