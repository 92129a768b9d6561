package com.luciad.lucy;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.samples.lucy.util.ThrowableMessages;
import com.luciad.internal.util.ThrowableUtil;
import com.luciad.lucy.map.CompositeLayerDecoder;
import com.luciad.lucy.map.CompositeLayerEncoder;
import com.luciad.lucy.map.CompositeLayerList;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.asynchronous.AsynchronousLayerList;
import com.luciad.lucy.model.CompositeDataSourceHandler;
import com.luciad.lucy.model.CompositeFileFormat;
import com.luciad.lucy.model.CompositeModelContentTypeResolver;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.LogListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens data sources and models on map components.
 */
public class DataSourceOpener {

  private static Logger LOGGER = LoggerFactory.getLogger(DataSourceOpener.class.getName());

  /**
   * This is null until setLogListener is called. beginBusy and endBusy only act when it is a
   * LoadErrorLogger.
   */
  private LogListener logListener;

  /**
   * Copy-on-write lets a listener add or remove listeners while an event is being fired, without a
   * ConcurrentModificationException. That firing still reaches the listeners present when it
   * started.
   */
  private final CopyOnWriteArrayList<DataSourcesListener> dataSourcesListeners = new CopyOnWriteArrayList<DataSourcesListener>();
  /**
   * Both choosers are null until their setters are called. They are passed unchanged to every
   * LayerLoader created.
   */
  private DecoderFactory handlerChooser;
  private ModelDecoderPicker componentChooser;

  private final TLcyCompositeModelDecoder compositeModelDecoder;

  private final TLcyCompositeModelEncoder compositeModelEncoder;

  private final CompositeDataSourceHandler modelHolder;

  private final TLcyCompositeGXYLayerFactory compositeLayerFactory;

  private final CompositeLayerList mapAccessor;

  private final CompositeModelContentTypeResolver modelRegistry;

  private final AsynchronousLayerList asyncMapFactory;

  private final CompositeLayerDecoder primaryMapRegistry;

  private final CompositeLayerEncoder secondaryMapRegistry;

  private final TLcyCompositeModelReferenceDecoder compositeReferenceDecoder;

  private final CompositeFileFormat fileTypeGroups = new CompositeFileFormat("Composite of file type descriptor groups");
  private final ILcyLucyEnv lucyEnv;

  /**
   * Creates a new <code>DataSourceOpener</code>.
   *
   * @param anEnvironment the back-end used by the Lucy application.
   */
  public DataSourceOpener(ILcyLucyEnv anEnvironment) {
    // A null environment fails here, before any composite is built with it.
    Preconditions.checkNotNull(anEnvironment, "The Lucy back-end must not be null");

    lucyEnv = anEnvironment;

    modelRegistry = new CompositeModelContentTypeResolver(lucyEnv);

    compositeModelDecoder = new TLcyCompositeModelDecoder(lucyEnv);
    compositeModelEncoder = new TLcyCompositeModelEncoder(lucyEnv);

    modelHolder = new CompositeDataSourceHandler(lucyEnv);

    mapAccessor = new CompositeLayerList(lucyEnv);

    compositeLayerFactory = new TLcyCompositeGXYLayerFactory(lucyEnv);
    primaryMapRegistry = new CompositeLayerDecoder(lucyEnv);
    secondaryMapRegistry = new CompositeLayerEncoder(lucyEnv);

    asyncMapFactory = new AsynchronousLayerList(lucyEnv);

    compositeReferenceDecoder = new TLcyCompositeModelReferenceDecoder(lucyEnv);

  }

