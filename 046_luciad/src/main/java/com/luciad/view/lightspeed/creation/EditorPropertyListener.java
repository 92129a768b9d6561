/*
 * Listens to layer property changes; only the "editor", "visible" and "editable" names cause a
 * reaction, and all three are handled the same way. refreshLayer returns early for a layer without
 * edited objects, so for such a layer only the queued refresh takes effect.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditorPropertyListener implements PropertyChangeListener {
  final EditInteraction owner;

  EditorPropertyListener(EditInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent pPropertyChangeEvent) {
    // Each of the three properties schedules a full refresh and also restarts the source layer at
    // once, if that layer is a ILspInteractivePaintableLayer.
    if ("editor".equals(pPropertyChangeEvent.getPropertyName())) {
      owner.scheduleRefresh();
      // Events whose source is not an interactive paintable layer only get the queued refresh.
      if (pPropertyChangeEvent.getSource() instanceof ILspInteractivePaintableLayer) {
        owner.refreshLayer((ILspInteractivePaintableLayer)pPropertyChangeEvent.getSource());
      }
    }
    else if ("visible".equals(pPropertyChangeEvent.getPropertyName())) {
      owner.scheduleRefresh();
      if (pPropertyChangeEvent.getSource() instanceof ILspInteractivePaintableLayer) {
        owner.refreshLayer((ILspInteractivePaintableLayer)pPropertyChangeEvent.getSource());
      }
    }
    else if ("editable".equals(pPropertyChangeEvent.getPropertyName())) {
      owner.scheduleRefresh();
      if (pPropertyChangeEvent.getSource() instanceof ILspInteractivePaintableLayer) {
        owner.refreshLayer((ILspInteractivePaintableLayer)pPropertyChangeEvent.getSource());
      }
    }

  }
}
