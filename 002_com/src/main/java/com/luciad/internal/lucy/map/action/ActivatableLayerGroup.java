package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract action, which assumes a fixed set of layers. Layers with a boolean property whose state
 * controls the active state of the action as a whole.
 */
public abstract class ActivatableLayerGroup<S extends ILcdView, T extends ILcdLayer> extends ViewAction<S, T> {

  /**
   * Matched case-insensitively against layer property events by ActivePropertyListener.
   */
  final String propertyName;
  /**
   * Cached state: isActive returns this value, and it changes only through updateActiveState or
   * setActive.
   */
  private boolean active = false;
  private final ILcyLucyEnv lucyEnv;
  /**
   * Weak references do not keep layers alive. A WeakReference compares by identity, so a layer
   * passed twice is held, and later returned, twice.
   */
  private final Set<WeakReference<T>> layerRefs = new HashSet<WeakReference<T>>();
  private final PropertyChangeListener layerListener = new ActivePropertyListener(this);

  /**
   * updateLayerState and computeActive run before subclass fields are initialised, while the layer
   * set is still empty.
   */
  protected ActivatableLayerGroup(S view, String aName, String propName, ILcyLucyEnv aEnv) {
    super(view, aName);

    propertyName = propName;
    lucyEnv = aEnv;
    onLayerChanged();
    updateActiveState();
  }

  /**
   * Same order as the other constructor: the subclass is notified first, then the active state is
   * computed.
   */
  protected ActivatableLayerGroup(String aName, String propName, ILcyLucyEnv aEnv) {
    super(aName);

    propertyName = propName;
    lucyEnv = aEnv;
    onLayerChanged();
    updateActiveState();
  }

  //
  // Layer
  // -----

  /** Returns the filtered layers */
  public List<T> getLayers() {
    List<T> all = getAllLayers();
    ILcdFilter filter = getLayerFilter();
    // Without a filter, the result is a plain copy of all live layers.
    List<T> res = new ArrayList<>(all.size());
    if (filter != null) {
      for (T lay : all) {
        if (filter.accept(lay)) {
          res.add(lay);
        }
      }
    } else {
      for (T lay : all) {
        res.add(lay);
      }
    }
    return res;
  }

  /** Returns all layers that are still referenced */
  protected List<T> getAllLayers() {
    ArrayList<T> aList = new ArrayList<>(layerRefs.size());
    for (WeakReference<T> ref : layerRefs) {
      // Layers that have been garbage collected are skipped. The set itself is not pruned here.
      T lay = ref.get();
      if (lay != null) {
        aList.add(lay);
      }
    }
    return aList;
  }

  public void setLayers(List<T> layers) {
    // remove previous listeners
    for (T res : getAllLayers()) {
      res.removePropertyChangeListener(layerListener);
    }

    layerRefs.clear();
    if (layers != null) {
      for (T res : layers) {
        // first remove to prevent duplicates
        res.removePropertyChangeListener(layerListener);
        res.addPropertyChangeListener(layerListener);
        layerRefs.add(new WeakReference<T>(res));
      }
    }
    // The subclass is notified of the new layers first; the active state is recomputed afterwards.
    onLayerChanged();
    updateActiveState();
  }

  @Override
  public void addLayerFilter(ILcdFilter aFilter) {
    super.addLayerFilter(aFilter);
    // Changing a filter changes the layers returned by getLayers, so the same
    // notify-then-recompute order applies.
    onLayerChanged();
    updateActiveState();
  }

  @Override
  public void removeLayerFilter(ILcdFilter aFilter) {
    super.removeLayerFilter(aFilter);
    onLayerChanged();
    updateActiveState();
  }


  //
  // Active
  // ------

  /** Notifies the subclass that the layers or the layer filters have changed. */
  private void onLayerChanged() {
    updateLayerState();
  }

  /**
   * Callback method, invoked after something has changed.
   */
  protected abstract void updateLayerState();

  /** Updates the status of this item, and fires an active changed event. */
  final void updateActiveState() {
    boolean oldState = active;
    boolean newState = computeActive();
    if (oldState != newState) {
      // fire out a single event only when the state has really changed.
      active = newState;
      // Since this fires only on a real change, the old value is always the negation of the new
      // one.
      this.firePropertyChange("active", !newState, newState);
    }
  }

  /**
   * Computes if this translet group is considered to be active or not.
   */
  protected abstract boolean computeActive();

  /** Returns the last known active state. */
  @Override
  public boolean isActive() {
    return active;
  }

  /** Change the active state of all layers */
  @Override
  public void setActive(boolean aState) {
    // Setting the current state again does nothing and fires no event.
    if (aState != isActive()) {
      // Suspend view auto-updates during this operation
      if (getView() != null) {
        boolean enabled = getView().isAutoUpdate();
        getView().setAutoUpdate(false);
        try {
          // The field is set before applyActive. Layer events raised while applying then call
          // updateActiveState, which compares against the new state.
          active = aState;
          applyActive(active);
        } finally {
          // The previous auto-update setting is restored even if applyActive throws.
          getView().setAutoUpdate(enabled);
        }
      } else {
        active = aState;
        applyActive(active);
      }
      // Fired after auto-update has been restored.
      firePropertyChange("active", !aState, aState);
    }
  }

  /**
   * When a new active state is set, all layers should be updated.  This is delegated to the subclass.
   */
  protected abstract void applyActive(boolean aState);
}
