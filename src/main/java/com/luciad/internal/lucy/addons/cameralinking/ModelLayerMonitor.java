/*
 * Counts which models are shown by monitored layers in monitored map views. Listeners are told
 * when a model first appears there or disappears from all of them, and every change of a tracked
 * model is passed on. When a map component is added, a MapManagerListener attaches a
 * LayeredListener to its main view. Layer add and remove events then go to addLayer and
 * removeLayer, which keep a set of layer-view keys for each model. The first key for a model fires
 * MODEL_ADDED and attaches a ModelListener. Emptying the set fires MODEL_REMOVED and a change
 * event, then detaches that listener. The helper listeners hold the monitor only weakly, and
 * subclasses choose views and layers.
 */
package com.luciad.internal.lucy.addons.cameralinking;

import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.ALcdWeakLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ModelLayerMonitor {

  /**
   * These are the only id values a ModelEvent is created with.
   */
  public static final int MODEL_ADDED = 1;
  public static final int MODEL_REMOVED = 2;

  private final TLcyCombinedMapManager mapManager;
  /**
   * A model is a key here exactly while it also has an entry in modelListeners; both maps gain and
   * lose it together.
   */
  private final Map<ILcdModel, Set<LayerViewKey>> modelLayers = new HashMap<ILcdModel, Set<LayerViewKey>>();
  private final List<ModelEventListener> eventListeners = new ArrayList<ModelEventListener>();
  private final List<ModelChangeListener> changeListeners = new ArrayList<ModelChangeListener>();
  private final Map<ILcdModel, ModelListener> modelListeners = new HashMap<ILcdModel, ModelListener>();

  public ModelLayerMonitor(TLcyCombinedMapManager aMapManager) {
    mapManager = aMapManager;
    // The listener reaches this monitor through a weak reference, so registering it does not keep
    // the monitor alive.
    mapManager.addMapManagerListener(new MapManagerListener(this));
  }

  public void addEventListener(ModelEventListener aListener) {
    eventListeners.add(aListener);
  }

  public void removeEventListener(ModelEventListener aListener) {
    eventListeners.remove(aListener);
  }

  private void fireModelEvent(ModelEvent aEvent) {
    // Listeners run in the order they were added; one added twice is called twice.
    for (int i = 0; i < eventListeners.size(); i++) {
      eventListeners.get(i).onModelEvent(aEvent);
    }
  }

  public void addChangeListener(ModelChangeListener aListener) {
    changeListeners.add(aListener);
  }

  public void removeChangeListener(ModelChangeListener aListener) {
    changeListeners.remove(aListener);
  }

  private void fireChange(TLcdModelChangedEvent aEvent) {
    for (int i = 0; i < changeListeners.size(); i++) {
      changeListeners.get(i).onModelChanged(aEvent);
    }
  }

  private void addLayer(ILcdLayer aLayer, ILcdLayered aView) {
    ILcdModel model = aLayer.getModel();
    // Example: layers A and B in view v share model M. Adding A creates the set, fires MODEL_ADDED
    // and attaches a listener; adding B only grows the set to two keys.
    if (!modelLayers.containsKey(model)) {
      modelLayers.put(model, new HashSet<LayerViewKey>());
      fireModelEvent(new ModelEvent(model, MODEL_ADDED));
      ModelListener listener = new ModelListener(this);
      modelListeners.put(model, listener);
      model.addModelListener(listener);
    }
    Set<LayerViewKey> set = modelLayers.get(model);
    // Adding the same layer and view again leaves the set unchanged, because keys compare by
    // identity.
    set.add(new LayerViewKey(aLayer, aView));
  }

  private void removeLayer(ILcdLayer aLayer, ILcdLayered aView) {
    ILcdModel model = aLayer.getModel();
    // Models never added, for example because their layer was not monitored when it was added, are
    // skipped.
    if (!modelLayers.containsKey(model)) {
      return; // Ignore
    }
    Set<LayerViewKey> set = modelLayers.get(model);
    set.remove(new LayerViewKey(aLayer, aView));
    // Continuing the example, removing A leaves B, so nothing fires; removing B empties the set
    // and starts the teardown below.
    if (set.isEmpty()) {
      fireModelEvent(new ModelEvent(model, MODEL_REMOVED));

      // Also fire a model changed event (code 8) with an empty object map and forget the model,
      // so that change listeners see a complete model removal.
      fireChange(new TLcdModelChangedEvent(model, 8, new HashMap<Object, Object>()));
      modelLayers.remove(model);
      ModelListener listener = modelListeners.remove(model);
      if (listener != null) {
        model.removeModelListener(listener);
      }
    }
  }

  /**
   * Only layers the view holds at this moment are removed, and each is passed without checking
   * isMonitoredLayer. A key that was never added leaves its set unchanged.
   */
  private void removeView(ILcdLayered aView) {
    for (int i = 0; i < aView.layerCount(); i++) {
      ILcdLayer layer = aView.getLayer(i);
      removeLayer(layer, aView);
    }
  }

  /**
   * Asked on every map-component and layer event, so an answer that changes over time affects
   * later events only.
   */
  protected abstract boolean isMonitoredView(ILcdLayered aView);

  /**
   * Checked on each layer add and remove event together with isMonitoredView.
   */
  protected abstract boolean isMonitoredLayer(ILcdLayer aLayer);

  public static interface ModelEventListener {
    void onModelEvent(ModelEvent aEvent);

  }

  public static interface ModelChangeListener {
    void onModelChanged(TLcdModelChangedEvent aEvent);
  }

  public static class ModelEvent {

    private final ILcdModel model;
    private final int id;

    ModelEvent(ILcdModel aModel, int aID) {
      this.model = aModel;
      this.id = aID;
    }

    public int getID() {
      return id;
    }

    public ILcdModel getModel() {
      return model;
    }
  }

  private static class LayerViewKey {

    private final ILcdLayer layer;
    private final ILcdLayered view;

    public LayerViewKey(ILcdLayer aLayer, ILcdLayered aView) {
      this.layer = aLayer;
      this.view = aView;
    }

    @Override
    public boolean equals(Object aOther) {
      if (!(aOther instanceof LayerViewKey)) {
        return false;
      }
      LayerViewKey other = (LayerViewKey) aOther;
      // Identity, not equals, of layer and view decides equality, which keeps the key consistent
      // with hashCode below.
      return other.layer == layer && other.view == view;
    }

    @Override
    public int hashCode() {
      // Mixing both hashes gives the same layer in two views separate keys.
      return layer.hashCode() + 31 * view.hashCode();
    }
  }

  private static class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

    private final WeakReference<ModelLayerMonitor> monitorRef;

    public MapManagerListener(ModelLayerMonitor aMonitor) {
      monitorRef = new WeakReference<ModelLayerMonitor>(aMonitor);
    }

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
      ModelLayerMonitor monitor = monitorRef.get();
      // Once the monitor has been collected, the next event removes this listener, so it stops
      // receiving events.
      if (monitor == null) {
        // Deregister from map manager
        aEvent.getMapManager().removeMapManagerListener(this);
        return;
      }

      ILcdView view = aEvent.getMapComponent().getMainView();

      // map component added
      if (aEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED &&
          (view instanceof ILcdLayered) && monitor.isMonitoredView((ILcdLayered) view)) {
        ILcdLayered layered = (ILcdLayered) view;
        // A fresh listener is attached for each added map component; layers already in that view
        // are not counted, only later additions.
        layered.addLayeredListener(new LayeredListener(monitor));
      }

      // map component removed
      if (aEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED &&
          (view instanceof ILcdLayered) && monitor.isMonitoredView((ILcdLayered) view)) {
        monitor.removeView((ILcdLayered) view);
      }
    }
  }

  private static class LayeredListener extends ALcdWeakLayeredListener<ModelLayerMonitor> {

    public LayeredListener(ModelLayerMonitor aMonitor) {
      super(aMonitor);
    }

    @Override
    protected void layeredStateChangeImpl(ModelLayerMonitor aMonitor, TLcdLayeredEvent aEvent) {
      ILcdLayered view = aEvent.getLayered();
      // layer added
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        ILcdLayer layer = aEvent.getLayer();
        if (aMonitor.isMonitoredView(view) && aMonitor.isMonitoredLayer(layer)) {
          aMonitor.addLayer(aEvent.getLayer(), aEvent.getLayered());
        }
      }

      // layer removed
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        ILcdLayer layer = aEvent.getLayer();
        if (aMonitor.isMonitoredView(view) && aMonitor.isMonitoredLayer(layer)) {
          aMonitor.removeLayer(aEvent.getLayer(), aEvent.getLayered());
        }
      }
    }
  }

  /**
   * One instance is created per tracked model, and it is kept in modelListeners so removeLayer can
   * detach exactly that instance.
   */
  private static class ModelListener extends ALcdWeakModelListener<ModelLayerMonitor> {

    public ModelListener(ModelLayerMonitor aMonitor) {
      super(aMonitor);
    }

    @Override
    protected void modelChangedImpl(ModelLayerMonitor aToModify, TLcdModelChangedEvent aModelChangedEvent) {
      // Every change of any tracked model goes to the change listeners unchanged.
      aToModify.fireChange(aModelChangedEvent);
    }
  }
}
