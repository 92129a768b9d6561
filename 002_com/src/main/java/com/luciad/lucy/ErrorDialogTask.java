/*
 * Runnable that shows the stored message in a modal error dialog parented to the currently active
 * window; ErrorNotifier runs it on the event thread.
 */
package com.luciad.lucy;

import com.luciad.lucy.util.language.Language;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

class ErrorDialogTask implements Runnable {
  final String message;
  final ErrorNotifier notifier;

  ErrorDialogTask( ErrorNotifier aNotifier, String aMessage ) {
    notifier = aNotifier;
    message = aMessage;
  }

  @Override
  public void run() {
    // When no window of this application is active, getActiveWindow returns null and the dialog
    // uses a default frame as parent.
    JOptionPane.showMessageDialog( KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                                   message, Language.getString( "Error" ), JOptionPane.ERROR_MESSAGE );
  }
}
