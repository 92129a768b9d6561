package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.e.a_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class LayerUsableListener implements PropertyChangeListener {

  // Because the owner has a hard reference to this listener the latter
  // cannot have a hard reference to the former because that results in a leak.
  private WeakReference ownerRef = null;

  public LayerUsableListener(ActionSelectionPanel aOwner) {
    ownerRef = new WeakReference(aOwner);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    ActionSelectionPanel owner = (ActionSelectionPanel) ownerRef.get();
    a_2 settings = (a_2) evt.getSource();
    // Once the panel has been collected, the listener removes itself from the settings that fired,
    // for the same key.
    if (owner == null) {
      settings.removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      // A missing value counts as not usable.
      owner.setLayerUsable(settings.r(evt.getPropertyName(), false));
    }
  }
}
