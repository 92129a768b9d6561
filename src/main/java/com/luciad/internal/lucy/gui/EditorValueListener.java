/*
 * Re-fires the editor's "value" change, in any letter case, or an all-properties change as a
 * "color" change on the field; old and new are null, so it is never skipped as equal.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditorValueListener implements PropertyChangeListener {
  final ColorEditorField owner;

  EditorValueListener(ColorEditorField owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName() == null || "value".equalsIgnoreCase(evt.getPropertyName())) {
      owner.firePropertyChange("color", null, null);
    }
  }
}
