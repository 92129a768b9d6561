/*
 * Cancels one progress entry by interrupting its thread: setRunningThread records the entry's
 * thread and sets the enabled and visible state, and a click interrupts that thread and disables
 * the action.
 */
package com.luciad.internal.samples.lucy.widgets.progress;

import com.luciad.gui.BaseAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

class CancelAction extends BaseAction {

  private final Object lock = new Object();
  /**
   * Held weakly, so the action never keeps a thread alive; once the thread is collected, get
   * returns null and a click does nothing.
   */
  private WeakReference<Thread> runningThread = new WeakReference<>(null);
  private final String progressName;
  private final ILcyLucyEnv application;

  CancelAction(String aProgressName, ILcyLucyEnv aApplication) {
    super(Language.getString("Cancel"));
    putValue("ShowActionName", false);
    progressName = aProgressName;
    application = aApplication;
    setEnabled(false);
    setVisible(false);
  }

  private void setVisible(boolean aVisible) {
    putValue("Visible", aVisible);
  }

  void setRunningThread(Thread aRunningThread, boolean aProgressIsFinished) {
    if (aProgressIsFinished) {
      // A finished entry leaves the previous thread and the enabled and visible state as they
      // were.
      return;
    }
    runningThread = new WeakReference<>(aRunningThread);
    setEnabled(aRunningThread != null && !application.getWorkspaceManager().isLocked());
    setVisible(!application.getWorkspaceManager().isLocked());
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Thread thread;
    synchronized (lock) {
      thread = runningThread.get();
    }
    if (thread != null) {
      try {
        thread.interrupt();
        // Skipped when interrupt throws, so the action then stays enabled.
        setEnabled(false);
      } catch (SecurityException ignored) {
        //Not allowed to interrupt the thread.
      }
    }
  }
}
