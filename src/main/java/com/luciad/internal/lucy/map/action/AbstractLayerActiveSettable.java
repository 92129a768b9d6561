/*
 * Tracks a weakly held set of layers for an active settable, listens to their property changes and
 * keeps a derived active state. setLayers and the layer-filter overrides call the subclass hooks
 * onLayersChanged and then isActivatable. A layer event whose name matches propertyName only
 * re-runs isActivatable. setActive instead pushes a user choice to applyActive while the view's
 * auto-update is off. Both constructors call onLayersChanged and isActivatable before a subclass
 * constructor body has run, so those hooks must not rely on subclass fields.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Convenience class to provide common functionality used by ILcyActiveSettableS when they work on one or more layers.
 */
public abstract class AbstractLayerActiveSettable<S extends ILcdView, T extends ILcdLayer> extends HelpIdViewAction<S, T> {

  /**
   * Layer property name, compared case-insensitively with event names, whose changes make the
   * active state be recomputed.
   */
  private final String propertyName;
  private boolean active = false;

  private final ILcyLucyEnv fLucyEnv;

  // The actual layers used by this action that are not filtered.
  // Use getLayers() to get the currently filtered collection (which includes the layerfilter)
  private final Set<WeakReference<T>> layers = new HashSet<WeakReference<T>>();
  /**
   * One listener instance is shared by all layers, so setLayers can remove the same object again.
   */
  private final PropertyChangeListener layerListener = new WeakPropertyListener(this);


  protected AbstractLayerActiveSettable(S aView, String aHelpIDPrefix, String aPropertyName, ILcyLucyEnv aLucyEnv) {
    super(aView, aHelpIDPrefix);
    propertyName = aPropertyName;
    fLucyEnv = aLucyEnv;
    refreshLayers();
    updateActive();
  }

  protected AbstractLayerActiveSettable(String aHelpIDPrefix, String aPropertyName, ILcyLucyEnv aLucyEnv) {
    super(aHelpIDPrefix);
    propertyName = aPropertyName;
    fLucyEnv = aLucyEnv;
    refreshLayers();
    updateActive();
  }

  /**
   * Filters getAllLayers with the layer filter; with no filter every live layer is returned. Each
   * call builds a new list.
   */
  public List<T> getLayers() {
    List<T> list = getAllLayers();
    ILcdFilter filter = getLayerFilter();
    List<T> result = new ArrayList<T>(list.size());
    if (filter != null) {
      for (T layer : list) {
        if (filter.accept(layer)) {
          result.add(layer);
        }
      }
    } else {
      for (T layer : list) {
        result.add(layer);
      }
    }
    return result;
  }

  protected List<T> getAllLayers() {
    ArrayList<T> list = new ArrayList<T>(layers.size());
    // Garbage-collected layers are skipped, and the order follows the hash set, not the order
    // given to setLayers.
    for (WeakReference<T> reference : layers) {
      T layer = reference.get();
      if (layer != null) {
        list.add(layer);
      }
    }
    return list;
  }

  public void setLayers(List<T> aLayers) {
    List<T> oldLayers = getAllLayers();
    for (T layer : oldLayers) {
      layer.removePropertyChangeListener(layerListener);
    }
    layers.clear();
    if (aLayers != null) {
      for (T layer : aLayers) {
        // Removing first keeps a layer from getting the listener twice when it is passed again. A
        // layer listed twice still gets two entries, since WeakReference compares by identity.
        layer.removePropertyChangeListener(layerListener);
        layer.addPropertyChangeListener(layerListener);
        layers.add(new WeakReference<T>(layer));
      }
    }
    refreshLayers();
    updateActive();
  }


  @Override
  public void addLayerFilter(ILcdFilter aLayerFilter) {
    super.addLayerFilter(aLayerFilter);
    refreshLayers();
    updateActive();
  }

  @Override
  public void removeLayerFilter(ILcdFilter aLayerFilter) {
    super.removeLayerFilter(aLayerFilter);
    refreshLayers();
    updateActive();
  }

  private void refreshLayers() {
    onLayersChanged();
  }

  /**
   * Fires only on a real change; for example, isActivatable turning from false to true fires old
   * false, new true.
   */
  private void updateActive() {
    boolean newActive = isActivatable();
    if (active != newActive) {
      active = newActive;
      firePropertyChange("active", !newActive, newActive);
    }
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean aActive) {
    // An unchanged state does nothing, and isActivatable is not consulted here.
    if (aActive != isActive()) {
      if (getView() != null) {
        boolean auto_update_to_restore = getView().isAutoUpdate();
        // Auto-update is off so changes made in applyActive do not each update the view; the
        // finally block restores the previous setting even if applyActive throws.
        getView().setAutoUpdate(false);
        try {
          // Set before applyActive, so isActive already returns the new value inside it.
          active = aActive;
          applyActive(aActive);
        } finally {
          getView().setAutoUpdate(auto_update_to_restore);
        }
      } else {
        active = aActive;
        applyActive(aActive);
      }
      firePropertyChange("active", !aActive, aActive);
    }
  }

  protected abstract void applyActive(boolean aActive);

  protected abstract void onLayersChanged();

  protected abstract boolean isActivatable();

  private static class WeakPropertyListener extends ALcdWeakPropertyChangeListener<AbstractLayerActiveSettable> {

    public WeakPropertyListener(AbstractLayerActiveSettable aObject) {
      super(aObject);
    }

    /**
     * Null events and events for other properties are ignored; only a matching name re-evaluates
     * isActivatable.
     */
    protected void onPropertyChanged(AbstractLayerActiveSettable activeSettable, PropertyChangeEvent aPropertyChangeEvent) {
      // The activatable could have changed (disabled / enabled) if the changed property affects the activatable
      if (aPropertyChangeEvent != null
          && activeSettable.propertyName.equalsIgnoreCase(aPropertyChangeEvent.getPropertyName())) {
        activeSettable.updateActive();
      }
    }

    @Override
    protected void propertyChangeImpl(AbstractLayerActiveSettable o, PropertyChangeEvent event) {
      onPropertyChanged(o, event);
    }
  }
}
