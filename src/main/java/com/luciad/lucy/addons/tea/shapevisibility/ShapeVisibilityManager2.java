/*
 * Keeps the map's action bars in step with the observers held in observers models on the main
 * view. Two fixed actions mark and unmark selected objects as observers, and each observer gets
 * its own start and stop observing action. The constructor hooks a layered listener and then
 * treats the layers already present as added. For each observers-model layer, onLayerAdded creates
 * actions for the current elements and attaches the shared model listener, which then adds or
 * removes actions as elements change; onLayerRemoved undoes both steps.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.internal.lucy.gui.AbstractLucyTask;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.ILspView;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Adds a start and a stop observing action to the map for every observer of the observers models on the map.
 */
class ShapeVisibilityManager2 {

  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> lightspeedMap;
  /**
   * Maps each observer to its start action and the properties it was inserted with, because
   * removal from the action bars needs those same properties. The map's size is also the counter
   * for the next action id: the first observer gets 0, the second 1.
   */
  private final Map<ShapeObserver, TLcdPair<com.luciad.gui.ILcdAction, com.luciad.lucy.util.properties.TLcyStringProperties>> startObservingActions = new HashMap<>();
  /**
   * Same bookkeeping for stop actions, with a counter of its own.
   */
  private final Map<ShapeObserver, TLcdPair<com.luciad.gui.ILcdAction, com.luciad.lucy.util.properties.TLcyStringProperties>> stopObservingActions = new HashMap<>();
  private final ALcyProperties resourceBundle;
  private final String actionIdPrefix;

