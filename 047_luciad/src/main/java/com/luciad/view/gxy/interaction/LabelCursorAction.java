/*
 * Label visitor that records a cursor for the first sublabel that yields one. The caller passes
 * one-element arrays: cursorIndexes[0] is the cursor index to query, and cursors[0] receives the
 * result, which the caller reads back after the visit. Returning false once a cursor is found ends
 * the search.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Label visitor that looks up the cursor of a label.
 */
class LabelCursorAction extends AbstractLabelPainter {

  final EditControllerModel owner;

  final Cursor[] cursors;

  final Graphics graphics;

  final int[] cursorIndexes;

  LabelCursorAction(EditControllerModel owner, Cursor[] cursors, Graphics graphics,
                    int[] cursorIndexes) {
    this.owner = owner;
    this.cursors = cursors;
    this.graphics = graphics;
    this.cursorIndexes = cursorIndexes;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate painter, int iLabelIndex, int iSubLabelIndex,
                               LabelManager aView, Graphics g,
                               ILcdGXYContext context, Object label, boolean bLabelPainted) {
    // Queries with the graphics given at construction rather than the g argument. Unlike
    // LabelTouchCursorAction, it does not first test whether the sublabel is touched.
    cursors[0] = painter.getLabelCursor(graphics, cursorIndexes[0], context);
    return cursors[0] == null; // If a cursor is found we can stop searching
  }
}
