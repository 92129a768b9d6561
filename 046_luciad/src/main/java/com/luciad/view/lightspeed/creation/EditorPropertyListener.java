package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.layer.PaintLayer;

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
    // once, if that layer is a PaintLayer.
    if ("editor".equals(pPropertyChangeEvent.getPropertyName())) {
      owner.scheduleRefresh();
      if (pPropertyChangeEvent.getSource() instanceof PaintLayer) {
        owner.refreshLayer((PaintLayer)pPropertyChangeEvent.getSource());
      }
    }
    else if ("visible".equals(pPropertyChangeEvent.getPropertyName())) {
      owner.scheduleRefresh();
      if (pPropertyChangeEvent.getSource() instanceof PaintLayer) {
        owner.refreshLayer((PaintLayer)pPropertyChangeEvent.getSource());
      }
    }
    else if ("editable".equals(pPropertyChangeEvent.getPropertyName())) {
      owner.scheduleRefresh();
      if (pPropertyChangeEvent.getSource() instanceof PaintLayer) {
        owner.refreshLayer((PaintLayer)pPropertyChangeEvent.getSource());
      }
    }

  }
}
