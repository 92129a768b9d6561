package com.luciad.internal.lucy.gui.customizer;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

// Refreshes the editor from its object when the state changes.
class EditorStateListener implements StateChangeListener {

  final FilterConditionPanel editor;

  EditorStateListener(FilterConditionPanel editor) {
    this.editor = editor;
  }

  @Override
  public void stateChanged(StateChangeEvent aEvent) {
    // Reacts only while editor.updating is set. Other state changes are ignored.
    if (editor.updating) {
      editor.updateCustomizerPanelFromObject();
    }
  }
}