  /**
   * Opens the given files on the given map component, using all registered decoders and handlers.
   *
   * @param aFileList         the list of files to open
   * @param aMapComponent     the map component to add them to
   * @param aSourceDescriptor the file type descriptor
   * @param aSource           the component that belongs to the application (used as parent for dialogs)
   *
   * @see #openSources(String[], ILcyGenericMapComponent, ILcdModelDecoder[], SourceDescriptor[], DataSourceHandler[],SourceDescriptor[], SourceDescriptor, Component)
   */
  public void openSources(String[] aFileList, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, SourceDescriptor aSourceDescriptor, Component aSource) {
    // The four arrays are a snapshot of the registrations at call time, so decoders or handlers
    // added later do not affect this call. Decoders and their descriptors share indices, and so do
    // handlers and theirs.
    openSources(aFileList, aMapComponent, getModelDecoders(), getDecoderDataModels(), getMapModelReferences(), getMapModelDescriptors(), aSourceDescriptor, aSource);
  }

  /**
   * Returns the decoders of the composite model decoder.
   */
  private ILcdModelDecoder[] getModelDecoders() {
    TLcyCompositeModelDecoder cd = getCompositeModelDecoder();
    // Entry j here belongs with entry j of getDecoderDataModels. Both read the same composite in
    // the same order.
    ILcdModelDecoder[] decoders = new ILcdModelDecoder[cd.getDecoderCount()];
    for (int j = 0, n = cd.getDecoderCount(); j < n; j++) {
      decoders[j] = cd.getDecoder(j);
    }
    return decoders;
  }

  /**
   * Returns the descriptors of the decoders of the composite model decoder.
   */
  private SourceDescriptor[] getDecoderDataModels() {
    TLcyCompositeModelDecoder cd = getCompositeModelDecoder();
    SourceDescriptor[] models = new SourceDescriptor[cd.getDecoderCount()];
    for (int j = 0, n = cd.getDecoderCount(); j < n; j++) {
      models[j] = cd.getDescriptor(j);
    }
    return models;
  }

  /**
   * Returns the handlers of the model holder.
   */
  private DataSourceHandler[] getMapModelReferences() {
    CompositeDataSourceHandler cmd = getModelHolder();
    // Entry j here belongs with entry j of getMapModelDescriptors.
    DataSourceHandler[] models = new DataSourceHandler[cmd.getHandlerCount()];
    for (int j = 0, n = cmd.getHandlerCount(); j < n; j++) {
      models[j] = cmd.getHandler(j);
    }
    return models;
  }

  /**
   * Returns the descriptors of the handlers of the model holder.
   */
  private SourceDescriptor[] getMapModelDescriptors() {
    CompositeDataSourceHandler cmd = getModelHolder();
    SourceDescriptor[] models = new SourceDescriptor[cmd.getHandlerCount()];
    for (int j = 0, n = cmd.getHandlerCount(); j < n; j++) {
      models[j] = cmd.getDescriptor(j);
    }
    return models;
  }

  /**
   * Opens the given models.
   *
   * @param aModels          the models to open and add.
   * @param aMapComponent    the map on which to add the models
   * @param aSource          the component that belongs to the application (used as parent for dialogs)
   *
   * @see #openModels(Model[], ILcyGenericMapComponent, ILcdModelDecoder[], Component)
   */
  public void openModels(ILcdModel[] aModels, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, Component aSource) {
    openModels(aModels, aMapComponent, getAllModelDecoders(), aSource);
  }

  /**
   * Returns all decoders of the composite model decoder.
   *
   * @return an array of {@code ILcdModelDecoder} instances.
   */
  private ILcdModelDecoder[] getAllModelDecoders() {
    TLcyCompositeModelDecoder cd = getCompositeModelDecoder();
    // This yields the same decoders in the same order as getModelDecoders.
    List decoders = new ArrayList();
    for (int i = 0; i < cd.getDecoderCount(); i++) {
      decoders.add(cd.getDecoder(i));
    }
    return (ILcdModelDecoder[]) decoders.toArray(new ILcdModelDecoder[decoders.size()]);
  }

