package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.NamedAction;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.samples.lucy.util.ThrowableUtil;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Opens a workspace from a set path or a file dialog after offering to save the current one.
 * OpenWorkspaceWorker performs the loading.
 */
class OpenWorkspaceAction extends NamedAction {

  static final String OPEN_WORKSPACE_THREAD_NAME = "OpenWorkspaceThread";
  private static final Logger LOGGER = LoggerFactory.getLogger(OpenWorkspaceAction.class.getName());

  final ILcyLucyEnv lucyEnv;
  private String workspacePath;
  private final SaveWorkspaceAction saveCheck;
  final boolean showProgress;
  final boolean showDialog;
  final TLcyWorkspaceAddon addon;
  private final WorkspaceDestinationChooser workspaceSelector;


  /**
   * Creates an action that shows a workspace file selection dialog.
   *
   * @param aLucyEnv   the application
   * @param aAddon     the workspace add-on
   * @param aSaveCheck determines if the current workspace should be saved according to the user before selecting a new workspace
   * @param aWorkspaceSelector selects the workspace to open when no path is set
   */
  public OpenWorkspaceAction(ILcyLucyEnv aLucyEnv, TLcyWorkspaceAddon aAddon, SaveWorkspaceAction aSaveCheck, boolean aShowDialog, WorkspaceDestinationChooser aWorkspaceSelector) {
    setName(Language.getString("Open Workspace..."));
    setShortDescription(Language.getString("Open a workspace"));
    saveCheck = aSaveCheck;
    lucyEnv = aLucyEnv;
    // Read once at construction; later preference changes do not affect this action.
    showProgress = aAddon.getPreferences().getBoolean(aAddon.getShortPrefix() + "showOpenProgressDialog", true);
    showDialog = aShowDialog;
    addon = aAddon;
    workspaceSelector = aWorkspaceSelector;
  }

  /**
   * Sets the workspace to load with this action. If a workspace is set, no file selection
   * dialog is shown and the set workspace is loaded immediately.
   *
   * @param aWorkspacePath the workspace path or null to select the workspace by dialog
   */
  public void setWorkspacePath(String aWorkspacePath) {
    workspacePath = aWorkspacePath;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    openWorkspace(TLcdAWTUtil.findParentFrame(aEvent), workspacePath);
  }

  void openWorkspace(Component aParent, String aPath) {
    List resultSet = new ArrayList<>();
    // A set path is validated before any save prompt, so an invalid file is rejected without
    // asking to save. Messages that canDecodeWorkspace adds to resultSet are shown one per line.
    if (aPath != null && !lucyEnv.getWorkspaceManager().canDecodeWorkspace(aPath, resultSet)) {
      //Allow only valid workspaces
      StringBuilder message = new StringBuilder();
      if (resultSet.isEmpty()) {
        message.append(MessageFormat.format(Language.getString("''{0}'' does not appear to be a valid workspace."), aPath));
      } else {
        for (int i = 0; i < resultSet.size(); i++) {
          message.append((String) resultSet.get(i));
          if (i < resultSet.size() - 1) {
            message.append("\n");
          }
        }
      }
      JOptionPane.showMessageDialog(aParent, message.toString(), Language.getString("Cannot open workspace"), JOptionPane.ERROR_MESSAGE);
    } else {
      Runnable toExecute = () -> {
        LoggerFactory.getLogger(getClass()).trace("Workspace saved or save not needed, opening new workspace");
        // Without a set path the file dialog opens only after the save step. Choosing no file ends
        // the action.
        String workspacePath1 = aPath == null ? workspaceSelector.selectWorkspaceSource(aParent) : aPath;
        if (workspacePath1 != null) {
          OpenWorkspaceWorker worker = new OpenWorkspaceWorker(this, workspacePath1, aParent);
          worker.start();
        }
      };
      // On SAVED_OR_SAVE_NOT_NEEDED the open runs right here. For other results it is left to
      // promptAndSave, which receives it as the callback for a save that completes later.
      SaveResult shouldOpen = saveCheck.promptAndSave(aParent, true, toExecute);
      if (shouldOpen == SaveResult.SAVED_OR_SAVE_NOT_NEEDED) {
        toExecute.run();
      }
    }
  }

