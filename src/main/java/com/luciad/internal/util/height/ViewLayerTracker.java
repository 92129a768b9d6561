package com.luciad.internal.util.height;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This base class handles events coming from a view's layers.
 * It keeps track of the layers of a view and of changes to their models.
 */
public abstract class ViewLayerTracker<S extends ILcdLayered> {
  private S fView = null;
  // A list of ILcdLayers that we are currently tracking (under view control).
  private final List<ILcdLayer> fLayers = new ArrayList<ILcdLayer>();
  // Inner class listening to changes on the view's content
  private final WeakLayeredListener layeredListener = new WeakLayeredListener(this);
  // Inner class listening to changes of the model's content
  private final WeakModelListener modelListener = new WeakModelListener(this);

  // Object that can be locked on
  private final Object lock = new Object();

  /**
   * Construct a new ViewLayerTracker.
   */
  protected ViewLayerTracker() {
  }

  /**
   * Associates this {@link ViewLayerTracker} with a view. Any view that was already
   * associated with this tracker is cleaned up.
   * @param aView the new view to track, or null.
   */
  public void setView(S aView) {
    replaceView(aView);
  }

  /**
   * Gets the current view that is associated with this {@link ViewLayerTracker}.
   * @return the current view that is associated with this {@link ViewLayerTracker}.
   */
  public S getView() {
    return fView;
  }

  /**
   * Replaces the current view with the given one.
   * @param aView the new view to track, or null.
   */
  private void replaceView(S aView) {
    // The old view's layers are removed, together with their model listeners and callbacks, before
    // any layer of the new view is added.
    if (getView() != null) {
      // Cleanup
      removeAllLayers();
      getView().removeLayeredListener(layeredListener);
    }
    // Setting the same view again removes and then re-adds all its layers.
    fView = aView;
    if (aView != null) {
      addViewLayers();
      // Registered only after the current layers are copied; events raised in between are not
      // seen.
      getView().addLayeredListener(layeredListener);
    }
  }

  /**
   * All interaction with the ILcdLayers should be done while holding this lock.
   * @return the lock used to keep track of the layers.
   */
  public final Object getLock() {
    return lock;
  }

  /**
   * Called when a new layer is added to the view.
   * The {@link #getLock()} is held while this method is called.
   *
   * @param aLayer the added layer.
   */
  protected abstract void onLayerAdded(ILcdLayer aLayer);

  /**
   * Called when a layer is removed from the view.
   * The {@link #getLock()} is held while this method is called.
   *
   * @param aLayer the layer that was removed from the view.
   */
  protected abstract void onLayerRemoved(ILcdLayer aLayer);

  /**
   * Triggered whenever an invalidation is needed, i.e. when a layer is added to or removed from the tracked layers.
   * The {@link #getLock()} is held while this method is called.
   */
  protected abstract void invalidate();

  /**
   * Called when the model of a layer tracked by this {@link ViewLayerTracker} is changed.
   *
   * @param aModel the model whose content is changed.
   */
  protected abstract void onModelChanged(ILcdModel aModel);

  // LAYER HANDLING

  /**
   * Adds the layers that are tracked by this layer provider to the given list.
   * @param aLayersSFCT The list of layers that needs to be extended.
   */
  public void getLayers(List<ILcdLayer> aLayersSFCT) {
    // Appends under the lock; the given list is not cleared first.
    synchronized (lock) {
      aLayersSFCT.addAll(fLayers);
    }
  }

  /**
   * Adds a layer and invalidates.
   *
   * @param aLayer the layer that was added to the view.
   */
  private void addLayer(ILcdLayer aLayer) {
    synchronized (lock) {
      // Order inside the lock: track, invalidate, listen to the model, then notify. The layer's
      // model must be non-null.
      fLayers.add(aLayer);
      invalidate();
      aLayer.getModel().addModelListener(modelListener);
      onLayerAdded(aLayer);
    }
  }

