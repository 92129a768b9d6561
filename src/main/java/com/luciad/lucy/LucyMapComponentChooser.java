/*
 * Decides which map components a source is loaded into, asking the user through a
 * MapComponentChooserUI dialog and remembering the answer. For a named source, the candidates are
 * first narrowed to maps for which a handler or decoder matches; for an ILcdDataSource they are
 * offered as given. When the dialog asks for it, a choice is cached against the exact candidate
 * list, and an equal candidate list later gets the cached answer without a dialog. A listener on
 * the data format manager empties that cache on every data source event and decides whether the
 * dialog offers its "OK for all" option. The parent component is held in a field only for the
 * length of one chooseMapComponent call.
 */
package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyDataSourceHandlerHolder;
import com.luciad.lucy.model.TLcyModelDecoderHolder;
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

/**
 * ALcyMapComponentChooser implementation used by Lucy.
 *
 * This implementation caches the previous choice by the user.
 */
final class LucyMapComponentChooser extends TLcyDataFormatManager.ALcyMapComponentChooser {

  /**
   * Maps a candidate list to the chosen list. HashMap relies on List equals and hashCode, so a key
   * matches any list with the same components in the same order: [A, B] hits, but [B, A] does not.
   */
  private final HashMap<List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>, List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>> chooserCache;
  /**
   * Shows the actual dialog; the second constructor lets a different instance be injected.
   */
  private final MapComponentChooserUI chooserUI;
  /**
   * Set at the start of each chooseMapComponent call and cleared in its finally block, so the
   * dialog runnable reads the caller's parent only during that call.
   */
  private Component parentComponent;
  /**
   * Read when the dialog is built; only the data source listener changes it.
   */
  private boolean includeOkForAll = false;

  LucyMapComponentChooser(ILcyLucyEnv aLucyEnv) {
    this(new MapComponentChooserUI(aLucyEnv), aLucyEnv);
  }

  LucyMapComponentChooser(MapComponentChooserUI aChooserUI, ILcyLucyEnv aLucyEnv) {
    chooserCache = new HashMap<List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>, List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>>();
    chooserUI = aChooserUI;
    // Through this registration, every data source event from the data format manager reaches this
    // chooser and resets its cache.
    aLucyEnv.getDataFormatManager().addDataSourceListener(new ChooserDataSourceListener());
  }

  @Override
  public List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chooseMapComponent(String aSourceName, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aFailedMapComponent, List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom, ILcdModelDecoder[] aModelDecoders, ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors, ALcyDataSourceHandler[] aDataSourceHandlers, ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors, ALcyFileTypeDescriptor aSelectedFileTypeDescriptor, Component aParentComponent) throws TLcyUserCancelledException {
    try {
      // Kept in a field because showChooserDialog reads it inside a Runnable run on the event
      // thread.
      setParentComponent(aParentComponent);

      // Candidates with neither a matching handler nor a matching decoder are dropped before the
      // cache lookup, so the filtered list is the cache key.
      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> validMapComponentsForSource = chooseValidComponents(aSourceName,
                                                                                                                                aMapComponentsToChooseFrom,
                                                                                                                                aModelDecoders,
                                                                                                                                aModelDecoderFileTypeDescriptors,
                                                                                                                                aDataSourceHandlers,
                                                                                                                                aDataSourceHandlerFileTypeDescriptors);

      // The dialog message shows only the file name of the source.
      return chooseFrom(validMapComponentsForSource, DataSourceUtil.getFileName(aSourceName));
    } finally {
      // Cleared even when the user cancels and the exception propagates.
      clearParentComponent();
    }
  }

