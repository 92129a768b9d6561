/*
 * Copies cursor changes from the primary view's controller onto the ScaledEventRelay. The AWT
 * "cursor" and JavaFX "cursorFX" properties are handled separately, and other property names are
 * ignored.
 */
package com.luciad.view.lightspeed;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CursorChangeListener implements PropertyChangeListener {
  private ScaledEventRelay target;

  CursorChangeListener(ScaledEventRelay target) {
    this.target = target;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("cursor".equals(evt.getPropertyName())) {
      Cursor cursor = (Cursor) evt.getNewValue();
      // A null cursor resets the relay to that toolkit's default instead of keeping the previous
      // cursor.
      if (cursor != null) {
        target.setCursor(cursor);
      } else {
        target.setCursor(Cursor.getDefaultCursor());
      }
    } else if ("cursorFX".equals(evt.getPropertyName())) {
      javafx.scene.Cursor cursorFX = (javafx.scene.Cursor) evt.getNewValue();
      if (cursorFX != null) {
        target.setFXCursor(cursorFX);
      } else {
        target.setFXCursor(javafx.scene.Cursor.DEFAULT);
      }
    }
  }
}
