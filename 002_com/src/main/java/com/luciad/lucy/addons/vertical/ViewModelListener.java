package com.luciad.lucy.addons.vertical;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Refreshes the profile shown in the vertical view whenever a property change is received.
 */
class ViewModelListener implements PropertyChangeListener {

  private final ProfileLayerController owner;

  public ViewModelListener(ProfileLayerController aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // isViewAlive also destroys the owner once the view has been collected.
    if(!owner.isViewAlive()) {
      return;
    }

    // Refresh the profile shown in the view
    owner.refresh();
  }
}
