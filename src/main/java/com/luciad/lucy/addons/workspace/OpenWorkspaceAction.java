/*
 * Opens a workspace in stages. openWorkspace rejects a named source that the workspace manager
 * says it cannot decode, lets the save action offer to save a changed workspace, asks the selector
 * for a source when none was given, and then starts a worker task. The task runs loadWorkspace
 * away from the caller's thread. loadWorkspace can show a non-modal progress dialog, decodes the
 * workspace, and records it in the recent list, returning any failure instead of throwing it. When
 * the task finishes, reportLoadResult turns that result into a status message, a cancel notice or
 * an error dialog.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Swing action that opens the source set by setWorkspaceSource, or a source the user picks through
 * the selector when none is set.
 */
class OpenWorkspaceAction extends ALcdAction {

  static final String OPEN_THREAD_NAME = "OpenWorkspaceThread";

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(OpenWorkspaceAction.class.getName());
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Source used by actionPerformed; null means the selector is asked after the save prompt.
   */
  private String workspaceSource;
  private final SaveWorkspaceAction saveAction;
  /**
   * Read once from the add-on preferences at construction, so later preference changes do not
   * affect this action.
   */
  private final boolean showProgressDialog;
  private final boolean registerInRecentList;
  private final TLcyWorkspaceAddon workspaceAddon;
  private final WorkspaceSelector backEnd;

  public OpenWorkspaceAction(ILcyLucyEnv aLucyEnv,
                             TLcyWorkspaceAddon aWorkspaceAddOn,
                             SaveWorkspaceAction aSaveWorkspaceAction,
                             boolean aRegisterInRecentList,
                             WorkspaceSelector aBackEnd) {
    setName( TLcyLang.getString( "Open Workspace..." ) );
    setShortDescription( TLcyLang.getString( "Open a workspace" ) );

    saveAction = aSaveWorkspaceAction;
    fLucyEnv = aLucyEnv;

    // The key is the add-on's short prefix followed by "showOpenProgressDialog", with true passed
    // as the fallback value.
    showProgressDialog = aWorkspaceAddOn.getPreferences().getBoolean(aWorkspaceAddOn.getShortPrefix()+"showOpenProgressDialog", true);
    registerInRecentList = aRegisterInRecentList;
    workspaceAddon = aWorkspaceAddOn;
    backEnd = aBackEnd;
  }

  public void setWorkspaceSource( String aWorkspaceSourceName ) {
    workspaceSource = aWorkspaceSourceName;
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    // The stored source may be null, which makes openWorkspace ask the selector.
    openWorkspace(TLcdAWTUtil.findParentFrame( aEvent ), workspaceSource);
  }