  /**
   * Opens the given files on the given map component.
   *
   * @param aFileList         the list of files to open
   * @param aMapComponent     the map component to add them to
   * @param aModelDecoders    the model decoders to use.
   * @param aDecoderDescs     the descriptors of the model decoders
   * @param aModelHandlers    the data source handlers to use
   * @param aHandlerDescs     the descriptors of the data source handlers
   * @param aSourceDescriptor the file type descriptor
   * @param aSource           the component that belongs to the application (used as parent for dialogs)
   *
   * @see #openModels(Model[], ILcyGenericMapComponent, Component)
   */
  public void openSources(String[] aFileList, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdModelDecoder[] aModelDecoders, SourceDescriptor[] aDecoderDescs,
                   DataSourceHandler[] aModelHandlers, SourceDescriptor[] aHandlerDescs, SourceDescriptor aSourceDescriptor,
                   Component aSource) {
    // One loader is made per file name, in the order of aFileList. An empty list makes
    // openAndNotify return without firing events.
    LayerLoader[] nodes = new LayerLoader[aFileList.length];
    for (int i = 0; i < aFileList.length; i++) {
      nodes[i] = LayerLoaderFactory.create(aFileList[i], aModelDecoders, aDecoderDescs, aModelHandlers, aHandlerDescs,
                                           aSourceDescriptor, handlerChooser, componentChooser, aSource, lucyEnv);
    }
    openAndNotify(nodes, aMapComponent, aSource);
  }

  /**
   * Opens the given models on the given map component.
   *
   * @param aModels          the models to open and add.
   * @param aMapComponent    the map on which to add the models
   * @param aModelDecoders   the model decoders to use.
   * @param aSource          the component that belongs to the application (used as parent for dialogs)
   *
   * @see #openSources(String[], ILcyGenericMapComponent, ILcdModelDecoder[], SourceDescriptor[], DataSourceHandler[], SourceDescriptor[], SourceDescriptor, Component)
   */
  public void openModels(ILcdModel[] aModels, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdModelDecoder[] aModelDecoders,
                   Component aSource) {
    LayerLoader[] nodes = new LayerLoader[aModels.length];
    for (int i = 0; i < aModels.length; i++) {
      nodes[i] = LayerLoaderFactory.create(aModels[i], aModelDecoders, handlerChooser, componentChooser, aSource, lucyEnv);
    }
    openAndNotify(nodes, aMapComponent, aSource);
  }

  private void openAndNotify(LayerLoader[] aNodes, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, Component aSource) {
    // With no nodes, no events are fired, the log parent is not touched, and the view's repaint
    // flag is left as is.
    if (aNodes.length == 0) {
      return;
    }
    // Dialogs raised by the log listener while loading use aSource as parent. The finally block
    // clears it, so a later call never keeps a stale parent, even when loading throws.
    beginBusy(aSource);
    try {
      List<LayerLoader> newNodes = runOpenHandlers(aNodes, aMapComponent);
      // The fallback starts only after the first pass has restored repainting and fired its end
      // event.
      tryFallbackMaps(aMapComponent, newNodes);
    } finally {
      endBusy();
    }
  }

  private void beginBusy(Component aSource) {
    if (logListener instanceof LoadErrorLogger) {
      ((LoadErrorLogger) logListener).setParentComponent(aSource);
    }
  }

  private void endBusy() {
    if (logListener instanceof LoadErrorLogger) {
      ((LoadErrorLogger) logListener).setParentComponent(null);
    }
  }

