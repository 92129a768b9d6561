/*
 * Lets the user make the currently loaded workspace the one read at startup, or go back to the
 * fallback. The choice is kept in the workspace addon's composite preferences under
 * DEFAULT_WORKSPACE_PREFERENCE, which TLcyWorkspaceAddon reads when it plugs in, and the outcome
 * is sent as an INFO status message. The two dialog methods are protected, so a subclass may
 * replace the prompts.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.NamedAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.MessageType;
import com.luciad.util.StatusEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

class SetDefaultWorkspaceAction extends NamedAction {

  private final ILcyLucyEnv lucyEnv;
  /**
   * Fallback workspace path from the constructor; it is only named in the status message when the
   * user restores the original.
   */
  private String originalWorkspace = "";

  public SetDefaultWorkspaceAction(ILcyLucyEnv aLucyEnv, String fallbackWorkspace) {
    super(Language.getString("Set startup workspace..."));
    setShortDescription(Language.getString("Loads the current workspace when the application is started"));
    lucyEnv = aLucyEnv;
    originalWorkspace = fallbackWorkspace;
  }


  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame parent = TLcdAWTUtil.findParentFrame(aEvent);
    String currentWorkspace = lucyEnv.getWorkspaceManager().getWorkspaceCodec().getWorkspaceStorageName();
    // A null or empty storage name is treated as no loaded workspace, so an error dialog is shown
    // and nothing is stored.
    if (currentWorkspace == null || currentWorkspace.isEmpty()) {
      showNoWorkspaceError(parent);
    } else {
      DefaultChoice choice = askDefaultWorkspaceChoice(parent, currentWorkspace);
      // Cancel and a closed dialog fall through here with no change and no status message.
      if (choice == DefaultChoice.CONFIRMED || choice == DefaultChoice.RESTORE_ORIGINAL) {
        String workspaceToUse;
        if (choice == DefaultChoice.RESTORE_ORIGINAL) {
          workspaceToUse = originalWorkspace;
          // Restoring removes the key rather than storing the fallback path, so
          // loadStartupWorkspaceIfNeeded finds no user-defined value and takes its fallback branch
          // when useFallbackWorkspace allows it.
          lucyEnv.retrieveAddOnByClass(TLcyWorkspaceAddon.class).getPreferencesTool().getCompositePreferences().remove(TLcyWorkspaceAddon.DEFAULT_WORKSPACE_PREFERENCE);
        } else {
          workspaceToUse = currentWorkspace;
          // The current storage name itself is stored, so later startups load whatever path the
          // workspace was read from or saved to.
          lucyEnv.retrieveAddOnByClass(TLcyWorkspaceAddon.class).getPreferencesTool().getCompositePreferences().setString(TLcyWorkspaceAddon.DEFAULT_WORKSPACE_PREFERENCE, workspaceToUse);
        }

        String setDefaultStatus = MessageFormat.format(Language.getString("''{0}'' is set as default workspace"), workspaceToUse);
        StatusEvent.sendMessage(lucyEnv, this, setDefaultStatus, MessageType.INFO);
      }
    }
  }

  protected void showNoWorkspaceError(Frame aParent) {
    String message = Language.getString("Can't set default workspace because no workspace loaded.");
    String title = Language.getString("Error");
    JOptionPane.showMessageDialog(aParent, message, title, JOptionPane.ERROR_MESSAGE);
  }


  protected DefaultChoice askDefaultWorkspaceChoice(Frame aParent, String currentWorkspace) {
    String messagePattern = Language.getString("Set ''{0}'' as default workspace ?");
    String ok = Language.getString("OK");
    String cancel = Language.getString("Cancel");
    String restoreOriginal = Language.getString("Restore original");
    int choiceIndex = JOptionPane.showOptionDialog(
            aParent,
            MessageFormat.format(messagePattern, currentWorkspace),
            Language.getString("Default Workspace"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            new Object[]{ok, cancel, restoreOriginal},
            ok
    );
    // Indexes follow the options array: 0 is OK, 1 Cancel, 2 Restore original; closing the window
    // returns JOptionPane.CLOSED_OPTION (-1), which the default case treats as cancel.
    switch (choiceIndex) {
    case 0:
      return DefaultChoice.CONFIRMED;
    case 1:
      return DefaultChoice.CANCELLED;
    case 2:
      return DefaultChoice.RESTORE_ORIGINAL;
    default:
      return DefaultChoice.CANCELLED;
    }
  }
}
