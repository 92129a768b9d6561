/*
 * Cycling action that drives SelectionController's drag-rectangle flag: state 1 turns it on, and
 * any other state turns it off.
 */
package com.luciad.internal.lucy.map.editing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.gui.CyclingAction;

class DragRectangleAction extends CyclingAction {
  final SelectionController owner;

  DragRectangleAction(SelectionController owner, ILcdIcon[] icons, String key) {
    super(icons, key);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(int state) {
    owner.setDragRectangle((state == 1) ? true : false);
  }
}
