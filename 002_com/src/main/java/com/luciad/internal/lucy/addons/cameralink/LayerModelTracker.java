/*
 * Counts, per model, the distinct layer-and-layered pairs that show it, so a model shared by
 * several layers or views is reported only once. The first pair of a model fires MODEL_ADDED and
 * attaches a TrackerModelListener. Removing the last pair fires MODEL_REMOVED, then a model change
 * event, then detaches that listener and forgets the model. The constructor registers a
 * TrackerMapManagerListener on the view, and LayeredStateListener calls track and untrack after
 * the subclass accept checks.
 */
package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.TreeNodeModelFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * The Layer model tracker keeps track of the {@code Model} property of the layers
 * currently in a map. Using the model state listeners one can be notified when
 * a new model is introduced.
 */
public abstract class LayerModelTracker {

  public static final int MODEL_ADDED = 1;
  public static final int MODEL_REMOVED = 2;
  private final TLcyCombinedMapManager view;
  /**
   * An entry is created with its model's first pair and removed as soon as its set empties, so a
   * stored set is never empty and key presence means tracked.
   */
  private final Map<ILcdModel, Set<LayerLayeredKey>> layersByModel =
      new HashMap<ILcdModel, Set<LayerLayeredKey>>();
  private final Map<ILcdModel, TrackerModelListener> modelListenersByModel =
      new HashMap<ILcdModel, TrackerModelListener>();
  private final List<ModelStateListener> modelStateListeners =
      new ArrayList<ModelStateListener>();
  private final List<ModelChangeListener> modelChangeListeners =
      new ArrayList<ModelChangeListener>();

  public LayerModelTracker(TLcyCombinedMapManager aView) {
    view = aView;
    view.addMapManagerListener(new TrackerMapManagerListener(this));
  }

  public void addModelStateListener(ModelStateListener aListener) {
    modelStateListeners.add(aListener);
  }

  public void removeModelStateListener(ModelStateListener aListener) {
    modelStateListeners.remove(aListener);
  }

  private void notifyModelState(ModelStateEvent aEvent) {
    for (int i = 0; i < modelStateListeners.size(); i++) {
      modelStateListeners.get(i).modelStateChanged(aEvent);
    }
  }

  public void addModelChangeListener(ModelChangeListener aListener) {
    modelChangeListeners.add(aListener);
  }

  public void removeModelChangeListener(ModelChangeListener aListener) {
    modelChangeListeners.remove(aListener);
  }

  private void notifyModelChange(TreeNodeModelFactory aEvent) {
    for (int i = 0; i < modelChangeListeners.size(); i++) {
      modelChangeListeners.get(i).modelChanged(aEvent);
    }
  }

  /**
   * Tracking the same layer and layered twice leaves a single key, because LayerLayeredKey
   * compares both parts by reference.
   */
  final void track(ILcdLayer aLayer, ILcdLayered aLayered) {
    ILcdModel model = aLayer.getModel();
    if (!layersByModel.containsKey(model)) {
      layersByModel.put(model, new HashSet<LayerLayeredKey>());
      notifyModelState(new ModelStateEvent(model, MODEL_ADDED));
      // Model listeners are added once per newly tracked model and removed when it is untracked.
      TrackerModelListener modelListener = new TrackerModelListener(this);
      modelListenersByModel.put(model, modelListener);
      model.addModelListener(modelListener);
    }

    layersByModel.get(model).add(new LayerLayeredKey(aLayer, aLayered));
  }

  final void untrack(ILcdLayer aLayer, ILcdLayered aLayered) {
    // The model is read from the layer at this point, so it must be the model the layer had when
    // tracked; otherwise the lookup misses or hits a different model.
    ILcdModel model = aLayer.getModel();
    if (!layersByModel.containsKey(model)) {
      return;
    }

    Set<LayerLayeredKey> layers = layersByModel.get(model);
    layers.remove(new LayerLayeredKey(aLayer, aLayered));

    // Example: a model shown by layer A in two views has two keys. Removing A from the first view
    // leaves one key and nothing fires; removing it from the second empties the set and fires both
    // events.
    if (layers.isEmpty()) {
      notifyModelState(new ModelStateEvent(model, MODEL_REMOVED));
      notifyModelChange(new TreeNodeModelFactory(model, 8, new HashMap<Object, Object>()));
      layersByModel.remove(model);
      model.removeModelListener(modelListenersByModel.remove(model));
    }

  }

  private void untrackAll(ILcdLayered aLayered) {
    for (int i = 0; i < aLayered.getLayerCount(); i++) {
      untrack(aLayered.getLayer(i), aLayered);
    }
  }

  protected abstract boolean acceptsLayered(ILcdLayered aLayered);

  protected abstract boolean acceptsLayer(ILcdLayer aLayer);

}
