/*
 * Combo box used by the step selector; it reports its preferred size as its maximum size so that a
 * layout does not stretch it.
 */
package com.luciad.lucy.addons.previewer.view;

import java.awt.Dimension;

import javax.swing.JComboBox;

class StepComboBox
extends JComboBox {
    final StepSelector owner;

    StepComboBox(StepSelector stepSelector) {
        this.owner = stepSelector;
    }

    @Override
    public Dimension getMaximumSize() {
        return this.getPreferredSize();
    }
}
