/*
 * Turns each recent-workspace connection into an open action. The list superclass asks
 * createAction for each Connection, and the returned OpenWorkspaceAction holds the connection's
 * source as a fixed path, so it skips the file chooser and goes straight to the validity check,
 * save prompt and load.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.lucy.recent.RecentConnectionsActionList;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.MessageFormat;

class RecentWorkspaceAction extends RecentConnectionsActionList {

  final ILcyLucyEnv lucyEnv;
  final TLcyWorkspaceAddon addon;

  RecentWorkspaceAction(TLcyWorkspaceAddon aTLcyWorkspaceAddon, ILcyLucyEnv aLucyEnv, String aSourceType, ALcyProperties aPreferences, String aMaxItemsPropertyName, ILcyLucyEnv aOpenLucyEnv) {
    super(aLucyEnv, aSourceType, aPreferences, aMaxItemsPropertyName);
    addon = aTLcyWorkspaceAddon;
    // Opening uses the separate aOpenLucyEnv argument rather than the environment passed to super;
    // the addon passes the same object for both.
    lucyEnv = aOpenLucyEnv;
  }

  @Override
  protected ILcdAction createAction(Connection aConnection) {
    String path = aConnection.getSource();
    OpenWorkspaceAction open = new OpenWorkspaceAction(lucyEnv, addon, addon.saveWorkspaceAction, true, addon.workspaceDialogs);
    open.setWorkspacePath(path);
    open.setShortDescription(MessageFormat.format(Language.getString("Open workspace ''{0}''"), path));
    open.putValue("LuciadMapActionID", addon.getShortPrefix() + "openRecentWorkspaceAction");
    return open;
  }
}