  @Override
  public List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chooseMapComponent(ILcdDataSource aSource, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aFailedMapComponent, List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom, ILcdModelDecoder[] aModelDecoders, Component aParentComponent) throws TLcyUserCancelledException {
    try {
      setParentComponent(aParentComponent);

      // No filtering on this path: the given list is both the cache key and the dialog content,
      // and the message shows the source description.
      return chooseFrom(aMapComponentsToChooseFrom, aSource.getDescription());
    } finally {
      clearParentComponent();
    }
  }

  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chooseValidComponents(String aSourceName, List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aAvailableMapComponents, ILcdModelDecoder[] aModelDecoders, ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors, ALcyDataSourceHandler[] aDataSourceHandlers, ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors) {
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> result = new ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>();
    // Keeps the order of the available components, which matters because the result becomes the
    // cache key.
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : aAvailableMapComponents) {
      if (isUsableFor(aSourceName, mapComponent, aModelDecoders, aModelDecoderFileTypeDescriptors, aDataSourceHandlers, aDataSourceHandlerFileTypeDescriptors)) {
        result.add(mapComponent);
      }
    }
    return result;
  }

  private boolean isUsableFor(String aSourceName, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdModelDecoder[] aModelDecoders, ALcyFileTypeDescriptor[] aModelDecoderFileTypeDescriptors, ALcyDataSourceHandler[] aDataSourceHandlers, ALcyFileTypeDescriptor[] aDataSourceHandlerFileTypeDescriptors) {
    // Do we have a handler or a decoder for this source on this map component
    List<TLcyDataSourceHandlerHolder> dataSourceHandlerHolders = DataSourceUtil.findHandlersForSource(aSourceName, aDataSourceHandlers, aDataSourceHandlerFileTypeDescriptors, aMapComponent);
    // The decoder lookup uses only the path, not the map component, so one matching decoder makes
    // every candidate usable; the handler lookup does depend on the map.
    List<TLcyModelDecoderHolder> modelDecoderHolders = DataSourceUtil.findDecodersForPath(aSourceName, aModelDecoders, aModelDecoderFileTypeDescriptors);
    // Usable when at least one handler or decoder matches: 0 handlers and 1 decoder give 1 > 0.
    return dataSourceHandlerHolders.size() + modelDecoderHolders.size() > 0;
  }

  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chooseFrom(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom, String aDataSourceDescription) throws TLcyUserCancelledException {
    // Check if we have a choice made previously
    if (hasCachedChoice(aMapComponentsToChooseFrom)) {
      // A cached answer may be an empty list; it is returned as is, without showing the dialog.
      return getCachedChoice(aMapComponentsToChooseFrom);
    }

    // We don't have a previous choice, so we have to ask the user what to load.
    // If there are no components to choose from, an empty list is returned.
    if (aMapComponentsToChooseFrom.isEmpty()) {
      // A fresh list that is not cached, so a later call with an empty candidate list takes this
      // path again.
      return new ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>();
    }

    return chooseWithDialog(aMapComponentsToChooseFrom, aDataSourceDescription);
  }

  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chooseWithDialog(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom, String aDataSourceDescription) throws TLcyUserCancelledException {
    MapComponentChooserUI.MapComponentChooserUIResult mapComponentChooserUIResult = showChooserDialog(aMapComponentsToChooseFrom, aDataSourceDescription);

    // If the user clicked cancel we abort.
    if (wasCancelled(mapComponentChooserUIResult)) {
      // Cancel is thrown as an exception, so it stays distinct from accepting with nothing
      // selected.
      throw new TLcyUserCancelledException("User cancelled instead of choosing a map component.");
    }

    // In MapComponentChooserUI, button index 0 sets both accepted and cacheChoice, while index 1
    // sets only accepted, so only index 0 stores the answer.
    if (shouldCacheChoice(mapComponentChooserUIResult)) {
      cacheChoice(aMapComponentsToChooseFrom, mapComponentChooserUIResult.chosenComponents);
    }

    return mapComponentChooserUIResult.chosenComponents;
  }

  private boolean shouldCacheChoice(MapComponentChooserUI.MapComponentChooserUIResult aMapComponentChooserUIResult) {
    return aMapComponentChooserUIResult.cacheChoice;
  }

  private boolean wasCancelled(MapComponentChooserUI.MapComponentChooserUIResult aMapComponentChooserUIResult) {
    // Any button other than index 0 or 1 gives accepted false, which counts as cancel.
    return !aMapComponentChooserUIResult.accepted;
  }

  private MapComponentChooserUI.MapComponentChooserUIResult showChooserDialog(final List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom, String aDataSourceDescription) {
    // MessageFormat fills the translated pattern: with "Opening {0}" and "roads.shp" the message
    // is "Opening roads.shp".
    String pattern = TLcyLang.getString("Opening {0}");
    final String message = MessageFormat.format(pattern, aDataSourceDescription);

    // The dialog is shown on the AWT event thread.
    final MapComponentChooserUI.MapComponentChooserUIResult[] chooserUIResult = new MapComponentChooserUI.MapComponentChooserUIResult[]{null};
    // invokeAndWait blocks until the dialog returns, so the array slot is filled before it is read
    // below.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // includeOkForAll and parentComponent are read at this moment, on the event thread, from
        // the fields set for the current call.
        chooserUIResult[0] = chooserUI.showChooserDialog(aMapComponentsToChooseFrom,
                                                         TLcyLang.getString("Choose a map:"),
                                                         message,
                                                         includeOkForAll,
                                                         parentComponent);
      }
    });
    return chooserUIResult[0];
  }

  private boolean hasCachedChoice(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom) {
    // Uses containsKey, so a cached empty choice still counts as a hit.
    return chooserCache.containsKey(aMapComponentsToChooseFrom);
  }

  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getCachedChoice(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom) {
    return chooserCache.get(aMapComponentsToChooseFrom);
  }

  private void cacheChoice(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom, List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aChosenValues) {
    // The caller's list is stored as the key without a copy, so it must not change afterwards, or
    // hash lookups no longer find it.
    chooserCache.put(aMapComponentsToChooseFrom, aChosenValues);
  }

  private void clearCache() {
    // Called only from the data source listener.
    chooserCache.clear();
  }

  private void setParentComponent(Component aParentComponent) {
    parentComponent = aParentComponent;
  }

  private void clearParentComponent() {
    // Nulled so a later dialog is not parented to a component from an earlier call.
    parentComponent = null;
  }

  /**
   * Receives the data source events of the data format manager it was registered with in the
   * constructor.
   */
  private class ChooserDataSourceListener implements ILcyDataSourceListener {

    @Override
    public void dataSourcesHandled(TLcyDataSourceEvent aDataSourceEvent) {
      // Resets the cached choices; the "OK for all" option is only offered when more than one source is involved.
      includeOkForAll = false;
      // Every event, whatever its ID, drops all cached choices, so a cached answer only lives
      // until the next event.
      clearCache();
      updateIncludeFlag(aDataSourceEvent);
    }

    private void updateIncludeFlag(TLcyDataSourceEvent aDataSourceEvent) {
      if (isSourceAddedEvent(aDataSourceEvent)) {
        // For any other event ID the flag stays false, since it was reset above.
        includeOkForAll = hasMultipleSources(aDataSourceEvent);
      }
    }

    private boolean isSourceAddedEvent(TLcyDataSourceEvent aDataSourceEvent) {
      // Only a HANDLING_STARTED event can switch the "OK for all" option on.
      return aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_STARTED;
    }

    private boolean hasMultipleSources(TLcyDataSourceEvent aDataSourceEvent) {
      // Counts both kinds of sources together: 1 data source plus 1 data source object gives 2 >
      // 1, so the option is offered.
      return aDataSourceEvent.getDataSources().length + aDataSourceEvent.getDataSourceObjects().length > 1;
    }
  }
}
