package com.luciad.internal.lucy.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * <code>ActionListener</code> which registers a choice and hides the
 * dialog.
 */
class ChoiceListener implements ActionListener {

    /**
     * One-element array acting as an out-parameter that is shared with the code that shows the
     * dialog.
     */
    private final int[] result;
    private final int choice;
    private final JDialog dialog;

    /**
     * Creates a new choice listener.
     *
     * @param result where the result of the selection is to be placed
     * @param choice the choice to register upon performing action
     * @param dialog the dialog that is to be hidden upon performing action
     */
    ChoiceListener(int[] result, int choice, JDialog dialog) {
        this.result = result;
        this.choice = choice;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The choice is stored before the dialog is hidden, so it is already set when control
        // returns to the caller.
        result[0] = choice;
        // If the dialog is modal, hiding it lets the blocked setVisible(true) call return, and the
        // caller can then read result[0].
        dialog.setVisible(false);
    }
}
