/*
 * Saves the current workspace, either from the action on a worker thread or synchronously when the
 * open action asks to save changes first. saveWorkspace asks the selector for a destination and
 * then calls encodeWorkspace. encodeWorkspace writes the workspace, adds it to the recent list and
 * returns any failure as a value. reportSaveResult turns that value into a status message or an
 * error dialog. confirmSaveBeforeClose uses the synchronous path so it knows the outcome before
 * answering.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

class SaveWorkspaceAction extends ALcdAction {

  static final String SAVE_THREAD_NAME = "SaveWorkspaceThread";

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SaveWorkspaceAction.class.getName());
  private final ILcyLucyEnv fLucyEnv;
  /**
   * In SAVE the current storage name is passed to the selector as a suggestion; in SAVE_AS null is
   * passed instead.
   */
  private final SaveMode mode;
  private final TLcyWorkspaceAddon workspaceAddon;
  private final WorkspaceSelector backEnd;

  enum SaveMode {
    SAVE,
    SAVE_AS
  }


  SaveWorkspaceAction( ILcyLucyEnv aLucyEnv, TLcyWorkspaceAddon aWorkspaceAddon, SaveMode aMode, WorkspaceSelector aBackend ) {
    backEnd = aBackend;
    setName( TLcyLang.getString( "Save Workspace" ) );
    setShortDescription( TLcyLang.getString( "Save the current workspace" ) );

    fLucyEnv = aLucyEnv;
    workspaceAddon = aWorkspaceAddon;
    mode = aMode;
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    Component parent = TLcdAWTUtil.findParentFrame( aEvent );
    // True starts a background save, so this returns at once and the boolean result is ignored.
    saveWorkspace( parent, true );
  }

  /**
   * Returns null to let the caller go on and a non-null reason to stop it. OpenWorkspaceAction
   * only tests the result for null.
   */
  public String confirmSaveBeforeClose(Component aParent) {
    if ( fLucyEnv.getWorkspaceManager().isWorkspaceChanged() ) {
      String message = TLcyLang.getString( "The current workspace has changed.  Save changes ?" );
      String title = TLcyLang.getString( "Workspace changed" );

      // show confirm dialog
      TLinUserDialog userDialog = TLinUserDialog.getSharedInstance(fLucyEnv);
      // Any answer other than yes or no, such as cancel or closing the dialog, is treated as
      // cancel further down.
      int result = userDialog.showConfirmDialog( aParent, message, title, JOptionPane.YES_NO_CANCEL_OPTION );

      // answer no => continue without saving
      if ( result == JOptionPane.NO_OPTION ) {
        return null;
      }

      // answer cancel => stop closing
      if ( result != JOptionPane.YES_OPTION ) {
        return "User canceled closing";
      }

      // answer yes => save
      boolean finished = saveWorkspace( aParent, false );
      if ( !finished ) {
        return "Workspace saving not finished due to exception or user canceled";
      }
    }

    return null;
  }

  /**
   * Returns true when a background save was started (its outcome is still unknown) or a
   * synchronous save succeeded. Returns false when no destination was chosen or the synchronous
   * save failed.
   */
  private boolean saveWorkspace( Component aParent, boolean aSaveOnSeparateThread ) {
    TLcyWorkspaceManager workspaceManager = fLucyEnv.getWorkspaceManager();

    ALcyWorkspaceCodec workspaceCodec = workspaceManager.getWorkspaceCodec();
    String workspaceStorageName = mode == SaveMode.SAVE_AS ? null : workspaceManager.getWorkspaceCodec().getWorkspaceStorageName();
    String pathToSaveTo = backEnd.selectWorkspaceDestination(workspaceStorageName, aParent);

    if (pathToSaveTo != null) {
      if ( aSaveOnSeparateThread ) {
        new SaveWorkspaceTask( workspaceManager, pathToSaveTo, workspaceCodec, aParent ).start();
        return true;
      }
      else {
        Exception exception = encodeWorkspace( workspaceManager, pathToSaveTo, workspaceCodec, aParent );
        reportSaveResult( exception, pathToSaveTo, workspaceCodec, aParent );
        return exception == null;
      }
    }
    return false;
  }

  private Exception encodeWorkspace( TLcyWorkspaceManager aWSMan, String aDestName, ALcyWorkspaceCodec aWSCodec, Component aParent ) {
    try {
      // When the manager cannot encode to this destination, an IOException naming it is returned,
      // not thrown, and reported like any other failure.
      if ( aWSMan.canEncodeWorkspace( aDestName ) ) {
        aWSCodec.setParentComponent( aParent );
        aWSMan.encodeWorkspace( aDestName );
        // Only a completed encode is added to the recent list.
        workspaceAddon.addRecentWorkspace( aDestName );
        return null;
      }
      else {
        return new IOException( "Can't encode workspace to file[" + aDestName + "]" );
      }
    }
    catch ( Exception exception ) {
      // Aborts arrive here as TLcyWorkspaceAbortedException and are reported as a cancel, not an
      // error.
      return exception;
    }
  }

  /**
   * Mirrors OpenWorkspaceAction.reportLoadResult, except that success is logged at trace level and
   * the error dialog shows the base throwable's message.
   */
  private void reportSaveResult( Exception aException, String aDestName, ALcyWorkspaceCodec aWSCodec, Component aParent ) {
    if ( aException == null ) {
      String ws_ok_message = TLcyLang.getString( "Workspace successfully saved to ''{0}''" );
      MessageFormat message_format = new MessageFormat( ws_ok_message );
      String message = message_format.format( new Object[] { aDestName } );
      LOGGER.trace( message );
      TLcdStatusEvent.sendMessage( aWSCodec.getStatusListener(), this, message, TLcdStatusEvent.Severity.INFO );
    }
    else if ( aException instanceof TLcyWorkspaceAbortedException ) {
      // Saving workspace was canceled. Notify user that saving was canceled.
      TLcdStatusEvent.sendMessage( aWSCodec.getStatusListener(), this, TLcyLang.getString( "Saving workspace canceled" ), TLcdStatusEvent.Severity.INFO );
    }
    else {
      String base_message = TLcyLang.getString( "Saving workspace failed:" );
      LOGGER.error( aException.getMessage(), aException );
      JOptionPane.showMessageDialog( aParent, base_message + "\n" + TLinExceptionUtil.getBaseThrowable( aException ).getMessage(), TLcyLang.getString( "Error" ), JOptionPane.ERROR_MESSAGE );
    }
  }

  /**
   * Worker task that encodes in construct and reports in finished, using the destination chosen
   * before the task started.
   */
  private class SaveWorkspaceTask extends SwingWorker2 {

    private final TLcyWorkspaceManager workspaceManager;
    private final String destinationName;
    private final ALcyWorkspaceCodec workspaceCodec;
    private final Component parent;
    
    public SaveWorkspaceTask( TLcyWorkspaceManager aWWMan, String aDestName, ALcyWorkspaceCodec aWSCodec, Component aParent ) {
      super( SAVE_THREAD_NAME );
      workspaceManager = aWWMan;
      destinationName = aDestName;
      workspaceCodec = aWSCodec;
      parent = aParent;
    }

    @Override
    public Object construct() {
      return encodeWorkspace( workspaceManager, destinationName, workspaceCodec, parent );
    }

    @Override
    public void finished() {
      Exception exception = (Exception)get();
      reportSaveResult( exception, destinationName, workspaceCodec, parent );
    }

  }

}
