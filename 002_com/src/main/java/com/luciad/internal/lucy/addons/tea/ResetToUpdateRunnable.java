/*
 * Puts the action back in update mode, with the localized "Update" name and cancelMode off, then
 * sets its enabled state again.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.language.Language;

class ResetToUpdateRunnable implements Runnable {

  final AbstractTeaAction action;

  ResetToUpdateRunnable(AbstractTeaAction action) {
    this.action = action;
  }

  public void run() {
    action.putValue("Name", Language.getString("Update"));
    action.cancelMode = false;
    action.setEnabled(action.isEnabled());
  }

}
