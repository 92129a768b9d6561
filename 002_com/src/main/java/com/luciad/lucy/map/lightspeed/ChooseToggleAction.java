/*
 * A two-state cycling action whose state 1 turns the owning touch controller's choose flag on,
 * while any other state turns it off.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.gui.CyclingAction;

class ChooseToggleAction extends CyclingAction {

  final TouchSelectionController owner;

  ChooseToggleAction(TouchSelectionController owner, ILcdIcon[] directIcons, String key) {
    super(directIcons, key);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(int newState) {
    owner.chooseSelected = (newState == 1);
  }

}
