/*
 * Clears the log buffer. The action keeps its enabled state in step with the buffer, enabled only
 * while the buffer holds records.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.gui.ALuciadAction;

import java.awt.event.ActionEvent;

/**
 * Action to delete all entries from the log view.
 */
final class ClearLogAction extends ALuciadAction {

  private final LogRecordBuffer logBuffer;

  ClearLogAction(LogRecordBuffer aLogBuffer, String aShortPrefix) {
    logBuffer = aLogBuffer;
    putValue("LuciadMapActionID", aShortPrefix + "ClearLogAction");

    // The listener is registered first and updateEnabled is then called, so the state is right at
    // once instead of after the first buffer change.
    logBuffer.addChangeListener(new LogChangeListener(this));
    updateEnabled();
  }

  final void updateEnabled() {
    setEnabled(logBuffer.size() > 0);
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    logBuffer.clear();
  }

}
