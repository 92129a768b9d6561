/*
 * Forwards cursor property changes to the owning ruler controller, but only while its editing flag
 * is set: a "cursor" change passes on an AWT cursor and a "cursorFX" change a JavaFX cursor.
 */
package com.luciad.internal.view.ruler;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * {@code RulerCursorListenerSecondary} passes cursor changes on to the ruler controller while it is editing.
 */
class RulerCursorListenerSecondary implements PropertyChangeListener {
  final RulerController owner;

  RulerCursorListenerSecondary(RulerController rulerController) {
    this.owner = rulerController;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Both branches test editing, so while not editing nothing is passed on, whatever the property
    // name; other property names are always ignored.
    if (owner.editing && "cursor".equals(evt.getPropertyName())) {
      owner.setCursor((Cursor) evt.getNewValue());
    } else if (owner.editing && "cursorFX".equals(evt.getPropertyName())) {
      owner.setFxCursor((javafx.scene.Cursor) evt.getNewValue());
    }
  }
}
