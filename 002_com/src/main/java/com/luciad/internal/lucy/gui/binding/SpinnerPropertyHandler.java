package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class SpinnerPropertyHandler implements PropertyChangeListener {

  /**
   * Held weakly so the properties object does not keep the spinner alive.
   */
  private WeakReference<ListSpinner> ownerRef = null;

  public SpinnerPropertyHandler(ListSpinner aOwner) {
    ownerRef = new WeakReference<ListSpinner>(aOwner);
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ListSpinner owner = ownerRef.get();
    // Once the spinner is collected, the listener removes itself from the event source, which must
    // be an ALcyProperties.
    if (owner == null) {
      Object src = aEvent.getSource();
      ((ALcyProperties) src).removePropertyChangeListener(aEvent.getPropertyName(), this);
      return;
    }
    if (owner.propertyName.equals(aEvent.getPropertyName())) {
      // Detached so that setting the displayed label does not write the value back.
      owner.removeChangeListener(owner.changeListener);
      try {
        if (owner.useIndexValues) {
          // Index mode reads an int, with -1 when absent, and maps it to its label.
          owner.setValue(owner.labelsByValue.get(owner.properties.getInt(aEvent.getPropertyName(), -1)));
        } else {
          owner.setValue(owner.labelsByValue.get(owner.properties.get(aEvent.getPropertyName(), -1)));
        }
      } catch (IllegalArgumentException e) {
        //If the value in the property is out of bounds of the list, leave
        // the spinner at its current value (upper or lower bound).
      }
      owner.addChangeListener(owner.changeListener);
    }
    // Checked apart from the value key, so one event can update both.
    if (aEvent.getPropertyName().equals(owner.enabledPropertyName)) {
      owner.setEnabled(owner.properties.getBoolean(owner.enabledPropertyName, true));
    }
  }
}
