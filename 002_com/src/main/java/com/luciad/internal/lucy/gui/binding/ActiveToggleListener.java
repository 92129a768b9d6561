/*
 * Copies the state of the owner's active button into the owner and into the properties under the
 * active key whenever that button fires an action.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveToggleListener implements ActionListener {

  final ChoicePanel owner;

  ActiveToggleListener(ChoicePanel aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    owner.setActive(owner.activeButton.isSelected());
    // The property listener is detached around the write so the panel does not react to its own
    // change.
    owner.detachPropertyListener();
    owner.properties.setBoolean(owner.activeKey, owner.activeButton.isSelected());
    owner.attachPropertyListener();
  }

}
