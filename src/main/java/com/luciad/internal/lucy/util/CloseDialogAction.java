/*
 * Swing action that disposes the given dialog when performed, releasing its window resources
 * rather than only hiding it.
 */
package com.luciad.internal.lucy.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class CloseDialogAction extends AbstractAction {
    final JDialog dialog;

    CloseDialogAction(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
