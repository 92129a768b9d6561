package com.luciad.lucy.addons.workspace;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.util.ThrowableUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Saves the workspace to a (new) file.
 */
class SaveWorkspaceAction extends ALcdAction {

  static final String SAVE_THREAD_NAME = "SaveWorkspaceThread";

  private static final Logger LOGGER = LoggerFactory.getLogger(SaveWorkspaceAction.class.getName());
  private final TLcyWorkspaceAddon addon;
  private final ILcyLucyEnv application;
  private final WorkspaceDestinationChooser destinationChooser;
  private final SaveMode saveMode;

  SaveWorkspaceAction(ILcyLucyEnv aApp, TLcyWorkspaceAddon aAddon, SaveMode aSaveMode, WorkspaceDestinationChooser aDestinationChooser) {
    destinationChooser = aDestinationChooser;
    setName(Language.getString("Save Workspace"));
    setShortDescription(Language.getString("Save the current workspace"));
    application = aApp;
    addon = aAddon;
    saveMode = aSaveMode;
  }

  /**
   * Saves the workspace to a destination selected by the user.
   *
   * @param aEvent The action event.
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Component parent = TLcdAWTUtil.findParentFrame(aEvent);
    // Menu or toolbar use always saves asynchronously, with no finish runnable.
    save(parent, true, null);
  }

  /**
   * First ask the user whether to save the changes or not and then possibly save.
   *
   * @param aParent The parent component for dialogs.
   * @param aAsync  Indicates whether the save action occurs asynchronously or not.
   * @param aFinishRunnable An optional runnable that will run after saving the workspace.
   * @return the outcome of the save operation.
   */
  SaveResult promptAndSave(Component aParent, boolean aAsync, final Runnable aFinishRunnable) {
    // An unchanged workspace counts as saved without asking the user.
    if (application.getWorkspaceManager().isWorkspaceChanged()) {
      String question = Language.getString("The current workspace has changed.  Save changes ?");
      String title = Language.getString("Workspace changed");
      int result = FileDialogs.getInstance(application).showConfirm(aParent, question, title, JOptionPane.YES_NO_CANCEL_OPTION);
      switch (result) {
      case JOptionPane.YES_OPTION:
        return save(aParent, aAsync, aFinishRunnable);
      case JOptionPane.NO_OPTION:
        return SaveResult.SAVED_OR_SAVE_NOT_NEEDED;
      // Any answer other than yes or no, including cancel, aborts the caller's operation.
      default:
        return SaveResult.CANCELED_OR_ERROR;
      }
    }
    return SaveResult.SAVED_OR_SAVE_NOT_NEEDED;
  }

  /**
   * Saves the workspace after asking the user for a destination.
   *
   * @param aParent The parent component for dialogs.
   * @param aAsync  Indicates whether the save action occurs asynchronously or not.
   * @param aFinishRunnable An optional runnable that will run after saving the workspace.
   * @return the outcome of the save operation.
   */
  private SaveResult save(Component aParent, boolean aAsync, final Runnable aFinishRunnable ) {
    final TLcyWorkspaceManager registry = application.getWorkspaceManager();
    final ALcyWorkspaceCodec codec = registry.getWorkspaceCodec();
    // Save-as passes null so the chooser does not offer the current storage name; a plain save
    // offers it.
    String currentDestination = ( saveMode==SaveMode.SAVE_AS ) ? null : registry.getWorkspaceCodec().getWorkspaceStorageName();
    String destination = destinationChooser.selectWorkspaceDestination(currentDestination, aParent);
    // A null destination means the user dismissed the chooser, which is reported as canceled.
    if (destination != null) {
      if (aAsync) {
        // The worker takes over reporting and the finish runnable, so this returns before the save
        // ends.
        new SaveWorkspaceWorker(this, registry, destination, codec, aParent, aFinishRunnable).start();
        return SaveResult.ASYNC_SAVE;
      } else {
        Exception error = saveToFile(registry, destination, codec, aParent);
        reportResult(error, destination, codec, aParent);
        return error == null ? SaveResult.SAVED_OR_SAVE_NOT_NEEDED : SaveResult.CANCELED_OR_ERROR;
      }
    } else {
      return SaveResult.CANCELED_OR_ERROR;
    }
  }

  /**
   * Returns the failure instead of throwing so both the synchronous and asynchronous paths can
   * report it the same way; null means success. Only a completed write adds the destination to the
   * recent workspaces.
   */
  private Exception saveToFile(TLcyWorkspaceManager aRegistry, String aDestination, ALcyWorkspaceCodec aCodec, Component aParent) {
    try {
      // When the registry rejects the destination, nothing is written and an IOException is
      // returned, not thrown.
      if (aRegistry.canEncodeWorkspace(aDestination)) {
        // Set before writing so that dialogs the codec shows during the write use this parent.
        aCodec.setParentComponent(aParent);
        aRegistry.encodeWorkspace(aDestination);
        addon.addToRecentWorkspaces(aDestination);
        return null;
      } else {
        return new IOException("Can't encode workspace to file[" + aDestination + "]");
      }
    } catch (Exception e) {
      return e;
    }
  }

  /**
   * A cancel only produces a status message. Any other failure is logged and shown in an error
   * dialog.
   */
  private void reportResult(Exception aError, String aDestination, ALcyWorkspaceCodec aCodec, Component aParent) {
    if (aError == null) {
      // No error occurred, give feedback to the user
      String msg = Language.getString("Workspace successfully saved to ''{0}''");
      msg = new MessageFormat(msg).format(new Object[] {aDestination});
      LOGGER.trace(msg);
      StatusEvent.fireStatusEvent(aCodec.getStatusListener(), this, msg, MessageType.INFO);
    } else if (aError instanceof WorkspaceException) {
      StatusEvent.fireStatusEvent(aCodec.getStatusListener(), this, Language.getString("Saving workspace canceled"), MessageType.INFO);
    } else {
      String msg = Language.getString("Saving workspace failed:");
      LOGGER.error(aError.getMessage(), aError);
      // The dialog shows the message of the root cause, not of the outermost wrapper.
      JOptionPane.showMessageDialog(aParent, msg + "\n" + ThrowableUtil.getBaseThrowable(aError).getMessage(),
                                    Language.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }
  }

}
