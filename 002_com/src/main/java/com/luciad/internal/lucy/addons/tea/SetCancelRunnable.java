/*
 * Switches the action to cancel mode, with the localized "Cancel" name and cancelMode on, then
 * sets its enabled state again.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.language.Language;

class SetCancelRunnable implements Runnable {

  final AbstractTeaAction action;

  SetCancelRunnable(AbstractTeaAction action) {
    this.action = action;
  }

  public void run() {
    action.putValue("Name", Language.getString("Cancel"));
    action.cancelMode = true;
    action.setEnabled(action.isEnabled());
  }

}
