/*
 * Keeps the airport filter text field enabled only while the checkbox that fired the event is
 * selected.
 */
package com.luciad.lucy.addons.arinc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class AirportFilterToggle implements ActionListener {
    final ArincLoadDialog dialog;

    AirportFilterToggle(ArincLoadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        dialog.airportField.setEnabled(((JCheckBox)ae.getSource()).isSelected());
    }
}
