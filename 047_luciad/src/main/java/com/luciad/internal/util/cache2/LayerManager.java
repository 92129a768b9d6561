package com.luciad.internal.util.cache2;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the layers of a view and the models of those layers.
 * <br>
 * Subclasses are notified when a layer is added or removed, when the layer list changes
 * ({@link #invalidate()}) and when the model of a tracked layer changes.
 */
public abstract class LayerManager<S extends ILcdLayered> {

  /**
   * Tracked layers mirror the view's layer order, so index-based events apply directly.
   */
  private S view;
  private final List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
  /**
   * Weak listeners let this manager be collected while the view still holds the listeners.
   */
  private final WeakLayeredListener viewListener = new WeakLayeredListener(this);
  private final WeakModelListener modelListener = new WeakModelListener(this);
  private final Object lock = new Object();

  protected LayerManager() {
  }

  public void setView(final S aView) {
    applyView(aView);
  }

  public S getView() {
    return view;
  }

  private void applyView(final S aView) {
    // The old view's layers are released and its listener detached before the new view is
    // attached.
    if (getView() != null) {
      removeAllLayers();
      getView().removeLayeredListener(viewListener);
    }

    view = aView;

    if (aView != null) {
      // The true flag is passed on to the view's addLayeredListener.
      getView().addLayeredListener(viewListener, true);
    }
  }

  public final Object getLock() {
    return lock;
  }

  /**
   * The layer has been added.
   * @param aLayer the added layer
   */
  protected abstract void onLayerAdded(final ILcdLayer aLayer);

  /**
   * The layer has been removed.
   * @param aLayer the removed layer
   */
  protected abstract void onLayerRemoved(final ILcdLayer aLayer);

  /**
   * Called whenever the layer list changes.
   */
  protected abstract void invalidate();

  protected abstract void onModelChanged(final ILcdModel aModel);

  /**
   * Copies under the lock so callers get a snapshot and never iterate the live list.
   */
  public void getLayers(final List<ILcdLayer> aLayers) {
    synchronized (lock) {
      aLayers.addAll(layers);
    }
  }

  private void addLayer(final ILcdLayer aLayer) {
    synchronized (lock) {
      // Every path that adds a layer calls invalidate before onLayerAdded, and every remove path
      // calls it before onLayerRemoved; subclasses see a changed list first.
      layers.add(aLayer);
      invalidate();
      //observe the model
      aLayer.getModel().addModelListener(modelListener);
      //notify the subclasses
      onLayerAdded(aLayer);
    }
  }

  /**
   * Index comes from a layered event and must lie within 0..size.
   */
  final void insertLayer(int aIndex, final ILcdLayer aLayer) {
    synchronized (lock) {
      layers.add(aIndex, aLayer);
      invalidate();
      //observe the model
      aLayer.getModel().addModelListener(modelListener);
      //notify the subclasses
      onLayerAdded(aLayer);
    }
  }

  private void removeLayer(final ILcdLayer aLayer) {
    synchronized (lock) {
      //release the references
      layers.remove(aLayer);
      invalidate();
      //stop observing the model
      aLayer.getModel().removeModelListener(modelListener);
      //notify the subclasses
      onLayerRemoved(aLayer);
    }
  }

  /**
   * Returns the removed layer so a move can reinsert the same instance.
   */
  final ILcdLayer removeLayerAt(int aIndex) {
    synchronized (lock) {
      //release the references
      ILcdLayer keep = layers.remove(aIndex);
      invalidate();
      //stop observing the model
      keep.getModel().removeModelListener(modelListener);
      //notify the subclasses
      onLayerRemoved(keep);
      return keep;
    }
  }

  private void removeAllLayers() {
    synchronized (lock) {
      // Always removes index 0 because removeLayer shrinks the list each turn.
      while (layers.size() > 0) {
        removeLayer(layers.get(0));
      }
    }
  }

  private void syncLayersFromView() {
    synchronized (lock) {
      // Appends every view layer in view order; calling it with layers already tracked would add
      // duplicates.
      for (int k = 0; k < getView().layerCount(); k++) {
        addLayer(getView().getLayer(k));
      }
    }
  }

}
