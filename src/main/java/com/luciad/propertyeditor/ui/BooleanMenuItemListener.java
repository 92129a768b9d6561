/*
 * Passes each item event of a BooleanMenuItem to its onItemStateChanged, which writes the new
 * state to the property editor.
 */
package com.luciad.propertyeditor.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BooleanMenuItemListener
        implements ItemListener {

    final BooleanMenuItem outer;

    BooleanMenuItemListener(BooleanMenuItem aItem) {
        outer = aItem;
    }

    @Override
    public void itemStateChanged(ItemEvent aE) {
        outer.onItemStateChanged(aE);
    }
}
