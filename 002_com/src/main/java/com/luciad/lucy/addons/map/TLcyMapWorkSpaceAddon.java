/*
 * Puts an open-workspace and a save-workspace action into the main menu bar's File menu, in
 * workSpaceGroup; unplugFrom removes both and clears the fields.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.MenuBarUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.language.Language;

@Deprecated
public class TLcyMapWorkSpaceAddon extends ALcyAddOn {

  public static final TLcyGroupDescriptor workSpaceGroup = new TLcyGroupDescriptor("WorkSpaceGroup");

  private OpenWorkSpaceAction openWorkSpaceAction;
  private SaveWorkSpaceAction saveWorkSpaceAction;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    this.openWorkSpaceAction = new OpenWorkSpaceAction(aLucyEnv);
    // Both actions use the same translated "File" menu path and group descriptors, so they end up
    // in the same menu and group.
    String[] keys = new String[]{Language.getString("File")};
    TLcyGroupDescriptor[] groups = new TLcyGroupDescriptor[]{
        new TLcyGroupDescriptor("FileGroup"), TLcyGroupDescriptor.DEFAULT};
    aLucyEnv.getMainMenuBar().insertAction(openWorkSpaceAction, TLcyMapWorkSpaceAddon.workSpaceGroup, keys, groups);
    this.saveWorkSpaceAction = new SaveWorkSpaceAction(aLucyEnv);
    aLucyEnv.getMainMenuBar().insertAction(saveWorkSpaceAction, TLcyMapWorkSpaceAddon.workSpaceGroup, keys, groups);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The null checks skip removal when plugInto never ran or the add-on was already unplugged;
    // clearing the fields makes a second unplug do nothing.
    if (this.openWorkSpaceAction != null) {
      MenuBarUtil.removeAction(this.openWorkSpaceAction, aLucyEnv.getMainMenuBar());
      this.openWorkSpaceAction = null;
    }
    if (this.saveWorkSpaceAction != null) {
      MenuBarUtil.removeAction(this.saveWorkSpaceAction, aLucyEnv.getMainMenuBar());
      this.saveWorkSpaceAction = null;
    }
  }
}
