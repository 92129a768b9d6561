/*
 * Relays the map component's selectedLayers changes to the owning LucyMapPanel, re-firing the
 * event and syncing its single selectedLayer to the first layer of the new array.
 */
package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectedLayersListener implements PropertyChangeListener {

  final LucyMapPanel owner;

  SelectedLayersListener(LucyMapPanel _owner) {
    owner = _owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    //Selected layer
    if ("selectedLayers".equals(e.getPropertyName())) {
      owner.firePropertyChange("selectedLayers", e.getOldValue(), e.getNewValue());

      //Take the first selection
      Object newValue = e.getNewValue();
      ILcdGXYLayer newSelection = null;
      if (newValue != null && newValue instanceof ILcdGXYLayer[] && ((ILcdGXYLayer[]) newValue).length > 0) {
        newSelection = ((ILcdGXYLayer[]) newValue)[0];
      }
      // Passing false stops updateSelectedLayer from writing back to the map component, which
      // already holds this selection. An empty or non-array value clears the selection to null.
      owner.updateSelectedLayer(newSelection, false);
    }
  }
}
