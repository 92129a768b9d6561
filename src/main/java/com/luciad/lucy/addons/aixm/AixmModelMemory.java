package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.ILcdAIXMHandler;
import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An AixmModelMemory is a pool of decoded AIXM models, kept per handler and
 * source name.
 */
class AixmModelMemory {

  // The decoder from which to cache models.
  private final TLcyConfigurableAIXMSnapshotDecoder snapshotDecoder;
  // Given a source and a handler, we can decode a source and get the model
  // that is handled by the specific handler.
  private Map handlerModels = new HashMap();
  // Keep track of failing sources. If a given source for the given handler
  // fails, place a copy of that information here.
  private Map availability = new HashMap();

  /**
   * Creates a new model memory. One should take models from this memory,
   * once they are needed.
   *
   * @param aDecoder a decoder that can parse sources and create models
   * @param aWorkspaceManager a workspace manager whose events clear the
   * model caches.
   */
  public AixmModelMemory(TLcyConfigurableAIXMSnapshotDecoder aDecoder, TLcyWorkspaceManager aWorkspaceManager) {
    snapshotDecoder = aDecoder;
    // The listener shares this very map, so a reset empties the lists read here. Keys and
    // availability entries survive a reset.
    aWorkspaceManager.addWorkspaceManagerListener(new ModelCacheResetListener(handlerModels));
  }

  /**
   * Takes a model (a snapshot) from the memory, to be used in a workspace. The
   * source is decoded with all AIXM handlers if no model is cached yet. If the
   * specific handler cannot handle that source, <code>null</code> will be returned.
   *
   * @param aSourceName the sourcename to take the model from.
   * @param aHandler the handler for which to take the model. Only models that
   * are handled by the specified handler will be returned.
   * @return the model represented by the source name and the specified handler, or
   * <code>null</code> if the specific handler could not handle this source.
   * @throws IOException in case the file could not be loaded
   */
  public ILcdModel takeModel(String aSourceName, ILcdAIXMHandler aHandler) throws IOException {
    // Keys compare the handler class, not the instance, so two handlers of one class share one
    // entry.
    HandlerSourceKey key = new HandlerSourceKey(aHandler, aSourceName);
    List models = (List)handlerModels.get(key);

    // First check the availability cache. If a given source is unavailable, do
    // not decode it again.
    Boolean available = isAvailable(key);

    // Is the required source already in that list?
    if ((models == null || models.isEmpty()) && available.booleanValue()) {
      // We need to decode that source.
      decodeSource(aSourceName);
    }

    // Again check whether that source is available.
    models = (List)handlerModels.get(key);
    // Each model is handed out once, because it is removed from its list. A later take for the
    // same key decodes the source again. That decode appends fresh sub-models to the lists of
    // every handler for that source. An empty result stores FALSE for good, and the source is not
    // decoded again for this key.
    if (models == null || models.isEmpty()) {
      // Somehow, that source could not be loaded. Make a note of
      // this in our availability cache.
      availability.put(key, Boolean.FALSE);
      return null;
    } else {
      // Good, that handler could handle the source, now return that model.
      return (ILcdModel)models.remove(0);
    }
  }

  // Returns TRUE if a source is available, FALSE if that source failed before.
  private Boolean isAvailable(HandlerSourceKey aKey) {
    // Don't even try to load this source if it failed once. Assume
    // that sources do not change.
    Boolean available = (Boolean)availability.get(aKey);
    // A key that was never seen counts as available, and that is recorded right away.
    if (available == null) {
      available = Boolean.TRUE;
      availability.put(aKey, available);
    }
    return available;
  }

  // Decodes the given source and puts the sub-models of the decoded model
  // list in the model cache.
  private void decodeSource(String aSourceName) throws IOException {
    // Accept all AIXM handlers
    snapshotDecoder.aixmDecoder.removeAllHandlersForTypeToBeDecoded();
    // The decoder's handler set is reset to all handlers before every decode. AixmModelCodec
    // narrows it to one handler only after takeModel returns, so that order must be kept.
    for (int i = 0; i < AixmHandlers.getHandlers().length; i++) {
      ILcdAIXMHandler handler = AixmHandlers.getHandlers()[i];
      snapshotDecoder.aixmDecoder.addHandlerForTypeToBeDecoded(handler);
    }

    // Decode the source.
    ILcdModel model = snapshotDecoder.decode(aSourceName, false);

    List models = null;
    // A result that is not a model list stores nothing. takeModel then returns null and marks the
    // key unavailable.
    if (model instanceof TLcdModelList) {
      // Store each sub-model under the handler that matches its model descriptor.
      TLcdModelList model_list = (TLcdModelList)model;
      for (int i = 0; i < model_list.getModelCount(); i++) {
        ILcdModel sub_model = model_list.getModel(i);
        String handler_name = AixmHandlers.getDescriptorName(sub_model.getModelDescriptor());
        ILcdAIXMHandler handler = AixmHandlers.getHandler(handler_name);
        HandlerSourceKey key = new HandlerSourceKey(handler, aSourceName);
        models = getOrCreateModels(key);
        models.add(sub_model);
      }
    }
  }

  // Creates (or returns an existing) list of models for a given handler-source combination.
  private List getOrCreateModels(HandlerSourceKey aKey) {
    List list = (List)handlerModels.get(aKey);
   if (list == null) {
      list = new ArrayList();
      handlerModels.put(aKey, list);
    }
    return list;
  }

  /**
   * Clears all model caches on a workspace event with ID 1.
   */
  private static class ModelCacheResetListener implements ILcyWorkspaceManagerListener {

    private Map handlerModels = null;

    public ModelCacheResetListener(Map aHandlerSourceToModelMap) {
      handlerModels = aHandlerSourceToModelMap;
    }

    @Override
    public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
      // Only events with ID 1 clear the lists. Other events leave the cache unchanged.
      if (aEvent.getID() == 1) {
        // Clear all caches.
        for (Iterator iterator = handlerModels.values().iterator(); iterator.hasNext();){
          List list = (List)iterator.next();
          list.clear();
        }
      }
    }

  }

  /**
   * Key combining a source name and the class of a handler.
   */
  private static class HandlerSourceKey {
    private final String sourceName;
    private final Class handlerClass;

    /**
     * aHandler must be non-null, because getClass is called on it. The source name must be
     * non-null for equals and hashCode.
     */
    public HandlerSourceKey(ILcdAIXMHandler aHandler, String aSourceName) {
      handlerClass = aHandler.getClass();
      sourceName = aSourceName;
    }

    public Class getHandlerClass() {
      return handlerClass;
    }

    public String getSourceName() {
      return sourceName;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof HandlerSourceKey) {
        HandlerSourceKey key = (HandlerSourceKey)obj;
        return key.getHandlerClass() == handlerClass && key.getSourceName().equals(getSourceName());
      }
      return false;
    }

    @Override
    public int hashCode() {
      // This agrees with equals, because equal keys share the same class and the same source name.
      return handlerClass.hashCode() + sourceName.hashCode();
    }

  }

}
