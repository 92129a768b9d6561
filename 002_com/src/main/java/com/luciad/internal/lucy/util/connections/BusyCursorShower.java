/*
 * Puts the dialog into a busy state. Any earlier handle is disposed first, so only one is held at
 * a time. The panel's glass pane, if found, is shown with a wait cursor, and a handle that undoes
 * this is stored in resultFilter for BusyCursorHider.
 */
package com.luciad.internal.lucy.util.connections;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;

class BusyCursorShower implements Runnable {

    final ManageConnectionsDialog owner;

    BusyCursorShower(ManageConnectionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        if (owner.resultFilter != null) {
            owner.resultFilter.dispose();
            owner.resultFilter = null;
        }
        JComponent panel = owner.getPanel();
        Component glassPane = null;
        if (panel != null) {
            glassPane = owner.findGlassPane(panel);
            if (glassPane != null) {
                glassPane.setVisible(true);
                glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        }
        owner.resultFilter = new BusyCursorHandle(this, glassPane);
    }
}
