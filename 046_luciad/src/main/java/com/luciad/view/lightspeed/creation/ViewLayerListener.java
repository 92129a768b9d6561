/*
 * Layered listener that reacts to events with ID 3 only while the owner has a view. It then
 * re-registers the owner's label interaction listener and label change listener on the label
 * provider.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class ViewLayerListener implements ILcdLayeredListener {

  final InteractiveLabelInteraction owner;

  ViewLayerListener(InteractiveLabelInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    if (aEvent.getID() == 3 && owner.getView() != null) {
      // Each listener is removed before it is added, so a repeat of this event does not register
      // it twice.
      owner.labelProvider.removeLabelInteractionListener(owner.labelListener);
      owner.labelProvider.addLabelInteractionListener(owner.labelListener);
      owner.labelProvider.removeInteractiveLabelChangeListener(owner.labelChangeListener);
      owner.labelProvider.addInteractiveLabelChangeListener(owner.labelChangeListener);
    }
  }
}
