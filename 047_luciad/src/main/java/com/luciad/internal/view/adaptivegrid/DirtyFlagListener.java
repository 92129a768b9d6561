package com.luciad.internal.view.adaptivegrid;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;

/**
 * Simple listener that sets a dirty-flag on the adaptive grid model it observes, to signal that an update on the
 * underlying data of the adaptive grid model has been received.
 */


class DirtyFlagListener implements ChangeListener2 {

  final AdaptiveGridModel owner;

  DirtyFlagListener(AdaptiveGridModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(ChangeEvent2 aChange) {
    // Only sets the flag; the model reloads on its next updateForView.
    owner.boundsDirty.set(true);
  }

}
