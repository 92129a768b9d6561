/*
 * Listens for labelPlacer property changes on the view. When the label placer being replaced is
 * this manager's own, it destroys the throttled placer so that the next placeLabels call builds a
 * new one.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewPropertyListener implements PropertyChangeListener {
  final LabelPlacementManager manager;

  ViewPropertyListener(LabelPlacementManager view) {
    this.manager = view;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("labelPlacer".equals(evt.getPropertyName())) {
      ILspView evtView = (ILspView) evt.getSource();
      // An event from any view other than the manager's own throws IllegalStateException.
      if (evtView != manager.view) {
        throw new IllegalStateException("TLspLabelPlacer was initialized for an other view: " + manager.view);
      }
      if (evt.getOldValue() == manager.labelPlacer) {
        if (manager.placer != null) {
          manager.placer.destroy();
          manager.placer = null;
        }
      }
    }
  }
}
