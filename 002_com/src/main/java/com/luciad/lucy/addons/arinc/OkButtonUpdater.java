/*
 * Listens to the handler checkboxes. On each change it copies the new state into the dialog's
 * selection array at the box's index. It then enables or disables the "OK for All" and "OK"
 * buttons of the enclosing window, depending on whether any handler is still selected.
 */
package com.luciad.lucy.addons.arinc;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

class OkButtonUpdater implements ItemListener {
    final ArincLoadDialog dialog;

    OkButtonUpdater(ArincLoadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        com.luciad.internal.lucy.addons.arinc.b source = (com.luciad.internal.lucy.addons.arinc.b) ie.getSource();
        dialog.handlerSelected[source.getIndex()] = (ie.getStateChange() == ItemEvent.SELECTED);
        // For example, unchecking the only checked box makes the count 0, which disables both
        // buttons.
        boolean selected = dialog.countSelected() > 0;
        Window window = com.luciad.gui.TLcdAWTUtil.findParentWindow((Component) ie.getSource());
        JButton b;
        // A button that is not found in the window comes back as null and is skipped, so a dialog
        // with only one of the two buttons still works.
        if ((b = com.luciad.internal.lucy.addons.arinc.a.a(window,
                                                            com.luciad.lucy.util.language.TLcyLang.getString("OK for All"))
                                  ) != null) {
            b.setEnabled(selected);
        }
        if ((b = com.luciad.internal.lucy.addons.arinc.a.a(window, com.luciad.lucy.util.language.TLcyLang.getString("OK")))
            != null) {
            b.setEnabled(selected);
        }
    }
}
