/*
 * Lets the user cancel a background task by interrupting the thread that reports its status.
 * statusChanged records the reporting thread when it is not the event dispatch thread, shows and
 * enables the action when a non-blocking task starts, and hides it again when the task ends.
 * actionPerformed interrupts the recorded thread. Both methods share workerThread under
 * statusLock, and every visibility or enabled change from statusChanged is queued onto the event
 * dispatch thread.
 */
package com.luciad.lucy.gui.status;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

public class TLcyInterruptTaskAction extends ALcdAction implements ILcyCustomizableRepresentationAction, ILcdStatusListener {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyInterruptTaskAction.class.getName());

  /**
   * Weak, so a finished worker can still be collected; it is read in actionPerformed and replaced
   * in statusChanged, always under statusLock.
   */
  private WeakReference<Thread> workerThread = new WeakReference<>(null);
  private final Object statusLock = new Object();
  private final ILcyLucyEnv fLucyEnv;

  public TLcyInterruptTaskAction(ILcyLucyEnv aLucyEnv) {
    super(
        TLcyLang.getString("Cancel"),
        new TLcdResizeableIcon(TLcdIconFactory.create("cancel_changes"), 12, 12));
    setShortDescription(TLcyLang.getString("Cancel"));
    fLucyEnv = aLucyEnv;
    setEnabled(false);
    setVisible(false);
  }

  private void setVisible(boolean aVisible) {
    // The "Visible" value is stored with the action's other values, so any bar showing the action
    // can react to it.
    putValue("Visible", aVisible);
  }

  private void setVisibleLater(final boolean aVisible) {
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            putValue("Visible", aVisible);
          }
        });
  }

  private void setEnabledLater(final boolean aEnabled) {
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            setEnabled(aEnabled);
          }
        });
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Thread thread;
    synchronized (statusLock) {
      // The thread is copied under the lock and interrupted outside it.
      thread = workerThread.get();
    }
    if (thread != null) {
      try {
        // This only sets the thread's interrupt flag; the task must check it itself. If a
        // SecurityException is thrown, setEnabled(false) is skipped and the action stays enabled.
        thread.interrupt();
        setEnabled(false);
      } catch (SecurityException ex) {
        if (LOGGER.isDebugEnabled())
          LOGGER.debug("Couldn't interrupt thread because of security exception: " + ex.getMessage());
      }
    }
  }

  /**
   * Invoked when the status changes.
   *
   * @param event the status event
   */
  @Override
  public void statusChanged(TLcdStatusEvent event) {
    // While a workspace is being decoded, the action is kept hidden and disabled.
    boolean isWS = fLucyEnv.getWorkspaceManager().isDecodingWorkspace();
    synchronized (statusLock) {
      // task started
      if (event.getID() == TLcdStatusEvent.START_BUSY && !event.isBlockingHint()) {
        setVisibleLater(!isWS);
      }
      // Events raised on the event dispatch thread never change the recorded worker.
      if (!EventQueue.isDispatchThread()) {
        Thread thread = Thread.currentThread();
        // The enabled state is queued only when a new thread reports, so repeated progress events
        // from the same thread add no extra updates.
        if (workerThread.get() != thread) {
          workerThread = new WeakReference<>(thread);
          setEnabledLater(!isWS);
        }
      }
      // task finished
      if (event.getID() == TLcdStatusEvent.END_BUSY && !event.isBlockingHint()) {
        setEnabledLater(false);
        setVisibleLater(false);
        // Cleared so a click after the task ends finds no thread and does nothing.
        workerThread = new WeakReference<>(null);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    return aDefaultComponent;
  }
}
