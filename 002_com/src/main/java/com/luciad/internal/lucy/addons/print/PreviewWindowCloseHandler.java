/*
 * When the preview window starts closing, this records the print-option edit's final state and
 * then either publishes it to the preview action's undo listeners or discards it when nothing can
 * be undone.
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreviewWindowCloseHandler extends WindowAdapter {
  final PreviewWindowOpener opener;

  PreviewWindowCloseHandler(PreviewWindowOpener aPreviewWindowOpener) {
    opener = aPreviewWindowOpener;
  }

  public void windowClosing(WindowEvent e) {
    if (opener.printOptionsEdit != null) {
      opener.printOptionsEdit.captureRedoState();
      if (opener.printOptionsEdit.canUndo()) {
        opener.action.undoSupport.fireUndoableHappened(opener.printOptionsEdit);
      } else {
        opener.printOptionsEdit.die();
      }
    }
  }
}
