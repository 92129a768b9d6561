/*
 * EditAction that places the GXY context at the position relevant to the current mouse event and
 * stores the interaction's cursor for it in the shared one-element array; events that are not
 * mouse events leave the array untouched.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.samples.common.EditModifiers;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class CursorPositionUpdater implements EditAction {

  final AWTEvent event;
  final Cursor cursorResult[];
  final AbstractEditInteraction interaction;

  CursorPositionUpdater(AbstractEditInteraction abstracteditinteraction, AWTEvent awtevent, Cursor cursors[]) {
    interaction = abstracteditinteraction;
    event = awtevent;
    cursorResult = cursors;
  }

  @Override
  public void apply(ILcdGXYContext context, Graphics graphics) {
    if (event instanceof MouseEvent) {
      MouseEvent mouseevent = (MouseEvent) event;
      // Mode flag for cursorAt; LabelEditInteraction turns 128 into RESHAPE and any other value
      // into TRANSLATE.
      int i = EditModifiers.isReshapeDown(mouseevent) ? 128 : 64;
      // The anchor is updated first, so the drag branch below always reads the latest press or
      // move.
      if (event.getID() == 501 || event.getID() == 503) {
        interaction.pressX = mouseevent.getX();
        interaction.pressY = mouseevent.getY();
      }
      // While dragging, the cursor is determined at the pressed position.
      if (event.getID() == 506) {
        context.setX(interaction.pressX);
        context.setY(interaction.pressY);
      } else {
        context.setX(mouseevent.getX());
        context.setY(mouseevent.getY());
      }
      cursorResult[0] = interaction.cursorAt(context, graphics, i);
    }
  }
}
