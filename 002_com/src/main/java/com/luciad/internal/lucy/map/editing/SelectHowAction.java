/*
 * Cycling action that stores its state as SelectionController's selectHowIndex, an index into the
 * included select-how modes only. With "selectHowAdd" excluded, state 1 means remove.
 */
package com.luciad.internal.lucy.map.editing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.gui.CyclingAction;

class SelectHowAction extends CyclingAction {
  final SelectionController owner;

  SelectHowAction(SelectionController owner, ILcdIcon[] icons, String key) {
    super(icons, key);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(int state) {
    owner.selectHowIndex = state;
  }
}
