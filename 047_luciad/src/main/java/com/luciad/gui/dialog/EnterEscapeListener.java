package com.luciad.gui.dialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A Key Listener for handling 'ENTER' and 'ESCAPE' key releases.
 */
class EnterEscapeListener implements KeyListener {

    /**
     * The panel's dialog field is read on every key event, so it must be assigned before the
     * listener is registered.
     */
    final FileInputPanel inputPanel;

    EnterEscapeListener(FileInputPanel aTextInputPanel) {
        inputPanel = aTextInputPanel;
    }

    /**
     * Acts on key release. Enter confirms and Escape cancels, both disposing the dialog; other
     * keys are ignored.
     */
    public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            inputPanel.dialog.confirm();
        } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            inputPanel.dialog.cancel();
        }
    }

    //these methods are unused for Key Listeners, but required by the
    //interface
    public void keyPressed(KeyEvent evt) {
    }

    public void keyTyped(KeyEvent evt) {
    }
}
