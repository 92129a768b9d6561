/*
 * Picks the model decoder or data source handler used to open a file path or a data source object.
 * For a path, it narrows the given decoders and handlers to the ones usable for that name. If one
 * of them carries the selected file type descriptor, that one is returned. Otherwise it falls back
 * to a remembered choice, the sole candidate, or a ChooserDialog shown on the event thread.
 * Remembered choices and the OK-for-all flag are reset by a listener on every data source event of
 * the data format manager. The parent component is held only during one public call.
 */
package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.TLcyDataFormatManager.ALcyHandlerChooser;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyDataSourceHandlerHolder;
import com.luciad.lucy.model.TLcyModelDecoderHolder;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.TLcyUserCancelledException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.luciad.lucy.DataSourceUtil.findDecodersForPath;
import static com.luciad.lucy.DataSourceUtil.findDecodersForSource;
import static com.luciad.lucy.DataSourceUtil.findHandlersForSource;

/**
 * <code>ALcyHandlerChooser</code> implementation that opens a dialog asking the user to select a {@link com.luciad.model.ILcdModelDecoder}
 * or data source handler that we can use to decode the selected file or data source.
 * <p/>
 * If a matching handler can be found, it is used without prompting the user, otherwise a dialog is opened to
 * let the user choose from the known handlers that can decode the selected file or datasource.
 *
 */
final class DataFormatChooser extends ALcyHandlerChooser {

  /**
   * Keys are candidate lists, compared element by element and in order, so the same candidates in
   * the same order reuse a remembered choice. Values are the chosen decoder or handler.
   */
  private final Map<List<?>, Object> chosenHandlerCache = new HashMap<List<?>, Object>();
  private final ChooserDialog chooserUI;
  /**
   * Set only while chooseHandler or chooseDataSourceDecoder runs, and reset to null in their
   * finally blocks. This lets the Runnable in showChooserDialog read the caller's parent.
   */
  private Component parentComponent;

  /**
   * Passed to the dialog to offer the accept-and-remember button. It is true only after a
   * HANDLING_STARTED event that carries more than one source.
   */
  private boolean includeOkForAll = false;

  DataFormatChooser(ILcyLucyEnv aLucyEnv) {
    this(new ChooserDialog(aLucyEnv), aLucyEnv);
  }

  DataFormatChooser(ChooserDialog aChooserUI, ILcyLucyEnv aLucyEnv) {
    chooserUI = aChooserUI;
    // The listener clears this chooser's cache and flag on each data source event of this manager.
    aLucyEnv.getDataFormatManager().addDataSourceListener(new CacheResetListener());
  }

  @Override
  public Object chooseHandler(String aSourceName,
                                   ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> aMapComponent,
                                   ILcdModelDecoder[] aModelDecoders,
                                   ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors,
                                   ALcyDataSourceHandler[] aDataSourceHandlers,
                                   ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors,
                                   ALcyFileTypeDescriptor aSelectedFileTypeDescriptor,
                                   Component aParentComponent) {
    try {
      // The finally block clears the parent even when a TLcyUserCancelledException leaves this
      // method.
      setParentComponent(aParentComponent);

      return findHandler(aSourceName, aMapComponent, aModelDecoders, aModelDecoderFileTypeDescriptors,
                         aDataSourceHandlers, aDataSourceHandlerFileTypeDescriptors, aSelectedFileTypeDescriptor);
    } finally {
      clearParentComponent();
    }
  }

  private Object findHandler(String aSourceName,
                             ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> aMapComponent,
                             ILcdModelDecoder[] aModelDecoders, ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors,
                             ALcyDataSourceHandler[] aDataSourceHandlers, ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors,
                             ALcyFileTypeDescriptor aSelectedFileTypeDescriptor) {

    // Decoders are filtered by path only. Handlers are also filtered against the target map
    // component.
    List<TLcyModelDecoderHolder> usableModelDecoderHolders = findDecodersForPath(aSourceName, aModelDecoders,
                                                                                 aModelDecoderFileTypeDescriptors);
    List<TLcyDataSourceHandlerHolder> usableDataSourceHandlerHolders = findHandlersForSource(aSourceName, aDataSourceHandlers,
                                                                                             aDataSourceHandlerFileTypeDescriptors,
                                                                                             aMapComponent);

    // A selected descriptor short-cuts the choice without the cache or the dialog. Decoder holders
    // are searched before handler holders, so a decoder wins when both carry an equal descriptor.
    Object matchingHandler = findMatchingHandler(aSelectedFileTypeDescriptor, usableModelDecoderHolders,
                                                 usableDataSourceHandlerHolders);
    if (matchingHandler != null) {
      return matchingHandler;
    }

    // Decoders come before handlers. Because the list is the cache key, this order matters.
    List<Object> handlersToChooseFrom = collectHandlers(usableModelDecoderHolders, usableDataSourceHandlerHolders);

    // Only the file name part of aSourceName appears in the dialog message.
    return chooseFromList(handlersToChooseFrom, DataSourceUtil.getFileName(aSourceName));
  }

