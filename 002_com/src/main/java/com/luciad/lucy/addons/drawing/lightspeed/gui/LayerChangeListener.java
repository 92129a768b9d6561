/*
 * Forwards "layer" property changes from the format bar to DrawingCreationTool.updateCurrentLayer;
 * events for any other property are ignored.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerChangeListener implements PropertyChangeListener {

  final DrawingCreationTool owner;

  LayerChangeListener(DrawingCreationTool aTool) {
    owner = aTool;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("layer".equals(aEvent.getPropertyName())) {
      // The new value may be null or a non-editable layer; updateCurrentLayer handles both.
      owner.updateCurrentLayer((ILcdLayer) aEvent.getNewValue());
    }
  }
}
