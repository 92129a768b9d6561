/*
 * Cycling action whose state 1 sets SelectionController's chooseMode, which makes selectHowMode OR
 * SELECT_HOW_CHOOSE into the chosen mode; other states clear it.
 */
package com.luciad.internal.lucy.map.editing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.gui.CyclingAction;

class SelectChooseAction extends CyclingAction {
  final SelectionController owner;

  SelectChooseAction(SelectionController owner, ILcdIcon[] icons, String key) {
    super(icons, key);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(int state) {
    owner.chooseMode = (state == 1) ? true : false;
  }
}
