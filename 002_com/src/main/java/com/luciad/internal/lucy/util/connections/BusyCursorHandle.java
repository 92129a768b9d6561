/*
 * Reverses what BusyCursorShower set up: disposing hides the stored glass pane and restores its
 * default cursor, and a null pane, stored when none was found, makes it a no-op.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.util.Disposable;

import java.awt.Component;
import java.awt.Cursor;

class BusyCursorHandle implements Disposable {

    final Component component;
    final BusyCursorShower owner;

    BusyCursorHandle(BusyCursorShower shower, Component pane) {
        this.owner = shower;
        this.component = pane;
    }

    @Override
    public void dispose() {
        if (component != null) {
            component.setVisible(false);
            component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
