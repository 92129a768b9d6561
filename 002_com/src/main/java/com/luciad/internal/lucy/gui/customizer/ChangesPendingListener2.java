/*
 * Forwards the wrapped editor's property changes to the owning panel, except that a changesPending
 * change to true is applied immediately.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChangesPendingListener2 implements PropertyChangeListener {

  final CustomizerPanel owner;

  ChangesPendingListener2(CustomizerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("changesPending".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
      owner.editor.applyChanges();
      // Fires an event with no property name and null values in place of the changesPending one,
      // which reaches only listeners registered for all properties.
      owner.firePropertyChange(null, null, null);
    } else {
      owner.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
  }
}