  void openWorkspace( Component aParent, String aSourceOrNull ) {
    List<String> failReasons = new ArrayList<String>();
    // Only a source that is already known is checked here; a source chosen through the selector
    // later is not checked before loading.
    if (aSourceOrNull != null && !fLucyEnv.getWorkspaceManager().canDecodeWorkspace(aSourceOrNull, failReasons)) {
      StringBuilder message = new StringBuilder();
      // Generic message for when the manager gave no reasons; the doubled quotes in the pattern
      // produce literal quotes, so "a.lws" gives 'a.lws' does not appear to be a valid workspace.
      if (failReasons.isEmpty()) {
        message.append( new MessageFormat( TLcyLang.getString( "''{0}'' does not appear to be a valid workspace.") ).format( new Object[] { aSourceOrNull } ) );
      }
      else {
        // Reasons are joined with newlines and none is added after the last, so reasons "x" and
        // "y" become "x\ny".
        for (int i = 0; i < failReasons.size(); i++) {
          String reason = failReasons.get(i);
          message.append(reason);
          if (i < failReasons.size() - 1) {
            message.append("\n");
          }
        }
      }
      JOptionPane.showMessageDialog(aParent, message.toString(), TLcyLang.getString("Cannot open workspace"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Null means the workspace was unchanged, the user answered no, or the save succeeded; any
    // other value stops the open before any source is chosen.
    String error = saveAction.confirmSaveBeforeClose( aParent );
    
    // The returned message is not shown to the user.
    if ( error != null ) {
      return;
    }    

    // Asking for a source comes after the save prompt, so the user decides about unsaved changes
    // before picking a file.
    if ( aSourceOrNull == null ) {
      aSourceOrNull = backEnd.selectWorkspaceSource(aParent);
    }

    // A null from the selector means no source was chosen, and nothing more happens.
    if ( aSourceOrNull != null ) {
      new OpenWorkspaceTask( aSourceOrNull, aParent ).start();
    }
  }

  /**
   * Returns null on success, or the exception raised while showing the dialog or decoding. Dialog
   * work is sent to the event thread with invokeAndWait, and decoding runs on the calling thread.
   * One-element arrays let the anonymous Runnables write back values that the outer code reads.
   */
  static Exception loadWorkspace( final ILcyLucyEnv aLucyEnv,
                                   final String aSourceName,
                                   final  Component aParentComponent,
                                   final boolean aShowProgressDialog,
                                   final boolean aRegisterInRecentList,
                                   final TLcyWorkspaceAddon aWorkspaceAddon ) {
    final WorkspaceProgressPanel[] progressPanel = { null };
    final JDialog[] dialog = { null };
    final Exception[] exception = new Exception[] { null };

    if ( aShowProgressDialog ) {
      // The dialog is built synchronously, so dialog[0] and progressPanel[0] exist before the try
      // block uses them. setup swaps the codec's status listener, and the finally block swaps it
      // back.
      TLcdAWTUtil.invokeAndWait( new Runnable() {
        @Override
        public void run() {
          progressPanel[0] = new WorkspaceProgressPanel( aLucyEnv );
          progressPanel[0].setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
          progressPanel[0].setup();

          final Frame parentFrame = TLcdAWTUtil.findParentFrame( aParentComponent );
          String dialogTitle = TLcyLang.getString( "Opening Workspace" );
          // A modal dialog's setVisible(true) would block until the dialog closed, which would
          // keep invokeAndWait from returning and stop decoding from starting.
          boolean modal = false;
          // With a parent frame, the dialog uses that frame's graphics configuration so it opens
          // on the same screen.
          if ( parentFrame != null ) {
            dialog[0] = new JDialog( parentFrame, dialogTitle, modal, parentFrame.getGraphicsConfiguration() );
          }
          else {
            dialog[0] = new JDialog( parentFrame, dialogTitle, modal );
          }
          // The user cannot close the dialog; only the finally block hides it.
          dialog[0].setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
          dialog[0].getContentPane().setLayout( new BorderLayout() );
          dialog[0].getContentPane().add( progressPanel[0] );
        }
      } );
    }

    try {
      TLcyWorkspaceManager workspaceManager = aLucyEnv.getWorkspaceManager();
      final ALcyWorkspaceCodec workspaceCodec = workspaceManager.getWorkspaceCodec();
      // Set before decoding so the codec has the current parent component during decodeWorkspace.
      workspaceCodec.setParentComponent( aParentComponent );

      if ( aShowProgressDialog ) {
        final JDialog runnableDialog = dialog[0];
        Exception runtimeException = invokeAndCatch( new Runnable() {
          @Override
          public void run() {
            runnableDialog.pack();
            TLcdAWTUtil.centerWindow( runnableDialog );
            runnableDialog.setVisible( true );
          }
        } );

        if ( runtimeException != null ) {
          // Rethrowing sends a failure from showing the dialog to the catch block, so decoding is
          // skipped and the failure is returned.
          throw runtimeException;
        }
      }

      workspaceManager.decodeWorkspace( aSourceName );

      // Reached only when decodeWorkspace did not throw, so failed or aborted loads never enter
      // the recent list.
      if ( aRegisterInRecentList ) {
        aWorkspaceAddon.addRecentWorkspace( aSourceName );
      }
      // exception[0] is still null at this point, so success returns null.
      return exception[0];
    }
    catch ( Exception aException ) {
      // This also catches TLcyWorkspaceAbortedException, which reportLoadResult reports as a
      // cancel rather than an error.
      exception[0] = aException;
      return exception[0];
    }
    finally {
      // Runs on every path out of the try block, so the codec's previous status listener is
      // restored and the dialog hidden whether decoding succeeded, failed or was aborted.
      if ( aShowProgressDialog ) {
        final WorkspaceProgressPanel runnableProgressPanel = progressPanel[0];
        final JDialog runnableDialog = dialog[0];
        Exception runtimeException = invokeAndCatch( new Runnable() {
          @Override
          public void run() {
            runnableProgressPanel.teardown();
            runnableDialog.setVisible( false );
          }
        } );

        if ( runtimeException != null && exception[0] == null ) {
          exception[0] = runtimeException;
        }
      }
    }
  }

  /**
   * Runs the runnable on the event thread and waits for it; a RuntimeException it throws is
   * returned instead of propagated, and null means it completed.
   */
  private static Exception invokeAndCatch( Runnable aRunnable ) {
    try {
      TLcdAWTUtil.invokeAndWait( aRunnable );
      return null;
    }
    catch ( RuntimeException e ) {
      return e;
    }
  }

  /**
   * Three outcomes. Null logs a debug message and sends an INFO status with the source name. An
   * abort sends an INFO cancel notice. Any other exception is logged as an error and shown in a
   * dialog.
   */
  static void reportLoadResult( Object aCaller, Exception aException, ALcyWorkspaceCodec aWSCodec, String aSourceName, Component aParentComponent ) {
    if ( aException == null ) {
      String ws_ok_message = TLcyLang.getString( "Workspace successfully loaded from ''{0}''" );
      MessageFormat message_format = new MessageFormat( ws_ok_message );
      String message = message_format.format( new Object[] { aSourceName } );
      aWSCodec.getLogListener().debug( aCaller, message );
      TLcdStatusEvent.sendMessage( aWSCodec.getStatusListener(), aCaller, message, TLcdStatusEvent.Severity.INFO );
    }
    else if ( aException instanceof TLcyWorkspaceAbortedException ) {
      // Loading workspace was canceled. Notify user that loading was canceled.
      TLcdStatusEvent.sendMessage( aWSCodec.getStatusListener(), aCaller, TLcyLang.getString( "Loading workspace canceled" ), TLcdStatusEvent.Severity.INFO );
    }
    else {
      LOGGER.error( aException.getMessage(), aCaller, aException );
      // The dialog shows the root cause's message rather than the message of the outermost
      // exception.
      JOptionPane.showMessageDialog( aParentComponent, TLcyLang.getString( "Opening workspace failed:" ) + "\n" + ExceptionFormatter.getRootCauseMessage( aException ), TLcyLang.getString( "Error" ), JOptionPane.ERROR_MESSAGE );
    }
  }

  /**
   * Worker task that runs loadWorkspace with this action's settings in construct and passes the
   * result to reportLoadResult in finished.
   */
  private class OpenWorkspaceTask extends SwingWorker2 {

    private final String sourceName;
    private final Component parent;

    public OpenWorkspaceTask( String aSourceName, Component aParent ) {
      super( OPEN_THREAD_NAME );
      sourceName = aSourceName;
      parent = aParent;
    }

    @Override
    public Object construct() {
      return loadWorkspace( fLucyEnv, sourceName, parent, showProgressDialog, registerInRecentList, workspaceAddon );
    }

    @Override
    public void finished() {
      // get() yields construct's return value, which is null or an Exception from loadWorkspace,
      // so the cast holds.
      Exception exception = (Exception)get();
      reportLoadResult( OpenWorkspaceAction.this, exception, fLucyEnv.getWorkspaceManager().getWorkspaceCodec(), sourceName, parent );
    }
  }

}
