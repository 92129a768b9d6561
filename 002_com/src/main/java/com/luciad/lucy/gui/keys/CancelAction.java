/*
 * Lets the user interrupt a running non-blocking task. statusChanged shows the action when such a
 * task starts (ID 1), records the first reporting non-dispatch thread through a weak reference and
 * enables the action, and on a non-blocking stop (ID 2) disables, hides and forgets it, posting
 * each change to the event queue. actionPerformed interrupts the recorded thread.
 */
package com.luciad.lucy.gui.keys;

import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ResizedIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

/**
 * Action that allows the user to cancel the running action.
 *
 */
public class CancelAction extends BaseAction implements ILcyCustomizableRepresentationAction, StatusListener {

  private static final Logger LOG = LoggerFactory.getLogger(CancelAction.class.getName());

  /**
   * Held weakly so a finished worker can be collected; get() then returns null, as it also does
   * after a stop event clears it.
   */
  private WeakReference<Thread> workerThread = new WeakReference<Thread>(null);
  /**
   * Guards workerThread between the worker threads that send status events and the dispatch thread
   * that runs actionPerformed.
   */
  private final Object LOCK = new Object();

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new cancel action for a toolbar button.
   */
  public CancelAction(ILcyLucyEnv aLucyEnv) {
    super(Language.getString("Cancel"),
        new ResizedIcon(TLcdIconFactory.loadIcon("cancel_changes"), 12, 12));
    setShortDescription(Language.getString("Cancel"));
    fLucyEnv = aLucyEnv;
    setEnabled(false);
    setVisible(false);
  }

  @SuppressWarnings("deprecation")
  private void setVisible(boolean aVisible) {
    putValue("Visible", aVisible);
  }

  @SuppressWarnings("deprecation")
  private void showLater(boolean aVisible) {
    EventQueue.invokeLater(new SetVisibleTask(this, aVisible));
  }

  @SuppressWarnings("deprecation")
  private void enableLater(boolean aEnable) {
    EventQueue.invokeLater(new SetEnabledTask(this, aEnable));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Thread thread;
    synchronized (LOCK) {
      thread = workerThread.get();
    }
    if (thread != null) {
      try {
        thread.interrupt();
        // Disabled only after interrupt succeeds; on a SecurityException the action stays enabled
        // and only a debug message is logged.
        setEnabled(false);
      } catch (SecurityException ex) {
          if (LOG.isDebugEnabled()) LOG.debug("Couldn't interrupt thread because of security exception: " + ex.getMessage());
      }
    }
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    // Decides both visibility and enablement: cancelling is offered only while the workspace
    // manager reports it is not editable.
    boolean canCancel = !fLucyEnv.getWorkspaceManager().isEditable();

    synchronized (LOCK) {
      // show when a non-blocking action starts (ID 1)
      if (aEvent.getID() == 1 && !aEvent.isBlocking()) {
        showLater(canCancel);
      }

      // store the worker thread and enable if this is the first event in a new thread
      if (!EventQueue.isDispatchThread()) {
        Thread thread = Thread.currentThread();
        // Compared by identity, so repeated events from the same worker post no further enable
        // task; only the first event from a new thread does.
        if (workerThread.get() != thread) {
          workerThread = new WeakReference<Thread>(thread);
          enableLater(canCancel);
        }
      }

      // turn off when a non-blocking action stops (ID 2)
      if (aEvent.getID() == 2 && !aEvent.isBlocking()) {
        enableLater(false);
        showLater(false);
        // After this reset, the next event from any worker thread counts as new and enables the
        // action again.
        workerThread = new WeakReference<Thread>(null);
      }
    }
  }

  @Override
  public Component customizeRepresentation(Component aComponent, ILcdAction aAction, ILcyActionBar aActionBar) {
    return aComponent;
  }
}
