package com.luciad.internal.lucy.util;

import com.luciad.internal.samples.common.MouseEvents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * <code>MouseListener</code> that forwards multiple clicks without modifier keys to a button.
 */
class ClickForwarder extends MouseAdapter {
    /**
     * The button that multiple clicks are forwarded to.
     */
    final JButton button;
    final FileDialogs owner;

    /**
     * Create a <code>MouseListener</code> that forwards any multiple click without modifier keys to the given button.
     * @param button button to forward to.
     */
    ClickForwarder(FileDialogs owner, JButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any click count other than one, such as a double click, triggers the button; single
        // clicks are ignored here.
        if (e.getClickCount() != 1) {
            // No click is forwarded while Alt, Ctrl, Shift or AltGraph is held, or while
            // MouseEvents.isModifierDown reports true.
            if (!e.isAltDown() && !e.isControlDown() && !e.isShiftDown()
                    && !e.isAltGraphDown() && !MouseEvents.isModifierDown(e)) {
                button.doClick();
            }
        }
    }
}
