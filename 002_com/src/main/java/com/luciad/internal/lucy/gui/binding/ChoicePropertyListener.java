/*
 * Pushes property changes into the combo box, selecting the stored value or, while the box has no
 * items, keeping it in pendingValue until choices are added.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ChoicePropertyListener
  implements PropertyChangeListener {

  private WeakReference<ChoiceComboBox> ownerRef = null;

  public ChoicePropertyListener(ChoiceComboBox aOwner) {
    ownerRef = new WeakReference<>(aOwner);
  }

  @Override
  public void propertyChange(final PropertyChangeEvent aEvent) {
    ChoiceComboBox owner = ownerRef.get();
    // The owner is held weakly so the properties do not keep a discarded combo box alive; once it
    // is gone, the next event unregisters this listener for that property name.
    if (owner == null){
      ((ALcyProperties)aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(),this);
    } else{
      // The item listener is detached so that selecting here does not write the value straight
      // back to the properties.
      owner.removeItemListener(owner.itemListener);
      if (aEvent.getPropertyName().equals(owner.propertyName)) {
        if (owner.getItemCount() == 0) {
          if (owner.integerValued) {
            owner.pendingValue = owner.properties.getInt(aEvent.getPropertyName(), -1);
          } else{
            owner.pendingValue = owner.properties.get(aEvent.getPropertyName(), null);
          }
        } else {
          if (owner.integerValued) {
            owner.setSelectedItem(owner.properties.getInt(aEvent.getPropertyName(), -1));
          } else{
            owner.setSelectedItem(owner.properties.get(aEvent.getPropertyName(), null));
          }
        }
      } else {
        // Any other registered key is the enabled property, and a missing value counts as enabled.
        owner.setEnabled(owner.properties.getBoolean(aEvent.getPropertyName(), true));
      }
      owner.addItemListener(owner.itemListener);
    }
  }
}
