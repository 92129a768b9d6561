/*
 * Modal error dialog for a failed layer save, parented to the save task's frame. LayerSaveTask
 * queues it on the event dispatch thread.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.internal.samples.lucy.gui.Identity;
import com.luciad.lucy.util.language.Language;

import javax.swing.JOptionPane;

class SaveErrorDialog implements Runnable {

  final Throwable error;
  final LayerSaveTask saveTask;

  SaveErrorDialog(LayerSaveTask saveTask, Throwable aError) {
    this.saveTask = saveTask;
    error = aError;
  }

  @Override
  public void run() {
    // The message is the translated prefix followed by the translated message of the error's base
    // throwable.
    JOptionPane.showMessageDialog(saveTask.frame,
                                  Language.getString("Could not save: ") + Language.
                                          getString(Identity.getBaseThrowableMessage(error)),
                                  Language.getString("Error"),
                                  JOptionPane.ERROR_MESSAGE); 
  }
}
