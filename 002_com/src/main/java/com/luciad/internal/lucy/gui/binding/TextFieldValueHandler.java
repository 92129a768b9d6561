/*
 * Writes a PropertyTextField's edited value to its property, converted by toPropertyValue and
 * stored under the field's value type.
 */
package com.luciad.internal.lucy.gui.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TextFieldValueHandler implements PropertyChangeListener {
  final PropertyTextField owner;

  TextFieldValueHandler(PropertyTextField aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Only the field's value property counts, and nothing is written while no key is bound; the
    // property listener is off during the write.
    if (owner.propertyName != null && "value".equals(aEvent.getPropertyName())) {
      owner.properties.removePropertyChangeListener(owner.propertyName, owner.labelListener);
      owner.properties.setObject(owner.propertyName, owner.toPropertyValue(aEvent.getNewValue()), owner.valueType);
      owner.properties.addPropertyChangeListener(owner.propertyName, owner.labelListener);
    }
  }
}