  ShapeVisibilityManager2(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> aMapComponent, ALcyProperties aMainActionsResourceBundle,
                          String aActionIdPrefix) {
    lucyEnv = aLucyEnv;
    lightspeedMap = aMapComponent;
    resourceBundle = aMainActionsResourceBundle;
    actionIdPrefix = aActionIdPrefix;

    // react to the adding and removing of observer layers
    lightspeedMap.getMainView().addLayeredListener(aEvent -> {
      // Layered events other than layer added or removed are ignored.
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        onLayerAdded(aEvent.getLayer());
      } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        onLayerRemoved(aEvent.getLayer());
      }
    });
    // The layers already on the map count as added.
    lightspeedMap.getMainView().getLayers().forEach(this::onLayerAdded);

    addMarkAsObserverAction();
    addUnmarkAsObserverAction();
  }

  private void addMarkAsObserverAction() {
    ObserveSelectedAction action = new ObserveSelectedAction(lightspeedMap.getMainView(),
                                                             lucyEnv.getService(ShapeObserverManager.class));
    action.putValue("LuciadMapActionID", actionIdPrefix + "markAsObserverAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action, lightspeedMap, lucyEnv.getUserInterfaceManager().getActionBarManager(), resourceBundle);
  }

  private void addUnmarkAsObserverAction() {
    UnmarkAsObserverTool action = new UnmarkAsObserverTool(lightspeedMap.getMainView(),
                                                           lucyEnv.getService(ShapeObserverManager.class));
    action.putValue("LuciadMapActionID", actionIdPrefix + "unmarkAsObserverAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action, lightspeedMap, lucyEnv.getUserInterfaceManager().getActionBarManager(), resourceBundle);
  }

  private void onLayerAdded(com.luciad.view.ILcdLayer layer) {
    com.luciad.model.ILcdModel model = layer.getModel();
    // Layers whose model is not an observers model get no actions and no listener.
    if (ShapeVisibilityModels.isObserversModel(model)) {
      // The read lock keeps the element set stable while it is streamed. Every element is cast to
      // ShapeObserver, so an element of another type fails with ClassCastException.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(model);
           Stream<?> elementStream = model.query(com.luciad.model.ILcdModel.all())) {
        elementStream
            .map(ShapeObserver.class::cast)
            .forEach(this::addObservingActions);
      }

      // The listener is attached only after the existing elements have their actions, so later
      // changes arrive through it. One listener instance is shared by all observers models.
      model.addModelListener(modelListener);
    }
  }

  private void onLayerRemoved(com.luciad.view.ILcdLayer layer) {
    com.luciad.model.ILcdModel model = layer.getModel();
    if (ShapeVisibilityModels.isObserversModel(model)) {
      // Mirrors onLayerAdded: every current element loses its actions under a read lock, then the
      // shared listener is detached.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(model);
           Stream<?> elementStream = model.query(com.luciad.model.ILcdModel.all())) {
        elementStream
            .map(ShapeObserver.class::cast)
            .forEach(this::removeObservingActions);
      }

      model.removeModelListener(modelListener);
    }
  }

  private void addObservingActions(ShapeObserver aObserver) {
    addStartObservingAction(aObserver);
    addStopObservingAction(aObserver);
  }

  /**
   * Builds a fresh property set for this action. Each key of the bundle subset under
   * startObservingAction. is put back under that prefix, with {counter} replaced by the current
   * map size; with three observers already registered, {counter} becomes 3.
   */
  private void addStartObservingAction(ShapeObserver aObserver) {
    StartObservingTool tool = new StartObservingTool(lightspeedMap.getMainView(), aObserver);
    com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    String prefix = actionIdPrefix + "startObservingAction.";
    ALcyProperties p = resourceBundle.subset(prefix);
    Iterator iterator = p.keys();

    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      properties.put(prefix + key.replace("{counter}", "" + startObservingActions.size()), p.get(key, null));
    }

    AbstractLucyTask action = new StartObservingAction(this, tool, aObserver);
    // The id uses the same counter as the copied keys, so the fourth observer gets
    // startObservingAction.3.
    action.putValue("LuciadMapActionID", actionIdPrefix + "startObservingAction." + startObservingActions.size());
    TLcyActionBarUtil.insertInConfiguredActionBars(action, lightspeedMap, lucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    // Storing the entry after insertion is what advances the counter for the next observer.
    startObservingActions.put(aObserver, new TLcdPair<>(action, properties));
  }

  /**
   * Built the same way as the start action, but under stopObservingAction. and counted by
   * stopObservingActions.
   */
  private void addStopObservingAction(ShapeObserver aObserver) {
    StopObservingTool tool = new StopObservingTool(lightspeedMap.getMainView(), aObserver);
    com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    String prefix = actionIdPrefix + "stopObservingAction.";
    ALcyProperties p = resourceBundle.subset(prefix);
    Iterator iterator = p.keys();

    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      properties.put(prefix + key.replace("{counter}", "" + stopObservingActions.size()), p.get(key, null));
    }

    AbstractLucyTask action = new StopObservingAction2(this, tool, aObserver);
    action.putValue("LuciadMapActionID", actionIdPrefix + "stopObservingAction." + stopObservingActions.size());
    TLcyActionBarUtil.insertInConfiguredActionBars(action, lightspeedMap, lucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    stopObservingActions.put(aObserver, new TLcdPair<>(action, properties));
  }

  private void removeObservingActions(ShapeObserver aShapeObserver) {
    // Each removal passes the properties stored with the action. A null entry means the observer
    // has no action in that map, so it is skipped.
    TLcdPair<com.luciad.gui.ILcdAction, com.luciad.lucy.util.properties.TLcyStringProperties> actionEntry = startObservingActions.remove(aShapeObserver);
    if (actionEntry != null) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(actionEntry.getKey(), lightspeedMap, lucyEnv.getUserInterfaceManager().getActionBarManager(), actionEntry.getValue());
    }
    actionEntry = stopObservingActions.remove(aShapeObserver);
    if (actionEntry != null) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(actionEntry.getKey(), lightspeedMap, lucyEnv.getUserInterfaceManager().getActionBarManager(), actionEntry.getValue());
    }
  }

  /**
   * Reads the changed elements under the read lock of the event's model and looks up each one's
   * change type. Type 2 adds actions, type 3 removes them, and any other type leaves them as they
   * are.
   */
  private final com.luciad.model.ILcdModelListener modelListener = aModelChangeEvent -> {
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModelChangeEvent.getModel())) {
      Enumeration changedObservers = aModelChangeEvent.elements();
      while (changedObservers.hasMoreElements()) {
        ShapeObserver observer = (ShapeObserver) changedObservers.nextElement();
        int type = aModelChangeEvent.retrieveChange(observer);
        if (type == 2) {
          addObservingActions(observer);
        } else if (type == 3) {
          removeObservingActions(observer);
        }
      }
    }
  };
}
