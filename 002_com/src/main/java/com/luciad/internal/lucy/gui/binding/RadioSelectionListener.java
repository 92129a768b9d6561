/*
 * Turns a radio button item event into a stored selected index. The radio and property listeners
 * are each detached around their update, so neither change triggers the other.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RadioSelectionListener implements ItemListener {

  final ChoicePanel owner;

  RadioSelectionListener(ChoicePanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    // Stays -1 for a deselection event or for a source that is not among the owner's buttons, and
    // -1 is then stored as the selection.
    int index = -1;
    if (aEvent.getStateChange() == ItemEvent.SELECTED) {
      for (int i = 0; i < owner.radioButtons.length; i++) {
        if (owner.radioButtons[i] == aEvent.getSource()) {
          index = i;
          break;
        }
      }
    }
    owner.detachRadioListener();
    owner.selectRadio(index, true);
    owner.attachRadioListener();
    owner.detachPropertyListener();
    owner.properties.setInt(owner.selectedIndexKey, index);
    owner.attachPropertyListener();
  }

}