  /**
   * Inserts a layer at the given index and invalidates.
   *
   * @param aIndex the index to insert the layer at.
   * @param aLayer the layer that was added to the view.
   */
  private void insertLayer(int aIndex, ILcdLayer aLayer) {
    synchronized (lock) {
      // An indexed insert keeps fLayers in the view's order, so later event indices apply
      // directly.
      fLayers.add(aIndex, aLayer);
      invalidate();
      aLayer.getModel().addModelListener(modelListener);
      onLayerAdded(aLayer);
    }
  }

  /**
   * Removes a layer and invalidates.
   *
   * @param aLayer the layer that was removed from the view.
   */
  private void removeLayer(ILcdLayer aLayer) {
    synchronized (lock) {
      // Removes the first equal element. For an untracked layer the list is unchanged, but
      // invalidate and onLayerRemoved still run.
      fLayers.remove(aLayer);
      invalidate();
      aLayer.getModel().removeModelListener(modelListener);
      onLayerRemoved(aLayer);
    }
  }

  /**
   * Removes the layer at a given index and invalidates.
   *
   * @param aIndex The index of the layer to remove.
   * @return the removed layer.
   */
  private ILcdLayer removeLayerAt(int aIndex) {
    synchronized (lock) {
      ILcdLayer layer = fLayers.remove(aIndex);
      invalidate();
      layer.getModel().removeModelListener(modelListener);
      onLayerRemoved(layer);
      return layer;
    }
  }

  /**
   * Removes all layers
   */
  private void removeAllLayers() {
    synchronized (lock) {
      // Always takes index 0 because removeLayer shrinks the list. The nested synchronized on the
      // same lock is reentrant.
      while (fLayers.size() > 0) {
        ILcdLayer layer = fLayers.get(0);
        removeLayer(layer);
      }
    }
  }

  /**
   * When the view is initially set, we query for its layers.
   */
  private void addViewLayers() {
    synchronized (lock) {
      for (int i = 0; i < getView().layerCount(); ++i) {
        ILcdLayer layer = getView().getLayer(i);
        addLayer(layer);
      }
    }
  }

  /**
   * Weak listener (to prevent memory leaks) listening to view's changes.
   */
  private static class WeakLayeredListener implements ILcdLayeredListener {
    /**
     * Weak, so the view's listener list does not keep the tracker alive.
     */
    private WeakReference<ViewLayerTracker> provider;

    public WeakLayeredListener(ViewLayerTracker aProvider) {
      provider = new WeakReference<ViewLayerTracker>(aProvider);
    }

    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      ViewLayerTracker tracker = provider.get();
      // The tracker has been collected, so the listener unregisters itself on the next event.
      if (tracker == null) {
        aEvent.getLayered().removeLayeredListener(this);
      } else {
        if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
          // layer added
          tracker.insertLayer(aEvent.getNewIndex(), aEvent.getLayer());
        } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          // layer removed
          tracker.removeLayerAt(aEvent.getOriginalIndex());
        } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_MOVED) {
          // layer moved
          ILcdLayer layer = tracker.removeLayerAt(aEvent.getOriginalIndex());
          // A move is a remove followed by an insert, each under its own hold of the lock. The
          // layer is briefly absent, and invalidate and both callbacks fire.
          tracker.insertLayer(aEvent.getNewIndex(), layer);
        }
      }
    }
  }

  /**
   * Weak listener (to prevent memory leaks) listening to model's changes.
   */
  private static class WeakModelListener implements ILcdModelListener {
    private WeakReference<ViewLayerTracker> provider;

    private WeakModelListener(ViewLayerTracker aProvider) {
      provider = new WeakReference<ViewLayerTracker>(aProvider);
    }

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      ViewLayerTracker tracker = provider.get();
      if (tracker == null) {
        aEvent.getModel().removeModelListener(this);
      } else {
        // Called without the lock, unlike the layer callbacks.
        tracker.onModelChanged(aEvent.getModel());
      }
    }
  }
}
