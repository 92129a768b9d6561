/*
 * Turns one activate or deactivate event for a layer into calls on the listeners of a
 * LayerListenerRegistry. It first notifies layer-level listeners, then collects each kind of
 * component from the registry's sources and calls each accepting listener once per component of
 * its kind. It holds only the registry reference, so it sees registrations made after it was
 * created.
 */
package com.luciad.internal.lucy.provider;

import com.luciad.internal.lucy.layer.provider.gxy.ProviderListener;
import com.luciad.internal.lucy.style.gxy.StyleCodec;
import com.luciad.internal.lucy.layer.provider.style.OverlayListener;
import com.luciad.internal.lucy.provider.style.StyleHandler;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * A <code>LayerListener</code> that dispatches each event to all listeners registered in the registry.
 */
class RegistryDispatcher implements LayerListener {
  final LayerListenerRegistry registry;

  RegistryDispatcher(LayerListenerRegistry registry) {
    this.registry = registry;
  }

  /**
   * Dispatch an event to all registered listeners.
   */
  @SuppressWarnings("unchecked")
  public void fireActivate(ILcdGXYLayer t, String key, ALcyProperties userData) {
    // Global listeners go first and receive the layer alone. Each entry's filter is asked
    // separately, so one filter may accept a layer while another rejects the same layer.
    for (FilteredEntry<LayerListener<ILcdGXYLayer>> l : registry.globalListeners) {
      if (l.getLayerFilter().accept(t)) {
        l.getValue().fireActivate(t, key, userData);
      }
    }
    // Components are collected anew on each event, and each editor is paired with each accepting
    // StyleCodec. For example, 2 editors and 3 entries of which 1 rejects the layer give 4
    // activate calls; with no editors, no StyleCodec is called.
    for (ILcdGXYEditor painter : registry.collectPainters(t)) {
      for (FilteredEntry<StyleCodec> l : registry.painterListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().activate(t, painter, key, userData);
        }
      }
    }
    // A source such as DefaultPainterProviderSource contributes no painter providers, so these
    // listeners are reached only through other sources.
    for (ILcdGXYPainterProvider p : registry.collectPainterProviders(t)) {
      for (FilteredEntry<ProviderListener> l : registry.providerListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().activate(t, p, key, userData);
        }
      }
    }
    for (ILcdGXYPainter painter : registry.collectLabelPainterProviders(t)) {
      for (FilteredEntry<StyleHandler> l : registry.paintListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().activate(t, painter, key, userData);
        }
      }
    }
    for (GXYLabeler p : registry.collectLabelProviders(t)) {
      for (FilteredEntry<OverlayListener> l : registry.overlayListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().activate(t, p, key, userData);
        }
      }
    }
  }

  /**
   * Dispatch an event to all registered listeners.
   */
  @SuppressWarnings("unchecked")
  public void fireDeactivate(ILcdGXYLayer t, String key, ALcyProperties userData) {
    // Follows the same order as fireActivate, calling deactivate instead.
    for (FilteredEntry<LayerListener<ILcdGXYLayer>> l : registry.globalListeners) {
      if (l.getLayerFilter().accept(t)) {
        l.getValue().fireDeactivate(t, key, userData);
      }
    }
    for (ILcdGXYEditor painter : registry.collectPainters(t)) {
      for (FilteredEntry<StyleCodec> l : registry.painterListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().deactivate(t, painter, key, userData);
        }
      }
    }
    for (ILcdGXYPainterProvider p : registry.collectPainterProviders(t)) {
      for (FilteredEntry<ProviderListener> l : registry.providerListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().deactivate(t, p, key, userData);
        }
      }
    }
    for (ILcdGXYPainter painter : registry.collectLabelPainterProviders(t)) {
      for (FilteredEntry<StyleHandler> l : registry.paintListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().deactivate(t, painter, key, userData);
        }
      }
    }
    for (GXYLabeler p : registry.collectLabelProviders(t)) {
      for (FilteredEntry<OverlayListener> l : registry.overlayListeners) {
        if (l.getLayerFilter().accept(t)) {
          l.getValue().deactivate(t, p, key, userData);
        }
      }
    }
  }

  @Override
  public void fireActivate(ILcdLayer t, String key, ALcyProperties userData) {
    // Entry point for the raw LayerListener interface. The cast requires the layer to be an
    // ILcdGXYLayer; any other layer throws ClassCastException before a listener is called.
    fireActivate((ILcdGXYLayer) t, key, userData);
  }

  @Override
  public void fireDeactivate(ILcdLayer t, String key, ALcyProperties userData) {
    fireDeactivate((ILcdGXYLayer) t, key, userData);
  }
}
