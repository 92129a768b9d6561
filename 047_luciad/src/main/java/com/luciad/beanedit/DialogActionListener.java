package com.luciad.beanedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the edited value when the dialog's ok or apply button is pressed.
 */
class DialogActionListener implements ActionListener {
  final PropertyEditorDialog dialog;

  DialogActionListener(PropertyEditorDialog theDialog) {
    dialog = theDialog;
  }

  public void actionPerformed(ActionEvent theEvent) {
    if (PropertyEditorDialog.sLogger.isTraceEnabled()) {
      PropertyEditorDialog.sLogger.trace("actionPerformed[" + theEvent.getActionCommand() + "]");
    }

    // Cancel and other buttons do nothing here.
    if ((theEvent.getSource() == dialog.buttons.getOkButton())
        || (theEvent.getSource() == dialog.buttons.getApplyButton())) {
      // copy the value edited in the copy editor to the target editor
      if (dialog.editorCopy != null) {
        // The value is copied from the editor copy back to the target editor only on ok or apply.
        dialog.editor.setValue(dialog.editorCopy.getValue());
      }
      if (dialog.owner != null) {
        dialog.owner.applyChanges();
      }
    }
  }


}