  /**
   * Opens the nodes on the given map component.
   *
   * @param aNodes        the nodes to open
   * @param aMapComponent the component
   *
   * @return the nodes that were not handled
   */
  private List<LayerLoader> runOpenHandlers(LayerLoader[] aNodes, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcdView view = aMapComponent.getMainView();
    // Repainting is off while layers are added one by one. The finally block restores the earlier
    // flag even when loading throws.
    boolean currentRepaintState = disableViewRepaint(view);
    try {
      // notify the start of the handling
      fireDataSourcesHandled(new MapComponentEvent(this, 0, aNodes, aMapComponent));

      // run open
      List<LayerLoader> newNodes = new ArrayList<LayerLoader>();
      // An interrupt stops the loop between nodes. Nodes not yet reached are neither opened nor
      // returned, so they are not retried on other maps either.
      for (int i = 0; i < aNodes.length && !Thread.currentThread().isInterrupted(); i++) {
        LayerLoader node = aNodes[i];

        // Only nodes whose failure was fatal are kept for other maps. Successes and non-fatal
        // failures count as handled.
        if (!tryOpen(aMapComponent, node)) {
          newNodes.add(node);
        }
      }
      return newNodes;
    } finally {
      // The flag is restored before the end event, so listeners see the view in its earlier
      // repaint state.
      restoreView(view, currentRepaintState);

      // notify the end of the handling
      fireDataSourcesHandled(new MapComponentEvent(this, 1, aNodes, aMapComponent));
    }
  }

  /**
   * Route unsuccesful open requests to the other maps, if any.
   *
   * @param aMapComponent the "main" map component requested
   * @param aNewNodes     the nodes that were not successful
   */
  private void tryFallbackMaps(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, List<LayerLoader> aNewNodes) {
    // A retry needs at least one unhandled node and more than one map. Otherwise there is no other
    // map to try.
    if (!aNewNodes.isEmpty() && hasMultipleMaps()) {
      retryWithOtherMaps(aNewNodes.toArray(new LayerLoader[aNewNodes.size()]), aMapComponent);
    }
  }

  /**
   * Returns whether this application maintains multiple maps.
   *
   * @return {@code true}, when this application maintains more than one map, {@code false} otherwise.
   */
  private boolean hasMultipleMaps() {
    return lucyEnv.getCombinedMapManager().getMapComponents().size() > 1;
  }

