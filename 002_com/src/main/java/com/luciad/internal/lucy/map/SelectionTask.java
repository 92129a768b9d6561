/*
 * Runs after a selection change: it reads the owner's map component through its weak reference and
 * passes it every selectable layer that currently holds selected objects.
 */
package com.luciad.internal.lucy.map;

import java.util.ArrayList;
import java.util.Enumeration;

class SelectionTask implements Runnable {

  final SelectionListenerBase owner;

  SelectionTask(SelectionListenerBase aSelectionListenerBase) {
    owner = aSelectionListenerBase;
  }

  @Override
  public void run() {
    // The reference is weak, so a map component that has already been collected yields null and
    // the task does nothing.
    com.luciad.lucy.map.ILcyGenericMapComponent mapComponent = (com.luciad.lucy.map.ILcyGenericMapComponent) owner.componentRef.get();
    if (mapComponent != null) {
      com.luciad.view.ILcdView view = mapComponent.getMainView();
      if (view != null) {
        ArrayList<com.luciad.view.ILcdLayer> selectedLayers = new ArrayList<com.luciad.view.ILcdLayer>();
        // Collect all selectable layers with selected objects
        for (Enumeration layers = owner.getSelectableLayers(view); layers.hasMoreElements();) {
          com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) layers.nextElement();
          if (layer.getSelectionCount() > 0) {
            selectedLayers.add(layer);
          }
        }

        // If there are layers with selected objects, pass them to the map component
        if (!selectedLayers.isEmpty()) {
          // An empty list is never passed: when no layer has a selection, eG is not called at all.
          mapComponent.eG(selectedLayers);
        }
      }
    }
  }

}
