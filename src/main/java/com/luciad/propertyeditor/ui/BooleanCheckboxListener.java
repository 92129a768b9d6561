/*
 * Passes each item event of a BooleanCheckbox to its onItemStateChanged, which writes the new
 * state to the property editor.
 */
package com.luciad.propertyeditor.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BooleanCheckboxListener
        implements ItemListener {

    final BooleanCheckbox outer;

    BooleanCheckboxListener(BooleanCheckbox aCheckbox) {
        outer = aCheckbox;
    }

    @Override
    public void itemStateChanged(ItemEvent aE) {
        outer.onItemStateChanged(aE);
    }
}
