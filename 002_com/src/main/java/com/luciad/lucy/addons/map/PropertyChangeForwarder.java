/*
 * Fires each property change from the label style editor again on the LabelPainterPanel, with the
 * same name and values, so listeners on the panel see edits made in the editor.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeForwarder implements PropertyChangeListener {

  final LabelPainterPanel panel;

  PropertyChangeForwarder(LabelPainterPanel aLabelPainterPanelx) {
    panel = aLabelPainterPanelx;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    panel.firePropertyChange(aPropertyChangeEvent.getPropertyName(), aPropertyChangeEvent.getOldValue(),
                             aPropertyChangeEvent.getNewValue());
  }
}
