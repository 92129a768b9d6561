/*
 * Swing action bound to the Ctrl (Meta on macOS) key-press strokes; each firing calls
 * onCtrlPressed on the owning MixedZoomTool.
 */
package com.luciad.internal.lucy.map;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CtrlPressedAction extends AbstractAction {
  final MixedZoomTool owner;

  CtrlPressedAction(MixedZoomTool aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    owner.onCtrlPressed();
  }
}
