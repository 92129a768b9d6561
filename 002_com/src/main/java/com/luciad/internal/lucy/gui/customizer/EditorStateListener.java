package com.luciad.internal.lucy.gui.customizer;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

// Refreshes the editor from its object when the state changes.
class EditorStateListener implements ILcdChangeListener {

  final FilterConditionPanel editor;

  EditorStateListener(FilterConditionPanel editor) {
    this.editor = editor;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    // Reacts only while editor.updating is set. Other state changes are ignored.
    if (editor.updating) {
      editor.updateCustomizerPanelFromObject();
    }
  }
}
