/*
 * Applies a layer's "editable" property changes to the owning customizer's editor panel, switching
 * its components between editable and read-only; the new value is unboxed, so it must be a
 * Boolean.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.gui.ComponentLabels;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditablePropertyListener implements PropertyChangeListener {
  final PrintAreaCustomizer owner;

  EditablePropertyListener(PrintAreaCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aChangeEvent) {
    if ("editable".equals(aChangeEvent.getPropertyName())) {
      boolean lIsEditable = ((Boolean) aChangeEvent.getNewValue());
      ComponentLabels.setEditable((Container) owner.editorPanel, lIsEditable);
    }
  }
}
