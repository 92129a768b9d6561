package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.Filters;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * Represents a data format.
 * <p/>
 * This class encapsulates a collection of artifacts related to the data format. The most important is a "layer
 * factory", responsible for the creation of the actual layer. All other artifacts are optional.
 * <p/>
 * {@link #createAll()} must be called before any of the getters; this is typically done by a TLcyLspFormatTool.
 */
public abstract class LspFormat {
  /**
   * Shared by every format; only used to warn about repeated createAll calls.
   */
  private static com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(LspFormat.class.getName());

  /**
   * These fields stay null until createAll fills them. Each getter calls checkInitialized first,
   * so they are never read before then.
   */
  private ILspLayerFactory layerFactory;
  private com.luciad.lucy.map.LayerStyleProvider[] layerStyleProviders;
  private com.luciad.lucy.workspace.WorkspaceObjectCodec[] layerWorkspaceCodecs;
  private com.luciad.lucy.map.LayerStyleCodec[] layerStyleCodecs;
  private com.luciad.lucy.model.FileTypeDescriptor[] layerStyleCodecFileTypeDescriptors;
  private com.luciad.lucy.gui.customizer.CustomizerPanelProvider[] layerCustomizerPanelFactories;
  private com.luciad.lucy.workspace.WorkspaceObjectCodec[] layerCustomizerPanelWorkspaceCodecs;
  private com.luciad.lucy.transfer.LayerSelectionTransferHandler[] layerSelectionTransferHandlers;
  private com.luciad.lucy.gui.formatbar.FormatBarFactory formatBarFactory;
  private ILcdBalloonContentProvider[] balloonContentProviders;
  private ILcdLayerMeasureProviderFactory layerMeasureProviderFactory;

  /**
   * Once this is true it never goes back to false, so each instance creates its artifacts at most
   * once.
   */
  private boolean initialized = false;

  protected LspFormat() {
  }

  /**
   * Creates all artifacts for this format.  Must be called after the constructor and before any of the
   * getters are called. Later calls only log a warning.
   */
  public void createAll() {
    // A second call keeps the artifacts from the first call. Nothing is created again.
    if (initialized) {
      logger.warn("createAll: already initialized, skipping initialization");
      return;
    }

    // The flag is set before any create method runs. A getter called from inside a create method
    // therefore passes the check and sees null for artifacts not yet made. If a create method
    // throws, the flag stays true and later calls skip creation.
    initialized = true;
    // The layer factory is not validated here, so a null from createLayerFactory is stored as is.
    layerFactory = createLayerFactory();
    layerStyleProviders = createLayerStyleProviders();
    // Each array is checked right after it is created, so the error names the method at fault. A
    // null array or a null element throws IllegalArgumentException.
    validateArray(layerStyleProviders, false, "ILcyLayerStyleProvider(s)");
    layerWorkspaceCodecs = createLayerWorkspaceCodecs();
    validateArray(layerWorkspaceCodecs, false, "ILspLayer ALcyWorkspaceObjectCodec(s)");
    layerStyleCodecs = createLayerStyleCodecs();
    validateArray(layerStyleCodecs, false, "ILcyLayerStyleCodec(s)");
    // Descriptors are validated with nulls allowed, because a codec may have no file type.
    layerStyleCodecFileTypeDescriptors = createLayerStyleCodecFileTypeDescriptors();
    validateArray(layerStyleCodecFileTypeDescriptors, true, "ILcyLayerStyleCodec ALcyFileTypeDescriptor(s)");
    // This runs after both arrays exist. They must be the same length: 2 codecs with 2 descriptors
    // passes, 2 codecs with 1 descriptor throws. An empty descriptor array is not exempt here.
    validateArrayPair(layerStyleCodecs, "ILcyLayerStyleCodec(s)", layerStyleCodecFileTypeDescriptors, "ILcyLayerStyleCodec ALcyFileTypeDescriptor(s)");
    layerCustomizerPanelFactories = createLayerCustomizerPanelFactories();
    validateArray(layerCustomizerPanelFactories, false, "ILspLayer ILcyCustomizerPanelFactory(s)");
    layerCustomizerPanelWorkspaceCodecs = createLayerCustomizerPanelWorkspaceCodecs();
    validateArray(layerCustomizerPanelWorkspaceCodecs, false, "ILspLayer ILcyCustomizerPanelFactory(s) ALcyWorkspaceObjectCodec(s)");
    layerSelectionTransferHandlers = createLayerSelectionTransferHandlers();
    validateArray(layerSelectionTransferHandlers, false, "ALcyLayerSelectionTransferHandler(s)");
    // The format bar factory and the measure provider factory may be null and are not validated.
    formatBarFactory = createFormatBarFactory();
    balloonContentProviders = createBalloonContentProviders();
    validateArray(balloonContentProviders, false, "ILcdBalloonContentProvider(s)");
    layerMeasureProviderFactory = createLayerMeasureProviderFactory();
  }

  /**
   * Creates a layer factory for this format, capable of creating layers for models of this format.
   * This method is called during the creation phase by the first call to createAll.
   *
   * @return the layer factory for this format
   */
  protected abstract ILspLayerFactory createLayerFactory();

  /**
   * Returns this format's layer factory.
   *
   * @return the layer factory for this format
   */
  public final ILspLayerFactory getLayerFactory() {
    // Throws IllegalStateException until createAll has run.
    checkInitialized();
    return layerFactory;
  }

  /**
   * Creates a set of layer style providers for this format. The default implementation of this method creates
   * an empty array; therefore you must override this method if the format is to provide a layer style provider.
   * The array must not be {@code null} and must not contain {@code null} elements.
   * <p/>
   * This method is called during the creation phase by the first call to createAll.
   * <p/>
   * @return an array of layer style providers for this format
   */
  protected com.luciad.lucy.map.LayerStyleProvider[] createLayerStyleProviders() {
    return new com.luciad.lucy.map.LayerStyleProvider[0];
  }

  /**
   * Returns all style providers provided by this format.
   * <p/>
   * The array does not contain {@code null} elements.
   * @return the style providers for this format
   */
  public final com.luciad.lucy.map.LayerStyleProvider[] getLayerStyleProviders() {
    checkInitialized();
    // Returns the stored array itself, so changing its elements changes what this format hands
    // out.
    return layerStyleProviders;
  }

  /**
   * Creates a set of style codecs for this format. The default implementation of this method creates an empty array;
   * therefore you must override this method if the format is to provide layer style codecs.
   * The array must not be {@code null} and must not contain {@code null} elements.
   * <p/>
   * This method is called during the creation phase by the first call to createAll.
   * @return an array of layer style codecs for this format
   */
  protected com.luciad.lucy.map.LayerStyleCodec[] createLayerStyleCodecs() {
    return new com.luciad.lucy.map.LayerStyleCodec[0];
  }

  /**
   * Returns all layer style codecs for this format.
   * <p/>
   * The array does not contain {@code null} elements.
   * @return the style codecs for this format
   */
  public final com.luciad.lucy.map.LayerStyleCodec[] getLayerStyleCodecs() {
    checkInitialized();
    return layerStyleCodecs;
  }

  /**
   * Creates a set of file type descriptors for the style codecs of this format. Implementations must
   * create one entry for each style codec in {@link #getLayerStyleCodecs()}; entries may be {@code null}.
   * The default implementation of this method creates an empty array;
   * therefore you must override this method if the format is to provide a file type descriptor.
   * <p/>
   * This method is called during the creation phase by the first call to createAll.
   * @return an array of file type descriptors for this format
   */
  protected com.luciad.lucy.model.FileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    return new com.luciad.lucy.model.FileTypeDescriptor[0];
  }

  /**
   * Returns the file type descriptors of the layer style codecs of this format, one for each codec.
   * <p/>
   * The array can contain {@code null} elements.
   * @return the style codec file type descriptors for this format
   */
  public final com.luciad.lucy.model.FileTypeDescriptor[] getLayerStyleCodecFileTypeDescriptors() {
    checkInitialized();
    return layerStyleCodecFileTypeDescriptors;
  }

  /**
   * Creates a set of workspace codecs for this format. A workspace codec persists and restores a layer as
   * made by the layer factory. The default implementation of this method returns a single codec instance.
   * This method is called during the creation phase by the first call to createAll.
   *
   * @return an array of layer workspace codecs for this format.
   */
  protected com.luciad.lucy.workspace.WorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // The codec is built during createAll and calls getLucyEnv, so the subclass must be able to
    // return its environment by then.
    com.luciad.lucy.workspace.WorkspaceObjectCodec workspaceCodec = new com.luciad.internal.lucy.format.lightspeed.LayerWorkspaceCodec(this, getLucyEnv());
    return new com.luciad.lucy.workspace.WorkspaceObjectCodec[]{workspaceCodec};
  }

  /**
   * Returns the layer workspace codecs for this format.
   * @return the workspace codecs for this format
   */
  public final com.luciad.lucy.workspace.WorkspaceObjectCodec[] getLayerWorkspaceCodecs() {
    checkInitialized();
    return layerWorkspaceCodecs;
  }

  /**
   * Creates a set of customizer panel factories for this format. The default implementation of this method
   * creates an empty array, meaning no additional customizer panels. The array must not contain {@code null}.
   * This method is called during the creation phase by the first call to createAll.
   *
   * @return an array of customizer panel factories for this format
   */
  protected com.luciad.lucy.gui.customizer.CustomizerPanelProvider[] createLayerCustomizerPanelFactories() {
    return new com.luciad.lucy.gui.customizer.CustomizerPanelProvider[0];
  }

  /**
   * Returns the registered customizer panel factories for this format.
   * @return the registered customizer panel factories for this format
   * @see #createLayerCustomizerPanelFactories()
   */
  public final com.luciad.lucy.gui.customizer.CustomizerPanelProvider[] getLayerCustomizerPanelFactories() {
    checkInitialized();
    return layerCustomizerPanelFactories;
  }

  /**
   * Creates a set of workspace codecs for the customizer panels made by the customizer panel factories
   * of this format ({@link #getLayerCustomizerPanelFactories()}).
   * The default implementation of this method returns an empty array. This method is called during the
   * creation phase by the first call to createAll.
   *
   * @return the workspace codecs for this format's layer customizer panels.
   */
  protected com.luciad.lucy.workspace.WorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.WorkspaceObjectCodec[0];
  }

  /**
   * Returns the workspace codecs for this format's layer customizer panels.
   * @return the workspace codecs for this format's layer customizer panels.
   */
  public final com.luciad.lucy.workspace.WorkspaceObjectCodec[] getLayerCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return layerCustomizerPanelWorkspaceCodecs;
  }

  /**
   * Creates a set of layer selection transfer handlers for this format. The default implementation of this
   * method returns an empty array.
   * This method is called during the creation phase by the first call to createAll.
   *
   * @return an array of layer selection transfer handlers for this format, not containing {@code null}
   */
  protected com.luciad.lucy.transfer.LayerSelectionTransferHandler[] createLayerSelectionTransferHandlers() {
    return new com.luciad.lucy.transfer.LayerSelectionTransferHandler[0];
  }

  /**
   * Returns the registered layer selection transfer handlers.
   * @return an array of layer selection transfer handlers for this format, not containing {@code null}
   * @see #createLayerSelectionTransferHandlers()
   */
  public final com.luciad.lucy.transfer.LayerSelectionTransferHandler[] getLayerSelectionTransferHandlers() {
    checkInitialized();
    return layerSelectionTransferHandlers;
  }

  /**
   * Creates a factory for an ILcdLayerMeasureProvider for this data type.
   * Returns null in case there is no such measure provider, otherwise returns
   * a factory for a layer measure provider.
   * <p/>
   * This method is called during the creation phase by the first call to createAll.
   *
   * @return a layer measure provider factory
   */
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return null;
  }

  /**
   * Returns the registered factory for instances of the ILcdLayerMeasureProvider interface.
   * @return the registered layer measure provider for this format
   * @see #createLayerMeasureProviderFactory()
   */
  public final ILcdLayerMeasureProviderFactory getLayerMeasureProviderFactory() {
    checkInitialized();
    return layerMeasureProviderFactory;
  }

  /**
   * Creates a format bar for this data type.
   * Returns null in case there is no such a format bar, otherwise returns
   * a factory for a format bar component.
   * <p/>
   * This method is called during the creation phase by the first call to createAll.
   *
   * @return a format bar factory for this format, or {@code null} if there is no such factory
   */
  protected com.luciad.lucy.gui.formatbar.FormatBarFactory createFormatBarFactory() {
    return null;
  }

  /**
   * Returns the factory for a format bar component for this format, or {@code null} if there is no such factory.
   *
   * @return a format bar factory for this format, or {@code null} if there is no such factory
   */
  public final com.luciad.lucy.gui.formatbar.FormatBarFactory getFormatBarFactory() {
    checkInitialized();
    return formatBarFactory;
  }

  /**
   * Method to create a set of ILcdBalloonContentProvider for this data type.
   * The default implementation returns an empty array. The array must not be {@code null}
   * and must not contain {@code null} elements.
   * This method is called during the creation phase by the first call to createAll.
   * @return the balloon content providers for this format
   */
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return new ILcdBalloonContentProvider[0];
  }

  /**
   * Returns the balloon content providers of this format.
   * @return the balloon content providers for this format
   * @see #createBalloonContentProviders()
   */
  public final ILcdBalloonContentProvider[] getBalloonContentProviders() {
    checkInitialized();
    return balloonContentProviders;
  }

  /**
   * Returns the service lookup of the application.
   *
   * @return the Lucy environment.
   */
  public abstract com.luciad.lucy.ServiceLookup getLucyEnv();

  /**
   * Returns the long, human readable, name prefix of this data format, for use in user visible messages.
   *
   * @return the long prefix of this format
   */
  public abstract String getLongPrefix();

  /**
   * Returns the short name prefix of this data format. {@link #toString()} returns it without its last character.
   *
   * @return the short prefix of this format
   */
  public abstract String getShortPrefix();

  /**
   * Returns whether or not this format can handle the specified model.
   *
   * @param aModel a given model to check format compatibility for
   * @return {@code true} if this data type could use this model, {@code false} otherwise
   */
  public abstract boolean canHandleModel(com.luciad.model.ILcdModel aModel);

  /**
   * Returns whether or not the specified layer is a layer for this format's data, that is
   * whether it is not {@code null} and {@link #canHandleModel(com.luciad.model.Model)} accepts its model.
   *
   * @param aLayer a given layer to check format compatibility for
   * @return {@code true} if the layer belongs to this format, {@code false} otherwise
   */
  public boolean isLayerOfFormat(com.luciad.view.lightspeed.layer.ILspLayer aLayer) {
    // A null layer gives false without calling canHandleModel.
    return (aLayer != null && canHandleModel(aLayer.getModel()));
  }

  /**
   * Returns a filter that accepts layer contexts whose layer is a layer of this format.
   *
   * @param aThreadSafe whether to wrap the filter for thread-safe use
   * @return the filter
   */
  public final com.luciad.util.ILcdFilter createLayerContextOfFormatFilter(boolean aThreadSafe) {
    // The filter holds a reference to this format and delegates to acceptsLayer. The thread-safe
    // variant wraps it.
    com.luciad.util.ILcdFilter result = new FormatLayerFilter(this);
    return aThreadSafe ? Filters.synchronizedFilter(result) : result;
  }

  /**
   * Throws IllegalArgumentException for a null array. When aAllowNulls is false, it also throws
   * for any null element.
   */
  private void validateArray(Object[] aArray, boolean aAllowNulls, String aErrorDescription) {
    if (aArray == null) {
      throw new IllegalArgumentException("The array of " + aErrorDescription + " is null.  This isn't allowed, return an empty array instead.");
    }
    if (!aAllowNulls) {
      for (Object layerStyleProvider : aArray) {
        if (layerStyleProvider == null) {
          throw new IllegalArgumentException("The array of " + aErrorDescription + " contains null. This isn't allowed.");
        }
      }
    }
  }

  /**
   * Calls the count check with nullAllowed false, so an empty second array must match the first
   * one's length.
   */
  private void validateArrayPair(Object[] aArray1, String aErrDescr1, Object[] aArray2, String aErrDescr2) {
    validateElementCounts(aArray1, aErrDescr1, aArray2, aErrDescr2, false);
  }

  private void validateElementCounts(Object[] array1,
                                     String arrayDescription1,
                                     Object[] array2,
                                     String arrayDescription2,
                                     boolean nullAllowed) {
    // Both arrays may hold nulls here; only the arrays themselves must be non-null.
    validateArray(array1, true, arrayDescription1);
    validateArray(array2, true, arrayDescription2);
    // The empty-array shortcut applies only when nullAllowed is true.
    if (nullAllowed && array2.length == 0) {
      return;
    }
    if (array1.length != array2.length) {
      throw new IllegalArgumentException(
          "Format["
          + this
          + "]: the array of "
          + arrayDescription1
          + " has "
          + array1.length
          + " element(s), but the array of "
          + arrayDescription2
          + " has "
          + array2.length
          + " element(s). They must have equal element counts. They can contain null values however."
      );
    }
  }

  /**
   * Guards every public getter. The message includes toString, which is built from the short
   * prefix.
   */
  protected final void checkInitialized() throws IllegalStateException {
    if (!initialized) {
      throw new IllegalStateException(
          "Call the createAll method on this["
          + this
          + "] before calling the getters. This " +
          "is typically done by a TLcyLspFormatTool."
      );
    }
  }

  /**
   * Layers that are not ILspLayer instances are rejected. aLayerContext must not be null.
   */
  final boolean acceptsLayer(com.luciad.lucy.util.context.LayerContext aLayerContext) {
    return aLayerContext.getLayer() instanceof com.luciad.view.lightspeed.layer.ILspLayer && isLayerOfFormat((com.luciad.view.lightspeed.layer.ILspLayer) aLayerContext.getLayer());
  }

  /**
   * Returns the short prefix without its last character, or the default string representation
   * when the short prefix is {@code null} or at most one character long.
   */
  @Override
  public String toString() {
    // Example: a short prefix "CompositeTfw/" gives "CompositeTfw". "X", "" or null fall back to
    // Object.toString.
    String shortPrefix = getShortPrefix();
    if (shortPrefix != null && shortPrefix.length() > 1) {
      return shortPrefix.substring(0, shortPrefix.length() - 1);
    } else {
      return super.toString();
    }
  }
}
