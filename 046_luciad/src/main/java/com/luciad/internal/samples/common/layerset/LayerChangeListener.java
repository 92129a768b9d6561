package com.luciad.internal.samples.common.layerset;

import com.luciad.view.aC;
import com.luciad.view.w;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that refreshes the containing LayerSetPanel's content when the layers or a layer label change.
 * When a layered event with ID 5 concerns one of the registered layers, the base view is restored.
 */
class LayerChangeListener implements w, PropertyChangeListener {
  final LayerSetPanel panel;

  LayerChangeListener(LayerSetPanel aManager) {
    panel = aManager;
  }

  /**
   * Applies changes only while the panel's controller is the active controller of the view context.
   */
  @Override
  public void propertyChange( PropertyChangeEvent anEvent ) {
    // Only layer-list and label changes trigger a refresh; null events and other properties are
    // ignored.
    if (anEvent != null && ("layers".equals(anEvent.getPropertyName()) || "label".equals(anEvent.getPropertyName()))) {
      // Refreshes are skipped while another controller is active, so a hidden panel does not
      // rebuild its content.
      if (panel.getViewContext().getController() == panel.controller) {
        panel.refreshContent();
      }
    }
  }

  public void layeredStateChanged( aC aLayeredEvent ) {
    // Only events with ID 5 that concern a layer this panel registered restore the base view.
    if (aLayeredEvent.getID() == 5) {
      if (panel.registeredLayers.contains(aLayeredEvent.getLayer())) {
        if (panel.getViewContext().getController() == panel.controller) {
          // The view switch is posted to the event queue instead of being done inside the
          // layered-event callback.
          EventQueue.invokeLater(new RefreshTask(this));
        }
      }
    }
  }

}