  @Override
  public ILcdModelDecoder chooseDataSourceDecoder(ILcdDataSource aSource,
                                                  ILcyGenericMapComponent<? extends ILcdView,? extends ILcdLayer> aMapComponent,
                                                  ILcdModelDecoder[] aModelDecoders,
                                                  Component aParentComponent) throws TLcyUserCancelledException {
    try {
      setParentComponent(aParentComponent);

      return chooseSourceDecoder(aSource, aModelDecoders);
    } finally {
      clearParentComponent();
    }
  }

  private ILcdModelDecoder chooseSourceDecoder(ILcdDataSource aSource, ILcdModelDecoder[] aModelDecoders) throws TLcyUserCancelledException {
    List<ILcdModelDecoder> usableDataSourceModelDecoders = findDecodersForSource(aSource, aModelDecoders);
    // The cast holds because every candidate comes from the decoder list.
    return (ILcdModelDecoder) chooseFromList(usableDataSourceModelDecoders, aSource.getDescription());
  }

  private Object chooseFromList(List<?> aHandlersToChooseFrom, String aDataSourceDescription)
      throws TLcyUserCancelledException {

    // The cache is checked first, so a remembered entry is returned even when only one or zero
    // candidates remain. containsKey is used, so the stored value is returned exactly as it is.
    if (isCached(aHandlersToChooseFrom)) {
      return getCached(aHandlersToChooseFrom);
    }

    // No usable candidate gives null, not a cancel.
    if (aHandlersToChooseFrom.isEmpty()) {
      return null;
    }

    // A single candidate, for example one matching decoder, is returned without asking and is not
    // cached.
    if (aHandlersToChooseFrom.size() == 1) {
      return aHandlersToChooseFrom.get(0);
    }

    return askUserToChoose(aHandlersToChooseFrom, aDataSourceDescription);
  }

  private boolean isCached(List<?> aHandlersToChooseFrom) {
    return chosenHandlerCache.containsKey(aHandlersToChooseFrom);
  }

  private Object getCached(List<?> aHandlersToChooseFrom) {
    return chosenHandlerCache.get(aHandlersToChooseFrom);
  }

  private void cacheChoice(List<?> aHandlersToChooseFrom, Object aChosenHandler) {
    chosenHandlerCache.put(aHandlersToChooseFrom, aChosenHandler);
  }

  private void clearCache() {
    chosenHandlerCache.clear();
  }

  private Object askUserToChoose(List<?> aHandlersToChooseFrom, String aDataSourceDescription)
      throws TLcyUserCancelledException {
    ChooserDialog.ChooserResult handlerChooserUIResult = showChooserDialog(aHandlersToChooseFrom, aDataSourceDescription);

    // A cancel raises an exception, so callers can tell it apart from the null returned when there
    // are no candidates.
    if (isCancelled(handlerChooserUIResult)) {
      throw new TLcyUserCancelledException("User did not choose a handler, but cancelled instead.");
    }

    // Only the remember button caches the choice. A plain OK returns the value for this call
    // alone.
    if (shouldCache(handlerChooserUIResult)) {
      cacheChoice(aHandlersToChooseFrom, handlerChooserUIResult.chosenValue);
    }
    return handlerChooserUIResult.chosenValue;
  }

  private boolean isCancelled(ChooserDialog.ChooserResult aHandlerChooserUIResult) {
    return !aHandlerChooserUIResult.accepted;
  }

  private boolean shouldCache(ChooserDialog.ChooserResult aHandlerChooserUIResult) {
    return aHandlerChooserUIResult.cacheChoice;
  }

