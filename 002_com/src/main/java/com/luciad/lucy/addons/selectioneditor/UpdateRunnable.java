/*
 * Runs one deferred updateFromSelection for the panel on the event thread.
 */
package com.luciad.lucy.addons.selectioneditor;

class UpdateRunnable implements Runnable {
  final SelectionEditorPanel panel;

  UpdateRunnable(SelectionEditorPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void run() {
    panel.updateFromSelection();
  }
}
