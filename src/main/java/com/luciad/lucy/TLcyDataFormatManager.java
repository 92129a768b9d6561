package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerDecoder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.TLcyCompositeAsynchronousPaintHintProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeDataSourceHandler;
import com.luciad.lucy.model.TLcyCompositeFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.TLcyUserCancelledException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Central registry for variety of data related facilities such as {@link com.luciad.model.ILcdModelDecoder model decoders},
 * model encoders, GXY layer factories, etc.
 * Use this as a central access point for doing operations with data, such as decode, encode, open, ...
 */
public class TLcyDataFormatManager {

  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyDataFormatManager.class.getName());

  // listener receiving log messages
  private ILcdLogListener logListener;

  // the data source listeners listening on open events
  private final CopyOnWriteArrayList<ILcyDataSourceListener> dataSourceListeners = new CopyOnWriteArrayList<ILcyDataSourceListener>();

  // chooser to ask the user to choose which model decoder and layer factory to use to open a data source
  private ALcyHandlerChooser handlerChooser;

  // chooser to ask the user to choose in which map to open a data source
  private ALcyMapComponentChooser mapComponentChooser;

  // default composite implementations
  private final TLcyCompositeModelDecoder compositeModelDecoder;
  private final TLcyCompositeModelEncoder compositeModelEncoder;
  private final TLcyCompositeDataSourceHandler compositeDataSourceHandler;
  private final TLcyCompositeGXYLayerFactory compositeGXYLayerFactory;
  private final TLcyCompositeGXYLayerTypeProvider compositeGXYLayerTypeProvider;
  private final TLcyCompositeModelContentTypeProvider compositeModelContentTypeProvider;
  private final TLcyCompositeAsynchronousPaintHintProvider compositeAsynchronousPaintHintProvider;
  private final TLcyCompositeGXYLayerDecoder compositeGXYLayerDecoder;
  private final TLcyCompositeGXYLayerEncoder compositeGXYLayerEncoder;
  private final TLcyCompositeModelReferenceDecoder compositeModelReferenceDecoder;
  /**
   * Unlike the composites created in the constructor, this one does not depend on the Lucy
   * back-end.
   */
  private final TLcyCompositeFileTypeDescriptor compositeFileTypeDescriptorGroup = new TLcyCompositeFileTypeDescriptor("Composite of file type descriptor groups");

  // reference to Lucy
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Default constructor, creates a new <code>TLcyDataFormatManager</code> with the given Lucy back-end.
   * @param aLucyEnv the back-end for this <code>TLcyDataFormatManager</code>.
   */
  public TLcyDataFormatManager(ILcyLucyEnv aLucyEnv) {
    // The check runs before any composite is created, so a null back-end never leaves a partly
    // built manager.
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");

    fLucyEnv = aLucyEnv;

    // initialize composites
    compositeModelContentTypeProvider = new TLcyCompositeModelContentTypeProvider(fLucyEnv);
    compositeModelDecoder = new TLcyCompositeModelDecoder(fLucyEnv);
    compositeModelEncoder = new TLcyCompositeModelEncoder(fLucyEnv);
    compositeDataSourceHandler = new TLcyCompositeDataSourceHandler(fLucyEnv);
    compositeGXYLayerTypeProvider = new TLcyCompositeGXYLayerTypeProvider(fLucyEnv);
    compositeGXYLayerFactory = new TLcyCompositeGXYLayerFactory(fLucyEnv);
    compositeGXYLayerDecoder = new TLcyCompositeGXYLayerDecoder(fLucyEnv);
    compositeGXYLayerEncoder = new TLcyCompositeGXYLayerEncoder(fLucyEnv);
    compositeAsynchronousPaintHintProvider = new TLcyCompositeAsynchronousPaintHintProvider(fLucyEnv);
    compositeModelReferenceDecoder = new TLcyCompositeModelReferenceDecoder(fLucyEnv);
  }

  /**
   * Handle the given data sources. The given data sources are handed over to a
   * {@link com.luciad.lucy.TLcyDataFormatManager.ALcyHandlerChooser}. The latter decides which handlers to use,
   * based on a suggested list. This suggestion may or may not be based on a non-{@code null} selected
   * file-type descriptor. A parent component is also needed in case a message needs to popup
   * to the user (e.g. to acquire more parameters).
   *
   * @param aDataSources                the data sources to open
   * @param aMapComponent               the map to open the data sources in; layers for the data sources will be created in this map (and add them to it),
   *                                    unless the user explicitly chooses another map
   * @param aModelDecoders              a suggestion of possible model decoders that can decode the data sources
   * @param aModelDecoderFileTypeDescriptors the corresponding file types for each {@link ILcdModelDecoder}
   * @param aDataSourceHandlers         a suggestion of possible data source handlers which can handle a decoded data source
   * @param aDataSourceHandlerFileTypeDescriptors   the corresponding file types for each {@link ALcyDataSourceHandler}
   * @param aSelectedFileTypeDescriptor a file-type descriptor to base the suggestion on
   * @param aParentComponent            the parent component of all the windows that will popup for the user
   */
  public void handleDataSources(String[] aDataSources,
                                ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                ILcdModelDecoder[] aModelDecoders,
                                ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors,
                                ALcyDataSourceHandler[] aDataSourceHandlers,
                                ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors,
                                ALcyFileTypeDescriptor aSelectedFileTypeDescriptor,
                                Component aParentComponent) {

    // Each name becomes its own choice with the handler and map choosers set at this moment; the
    // arrays passed in are shared by every choice.
    final DataSource[] dataSources = new DataSource[aDataSources.length];
    for (int dataSourceIndex = 0; dataSourceIndex < aDataSources.length; dataSourceIndex++) {
      String dataSource = aDataSources[dataSourceIndex];
      dataSources[dataSourceIndex] = ChoiceFactory.createNamedSourceChoice(
          dataSource, aModelDecoders, aModelDecoderFileTypeDescriptors, aDataSourceHandlers, aDataSourceHandlerFileTypeDescriptors,
          aSelectedFileTypeDescriptor, handlerChooser, mapComponentChooser, aParentComponent, fLucyEnv
      );
    }
    openPendingDataSources(dataSources, aMapComponent, aParentComponent);
  }

  /**
   * Handles the given data sources using all registered model decoders and data source handlers.
   *
   * @param aDataSources the data sources to open
   * @param aMapComponent the map to open the data sources in; layers for the data sources will be created in this map (and add them to it),
   * unless the user explicitly chooses another map
   * @param aSelectedFileTypeDescriptor a file-type descriptor to base the suggestion on
   * @param aParentComponent the parent component of all the windows that will popup for the user
   */
  public void handleDataSources(String[] aDataSources, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ALcyFileTypeDescriptor aSelectedFileTypeDescriptor, Component aParentComponent) {
    // Index i of each decoder array matches index i of its descriptor array; the same holds for
    // the data source handler arrays.
    handleDataSources(aDataSources, aMapComponent, getCompositeModelDecoders(), getModelDecoderFileTypeDescriptors(), getDataSourceHandlers(), getDataSourceHandlerFileTypeDescriptors(), aSelectedFileTypeDescriptor, aParentComponent);
  }

  private ILcdModelDecoder[] getCompositeModelDecoders() {
    TLcyCompositeModelDecoder compositeModelDecoder = getCompositeModelDecoder();

    // Entry i is the decoder registered at position i, which keeps it aligned with
    // getModelDecoderFileTypeDescriptors.
    ILcdModelDecoder[] decoders= new ILcdModelDecoder[compositeModelDecoder.getModelDecoderCount()];

    int c = compositeModelDecoder.getModelDecoderCount();
    for(int i = 0; i < c ; i++)
      decoders[i] = compositeModelDecoder.getModelDecoder(i);
    return decoders;
  }

  private ALcyFileTypeDescriptor[] getModelDecoderFileTypeDescriptors() {
    TLcyCompositeModelDecoder compositeModelDecoder = getCompositeModelDecoder();

    // Entry i describes decoder i of the composite, matching getCompositeModelDecoders.
    ALcyFileTypeDescriptor[] fileTypeDescriptors= new ALcyFileTypeDescriptor[compositeModelDecoder.getModelDecoderCount()];

    int c = compositeModelDecoder.getModelDecoderCount();
    for(int i = 0; i < c ; i++)
      fileTypeDescriptors[i] = compositeModelDecoder.getDecoderFileTypeDescriptor(i);
    return fileTypeDescriptors;
  }

  private ALcyDataSourceHandler[] getDataSourceHandlers() {
    TLcyCompositeDataSourceHandler compositeDataSourceHandler = getCompositeDataSourceHandler();
    // Entry i is aligned with entry i of getDataSourceHandlerFileTypeDescriptors.
    ALcyDataSourceHandler[] handlers = new ALcyDataSourceHandler[compositeDataSourceHandler.getDataSourceHandlerCount()];

    int c = compositeDataSourceHandler.getDataSourceHandlerCount();
    for (int i = 0; i < c; i++) {
      ALcyDataSourceHandler handler = compositeDataSourceHandler.getDataSourceHandler(i);
      handlers[i] = handler;
    }

    return handlers;
  }

  private ALcyFileTypeDescriptor[] getDataSourceHandlerFileTypeDescriptors() {
    TLcyCompositeDataSourceHandler comp = getCompositeDataSourceHandler();
    // Entry i describes handler i, matching getDataSourceHandlers.
    ALcyFileTypeDescriptor[] fileTypeDescriptors = new ALcyFileTypeDescriptor[comp.getDataSourceHandlerCount()];

    int c = comp.getDataSourceHandlerCount();
    for (int i = 0; i < c; i++)
      fileTypeDescriptors[i] = comp.getFileTypeDescriptor(i);

    return fileTypeDescriptors;
  }

  /**
   * Handle the given data sources using all registered model decoders. The given data sources are handed over to a
   * {@link ALcyHandlerChooser}. The latter decides which handlers to use, based on a suggested list.
   * A parent component is also needed in case a message needs to popup to the user (e.g. to acquire more parameters).
   *
   * @param aDataSources                 the data sources to open
   * @param aMapComponent                the map to open the data sources in; layers for the data sources will be created in this map (and add them to it),
   *                                     unless the user explicitly chooses another map
   * @param aParentComponent             the parent component of all the windows that will popup for the user
   */
  public void handleDataSources(ILcdDataSource[] aDataSources, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, Component aParentComponent) {
    // Every registered model decoder is offered; no file-type descriptors are involved for
    // ILcdDataSource input.
    handleDataSources(aDataSources, aMapComponent, getModelDecoderArray(), aParentComponent);
  }

  private ILcdModelDecoder[] getModelDecoderArray() {
    TLcyCompositeModelDecoder comp_decoder = getCompositeModelDecoder();
    List<ILcdModelDecoder> list = new ArrayList<ILcdModelDecoder>();
    for (int i = 0; i < comp_decoder.getModelDecoderCount(); i++) {
      ILcdModelDecoder decoder = comp_decoder.getModelDecoder(i);
      list.add(decoder);
    }
    return list.toArray(new ILcdModelDecoder[list.size()]);
  }

  /**
   * Handle the given data sources. The given data sources are handed over to a
   * {@link ALcyHandlerChooser}. The latter decides which handlers to use, based on a suggested list.
   * A parent component is also needed in case a message needs to popup to the user (e.g. to acquire more parameters).
   *
   * @param aDataSources                 the data sources to open
   * @param aMapComponent                the map to open the data sources in; layers for the data sources will be created in this map (and add them to it),
   *                                     unless the user explicitly chooses another map
   * @param aModelDecoders               a suggestion of possible model decoders that can decode the data sources
   * @param aParentComponent             the parent component of all the windows that will popup for the user
   */
  public void handleDataSources(ILcdDataSource[] aDataSources, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdModelDecoder[] aModelDecoders, Component aParentComponent) {
    // Each data source becomes its own choice and shares the given decoder array and the current
    // choosers.
    final DataSource[] dataSources = new DataSource[aDataSources.length];
    for (int dataSourceIndex = 0; dataSourceIndex < aDataSources.length; dataSourceIndex++) {
      ILcdDataSource dataSource = aDataSources[dataSourceIndex];
      dataSources[dataSourceIndex] = ChoiceFactory.createDataSourceChoice(dataSource, aModelDecoders, handlerChooser, mapComponentChooser, aParentComponent, fLucyEnv);
    }

    openPendingDataSources(dataSources, aMapComponent, aParentComponent);
  }

  /**
   * With an empty array this returns at once, so no HANDLING_STARTED or HANDLING_ENDED events are
   * fired and the view's auto-update is left alone.
   */
  private void openPendingDataSources(final DataSource[] aDataSources, final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aSpecifiedMapComponent, Component aParentComponent) {
    if (aDataSources.length == 0) {
      return;
    }

    // The error dialog, if that is the log listener, is parented to the caller's component only
    // for this batch; the finally block resets it to null even if opening throws.
    setLogParentComponent(aParentComponent);
    try {
      // The first pass uses only the given map; only the retryable failures from that pass are
      // tried again in the other maps.
      List<DataSource> failedDataSources = openDataSources(aDataSources, aSpecifiedMapComponent);
      retryFailedDataSources(aSpecifiedMapComponent, failedDataSources);
    } finally {
      clearLogParentComponent();
    }
  }

  private void setLogParentComponent(Component aParentComponent) {
    // Only a DataLoadErrorDialog takes a parent component; any other log listener is left as it
    // is.
    if (logListener instanceof DataLoadErrorDialog) {
      ((DataLoadErrorDialog) logListener).setParentComponent(aParentComponent);
    }
  }

  private void clearLogParentComponent() {
    if (logListener instanceof DataLoadErrorDialog) {
      ((DataLoadErrorDialog) logListener).setParentComponent(null);
    }
  }

  /**
   * aMap must not be null, because its main view is read before any event is fired.
   */
  private List<DataSource> openDataSources(DataSource[] aDataSources, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    ILcdView view = aMap.getMainView();
    // Auto-update stays off while the whole batch loads so the view does not update after each
    // data source; the finally block restores the earlier state even if a load throws.
    boolean wasAutoUpdate = disableAutoUpdate(view);
    try {
      // STARTED is fired before the loop and ENDED from the finally block, so listeners always get
      // a matching end event, sent after auto-update has been restored.
      fireDataSourceEvent(new TLcyDataSourceEvent(this, TLcyDataSourceEvent.HANDLING_STARTED, aDataSources, aMap));
      List<DataSource> failedDataSources = new ArrayList<DataSource>();
      // An interrupt stops the loop; the remaining data sources are neither opened nor added to
      // the failed list, so they are not retried either.
      for (int i = 0, aDataSourcesLength = aDataSources.length; i < aDataSourcesLength && !Thread.currentThread().isInterrupted(); i++) {
        DataSource dataSource = aDataSources[i];
        // openDataSource also returns true for a failure that must not be retried, so only
        // retryable failures are collected here.
        boolean openedSuccessful = openDataSource(aMap, dataSource);
        if (!openedSuccessful) {
          failedDataSources.add(dataSource);
        }
      }
      return failedDataSources;
    } finally {
      restoreAutoUpdate(view, wasAutoUpdate);
      fireDataSourceEvent(new TLcyDataSourceEvent(this, TLcyDataSourceEvent.HANDLING_ENDED, aDataSources, aMap));
    }
  }

  private void retryFailedDataSources(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aSpecifiedMapComponent, List<DataSource> aFailedDataSources) {
    // A retry needs more than one map in total, since the given map itself is counted; with a
    // single map the failures are only reported.
    if (!aFailedDataSources.isEmpty() && hasMultipleMapComponents()) {
      retryWithOtherMaps(aFailedDataSources.toArray(new DataSource[aFailedDataSources.size()]), aSpecifiedMapComponent);
    }
  }

  private boolean hasMultipleMapComponents() {
    return fLucyEnv.getCombinedMapManager().getMapComponents().size() > 1;
  }

  /**
   * This pass fires its own STARTED/ENDED pair naming the given map, even though loading goes into
   * other maps, and does not switch off auto-update of those maps.
   */
  private List<DataSource> retryWithOtherMaps(DataSource[] aDataSources, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aSpecifiedMap) {
    try {
      fireDataSourceEvent(new TLcyDataSourceEvent(this, TLcyDataSourceEvent.HANDLING_STARTED, aDataSources, aSpecifiedMap));
      List<DataSource> failedDataSources = new ArrayList<DataSource>();
      for (int i = 0; i < aDataSources.length && !Thread.currentThread().isInterrupted(); i++) {
        DataSource dataSource = aDataSources[i];
        // Maps are chosen per data source, so two failed sources can end up in different maps.
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapsToTry = getMapsToTry(aSpecifiedMap, dataSource);
        boolean success = false;
        for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapsToTry) {
          // The non-short-circuit |= tries every listed map even after one has succeeded; one
          // success is enough, and an empty list leaves success false.
          success |= openDataSource(mapComponent, dataSource);
        }
        if (!success) {
          failedDataSources.add(dataSource);
        }
      }
      return failedDataSources;
    } finally {
      fireDataSourceEvent(new TLcyDataSourceEvent(this, TLcyDataSourceEvent.HANDLING_ENDED, aDataSources, aSpecifiedMap));
    }
  }

  /**
   * Opens the data source in the given map component.
   *
   * @return true if successful, false otherwise
   */
  private boolean openDataSource(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aGeneralMapComponent,
      DataSource aDataSource) {
    try {
      // A failure is reported before deciding on a retry, so a source that fails in both passes is
      // reported once per attempt.
      aDataSource.load(aGeneralMapComponent);
      return true;
    } catch (ModelLoadException e) {
      reportOpenFailure(e, aDataSource.getDescription());
      // The return value means "no retry needed": a failure that must not be retried counts as
      // handled, so it is never retried in another map.
      return !e.isRetry();
    }
  }

  /**
   * Asks the data source in which of the other available maps it should be opened.
   * @param aSpecifiedMap the map component that was already tried
   * @param aDataSource the data source that is being loaded
   * @return the map components to try; a failure is reported when this list is empty
   */
  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getMapsToTry(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aSpecifiedMap,
      DataSource aDataSource) {
    // The data source chooses from all maps except the one already tried; the list it returns may
    // be empty.
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> result = aDataSource.appendMapComponent(getMapComponentsExcept(aSpecifiedMap), aSpecifiedMap);
    if (result.isEmpty()) {
      String message = TLcyLang.getString("None of the available maps could open {0}");
      String formattedMessage = MessageFormat.format(message, aDataSource.getDescription());
      // A log listener must have been set before data is opened, because it is used here and in
      // reportOpenFailure without a null check.
      getLogListener().fail(formattedMessage);
      LOGGER.warn(formattedMessage);
    }
    return result;
  }

  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getMapComponentsExcept(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapToIgnore) {
    // Retrieve map instances
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = fLucyEnv.getCombinedMapManager().getMapComponents();
    // Remove the map component that should be ignored
    mapComponents.remove(aMapToIgnore);

    return mapComponents;
  }

  // Event handling

  /**
   * Adds the <code>ILcyDataSourceListener</code> to this <code>TLcyDataFormatManager</code>.
   *
   * @param aDataSourceListener the listener to add.
   * @see ILcyDataSourceListener
   */
  public void addDataSourceListener(ILcyDataSourceListener aDataSourceListener) {
    // The list keeps duplicates, so a listener added twice is notified twice per event and has to
    // be removed twice.
    dataSourceListeners.add(aDataSourceListener);
  }

  /**
   * Removes the <code>ILcyDataSourceListener</code> from this <code>TLcyDataFormatManager</code>.
   *
   * @param aDataSourceListener the listener to remove.
   */
  public void removeDataSourceListener(ILcyDataSourceListener aDataSourceListener) {
    dataSourceListeners.remove(aDataSourceListener);
  }

  /**
   * Notifies the listeners about the specified <code>TLcyDataSourceEvent</code>.
   * @param aDataSourceEvent the <code>TLcyDataSourceEvent</code> to notify to the listeners.
   * @see ILcyDataSourceListener
   */
  private void fireDataSourceEvent(TLcyDataSourceEvent aDataSourceEvent) {
    // Iteration runs over a snapshot of the copy-on-write list, so a listener may add or remove
    // listeners while being notified; the change applies from the next event on.
    for (ILcyDataSourceListener dataSourceListener : dataSourceListeners) {
      dataSourceListener.dataSourcesHandled(aDataSourceEvent);
    }
  }

  /**
   * Returns the listener receiving log messages.
   * @return the <code>ILcdLogListener</code> .
   */
  public ILcdLogListener getLogListener() {
    return logListener;
  }

  /**
   * Sets the new listener receiving log messages.
   * @param aLogListener the new <code>ILcdLogListener</code> to set.
   */
  public void setLogListener(ILcdLogListener aLogListener) {
    // The field itself starts out null and stays that way until this setter is called.
    TLinCheck.checkNotNull(aLogListener, "The ILcdLogListener must not be null");

    logListener = aLogListener;
  }

  /**
   * Returns the composite <code>TLcyCompositeModelDecoder</code>.
   *
   * @return the <code>TLcyCompositeModelDecoder</code>
   */
  @Deprecated
  public TLcyCompositeModelDecoder getCompositeModelDecoder() {
    return compositeModelDecoder;
  }

  /**
   * Returns the composite <code>TLcyCompositeModelEncoder</code>.
   *
   * @return the <code>TLcyCompositeModelEncoder</code>
   */
  @Deprecated
  public TLcyCompositeModelEncoder getCompositeModelEncoder() {
    return compositeModelEncoder;
  }

  /**
   * Returns the composite <code>TLcyCompositeDataSourceHandler</code>.
   *
   * @return the <code>TLcyCompositeDataSourceHandler</code>
   */
  @Deprecated
  public TLcyCompositeDataSourceHandler getCompositeDataSourceHandler() {
    return compositeDataSourceHandler;
  }

  /**
   * Returns the composite <code>TLcyCompositeGXYLayerFactory</code>.
   *
   * @return the <code>TLcyCompositeGXYLayerFactory</code>
   */
  @Deprecated
  public TLcyCompositeGXYLayerFactory getCompositeGXYLayerFactory() {
    return compositeGXYLayerFactory;
  }

  /**
   * Returns the composite <code>TLcyCompositeGXYLayerTypeProvider</code>.
   *
   * @return the <code>TLcyCompositeGXYLayerTypeProvider</code>
   */
  @Deprecated
  public TLcyCompositeGXYLayerTypeProvider getCompositeGXYLayerTypeProvider() {
    return compositeGXYLayerTypeProvider;
  }

  /**
   * Returns the composite <code>TLcyCompositeModelContentTypeProvider</code>.
   *
   * @return the <code>TLcyCompositeModelContentTypeProvider</code>
   */
  @Deprecated
  public TLcyCompositeModelContentTypeProvider getCompositeModelContentTypeProvider() {
    return compositeModelContentTypeProvider;
  }

  /**
   * Returns the composite <code>TLcyCompositeAsynchronousPaintHintProvider</code>.
   *
   * @return the <code>TLcyCompositeAsynchronousPaintHintProvider</code>
   */
  @Deprecated
  public TLcyCompositeAsynchronousPaintHintProvider getCompositeAsynchronousPaintHintProvider() {
    return compositeAsynchronousPaintHintProvider;
  }

  /**
   * Returns the composite <code>TLcyCompositeGXYLayerDecoder</code>.
   *
   * @return the <code>TLcyCompositeGXYLayerDecoder</code>
   */
  @Deprecated
  public TLcyCompositeGXYLayerDecoder getCompositeGXYLayerDecoder() {
    return compositeGXYLayerDecoder;
  }

  /**
   * Returns the composite <code>TLcyCompositeGXYLayerEncoder</code>.
   *
   * @return the <code>TLcyCompositeGXYLayerEncoder</code>
   */
  @Deprecated
  public TLcyCompositeGXYLayerEncoder getCompositeGXYLayerEncoder() {
    return compositeGXYLayerEncoder;
  }

  /**
   * Returns the composite <code>TLcyCompositeModelReferenceDecoder</code>.
   *
   * @return the <code>TLcyCompositeModelReferenceDecoder</code>
   */
  @Deprecated
  public TLcyCompositeModelReferenceDecoder getCompositeModelReferenceDecoder() {
    return compositeModelReferenceDecoder;
  }

  /**
   * Returns the composite <code>TLcyCompositeFileTypeDescriptor</code>.
   *
   * @return the <code>TLcyCompositeFileTypeDescriptor</code>.
   */
  public TLcyCompositeFileTypeDescriptor getCompositeFileTypeDescriptorGroup() {
    return compositeFileTypeDescriptorGroup;
  }

  /**
   * Sets the <code>ALcyHandlerChooser</code> of this <code>TLcyDataFormatManager</code>.
   *
   * @param aHandlerChooser the <code>ALcyHandlerChooser</code>.
   */
  public void setHandlerChooser(ALcyHandlerChooser aHandlerChooser) {
    // Null is refused here, but the field stays null until first set, and handleDataSources then
    // passes a null chooser on to every choice it creates.
    TLinCheck.checkNotNull(aHandlerChooser, "The ALcyHandlerChooser must not be null.");
    handlerChooser = aHandlerChooser;
  }

  /**
   * Returns the <code>ALcyHandlerChooser</code> of this <code>TLcyDataFormatManager</code>.
   *
   * @return the <code>ALcyHandlerChooser</code>.
   */
  public ALcyHandlerChooser getHandlerChooser() {
    return handlerChooser;
  }

  /**
   * Sets the new <code>ALcyMapComponentChooser</code> for this <code>TLcyDataFormatManager</code>.
   *
   * @param aMapComponentChooser a new <code>ALcyMapComponentChooser</code>.
   * @see ALcyMapComponentChooser
   */
  public void setMapComponentChooser(ALcyMapComponentChooser aMapComponentChooser) {
    TLinCheck.checkNotNull(aMapComponentChooser, "The ALcyMapComponentChooser must not be null");
    mapComponentChooser = aMapComponentChooser;
  }

  /**
   * Returns the <code>ALcyMapComponentChooser</code> instance for this <code>TLcyDataFormatManager</code>.
   *
   * @return the <code>ALcyMapComponentChooser</code>.
   */
  public ALcyMapComponentChooser getMapComponentChooser() {
    return mapComponentChooser;
  }

  /**
   * Logs and reports why the given path could not be opened. A cancellation by the user is only logged at debug level.
   */
  void reportOpenFailure(ModelLoadException aException, String aPath) {
    // A user cancellation is logged only at debug level and is not passed to the log listener.
    if (aException.isCauseless()) {
      LOGGER.debug("User cancelled the loading of " + aPath);
      return;
    }
    Throwable baseThrowable = TLinExceptionUtil.getBaseThrowable(aException);
    StringBuilder message = new StringBuilder();
    // With a null path the logger message drops the "Could not open" prefix.
    if (aPath != null) {
      message.append("Could not open ").append(aPath).append(": ");
    }
    message.append(ExceptionFormatter.getThrowableMessage(baseThrowable));
    // An UnsupportedOperationException is treated as a warning: it is logged without a stack trace
    // and the listener gets the message without the path. Every other failure is logged as an
    // error with its throwable, and the listener's fail call is prefixed with the path.
    if (baseThrowable instanceof UnsupportedOperationException) {
      LOGGER.warn(message.toString());
      logListener.warn(ExceptionFormatter.getThrowableMessage(baseThrowable));
    } else {
      LOGGER.error(message.toString(), baseThrowable);
      logListener.fail(aPath + ": " + ExceptionFormatter.getThrowableMessage(baseThrowable));
    }
  }

  /**
   * Switches off auto-update of the given view and returns its previous state.
   * Lightspeed views are left untouched.
   */
  private boolean disableAutoUpdate(final ILcdView aView) {
    // Lightspeed views are never touched; the true returned here is never used because
    // restoreAutoUpdate skips these views as well.
    if (aView instanceof ILspView) {
      return true;
    }
    // The previous state is read before the change so restoreAutoUpdate can bring back exactly
    // what the caller had.
    boolean wasAutoUpdate = aView.isAutoUpdate();
    // invokeAndWait applies the change on the event dispatch thread and blocks, so auto-update is
    // already off before the first data source loads.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        aView.setAutoUpdate(false);
      }
    });
    return wasAutoUpdate;
  }

  private void restoreAutoUpdate(final ILcdView aView, final boolean aWasAutoUpdate) {
    if (aView instanceof ILspView) {
      return;
    }
    // This blocks until the state is restored, so HANDLING_ENDED is fired only after the view
    // updates automatically again.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        aView.setAutoUpdate(aWasAutoUpdate);
      }
    });
  }

  /**
   * Interface to be implemented by delegate classes for <code>TLcyDataFormatManager</code>.
   * Choosing a data format is a problem that is often needed. Therefore, a delegate takes care
   * of this.
   */
  public static abstract class ALcyHandlerChooser {

    /**
     * Asks the delegate to choose the instances (e.g. dataSourceHandler,
     * modelDecoder,...) used to create a layer for a specified dataSourceName.
     *
     * @param dataSourceName                   the name the user wishes to open
     * @param mapComponent                     the map to open the name in
     * @param modelDecoders                    the modelDecoders available to handle the name
     * @param modelDecoderFileTypeDescriptors  the file type descriptors for the modelDecoders available to handle the name
     * @param dataSourceHandlers               the dataSourceHandlers available to handle the data source
     * @param dataSourceHandlerFileTypeDescriptors   the file type descriptors for the dataSourceHandlers available to handle the dataSource
     * @param selectedFileTypeDescriptor       a file type descriptor for the dataSourceHandlers/modelDecoderFileTypeDescriptors - used as a hint.
     * @param parentComponent                  the parent component of all the windows that will popup for the user
     * @return the chosen handlers to handle the name
     * @throws TLcyUserCancelledException if the user decided to cancel the open operation
     */
    public abstract Object chooseHandler(
        String dataSourceName,
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent,
        ILcdModelDecoder[] modelDecoders,
        ALcyFileTypeDescriptor[] modelDecoderFileTypeDescriptors,
        ALcyDataSourceHandler[] dataSourceHandlers,
        ALcyFileTypeDescriptor[] dataSourceHandlerFileTypeDescriptors,
        ALcyFileTypeDescriptor selectedFileTypeDescriptor,
        Component parentComponent
    ) throws TLcyUserCancelledException;

    /**
     * Asks the delegate to choose the <code>ILcdModelDecoder</code> used to decode
     * a given <code>ILcdDataSource</code> .
     *
     * @param dataSource the <code>ILcdDataSource</code> to decode
     * @param mapComponent the mapComponent to open
     * @param modelDecoders the <code>ILcdModelDecoder</code> to be used for the decoding
     * @param parentComponent the parent <code>Component</code>
     * @return the chosen <code>ILcdModelDecoder</code>.
     * @throws TLcyUserCancelledException if the chooser has been cancelled.
     */
    public abstract ILcdModelDecoder chooseDataSourceDecoder(ILcdDataSource dataSource, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent, ILcdModelDecoder[] modelDecoders, Component parentComponent) throws TLcyUserCancelledException;
  }

  /**
   * Interface to be implemented by delegate classes for <code>TLcyDataFormatManager</code>.
   * Choosing a map component is a problem that is often needed. Therefore, a delegate takes care
   * of this.
   */
  public static abstract class ALcyMapComponentChooser {

    /**
     * The constructor is protected, so only subclasses can create a chooser.
     */
    protected ALcyMapComponentChooser() {
    }

    /**
     * Ask the delegate to choose a map (or an array of maps) to open the given name in.
     *
     * @param dataSourceName               the name the user wishes to open
     * @param mapComponent                 the set mapComponent to open the name in
     * @param mapComponents                all the mapComponents which can be used
     * @param modelDecoders                the modelDecoders available to handle the name choice
     * @param modelDecoderFileTypeDescriptors the corresponding file types for each <code>ILcdModelDecoder</code> .
     * @param dataSourceHandlers           the dataSourceHandlers available to handle the name choice
     * @param dataSourceHandlerFileTypeDescriptors the corresponding file type for each <code>ALcyDataSourceHandler</code> .
     * @param selectedFileTypeDescriptor   a file-type descriptor to base the suggestion on
     * @param parentComponent              the parent component of all the windows that will popup for the user
     * @return the maps to open the name in
     * @throws TLcyUserCancelledException if the user decided to cancel the open operation
     */
    public abstract List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chooseMapComponent(
        String dataSourceName,
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent,
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents,
        ILcdModelDecoder[] modelDecoders,
        ALcyFileTypeDescriptor[] modelDecoderFileTypeDescriptors,
        ALcyDataSourceHandler[] dataSourceHandlers,
        ALcyFileTypeDescriptor[] dataSourceHandlerFileTypeDescriptors,
        ALcyFileTypeDescriptor selectedFileTypeDescriptor,
        Component parentComponent) throws TLcyUserCancelledException;

    /**
     * Ask the delegate to choose a map component (or a list of map components) to open the given data source in.
     *
     * @param dataSource   the <code>ILcdDataSource</code> to decode
     * @param mapComponent the mapComponent to open the name in
     * @param mapComponents    all the map components which can be used
     * @param modelDecoders     the <code>ILcdModelDecoder</code> available to decode
     * @param parentComponent  the parent <code>Component</code> of the
     * delegate's chooser.
     * @return the map components to open the data source in
     * @throws TLcyUserCancelledException if the chooser has been cancelled.
     */
    public abstract List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chooseMapComponent(ILcdDataSource dataSource, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent, List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents, ILcdModelDecoder[] modelDecoders, Component parentComponent) throws TLcyUserCancelledException;
  }
}
