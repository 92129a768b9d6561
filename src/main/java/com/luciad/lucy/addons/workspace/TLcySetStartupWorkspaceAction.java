package com.luciad.lucy.addons.workspace;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdStatusEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * <p>Sets the current workspace as the workspace to be loaded at application startup.</p>
 *
 * <p>Given a workspace is loaded, this action brings up a confirmation dialog giving the user the
 * option to set this workspace as the workspace to be loaded at application startup, cancel the action,
 * or restore the original workspace.</p>
 */
class TLcySetStartupWorkspaceAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;
  private String initialWorkspace = "";

  /**
   * Creates a new {@code TLcySetStartupWorkspaceAction} for the given environemnt. The passed in initial workspace
   * is used for the original workspace option when showing a confirmation dialog.
   * @param aLucyEnv a lucy environment
   * @param aInitialWorkspace the initial workspace to be loaded at startup
   */
  public TLcySetStartupWorkspaceAction(ILcyLucyEnv aLucyEnv, String aInitialWorkspace) {
    // The label and tooltip go through TLcyLang, so both are looked up as translation keys.
    super(TLcyLang.getString("Set startup workspace..."));
    setShortDescription(TLcyLang.getString("Loads the current workspace when the application is started"));
    fLucyEnv = aLucyEnv;
    // This is the fallback path after placeholder resolution. It is only used for the message
    // shown after "Restore original".
    initialWorkspace = aInitialWorkspace;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    Frame parent = TLcdAWTUtil.findParentFrame(aActionEvent);
    String last_ws = fLucyEnv.getWorkspaceManager().
                                 getWorkspaceCodec().
                                 getWorkspaceStorageName();
    // A null or empty storage name counts as "nothing loaded". The user gets an error and no
    // preference is touched.
    if (last_ws == null || last_ws.isEmpty()) {
      showNoWorkspaceError(parent);
      return;
    }
    else {
      Result result = confirmDefaultWorkspace(parent, last_ws);
      // Anything other than the two accepting answers counts as a cancel, including closing the
      // dialog. Nothing is stored and no status message is sent.
      if ((result != Result.CONFIRMED) && (result != Result.RESTORE_ORIGINAL)) {
        return;
      } else {
        String workspace = last_ws;
        // Restoring removes the user-defined key instead of writing the original path. The next
        // startup then finds no user-defined workspace and falls back.
        if(result == Result.RESTORE_ORIGINAL) {
          workspace = initialWorkspace;
          fLucyEnv.retrieveAddOnByClass(TLcyWorkspaceAddon.class).
              getPreferencesTool().getUserPreferences().remove(TLcyWorkspaceAddon.DEFAULT_WORKSPACE_KEY);
        } else {
          fLucyEnv.retrieveAddOnByClass(TLcyWorkspaceAddon.class).
              getPreferencesTool().getUserPreferences().
              putString(TLcyWorkspaceAddon.DEFAULT_WORKSPACE_KEY, workspace);
        }
        // The doubled quotes are MessageFormat escapes for one literal quote, e.g. "'a.lws' is set
        // as default workspace".
        String pattern = TLcyLang.getString("''{0}'' is set as default workspace");
        String message = MessageFormat.format(pattern, workspace);
        TLcdStatusEvent.sendMessage(fLucyEnv, this, message, TLcdStatusEvent.Severity.INFO);
      }
    }
  }

  /**
   * Shows an error because no workspace has been loaded yet.
   *
   * @param aParent a parent component used to position the dialog on screen
   */
  protected void showNoWorkspaceError(Frame aParent) {
    JOptionPane.showMessageDialog(
        aParent,
        TLcyLang.getString("Can't set default workspace because no workspace loaded."),
        TLcyLang.getString("Error"),
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Shows a confirmation dialog asking the user to confirm its choice of setting the given workspace as default workspace.
   * The user can also choose an option to restore the original workspace instead.
   * 
   * @param aParent a parent component used to position the dialog on screen
   * @param aLastWorkspace the current workspace that would be set as default workspace
   * @return the result of this confirmation dialog, one of:
   * <ul>
   *  <li>{@code Result.CANCELLED} if the user cancels.</li>
   *  <li>{@code Result.CONFIRMED} if the user accepted the dialog.</li>
   *  <li>{@code Result.RESTORE_ORIGINAL} if the user wants to restore to original workspace instead</li>
   * </ul>
   */
  protected Result confirmDefaultWorkspace(Frame aParent, String aLastWorkspace) {
    String pattern = TLcyLang.getString("Set ''{0}'' as default workspace ?");
    String ok = TLcyLang.getString("OK");
    String cancel = TLcyLang.getString("Cancel");
    String restore = TLcyLang.getString("Restore original");
    int result = JOptionPane.showOptionDialog(
        aParent,
        MessageFormat.format(pattern, aLastWorkspace),
        TLcyLang.getString("Default Workspace"),
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        new Object[]{ok, cancel, restore},
        ok);
    // With custom options, showOptionDialog returns the chosen option's index: OK 0, Cancel 1,
    // Restore 2. Those indexes equal YES, NO and CANCEL. Closing the dialog gives CLOSED_OPTION,
    // which lands in the default branch.
    switch (result) {
    case JOptionPane.YES_OPTION: return Result.CONFIRMED;
    case JOptionPane.NO_OPTION: return Result.CANCELLED;
    case JOptionPane.CANCEL_OPTION: return Result.RESTORE_ORIGINAL;
    default: return Result.CANCELLED;
    }
  }

  /**
   * Possible results of the {@code TLcySetStartupWorkspaceAction} workflow.
   * <ul>
   *  <li>{@code CONFIRMED} operation was confirmed.</li>
   *  <li>{@code CANCELLED} if the operation was cancelled.</li>
   *  <li>{@code RESTORE_ORIGINAL} if the user wants to reset to the originally loaded workspace instead.</li>
   * </ul>
   */
  protected static enum Result {
    CONFIRMED, CANCELLED, RESTORE_ORIGINAL
  }
}
