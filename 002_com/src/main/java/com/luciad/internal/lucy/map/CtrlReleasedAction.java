/*
 * Swing action bound to the Ctrl (Meta on macOS) key-release strokes; each firing calls
 * onCtrlReleased on the owning MixedZoomTool.
 */
package com.luciad.internal.lucy.map;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CtrlReleasedAction extends AbstractAction {
  final MixedZoomTool owner;

  CtrlReleasedAction(MixedZoomTool aOwner) {
    owner = aOwner;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    owner.onCtrlReleased();
  }
}
