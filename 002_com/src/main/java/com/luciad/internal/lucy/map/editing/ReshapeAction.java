/*
 * Cycling action whose state 1 puts SelectionController in reshape mode, so editHowMode returns
 * EDIT_HOW_RESHAPE; other states give EDIT_HOW_TRANSLATE.
 */
package com.luciad.internal.lucy.map.editing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.gui.CyclingAction;

class ReshapeAction extends CyclingAction {
  final SelectionController owner;

  ReshapeAction(SelectionController owner, ILcdIcon[] icons, String key) {
    super(icons, key);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(int state) {
    owner.reshapeMode = (state == 1) ? true : false;
  }
}
