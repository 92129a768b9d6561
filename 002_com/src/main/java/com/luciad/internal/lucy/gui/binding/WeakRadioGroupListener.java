/*
 * Keeps a PropertyRadioGroup in step with its properties while holding it only weakly. A change to
 * the group's key selects the button mapped to the new value, and a change to any other registered
 * key sets the enabled state. Once the group is collected, the listener unregisters from the
 * source.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JRadioButton;

class WeakRadioGroupListener
  implements PropertyChangeListener
{
  private WeakReference<PropertyRadioGroup> groupRef;

  public WeakRadioGroupListener(PropertyRadioGroup group)
  {
    this.groupRef = null;
    this.groupRef = new WeakReference<>(group);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    PropertyRadioGroup group = (PropertyRadioGroup)this.groupRef.get();

    if (group == null) {
      ((ALcyProperties)evt.getSource()).removePropertyChangeListener(evt.getPropertyName(), this);
    }
    else {
      // Item listeners are removed first, so selecting a button here does not write its value back
      // into the properties.
      group.removeItemListeners();
      if (evt.getPropertyName().equals(group.key)) {
        Object value = group.useIntValues ? Integer.valueOf(group.properties.getInt(evt.getPropertyName(), -1)) : group.properties.get(evt.getPropertyName(), Integer.valueOf(-1));

        if (group.valueButtons.containsKey(value))
          ((JRadioButton)group.valueButtons.get(value)).setSelected(true);
      }
      else {
        group.setEnabled(group.properties.getBoolean(evt.getPropertyName(), true));
      }
      group.addItemListeners();
    }
  }
}
