package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakLabelPropertyListener implements PropertyChangeListener {

  private WeakReference<LabelVisibilityPanel> ownerRef = null;

  public WeakLabelPropertyListener(LabelVisibilityPanel owner) {
    this.ownerRef = new WeakReference<LabelVisibilityPanel>(owner);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    LabelVisibilityPanel owner = ownerRef.get();
    // The panel has been collected, so the listener unregisters itself for this key on the next
    // event. The cast requires the event source to be the ALcyProperties it was registered on.
    if (owner == null) {
      ((ALcyProperties) evt.getSource()).removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      if (evt.getPropertyName().equals(owner.showAllProperty) || evt.getPropertyName().equals(owner.showSelectedProperty)) {
        //update button state in case the button changed due to a set or remove of the property
        owner.syncFromProperties();
      } else if (evt.getPropertyName().equals(owner.enabledProperty)) {
        owner.updateEnabledState();
      } else if (evt.getPropertyName().equals(owner.selectedEnabledProperty)) {
        owner.updateEnabledState();
      }
      // Runs for every observed key, value and enabling keys alike, after the buttons have been
      // updated.
      owner.onPropertyChanged();
    }
  }

}
