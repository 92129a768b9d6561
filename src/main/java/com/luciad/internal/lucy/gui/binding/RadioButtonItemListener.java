/*
 * Writes a PropertyRadioButton's new selection state into its boolean key whenever the item state
 * changes, then calls the afterItemChange hook.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RadioButtonItemListener
  implements ItemListener
{
  final PropertyRadioButton button;

  RadioButtonItemListener(PropertyRadioButton button)
  {
    this.button = button;
  }

  @Override
  public void itemStateChanged(ItemEvent ce) {
    // Every state change other than SELECTED stores false, which becomes true when
    // inverted.
    boolean value = ce.getStateChange() == ItemEvent.SELECTED;

    // The property listener is detached during the write, so the stored value is not fed back into
    // syncSelected.
    button.properties.removePropertyChangeListener(button.key, button.propertyListener);
    button.writeSelected(value);
    button.properties.addPropertyChangeListener(button.key, button.propertyListener);
    button.afterItemChange();
  }
}
