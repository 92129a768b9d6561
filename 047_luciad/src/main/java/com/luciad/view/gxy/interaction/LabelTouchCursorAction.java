/*
 * Label visitor that finds the cursor of the first touched sublabel. cursorIndexes[0] serves as
 * both the touch test's event id and the cursor index. The cursor is written to cursors[0], a
 * one-element array shared with the caller.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Label visitor that looks up the cursor of a touched label.
 */
class LabelTouchCursorAction extends AbstractLabelPainter {

  final EditControllerModel owner;

  final int[] cursorIndexes;

  final Cursor[] cursors;

  final Graphics graphics;

  LabelTouchCursorAction(EditControllerModel owner, int[] cursorIndexes, Cursor[] cursor,
                         Graphics graphics) {
    this.owner = owner;
    this.cursorIndexes = cursorIndexes;
    this.cursors = cursor;
    this.graphics = graphics;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate painter, int iLabelIndex, int iSubLabelIndex,
                               LabelManager aView, Graphics g,
                               ILcdGXYContext context, Object label, boolean bLabelPainted) {
    // The touch test uses the visitor's g argument, while the cursor is queried with the graphics
    // given at construction.
    if (painter.isLabelTouched(g, cursorIndexes[0], context)) {
      cursors[0] = painter.getLabelCursor(graphics, cursorIndexes[0], context);
    }
    // Searching continues while no cursor is found, so a touched sublabel whose painter returns
    // null does not end the search.
    return cursors[0] == null; // If a cursor is found the search stops.
  }
}
