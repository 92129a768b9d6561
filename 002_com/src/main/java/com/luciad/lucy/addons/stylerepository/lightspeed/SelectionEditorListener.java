/*
 * Marks the selection customizer as having pending changes when a picker reports a "color" change,
 * except while the customizer itself is loading colors into the pickers.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectionEditorListener implements PropertyChangeListener {

  final SelectionColorCustomizer customizer;

  SelectionEditorListener(SelectionColorCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (!customizer.updatingEditors && "color".equals(aEvent.getPropertyName())) {
      customizer.setChangesPending(true);
    }
  }
}
