package com.luciad.lucy.workspace;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.LogListener;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the warnings and errors logged while a workspace is read or written,
 * and shows them to the user when reading or writing ends.
 */

class WorkspaceLogger implements WorkspaceStatusListener, LogListener {

    /**
     * Warnings and failures are both buffered and logged. out and event go to debug and debug to
     * trace; those are never shown to the user.
     */
    private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(WorkspaceLogger.class.getName());

    /**
     * The workspace codec that is passed to the message dialog as parent.
     */
    ALcyWorkspaceCodec codec;

    /**
     * Buffer to store the messages.
     */
    private ArrayList messages = new ArrayList();

    final ILcyLucyEnv application;

    /**
     * Creates a new log listener and attaches it to the workspace
     * manager using a {@link WeakStatusForwarder weak reference}.
     */
    public WorkspaceLogger(ILcyLucyEnv aTLcyApplication, TLcyWorkspaceManager workspaceManager, ALcyWorkspaceCodec aParent ) {
        application = aTLcyApplication;
        // The registry keeps only a weak reference to this logger. The caller must hold it
        // strongly, or the forwarder removes itself once the logger is collected.
        workspaceManager.addWorkspaceManagerListener(new WeakStatusForwarder(this));
        codec = aParent;
    }

    @Override
    public void out(String msg) {
        sLogger.debug(msg);
    }


    @Override
    public void out(Object source, String msg) {
        sLogger.debug(msg);
    }


    @Override
    public void fail(String msg) {
        messages.add(msg);
        sLogger.error(msg);
    }


    @Override
    public void fail(Object source, String msg) {
        messages.add(msg);
        sLogger.error(msg);
    }


    @Override
    public void warn(String msg) {
        messages.add(msg);
        sLogger.warn(msg);
    }


    @Override
    public void warn(Object source, String msg) {
        messages.add(msg);
        sLogger.warn(msg);
    }


    @Override
    public void debug(String msg) {
        sLogger.trace(msg);
    }


    @Override
    public void debug(Object source, String msg) {
        sLogger.trace(msg);
    }


    @Override
    public void event(String msg) {
        sLogger.debug(msg);
    }


    @Override
    public void event(Object source, String msg) {
        sLogger.debug(msg);
    }

    @Override
    public void workspaceStatusChanged(WorkspaceStatus event) {
        // Start events do nothing and do not clear the buffer. Messages logged between operations
        // are therefore shown at the next end event.
        if (event.getID() == WorkspaceStatus.READ_START ||
            event.getID() == WorkspaceStatus.WRITE_START ) {
        } else if (event.getID() == WorkspaceStatus.READ_END) {
            showMessages(messages);
            messages.clear();
        } else if (event.getID() == WorkspaceStatus.WRITE_END) {
            showMessages(messages);
            messages.clear();
        }
    }

 /**
  * Shows the messages to the user in a dialog on the event dispatch thread.
  * @param aMessages an array that will be converted to a String[].
  */
    private void showMessages( List aMessages ) {

        if ( !aMessages.isEmpty() ) {

            // The messages are copied because the buffer is cleared right after this call returns.
            final String[] toShow =
                    (String[]) aMessages.toArray( new String[aMessages.size() ] );

            // The dialog is queued on the event dispatch thread and does not block the caller. An
            // empty buffer shows no dialog.
            EventQueue.invokeLater( new StatusDialogTask(this,toShow) );
        }
    }


}
