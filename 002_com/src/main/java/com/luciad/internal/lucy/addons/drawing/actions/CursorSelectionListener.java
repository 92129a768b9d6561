/*
 * Arms a one-shot style change. install puts the style cursor on the object the owner would style
 * and registers this listener on the target view. The first selection event that contains a
 * selected element runs the owner's style delegate. After that, whether or not the delegate
 * throws, the saved cursor is restored and the listener is removed.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;

import java.awt.Cursor;

/**
 * Selection listener that runs the owner's style action on the next selection
 * and then restores the cursor of the picked object.
 */
class CursorSelectionListener implements com.luciad.util.ILcdSelectionListener {
  private Cursor savedCursor;
  private Object savedObject;
  final CursorStyleAction owner;

  CursorSelectionListener(CursorStyleAction owner) {
    this.owner = owner;
  }

  public void install() {
    Object pick = owner.findObjectToStyle(owner.getTargetView());
    if (pick != null) {
      savedObject = pick;
      savedCursor = owner.cursorOf(pick);
      owner.setCursor(CursorStyleAction.getStyleCursor(), pick);
    }
    DrawingAddOnUtils.addPainter(owner.getTargetView(), this);
  }

  @Override
  public void selectionChanged(com.luciad.util.TLcdSelectionChangedEvent selectionEvent) {
    // Events that carry no selected elements are ignored, so the listener stays armed until
    // something is selected.
    if (!selectionEvent.selectedElements().hasMoreElements()) return;
    try {
      owner.runDelegate();
    } finally {
      // savedObject is null when install found nothing to style, and then there is no cursor to
      // restore.
      if (savedObject != null) {
        owner.setCursor(savedCursor, savedObject);
        savedObject = null;
        savedCursor = null;
      }
      DrawingAddOnUtils.removePainter(owner.getTargetView(), this);
    }
  }
}