  private ChooserDialog.ChooserResult showChooserDialog(final List<?> aHandlersToChooseFrom, String aDataSourceDescription) {
    String pattern = TLcyLang.getString("Opening {0}");
    final String message = MessageFormat.format(pattern, aDataSourceDescription);

    // The one-element array lets the anonymous Runnable hand back its result, because captured
    // locals must be final.
    final ChooserDialog.ChooserResult[] chooserUIResult = {null};
    // invokeAndWait shows the dialog on the event dispatch thread and blocks until it closes. So
    // chooserUIResult[0] is set before it is read, and parentComponent is still set while the
    // Runnable runs.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        chooserUIResult[0] = chooserUI.showListChooser(aHandlersToChooseFrom, TLcyLang.getString("Choose a format:"),
                                                       message, includeOkForAll,
                                                       parentComponent);
      }
    });
    return chooserUIResult[0];
  }

  /**
   * The lists are searched in the order given, and the first holder found is returned.
   */
  private Object findMatchingHandler(ALcyFileTypeDescriptor aFileTypeDescriptor, List<? extends ALcyFileTypeDescriptorHolder<?>>... aFileTypeDescriptorHolders) {
    for (List<? extends ALcyFileTypeDescriptorHolder<?>> fileTypeDescriptorHolderList : aFileTypeDescriptorHolders) {
      Object handler = findHandlerByDescriptor(fileTypeDescriptorHolderList, aFileTypeDescriptor);
      if (handler != null) {
        return handler;
      }
    }
    return null;
  }

  private Object findHandlerByDescriptor(List<? extends ALcyFileTypeDescriptorHolder<?>> aFileTypeDescriptorHolders, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    // A null selected descriptor never matches, so the caller falls back to the candidate list.
    if (aFileTypeDescriptor == null) {
      return null;
    }

    for (ALcyFileTypeDescriptorHolder<?> fileTypeDescriptorHolder : aFileTypeDescriptorHolders) {
      // Matching uses descriptor equals. The first equal holder in the list decides.
      if (aFileTypeDescriptor.equals(fileTypeDescriptorHolder.getFileTypeDescriptor())) {
        return fileTypeDescriptorHolder.getAssociatedObject();
      }
    }
    return null;
  }

  private List<Object> collectHandlers(List<? extends ALcyFileTypeDescriptorHolder<?>>... aFileTypeDescriptorHoldersLists) {
    List<Object> handlersToChooseFrom = new ArrayList<Object>();

    for (List<? extends ALcyFileTypeDescriptorHolder<?>> fileTypeDescriptorHoldersList : aFileTypeDescriptorHoldersLists) {
      for (ALcyFileTypeDescriptorHolder<?> fileTypeDescriptorHolder : fileTypeDescriptorHoldersList) {
        handlersToChooseFrom.add(fileTypeDescriptorHolder.getAssociatedObject());
      }
    }
    return handlersToChooseFrom;
  }

  private void setParentComponent(Component aParentComponent) {
    parentComponent = aParentComponent;
  }

  private void clearParentComponent() {
    parentComponent = null;
  }

  private class CacheResetListener implements ILcyDataSourceListener {

    /**
     * Every event first clears the cache and the flag, so a remembered choice lasts only until the
     * next data source event. After that, handleEvent may switch the flag back on.
     */
    public void dataSourcesHandled(TLcyDataSourceEvent aDataSourceEvent) {
      includeOkForAll = false;
      clearCache();
      handleEvent(aDataSourceEvent);
    }

    private void handleEvent(TLcyDataSourceEvent aDataSourceEvent) {
      if (isCreateEvent(aDataSourceEvent)) {
        includeOkForAll = hasMultipleSources(aDataSourceEvent);
      }
    }

    private boolean isCreateEvent(TLcyDataSourceEvent aDataSourceEvent) {
      // Only HANDLING_STARTED is treated as a create event. Other IDs leave OK-for-all off.
      return aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_STARTED;
    }

    private boolean hasMultipleSources(TLcyDataSourceEvent aDataSourceEvent) {
      // Both paths and objects count. For example, 1 data source and 1 object gives 2, which is
      // more than 1, so the flag is true. A single source gives false.
      return aDataSourceEvent.getDataSources().length + aDataSourceEvent.getDataSourceObjects().length > 1;
    }
  }
}
