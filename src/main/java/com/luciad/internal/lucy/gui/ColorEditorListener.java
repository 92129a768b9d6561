/*
 * When the chooser panel reports a "color" change, in any letter case, copies the panel's current
 * color into the owning editor through setValue, which notifies the editor's listeners.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorEditorListener implements PropertyChangeListener {

  final ColorPropertyEditor owner;
  ColorEditorListener(ColorPropertyEditor owner) {
    this.owner=owner;
  }
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt != null && "color".equalsIgnoreCase(evt.getPropertyName())) {
      owner.setValue(owner.colorEditorPanel.getColor());
    }
  }

}
