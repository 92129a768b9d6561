/*
 * Shows a hand cursor while the mouse is over the button area of an enabled search field, and the
 * text cursor anywhere else.
 */
package com.luciad.internal.lucy.util.connections;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class SearchCursorListener implements MouseMotionListener {
  private final Cursor normalCursor;
  private final Cursor resizeCursor;

  final SearchField field;

  SearchCursorListener(SearchField field) {
    this.field = field;
    normalCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
    resizeCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

  @Override
  public void mouseDragged(MouseEvent e) {

  }

  @Override
  public void mouseMoved(MouseEvent e) {
    boolean isEnabled = field.isEnabled();
    // Example: in a field 200 pixels wide, x of 185 gives 15, which is under 20, so the hand
    // cursor shows; x of 180 gives 20 and keeps the text cursor.
    if (isEnabled && field.getWidth() - e.getX() < SearchField.SEARCH_BUTTON_WIDTH) {
      field.setCursor(resizeCursor);
    } else {
      field.setCursor(normalCursor);
    }
  }
}
