package com.luciad.view.lightspeed.creation;

import com.luciad.view.LayeredEvent;
import com.luciad.view.LayeredListener;

class ViewLayerListener implements LayeredListener {

  final InteractiveLabelInteraction owner;

  ViewLayerListener(InteractiveLabelInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(LayeredEvent aEvent) {
    // Removing before adding keeps exactly one registration of each listener, however often this
    // event arrives.
    if (aEvent.getID() == 3 && owner.getView() != null) {
      owner.labelProvider.removeLabelInteractionListener(owner.labelListener);
      owner.labelProvider.addLabelInteractionListener(owner.labelListener);
      owner.labelProvider.removeInteractiveLabelChangeListener(owner.labelChangeListener);
      owner.labelProvider.addInteractiveLabelChangeListener(owner.labelChangeListener);
    }
  }
}
