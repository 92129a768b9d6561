package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

/**
 * ALcyLspFormat is responsible for constructing the elements Lucy needs to create, discover and use
 * LuciadLightspeed layers of this format in Lucy's GUI.
 * <p/>
 * The only method that must be implemented to create elements is {@link #createLayerFactory()}.
 */
public abstract class ALcyLspFormat {

  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyLspFormat.class.getName());

  private ILspLayerFactory layerFactory;

  private ILcyLayerStyleProvider[] layerStyleProviders;
  private ALcyWorkspaceObjectCodec[] layerWorkspaceCodecs;

  private ILcyLayerStyleCodec[] layerStyleCodecs;
  private ALcyFileTypeDescriptor[] layerStyleCodecFileTypeDescriptors;

  private ILcyCustomizerPanelFactory[] layerCustomizerPanelFactories;
  private ALcyWorkspaceObjectCodec[] layerCustomizerPanelWorkspaceCodecs;

  private ALcyLayerSelectionTransferHandler[] layerSelectionTransferHandlers;

  private ALcyFormatBarFactory formatBarFactory;
  private ILcdBalloonContentProvider[] balloonContentProviders;
  private ILcdLayerMeasureProviderFactory layerMeasureProviderFactory;

  private boolean initialized = false;

  /**
   * Creates a new {@link ALcyLspFormat}.
   */
  protected ALcyLspFormat() {
  }

  /**
   * Creates all elements for this format by calling {@link #createLayerFactory()}, {@link #createLayerStyleProviders()} and so on.
   * This is typically done by a TLcyLspFormatTool.
   * The arrays returned by the createXXX methods are checked right after creation.
   */
  public void createAll() {
    // A second call only logs a warning and returns, so each createXXX method runs at most once
    // per instance and the stored elements are never replaced.
    if (initialized) {
      LOGGER.warn("createAll: already initialized, skipping initialization");
      return;
    }
    // The flag is set before any createXXX call, so getters called from inside a createXXX method
    // pass checkInitialized. If a check below throws, the format stays marked as initialized with
    // the remaining fields null, and a later createAll call will not retry.
    initialized = true;

    // The layer factory is not checked and may be null; ALcyLspStyleFileFormat returns null when
    // its implementation factory is null.
    layerFactory = createLayerFactory();

    layerStyleProviders = createLayerStyleProviders();
    checkArray(layerStyleProviders, false, "ILcyLayerStyleProvider(s)");

    // The default implementation calls getLucyEnv(), so a subclass's environment must already be
    // available when createAll runs.
    layerWorkspaceCodecs = createLayerWorkspaceCodecs();
    checkArray(layerWorkspaceCodecs, false, "ILspLayer ALcyWorkspaceObjectCodec(s)");

    layerStyleCodecs = createLayerStyleCodecs();
    checkArray(layerStyleCodecs, false, "ILcyLayerStyleCodec(s)");

    layerStyleCodecFileTypeDescriptors = createLayerStyleCodecFileTypeDescriptors();
    // Null entries are allowed because descriptors are matched to codecs by index; a null entry
    // means that codec has no file type.
    checkArray(layerStyleCodecFileTypeDescriptors, true, "ILcyLayerStyleCodec ALcyFileTypeDescriptor(s)");
    // The lengths must be equal, even when one array is empty. For example, 2 codecs with 0
    // descriptors throws IllegalArgumentException. A subclass that overrides only
    // createLayerStyleCodecs must therefore also override
    // createLayerStyleCodecFileTypeDescriptors.
    checkArrayPair(layerStyleCodecs, "ILcyLayerStyleCodec(s)",
                   layerStyleCodecFileTypeDescriptors, "ILcyLayerStyleCodec ALcyFileTypeDescriptor(s)");

    layerCustomizerPanelFactories = createLayerCustomizerPanelFactories();
    checkArray(layerCustomizerPanelFactories, false, "ILspLayer ILcyCustomizerPanelFactory(s)");

    // Unlike the style codecs, these codecs are not length-matched to the customizer panel
    // factories; only null entries are rejected.
    layerCustomizerPanelWorkspaceCodecs = createLayerCustomizerPanelWorkspaceCodecs();
    checkArray(layerCustomizerPanelWorkspaceCodecs, false, "ILspLayer ILcyCustomizerPanelFactory(s) ALcyWorkspaceObjectCodec(s)");

    layerSelectionTransferHandlers = createLayerSelectionTransferHandlers();
    checkArray(layerSelectionTransferHandlers, false, "ALcyLayerSelectionTransferHandler(s)");

    // The format bar factory and the measure provider factory may be null; no check is made.
    formatBarFactory = createFormatBarFactory();

    balloonContentProviders = createBalloonContentProviders();
    checkArray(balloonContentProviders, false, "ILcdBalloonContentProvider(s)");

    layerMeasureProviderFactory = createLayerMeasureProviderFactory();
  }

  /**
   * Must be overriden, e.g. by subclasses, to create and return the {@link ILspLayerFactory}.
   *
   * @return The created {@link ILspLayerFactory}.
   */
  protected abstract ILspLayerFactory createLayerFactory();

  /**
   * Returns the layer factory created in {@link #createLayerFactory()}.
   *
   * @return the layer factory created in {@link #createLayerFactory()}.
   */
  public final ILspLayerFactory getLayerFactory() {
    // Every getter throws IllegalStateException before createAll. Getters return the stored array
    // itself, so changes a caller makes to it are seen by every later caller.
    checkInitialized();
    return layerFactory;
  }

  /**
   * May be overridden, e.g. by subclasses, to create an return the {@link ILcyLayerStyleProvider}s.
   * The default implementation returns an empty array
   *
   * @return the created {@link ILcyLayerStyleProvider}s, an empty array.
   */
  protected ILcyLayerStyleProvider[] createLayerStyleProviders() {
    return new ILcyLayerStyleProvider[0];
  }

  /**
   * Returns the layer style providers created in {@link #createLayerStyleProviders()}.
   *
   * @return the layer style providers created in {@link #createLayerStyleProviders()}.
   */
  public final ILcyLayerStyleProvider[] getLayerStyleProviders() {
    checkInitialized();
    return layerStyleProviders;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ILcyLayerStyleCodec}s.
   * The default implementation returns an empty array
   *
   * @return the created {@link ILcyLayerStyleCodec}s, an empty array.
   */
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    return new ILcyLayerStyleCodec[0];
  }

  /**
   * Returns the layer style codecs created in {@link #createLayerStyleCodecs()}.
   *
   * @return the layer style codecs created in {@link #createLayerStyleCodecs()}.
   */
  public final ILcyLayerStyleCodec[] getLayerStyleCodecs() {
    checkInitialized();
    return layerStyleCodecs;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ALcyFileTypeDescriptor}s
   * of the layer style codecs. The default returns an empty array.
   * The array may contain null values, but must have as many elements as the layer style codecs.
   *
   * @return the created file type descriptors, an empty array.
   */
  protected ALcyFileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  /**
   * Returns the layer style codec file type descriptors created in
   * {@link #createLayerStyleCodecFileTypeDescriptors()}.
   *
   * @return the layer style codec file type descriptors created in
   *         {@link #createLayerStyleCodecFileTypeDescriptors()}.
   */
  public final ALcyFileTypeDescriptor[] getLayerStyleCodecFileTypeDescriptors() {
    checkInitialized();
    return layerStyleCodecFileTypeDescriptors;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ALcyWorkspaceObjectCodec}s for {@code ILspLayer}s.
   * The default implementation returns a single codec for the layers of this format.
   *
   * @return the created {@link ALcyWorkspaceObjectCodec}s for {@code ILspLayer}s.
   */
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // The codec keeps a reference to this format and to its environment.
    ALcyWorkspaceObjectCodec layerCodec = new LayerObjectCodec(this, getLucyEnv());
    return new ALcyWorkspaceObjectCodec[]{layerCodec};
  }

  /**
   * Returns the layer workspace codecs created in {@link #createLayerWorkspaceCodecs()}.
   *
   * @return the layer workspace codecs created in {@link #createLayerWorkspaceCodecs()}.
   */
  public final ALcyWorkspaceObjectCodec[] getLayerWorkspaceCodecs() {
    checkInitialized();
    return layerWorkspaceCodecs;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ILcyCustomizerPanelFactory}
   * for {@code ILspLayer}s. The default returns an empty array.
   *
   * @return the created {@link ILcyCustomizerPanelFactory}s for {@code ILspLayer}s, an empty array.
   */
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[0];
  }

  /**
   * Returns the layer customizer panel factories created in {@link #createLayerCustomizerPanelFactories()}.
   *
   * @return the layer customizer panel factories created in {@link #createLayerCustomizerPanelFactories()}.
   */
  public final ILcyCustomizerPanelFactory[] getLayerCustomizerPanelFactories() {
    checkInitialized();
    return layerCustomizerPanelFactories;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the
   * {@link ALcyWorkspaceObjectCodec}s for the customizer panel factories returned by
   * {@link #createLayerCustomizerPanelFactories()}. The default returns an empty array.
   * The array must not contain null values.
   *
   * @return the created workspace codecs, an empty array.
   */
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Returns the layer customizer panel workspace codecs created in
   * {@link #createLayerCustomizerPanelWorkspaceCodecs()}.
   *
   * @return the layer customizer panel workspace codecs created in
   *         {@link #createLayerCustomizerPanelWorkspaceCodecs()}.
   */
  public final ALcyWorkspaceObjectCodec[] getLayerCustomizerPanelWorkspaceCodecs() {
    checkInitialized();
    return layerCustomizerPanelWorkspaceCodecs;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ALcyLayerSelectionTransferHandler}s.
   * The default implementation returns an empty array.
   *
   * @return the created {@link ALcyLayerSelectionTransferHandler}s, an empty array.
   */
  protected ALcyLayerSelectionTransferHandler[] createLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[0];
  }

  /**
   * Returns the layer selection transfer handlers created in
   * {@link #createLayerSelectionTransferHandlers()}.
   *
   * @return the layer selection transfer handlers created in
   *         {@link #createLayerSelectionTransferHandlers()}.
   */
  public final ALcyLayerSelectionTransferHandler[] getLayerSelectionTransferHandlers() {
    checkInitialized();
    return layerSelectionTransferHandlers;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ILcdLayerMeasureProviderFactory}.
   * By default null is returned.
   *
   * @return The created {@link ILcdLayerMeasureProviderFactory} or null.
   */
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return null;
  }

  /**
   * Returns the layer measure provider factory created in {@link #createLayerMeasureProviderFactory()}.
   *
   * @return the layer measure provider factory created in {@link #createLayerMeasureProviderFactory()}.
   */
  public final ILcdLayerMeasureProviderFactory getLayerMeasureProviderFactory() {
    checkInitialized();
    return layerMeasureProviderFactory;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ALcyFormatBarFactory},
   * by default a null is returned. Return null if no format bar is required.
   *
   * @return the created {@link ALcyFormatBarFactory} or null.
   */
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return null;
  }

  /**
   * Returns the format bar factory created in {@link #createFormatBarFactory()}.
   *
   * @return the format bar factory created in {@link #createFormatBarFactory()}.
   */
  public final ALcyFormatBarFactory getFormatBarFactory() {
    checkInitialized();
    return formatBarFactory;
  }

  /**
   * May be overridden, e.g. by subclasses, to create and return the {@link ILcdBalloonContentProvider}s,
   * by default an empty array is returned.
   *
   * @return the created {@link ILcdBalloonContentProvider}s, or an empty array.
   */
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return new ILcdBalloonContentProvider[0];
  }

  /**
   * Returns the balloon content providers created in {@link #createBalloonContentProviders()}.
   *
   * @return the balloon content providers created in {@link #createBalloonContentProviders()}.
   */
  public final ILcdBalloonContentProvider[] getBalloonContentProviders() {
    checkInitialized();
    return balloonContentProviders;
  }

  /**
   * Returns a reference to the Lucy environment this format was created in.
   *
   * @return a reference to the Lucy environment this format was created in.
   */
  public abstract ILcyLucyEnv getLucyEnv();


  /**
   * Returns the short prefix used for properties.
   *
   * @return The short prefix used for properties.
   */
  public abstract String getShortPrefix();

  /**
   * Returns the long prefix of this format.
   *
   * @return The long prefix of this format.
   */
  public abstract String getLongPrefix();

  /**
   * Returns true if the given model can be handled by one of this format's elements (such as a ILspLayerFactory, ILcyLayerStyleCodec and so on).
   *
   * @return true if the given model can be handled by one of this format's elements.
   */
  public abstract boolean canHandleModel(ILcdModel aModel);

  /**
   * Returns true if the model of the given layer can be handled by this format's {@link #canHandleModel(ILcdModel)} method.
   * <p/>
   * If aLayer == null, false is returned.
   *
   * @param aLayer a LuciadLightspeed layer or null.
   * @return true if the model of the given layer can be handled by this format's {@link #canHandleModel(ILcdModel)} method.
   */
  public boolean isLayerOfFormat(ILspLayer aLayer) {
    // A null layer short-circuits, so canHandleModel is never called for it. A layer's model is
    // passed on as returned, even if it is null.
    return (aLayer != null && canHandleModel(aLayer.getModel()));
  }

  /**
   * Returns a filter that accepts objects of type TLcyLayerContext whose layer is an {@code ILspLayer}
   * for which {@link #isLayerOfFormat(ILspLayer)} returns true, rejecting all other objects.
   *
   * @param aAcceptArrays if true, then acceptance is with respect to the elements of arrays,
   *                      in that it will return true also for arrays of elements that are accepted.
   * @return the layer context filter.
   */
  public final ILcdFilter createLayerContextOfFormatFilter(boolean aAcceptArrays) {
    // Each call returns a new filter. The filter calls isLayerOfFormat at accept time, so
    // overrides of that method are honoured.
    return aAcceptArrays ? FormatFilters.arrayElementFilter(new LayerContextFilter()) : new LayerContextFilter();
  }

  // --- Check methods

  private void checkArray(Object[] aArray, boolean aMayContainNull, String aDescr) {
    // A null array is always rejected, even when null elements are allowed.
    if (aArray == null) {
      throw new IllegalArgumentException("The array of " + aDescr + " is null.  This isn't allowed," +
                                         " return an empty array instead.");
    }
    if (!aMayContainNull) {
      for (Object element : aArray) {
        if (element == null) {
          throw new IllegalArgumentException("The array of " + aDescr + " contains null. This isn't allowed.");
        }
      }
    }
  }

  private void checkArrayPair(Object[] aRequired, String aReqName,
                              Object[] aOptional, String aOptName) {
    checkArrayPair(aRequired, aReqName, aOptional, aOptName, false);
  }

  /**
   * When aZeroOptOK is true, an empty optional array passes whatever the required length is. For
   * example, 3 codecs with 0 descriptors is accepted.
   */
  private void checkArrayPair(Object[] aRequired, String aReqName,
                              Object[] aOptional, String aOptName,
                              boolean aZeroOptOK) {
    // Both arrays may contain nulls at this point; element checks for the required array are done
    // separately by the caller.
    checkArray(aRequired, true, aReqName);
    checkArray(aOptional, true, aOptName);
    if (aZeroOptOK && aOptional.length == 0) {
      return;
    }
    // A count mismatch, for example 2 codecs against 1 descriptor, throws
    // IllegalArgumentException.
    if (aRequired.length != aOptional.length) {
      throw new IllegalArgumentException("Format[" + this + "]: the array of " + aReqName +
                                         " has " + aRequired.length + " element(s), but the array of " +
                                         aOptName + " has " + aOptional.length + " element(s). " +
                                         "They must have equal element counts. They can contain null values however.");
    }
  }

  /**
   * Throws an IllegalStateException if this object isn't initialized by calling {@link #createAll()}.
   *
   * @throws IllegalStateException if this object isn't initialized by calling {@link #createAll()}.
   */
  protected final void checkInitialized() throws IllegalStateException {
    if (!initialized) {
      throw new IllegalStateException("Call the createAll method on this[" + this + "]" +
                                      " before calling the getters. This is typically done by a TLcyLspFormatTool.");
    }
  }

  /**
   * This is an inner class, so accept goes through the enclosing format's isLayerContextOfFormat.
   * A null object fails the instanceof test and is rejected.
   */
  private class LayerContextFilter implements ILcdFilter<Object> {
    @Override
    public boolean accept(Object aObject) {
      return (aObject instanceof TLcyLayerContext) && isLayerContextOfFormat((TLcyLayerContext) aObject);
    }
  }

  private boolean isLayerContextOfFormat(TLcyLayerContext aLayerContext) {
    // Layers that are not ILspLayer instances are rejected before the format check.
    return (aLayerContext.getLayer() instanceof ILspLayer) && isLayerOfFormat((ILspLayer) aLayerContext.getLayer());
  }
}
