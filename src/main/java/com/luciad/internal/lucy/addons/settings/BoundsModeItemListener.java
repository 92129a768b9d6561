/*
 * Reacts only to selection events from the selector's radio buttons. It stores the mode constant
 * of whichever button is now selected in the owner, then calls the owner's action listener with a
 * null event.
 */
package com.luciad.internal.lucy.addons.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BoundsModeItemListener implements ItemListener {

  final BoundsModeSelector owner;

  BoundsModeItemListener(BoundsModeSelector owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Deselection events are ignored, so switching between buttons in the group causes one update,
    // not two.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (owner.aoiButton != null && owner.aoiButton.isSelected()) {
        owner.mode = BoundsModeSelector.MODE_AREA_OF_INTEREST;
      } else if (owner.viewButton.isSelected()) {
        owner.mode = BoundsModeSelector.MODE_VIEW_BOUNDS;
      } else if (owner.dataButton.isSelected()) {
        owner.mode = BoundsModeSelector.MODE_DATA_BOUNDS;
      } else if (owner.noChangeButton != null && owner.noChangeButton.isSelected()) {
        owner.mode = BoundsModeSelector.MODE_NO_CHANGE;
      }

      if (owner.actionListener != null) {
        owner.actionListener.actionPerformed(null);
      }
    }
  }
}
