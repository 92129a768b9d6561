package com.luciad.lucy.addons.arinc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

/**
 * Check-all box: sets every handler box to its own state, and each box then updates
 * handlerSelected through its item listener.
 */
class SelectAllAction extends AbstractAction {
    final ArincLoadDialog dialog;

    /**
     * Constructor of the SelectAllAction class.
     * Takes a string as parameter.
     */
    SelectAllAction(ArincLoadDialog dialog, String name) {
        this.dialog = dialog;
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        boolean selectAll = ((JCheckBox) ae.getSource()).isSelected();
        for (int i = 0; i < dialog.handlerBoxes.length; i++) {
            dialog.handlerBoxes[i].setSelected(selectAll);
        }
        //also enable the airport filter textfield:
        dialog.airportField.setEnabled(selectAll);
    }
}
