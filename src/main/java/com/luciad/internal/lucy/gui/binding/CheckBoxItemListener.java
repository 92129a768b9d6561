/*
 * Writes the checkbox's new selected state into its value property, then calls onValueChanged. The
 * owner's property listener is removed around the write so the store's change event is not echoed
 * back into the checkbox.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxItemListener implements ItemListener {
  final PropertyCheckBox owner;

  CheckBoxItemListener( PropertyCheckBox checkBox ) {
    this.owner = checkBox;
  }

  @Override
  public void itemStateChanged( ItemEvent e ) {
    boolean value = e.getStateChange() == ItemEvent.SELECTED;
    owner.properties.removePropertyChangeListener( owner.valueProperty, owner.propertyListener );
    owner.writeValue( value );
    owner.properties.addPropertyChangeListener( owner.valueProperty, owner.propertyListener );
    owner.onValueChanged();
  }
}
