/*
 * Shows a failed workspace open as a modal error dialog over the task's parent component, with the
 * exception message on a second line; OpenWorkspaceThread posts it to the event thread.
 */
package com.luciad.lucy.addons.map;

import javax.swing.JOptionPane;

import com.luciad.lucy.util.language.Language;

class ShowOpenErrorRunnable implements Runnable {
  final Exception exc;
  final OpenWorkspaceThread thread;

  ShowOpenErrorRunnable(OpenWorkspaceThread thread, Exception exc) {
    this.thread = thread;
    this.exc = exc;
  }

  @Override
  public void run() {
    JOptionPane.showMessageDialog(thread.parent,
            Language.getString("Opening workspace failed:") +
                    "\n" +
                    exc.getMessage(),
            Language.getString("Error"),
            JOptionPane.ERROR_MESSAGE
    );
  }
}
