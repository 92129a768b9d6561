/*
 * Updates a PropertyTextField from property changes. A change of the bound key reloads the value
 * through applyPropertyValue, and a change of the placeholder key refreshes the label text.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Objects;

class TextFieldPropertyHandler implements PropertyChangeListener {

  private final WeakReference<PropertyTextField> owner;

  TextFieldPropertyHandler(PropertyTextField aOwner) {
    owner = new WeakReference<PropertyTextField>(aOwner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    PropertyTextField field = owner.get();
    String name = aEvent.getPropertyName();
    // Once the weakly held field is collected, this listener removes itself from the source for
    // this key.
    if (field == null) {
      Object src = aEvent.getSource();
      ((ALcyProperties) src).removePropertyChangeListener(name, this);
    } else {
      if (Objects.equals(name, field.propertyName)) {
        // The value listener is off during the reload, so the loaded value is not written straight
        // back.
        field.removePropertyChangeListener(field.valueListener);
        field.applyPropertyValue(field.properties.get(name, field.bean, field.valueType));
        field.addPropertyChangeListener(field.valueListener);
      } else if (field.label != null && Objects.equals(name, field.labelPropertyName)) {
        // A missing key keeps the current label text.
        field.label.setText(field.properties.getString(field.labelPropertyName, field.label.getText()));
      }
    }
  }
}