  /**
   * Decodes on the calling thread and returns the failure instead of throwing; null means success.
   * Dialog work goes through TLcdAWTUtil.invokeAndWait.
   */
  static Exception loadWorkspaceInBackground(ILcyLucyEnv lucyEnv, String workspace, Component parentComponent, boolean showProgress, boolean addToRecent, TLcyWorkspaceAddon addon) {
    // The one-element arrays let the Runnables hand the panel and dialog back to this method.
    final WorkspaceStatusPanel[] statusHolder = new WorkspaceStatusPanel[1];
    statusHolder[0] = null;
    final JDialog[] frameHolder = new JDialog[1];
    frameHolder[0] = null;
    final Exception[] exceptionHolder = new Exception[1];
    exceptionHolder[0] = null;


    if (showProgress) {
      // Outside the try, so a failure while building the dialog reaches the caller as an
      // exception.
      TLcdAWTUtil.invokeAndWait(new LoadingDialogSetup(statusHolder, lucyEnv, parentComponent, frameHolder));
    }
    try {
      TLcyWorkspaceManager codecRegistry = lucyEnv.getWorkspaceManager();
      // Set before decoding so dialogs raised by the codec use this parent.
      codecRegistry.getWorkspaceCodec().setParentComponent(parentComponent);
      if (showProgress) {
        //Pack, center and show the progress dialog on the event dispatch thread.
        final JDialog loadingFrame = frameHolder[0];
        Exception invokeAndWaitException = invokeAndWaitSafely(new PackAndShowDialog(loadingFrame));
        if (invokeAndWaitException != null) {
          throw invokeAndWaitException;
        }
      }
      codecRegistry.decodeWorkspace(workspace);
      if (addToRecent) {
        // Reached only when decoding did not throw, so only loaded workspaces enter the recent
        // list.
        addon.addToRecentWorkspaces(workspace);
      }
      return exceptionHolder[0];
    } catch (Exception e) {
      exceptionHolder[0] = e;
      return exceptionHolder[0];
    } finally {
      //Clean up the progress dialog
      if (showProgress) {
        final WorkspaceStatusPanel statusPanel = statusHolder[0];
        final JDialog frame = frameHolder[0];
        CloseLoadingDialog closeDialog = new CloseLoadingDialog(statusPanel, frame);
        Exception invokeAndWaitException = invokeAndWaitSafely(closeDialog);
        //When an exception occurs in the loading process, that exception should have priority to be thrown.
        if (invokeAndWaitException != null && exceptionHolder[0] == null) {
          exceptionHolder[0] = invokeAndWaitException;
        }
      }
    }
  }

  /**
   * Turns a RuntimeException from the runnable into a return value; null means it finished
   * normally.
   */
  private static Exception invokeAndWaitSafely(Runnable toRun) {
    try {
      TLcdAWTUtil.invokeAndWait(toRun);
      return null;
    } catch (RuntimeException e) {
      return e;
    }
  }

  /**
   * Displays a message showing the result of an open workspace action.
   */
  static void reportLoadResult(Object source, Exception exception, ALcyWorkspaceCodec workspaceCodec, String workspacePath, Component parentComponent, ILcyLucyEnv lucyEnv) {
    // Success logs at debug level and sends an INFO status. A WorkspaceException only
    // sends a canceled status. Any other failure is logged as an error and shown in a dialog with
    // the base cause's message.
    if (exception == null) {
      String workspaceOpenText = Language.getString("Workspace successfully loaded from ''{0}''");
      MessageFormat form = new MessageFormat(workspaceOpenText);
      String message = form.format(new Object[]{workspacePath});
      workspaceCodec.getLogListener().debug(source, message);
      StatusEvent.sendMessage(workspaceCodec.getStatusListener(), source, message, MessageType.INFO);
    } else {
      if (exception instanceof WorkspaceException) {
        StatusEvent.sendMessage(workspaceCodec.getStatusListener(), source, Language.getString("Loading workspace canceled"), MessageType.INFO);
      } else {
        LOGGER.error(exception.getMessage(), source, exception);
        FileDialogs fileDialogs = FileDialogs.getInstance(lucyEnv);
        fileDialogs.showMessage(parentComponent,
                                Language.getString("Opening workspace failed:") + "\n" + ThrowableUtil.getBaseThrowableMessage(exception),
                                Language.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

}
