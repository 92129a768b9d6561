/*
 * Button handler that sets the panel's rotation back to 0; if the rotation is already 0, only the
 * dial angle is reset.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetRotationAction implements ActionListener {
    final RotationPanel owner;

    ResetRotationAction(RotationPanel rotationPanel) {
        owner = rotationPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.setRotation(0.0);
    }
}
