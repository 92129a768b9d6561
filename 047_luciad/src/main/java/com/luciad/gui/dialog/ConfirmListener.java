package com.luciad.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener that records whether the 'yes' button of the dialog
 * was pressed and then disposes the dialog.
 */
class ConfirmListener implements ActionListener {
    final ConfirmDialog dialog;

    ConfirmListener(ConfirmDialog aConfirmDialog) {
        dialog = aConfirmDialog;
    }

    public void actionPerformed(ActionEvent event) {
        // Any source other than Yes counts as No.
        if (event.getSource() == dialog.yesButton) {
            dialog.answeredYes = true;
        } else {
            dialog.answeredYes = false;
        }
        // The answer is recorded before disposing, so a caller blocked in a modal show sees it.
        dialog.dispose();
    }
}
