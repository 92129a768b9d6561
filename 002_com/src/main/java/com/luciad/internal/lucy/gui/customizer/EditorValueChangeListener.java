package com.luciad.internal.lucy.gui.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

// A listener for changes in the value editor.
class EditorValueChangeListener implements PropertyChangeListener {

  final FilterConditionPanel editor;

  EditorValueChangeListener(FilterConditionPanel editor) {
    this.editor = editor;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Ignored unless editor.updating is set. Objects.equals also treats two nulls as no change.
    if (editor.updating) {
      // Only update if the value actually changed.
      if (!Objects.equals(aEvent.getOldValue(), aEvent.getNewValue())) {
        editor.onOperatorChanged();
      }
    }
  }
}
