/*
 * Action that empties an ErrorLog and is enabled only while the log holds at least one record. It
 * listens for log changes and recomputes its enabled state on the AWT event thread.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.gui.ALcdAction;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

final class ClearLogAction extends ALcdAction {

  private final ErrorLog errorLog;

  ClearLogAction(ErrorLog aLogger, String aShortPrefix) {
    errorLog = aLogger;
    putValue("LuciadMapActionID", aShortPrefix + "ClearLogAction");
    // handle enable-state
    errorLog.addChangeListener(new ILcdChangeListener() {
      @Override
      public void stateChanged(TLcdChangeEvent aChangeEvent) {
        // ErrorLog notifies on whichever thread added or cleared records, so the enabled state is
        // refreshed later on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            refreshEnabled();
          }
        });
      }
    });
    // Sets the initial state, because the listener only reacts to later changes.
    refreshEnabled();
  }

  private void refreshEnabled() {
    setEnabled(errorLog.size() > 0);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    errorLog.clear();
  }
}
