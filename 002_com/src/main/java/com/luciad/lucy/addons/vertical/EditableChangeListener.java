/*
 * Listens to a map layer. When the layer's editable property changes while the profile layer's
 * hasPointShape flag is set, it re-fires that change to the profile's own listeners and signals a
 * model change.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class EditableChangeListener extends ALcdWeakPropertyChangeListener {

  public EditableChangeListener(VerticalProfileLayer aListenee) {
    super(aListenee);
  }

  protected void handleEditableChange(VerticalProfileLayer aListenee, PropertyChangeEvent aEvent) {
    if (aListenee.hasPointShape && "editable".equals(aEvent.getPropertyName())) {
      aListenee.changeSupport.firePropertyChange("editable", aEvent.getOldValue(), aEvent.getNewValue());
      aListenee.fireChangeModel();
    }
  }

  protected void propertyChangeImpl(Object aListenee, PropertyChangeEvent aEvent) {
    handleEditableChange((VerticalProfileLayer) aListenee, aEvent);
  }
}
