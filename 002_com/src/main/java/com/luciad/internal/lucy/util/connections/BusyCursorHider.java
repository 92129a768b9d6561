/*
 * Ends the dialog's busy state by disposing its current cursor handle and clearing the field, so a
 * second run does nothing.
 */
package com.luciad.internal.lucy.util.connections;

class BusyCursorHider implements Runnable {

    final ManageConnectionsDialog owner;

    BusyCursorHider(ManageConnectionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        if (owner.resultFilter != null) {
            owner.resultFilter.dispose();
            owner.resultFilter = null;
        }
    }
}
