/*
 * Writes the spinner's selection back to its property. The shown label is mapped to its stored
 * value, which is saved while the spinner's property listener is detached, so the write does not
 * feed back into the spinner.
 */
package com.luciad.internal.lucy.gui.binding;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeHandler implements ChangeListener {
  final ListSpinner owner;

  SpinnerChangeHandler(ListSpinner aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(ChangeEvent aEvent) {
    Object selected = owner.valuesByLabel.get(owner.getValue());
    owner.properties.removePropertyChangeListener(owner.propertyName, owner.propertyListener);
    owner.properties.setObject(owner.propertyName, selected, selected.getClass());
    owner.properties.addPropertyChangeListener(owner.propertyName, owner.propertyListener);
  }
}
