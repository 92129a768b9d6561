/*
 * Keeps a PropertyRadioButton in step with its properties while holding it only weakly. A change
 * to the button's key resyncs its selection, using the button's default when the key is missing,
 * and a change to any other registered key sets the enabled state. Once the button is collected,
 * the listener unregisters itself.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakRadioButtonListener
  implements PropertyChangeListener
{
  private WeakReference<PropertyRadioButton> radioButtonRef = null;

  public WeakRadioButtonListener(PropertyRadioButton radioButton) {
    this.radioButtonRef = new WeakReference<>(radioButton);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    PropertyRadioButton existingRadioButton = this.radioButtonRef.get();

    if (existingRadioButton == null) {
      ((ALcyProperties)evt.getSource()).removePropertyChangeListener(evt.getPropertyName(), this);
    }
    else {
      // The item listener is removed so that syncSelected does not write the value back through
      // RadioButtonItemListener.
      existingRadioButton.removeItemListener(existingRadioButton.itemListener);
      if (evt.getPropertyName().equals(existingRadioButton.key))
        existingRadioButton.syncSelected(existingRadioButton.properties.getBoolean(evt.getPropertyName(), existingRadioButton.defaultValue));
      else {
        existingRadioButton.setEnabled(existingRadioButton.properties.getBoolean(evt.getPropertyName(), true));
      }
      existingRadioButton.addItemListener(existingRadioButton.itemListener);
      existingRadioButton.afterPropertyChange();
    }
  }
}
