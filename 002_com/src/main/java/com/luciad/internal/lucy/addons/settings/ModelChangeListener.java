/*
 * Runs the follower's refreshBounds on every change event from the area of interest model it is
 * registered on.
 */
package com.luciad.internal.lucy.addons.settings;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

class ModelChangeListener implements ILcdModelListener {

  final BoundsFollower owner;

  ModelChangeListener(BoundsFollower owner) {
    this.owner = owner;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent event) {
    owner.refreshBounds();
  }
}
