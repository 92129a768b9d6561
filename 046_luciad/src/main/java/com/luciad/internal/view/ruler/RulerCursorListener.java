/*
 * Forwards cursor property changes to the owning ruler controller, but only while its creating
 * flag is set: a "cursor" change passes on an AWT cursor and a "cursorFX" change a JavaFX cursor.
 */
package com.luciad.internal.view.ruler;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * {@code RulerCursorListener} passes cursor changes on to the ruler controller while it is creating.
 */
class RulerCursorListener implements PropertyChangeListener {
  final RulerController owner;

  RulerCursorListener(RulerController rulerController) {
    this.owner = rulerController;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Both branches test creating, so while not creating nothing is passed on; other property
    // names are ignored at all times.
    if (owner.creating && "cursor".equals(evt.getPropertyName())) {
      owner.setCursor((Cursor) evt.getNewValue());
    } else if (owner.creating && "cursorFX".equals(evt.getPropertyName())) {
      owner.setFxCursor((javafx.scene.Cursor) evt.getNewValue());
    }
  }
}
