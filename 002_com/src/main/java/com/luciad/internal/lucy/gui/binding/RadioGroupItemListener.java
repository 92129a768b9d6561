/*
 * Writes a radio button's value into the group's key when that button becomes selected; the
 * deselection event of the previously selected button is ignored.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class RadioGroupItemListener
  implements ItemListener
{
  final PropertyRadioGroup group;

  RadioGroupItemListener(PropertyRadioGroup group)
  {
    this.group = group;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    JRadioButton button = (JRadioButton)event.getSource();
    if (button.isSelected()) {
      Object value = group.buttonValues.get(button);
      // The group's property listener is detached during the write, so it does not react by
      // reselecting buttons.
      group.properties.removePropertyChangeListener(group.key, group.propertyListener);
      group.properties.setObject(group.key, value, value.getClass());
      group.properties.addPropertyChangeListener(group.key, group.propertyListener);
    }
  }
}
