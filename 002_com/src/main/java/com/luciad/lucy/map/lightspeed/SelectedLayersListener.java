/*
 * Forwards changes of the selectedLayersAsList property to an ActionRegistry. A null new value is
 * reported as an empty selection, and a list is filtered down to its LspLayer entries; any other
 * value or property is ignored.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.view.lightspeed.layer.TLspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

class SelectedLayersListener implements PropertyChangeListener {

  final ActionRegistry owner;

  SelectedLayersListener(ActionRegistry owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("selectedLayersAsList".equals(evt.getPropertyName())) {
      Object value = evt.getNewValue();
      if (value == null) {
        //noinspection unchecked
        owner.notifyLayersChanged(new ArrayList<>());
      } else if (value instanceof List) {
        List<?> list = (List<?>) value;
        List<LspLayer> lspLayers = new ArrayList<>();
        for (Object each : list) {
          // Entries of other types, including null, are dropped, so the registry can receive fewer
          // layers than the event listed.
          if (each instanceof LspLayer) {
            lspLayers.add((LspLayer) each);
          }
        }
        owner.notifyLayersChanged(lspLayers);
      }
    }
  }

}