  /**
   * Opens the given nodes on the other maps.
   *
   * @param aNodes        the nodes that failed already.
   * @param aMapComponent the map that handled the nodes.
   *
   * @return the nodes that were still unhandled.
   */
  private List<LayerLoader> retryWithOtherMaps(LayerLoader[] aNodes, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    try {
      // notify the start of the handling
      fireDataSourcesHandled(new MapComponentEvent(this, 0, aNodes, aMapComponent));


      List<LayerLoader> newNodes = new ArrayList<LayerLoader>();

      for (int i = 0; i < aNodes.length && !Thread.currentThread().isInterrupted(); i++) {
        LayerLoader node = aNodes[i];

        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> candidateMaps = findCandidateMaps(aMapComponent, node);

        boolean loadError = false;
        // Every candidate is tried, even after one has accepted the node. A node counts as handled
        // when at least one candidate's tryOpen returns true.
        for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map : candidateMaps) {
          loadError |= tryOpen(map, node);
        }

        // none of the candidate maps handled the node
        if (!loadError) {
          newNodes.add(node);
        }
      }

      return newNodes;
    }
    finally {
      // notify the end of the handling
      fireDataSourcesHandled(new MapComponentEvent(this, 1, aNodes, aMapComponent));
    }
  }

  /**
   * Opens the node on the given map.
   *
   * @param aMc   the component to add the layer to
   * @param aNode the load operation
   *
   * @return {@code true} when the node was loaded or failed without a fatal error.
   */
  private boolean tryOpen(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMc, LayerLoader aNode) {
    // A failure is always reported before returning. It returns true on success and on a non-fatal
    // failure, and false only on a fatal one.
    try {
      aNode.load(aMc);
      return true;
    } catch (LayerLoadException e) {
      reportLoadFailure(e, aNode.getDescription());
      return !e.isFatal();
    }
  }

  /**
   * Locates the maps that can handle the load request. If no map can be found, an error message is logged.
   *
   * @param aMapComponent map that failed to handle the node.
   * @param aNode         the load operation
   *
   * @return a List with appropriate candidate components.
   */

  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> findCandidateMaps(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, LayerLoader aNode) {
    // The candidates are whatever the node returns for the maps other than aMapComponent. An empty
    // result is reported here, and the node then stays unhandled.
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> candidates = aNode.appendLayer(getOtherMaps(aMapComponent), aMapComponent);

    if (candidates.isEmpty()) {
      // {0} is filled with the node's description. The pattern is looked up through Language
      // before formatting.
      String errorMsg = MessageFormat.format(Language.getString("None of the available maps could open {0}"), aNode.getDescription());
      getLogListener().fail(errorMsg);
      LOGGER.warn(errorMsg);
    }
    return candidates;
  }

  /**
   * Retrieves all other maps this environment has.
   *
   * @param aMapComponent the map to leave out
   *
   * @return a List with the other map components.
   */
  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getOtherMaps(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> candMaps = lucyEnv.getCombinedMapManager().getMapComponents();
    // This leaves out the requested map, so that map is not tried a second time.
    candMaps.remove(aMapComponent);

    return candMaps;
  }

  public void addDataSourcesListener(DataSourcesListener aListener) {
    dataSourcesListeners.add(aListener);
  }

  public void removeDataSourcesListener(DataSourcesListener aListener) {
    dataSourcesListeners.remove(aListener);
  }

  private void fireDataSourcesHandled(MapComponentEvent aComponentEvent) {
    // Listeners are called synchronously on the caller's thread, in registration order.
    for (DataSourcesListener dataSourcesListener : dataSourcesListeners) {
      dataSourcesListener.dataSourcesHandled(aComponentEvent);
    }
  }

  /**
   * Returns the log listener used for reporting exceptions encountered when opening data sources.
   *
   * @return the log listener used for reporting exceptions encountered when opening data sources.
   */
  public LogListener getLogListener() {
    return logListener;
  }


  /**
   * Sets the log listener used for reporting exceptions encountered when opening data sources.
   *
   * @param aLogListener the log listener used for reporting exceptions encountered when opening data sources.
   */
  public void setLogListener(LogListener aLogListener) {
    // Null is rejected, so after this call the log listener stays non-null.
    Preconditions.checkNotNull(aLogListener, "The ILcdLogListener must not be null");
    this.logListener = aLogListener;
  }

  /**
   * Returns the composite model decoder.
   *
   * @return the overall decoder
   */
  @Deprecated
  public TLcyCompositeModelDecoder getCompositeModelDecoder() {
    return compositeModelDecoder;
  }

  @Deprecated
  public TLcyCompositeModelEncoder getCompositeModelEncoder() {
    return compositeModelEncoder;
  }

  @Deprecated
  public CompositeDataSourceHandler getModelHolder() {
    return modelHolder;
  }

  /**
   * Returns the composite layer factory.
   *
   * @return the composite layer factory.
   */
  @Deprecated
  public TLcyCompositeGXYLayerFactory getCompositeLayerFactory() {
    return compositeLayerFactory;
  }

  @Deprecated
  public CompositeLayerList getMapAccessor() {
    return mapAccessor;
  }

  @Deprecated
  public CompositeModelContentTypeResolver getModelRegistry() {
    return modelRegistry;
  }

  @Deprecated
  public AsynchronousLayerList getAsyncMapFactory() {
    return asyncMapFactory;
  }

  @Deprecated
  public CompositeLayerDecoder getPrimaryMapRegistry() {
    return primaryMapRegistry;
  }

  @Deprecated
  public CompositeLayerEncoder getSecondaryMapRegistry() {
    return secondaryMapRegistry;
  }

  /**
   * Returns the composite model reference decoder.
   *
   * @return The reference decoder.
   */
  @Deprecated
  public TLcyCompositeModelReferenceDecoder getCompositeReferenceDecoder() {
    return compositeReferenceDecoder;
  }

  /**
   * Returns the composite of file type descriptor groups.
   *
   * @return the composite of file type descriptor groups
   */
  public CompositeFileFormat getFileTypeGroups() {
    return fileTypeGroups;
  }

  /**
   * Returns the handler chooser.
   *
   * @return the handler chooser.
   */
  public DecoderFactory getHandlerChooser() {
    return handlerChooser;
  }

  /**
   * Sets the handler chooser.
   *
   * @param aHandlerChooser the handler-chooser to set.
   */
  public void setHandlerChooser(DecoderFactory aHandlerChooser) {
    // Null is rejected. Before the first call the chooser is null.
    Preconditions.checkNotNull(aHandlerChooser, "The ALcyHandlerChooser must not be null.");
    handlerChooser = aHandlerChooser;
  }

  public void setComponentChooser(ModelDecoderPicker aComponentChooser) {
    // Null is rejected. Before the first call the chooser is null.
    Preconditions.checkNotNull(aComponentChooser, "The ALcyMapComponentChooser must not be null");
    componentChooser = aComponentChooser;
  }

  public ModelDecoderPicker getComponentChooser() {
    return componentChooser;
  }

  void reportLoadFailure(LayerLoadException e, String aSourceName) {

    // A failure from a null source is treated as a user cancel. It is only logged at debug level
    // and never reaches the log listener.
    if (e.isFromNullSource()) {
      // user cancelled action
      LOGGER.debug("User cancelled the loading of " + aSourceName);
      return;
    }

    // The message is taken from the base throwable of the cause chain, not from the wrapping
    // LayerLoadException.
    Throwable baseThrowable = ThrowableUtil.getBaseThrowable(e);
    StringBuilder messageBuilder = new StringBuilder();

    if (aSourceName != null) {
      messageBuilder.append("Could not open ").append(aSourceName).append(": ");
    }
    messageBuilder.append(ThrowableMessages.getThrowableMessage(baseThrowable));

    // UnsupportedOperationException becomes a warning with no stack trace, and the log listener
    // gets the bare message. Every other failure is logged as an error with the throwable, and the
    // log listener gets the message prefixed with the source name.
    if (baseThrowable instanceof UnsupportedOperationException) {
      // pass the message on to the log listener as a warning
      LOGGER.warn(messageBuilder.toString());
      logListener.warn(ThrowableMessages.getThrowableMessage(baseThrowable));
    }
    else {
      LOGGER.error(messageBuilder.toString(), baseThrowable);
      logListener.fail(aSourceName + ": " + ThrowableMessages.getThrowableMessage(baseThrowable));
    }
  }

  /**
   * Turns off repainting of the view, unless it is a lightspeed view.
   *
   * @return the old state of the flag, or {@code true} for a lightspeed view.
   */
  private boolean disableViewRepaint(final ILcdView aView) {
    // Lightspeed views keep repainting. The returned true is never used, because restoreView skips
    // these views too.
    if (aView instanceof LightspeedView) {
      return true;
    }
    // The old flag is read before it is switched off, so restoring puts back the caller's state
    // instead of forcing repaint on.
    boolean result = aView.isRepaintEnabled();
    // The flag is changed through SwingThreadUtil.invokeAndWait, which waits for it to complete.
    // Loading therefore starts only after repainting is off.
    com.luciad.gui.SwingThreadUtil.invokeAndWait(new ViewResetRunnable(this, aView));
    return result;
  }

  /**
   * Restores the repaint flag of the view, unless it is a lightspeed view.
   */
  private void restoreView(final ILcdView aView, final boolean aValue) {
    if (aView instanceof LightspeedView) {
      return;
    }
    // The restore also waits for completion, so the end event is fired only after the flag is
    // back.
    com.luciad.gui.SwingThreadUtil.invokeAndWait(new ViewFlagRunnable(this, aView, aValue));
  }
}
