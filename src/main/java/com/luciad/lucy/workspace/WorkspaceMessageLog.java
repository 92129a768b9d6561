/*
 * Collects the warnings and errors logged while a workspace is encoded or decoded, and shows them
 * together in one warning dialog when the operation ends. Every logging method passes its text to
 * the class logger, but only fail and warn keep it in the message list. The manager holds this log
 * only through a WeakStatusForwarder, so the registration does not keep it alive. Once the log has
 * been collected, the forwarder unregisters itself at the next manager event.
 */
package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.EventQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This log listener is able to store all messages (warnings and errors) during the workspace coding operation, and presents
 * them in a message list dialog afterwards
 */
class WorkspaceMessageLog implements ILcyWorkspaceManagerListener, ILcdLogListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(WorkspaceMessageLog.class.getName());
  
  /**
   * Used only to find the dialog's parent component, which is read when the dialog is shown.
   */
  private ALcyWorkspaceCodec workspaceCodec;
  /**
   * Holds the fail and warn texts since the last end event, and is emptied right after each one.
   */
  private ArrayList messages = new ArrayList<>();
  private final ILcyLucyEnv fLucyEnv;

  public WorkspaceMessageLog(ILcyLucyEnv aLucyEnv, TLcyWorkspaceManager aWSMan, ALcyWorkspaceCodec aWSCodec) {
    fLucyEnv = aLucyEnv;
    // Registers through a weak wrapper, so the manager's listener list does not keep this log
    // reachable.
    aWSMan.addWorkspaceManagerListener(new WeakStatusForwarder(this));
    workspaceCodec = aWSCodec;
  }

  public void out(String s) {
    sLogger.debug(s);
  }

  public void out(Object o, String s) {
    sLogger.debug(s, o);
  }

  public void fail(String s) {
    messages.add(s);
    sLogger.error(s);
  }

  public void fail(Object o, String s) {
    messages.add(s);
    sLogger.error(s, o);
  }

  public void warn(String s) {
    messages.add(s);
    sLogger.warn(s);
  }

  public void warn(Object o, String s) {
    messages.add(s);
    sLogger.warn(s, o);
  }

  /**
   * Debug output is sent at trace level and is not collected.
   */
  public void debug(String s) {
    sLogger.trace(s);
  }

  public void debug(Object o, String s) {
    sLogger.trace(s, o);
  }

  public void event(String s) {
    sLogger.debug(s);
  }

  public void event(Object o, String s) {
    sLogger.debug(s, o);
  }

  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
    if (aEvent.getID() == TLcyWorkspaceManagerEvent.STARTING_WORKSPACE_DECODING) {
      // nothing to do
    } else if (aEvent.getID() == TLcyWorkspaceManagerEvent.STARTING_WORKSPACE_ENCODING) {
      // nothing to do
    } else if (aEvent.getID() == TLcyWorkspaceManagerEvent.WORKSPACE_DECODING_ENDED) {
      // Both end events show the list and then reset it. Start events leave it alone, so messages
      // logged between operations appear after the next operation ends.
      showMessageList(messages);
      messages.clear();
    } else if (aEvent.getID() == TLcyWorkspaceManagerEvent.WORKSPACE_ENCODING_ENDED) {
      showMessageList(messages);
      messages.clear();
    }
  }

  private void showMessageList(List aMessages) {
    if (!aMessages.isEmpty()) {
      // The copy is needed because the list is cleared as soon as this method returns, while the
      // dialog reads the array later on the event thread.
      final String[] messages = (String[]) aMessages.toArray(new String[aMessages.size()]);

      // The dialog is shown later on the event thread, so the ending encode or decode call is not
      // held up by it.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          TLinUserDialog.getSharedInstance(fLucyEnv).showMessageListDialog(
              workspaceCodec.getParentComponent(),
              TLcyLang.getString("Warning"),
              null,
              messages,
              -1,
              JOptionPane.WARNING_MESSAGE);
        }
      });
    }
  }

  private static class WeakStatusForwarder implements ILcyWorkspaceManagerListener {

    private WeakReference<WorkspaceMessageLog> logListenerRef;

    public WeakStatusForwarder(WorkspaceMessageLog aLogListener) {
      logListenerRef = new WeakReference<WorkspaceMessageLog>(aLogListener);
    }

    public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
      WorkspaceMessageLog log_listener = logListenerRef.get();
      if (log_listener != null) {
        log_listener.workspaceStatusChanged(aEvent);
      } else {
        // The log has been garbage collected, so the forwarder removes itself from the manager
        // that sent the event. This is allowed during the manager's loop over its listeners,
        // because that list is copy-on-write.
        Object source = aEvent.getSource();
        if (source instanceof TLcyWorkspaceManager) {
          TLcyWorkspaceManager manager = (TLcyWorkspaceManager) source;
          manager.removeWorkspaceManagerListener(this);
        }
      }
    }
  }
}
