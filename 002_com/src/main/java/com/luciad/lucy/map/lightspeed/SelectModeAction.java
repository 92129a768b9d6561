/*
 * A cycling action that writes its current state into the owning touch controller as the index
 * into that controller's list of available selection modes.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.gui.CyclingAction;

class SelectModeAction extends CyclingAction {

  final TouchSelectionController owner;

  SelectModeAction(TouchSelectionController owner, ILcdIcon[] directIcons, String key) {
    super(directIcons, key);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(int newState) {
    owner.selectedModeIndex = newState;
  }

}
