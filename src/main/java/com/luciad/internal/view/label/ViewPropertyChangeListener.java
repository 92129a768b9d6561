/*
 * Watches the controller property of views and moves the registry's layer listeners from the old
 * controller's layered to the new one's. The old layered is released first, even when the weakly
 * held style cache is gone. Only with a live cache does the registry record the new layered as
 * controllerLayered, become its layered listener and attach to all its layers.
 */
package com.luciad.internal.view.label;

import com.luciad.view.ILcdLayered;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Follows the controller of a view: the layers of a controller's layered are labeled too, so when
 * the view gets another controller, the registry leaves the old controller's layers and attaches
 * to the new one's.
 */
class ViewPropertyChangeListener implements PropertyChangeListener {

  private final LayerListenerRegistry registry;
  private final WeakReference<StyleCache> styleCacheRef;

  ViewPropertyChangeListener(LayerListenerRegistry aRegistry, StyleCache aStyleCache) {
    registry = aRegistry;
    styleCacheRef = new WeakReference<>(aStyleCache);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (!"controller".equals(aEvent.getPropertyName()) || !(aEvent.getSource() instanceof ILspView)) {
      return;
    }
    ILspView view = (ILspView) aEvent.getSource();
    // A controller that is null or not an ILspController gives no layered, so that side is
    // skipped.
    ILcdLayered oldLayered = getLayered(aEvent.getOldValue());
    if (oldLayered != null) {
      oldLayered.removeLayeredListener(registry);
      registry.detachAllLayers(oldLayered);
    }
    StyleCache styleCache = styleCacheRef.get();
    if (styleCache == null) {
      registry.detachView(view);
      return;
    }
    ILcdLayered newLayered = getLayered(aEvent.getNewValue());
    // Set even when the new layered is null, so the registry no longer refers to the old one.
    registry.controllerLayered = newLayered;
    if (newLayered != null) {
      newLayered.addLayeredListener(registry);
      registry.attachAllLayers(newLayered, styleCache, view);
    }
  }

  private static ILcdLayered getLayered(Object aController) {
    return aController instanceof ILspController ? ((ILspController) aController).getLayered() : null;
  }
}
