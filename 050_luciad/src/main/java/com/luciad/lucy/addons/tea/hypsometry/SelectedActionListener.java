package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.e.a_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class SelectedActionListener implements PropertyChangeListener {

  // Because the owner has a hard reference to this listener the latter
  // cannot have a hard reference to the former because that results in a leak.
  private WeakReference ownerRef = null;

  public SelectedActionListener(ActionSelectionPanel aOwner) {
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
      // The stored value is applied with the click handler detached. A missing value selects the
      // layer button (0), unlike the -1 the panel reads at start.
      owner.removeActionListener(owner.actionHandler);
      owner.setSelectedAction(settings.w(evt.getPropertyName(), 0));
      owner.addActionListener(owner.actionHandler);
    }
  }
}
