package com.luciad.gui.action;

import com.luciad.gui.ILcdAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the callback belonging to an item.
 *
 * @see ActionCallback
 */
class ItemActionListener implements ActionListener {
    final TiledPanel owner;

    ILcdAction item;

    public ItemActionListener(TiledPanel owner , ILcdAction item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Call actionPerformed in the callback of the item.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is passed on unchanged; item must be non-null by the time an event arrives.
        item.actionPerformed(e);
    }
}
