/*
 * Adds the new-workspace and load-workspace actions to the File menu of the main menu bar and
 * removes them when unplugged. The two action instances are kept in fields so unplugFrom removes
 * exactly those. Each field is set to null after removal, so a second unplugFrom, or one without a
 * preceding plugInto, does nothing.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * ALcyAddOn defining the new and load workspace actions.
 */
@Deprecated
public class TLcyMapWorkSpaceAddon extends ALcyAddOn {

  /**
   * GroupDescriptor for Actions
   */
  public static final TLcyGroupDescriptor WORKSPACE_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("WorkSpaceGroup");

  private LoadWorkspaceAction loadWorkspaceAction;
  private NewWorkspaceAction newWorkspaceAction;

  /**
   * Installs this AddOn.
   */
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    /**************************
     * WORKSPACE ACTIONS
     **************************/

    newWorkspaceAction = new NewWorkspaceAction(aLucyEnv);
    String[] menus = new String[]{TLcyLang.getString("File")};

    TLcyGroupDescriptor[] groups;
    // Both actions reuse the same menus and groups arrays, so they are inserted under the same
    // File menu path and workspace group.
    groups = new TLcyGroupDescriptor[]{new TLcyGroupDescriptor("FileGroup"), TLcyGroupDescriptor.DEFAULT};
    aLucyEnv.getMainMenuBar().insertAction(newWorkspaceAction, WORKSPACE_GROUP_DESCRIPTOR, menus, groups);

    loadWorkspaceAction = new LoadWorkspaceAction(aLucyEnv);
    aLucyEnv.getMainMenuBar().insertAction(loadWorkspaceAction, WORKSPACE_GROUP_DESCRIPTOR, menus, groups);
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (newWorkspaceAction != null) {
      ActionBarConfigs.removeActionFromBar(newWorkspaceAction, aLucyEnv.getMainMenuBar());
      newWorkspaceAction = null;
    }

    if (loadWorkspaceAction != null) {
      ActionBarConfigs.removeActionFromBar(loadWorkspaceAction, aLucyEnv.getMainMenuBar());
      loadWorkspaceAction = null;
    }

  }
}
