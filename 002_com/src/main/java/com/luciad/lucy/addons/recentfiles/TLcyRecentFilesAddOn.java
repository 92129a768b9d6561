/*
 * Add-on that keeps a list of recently opened files in the preferences. On plug-in it initialises
 * the stored list under the short prefix plus recentFiles. It then builds a RecentFileItemFactory
 * tied to the preferences and a numberOfRecentFiles key, and places a manage action in the action
 * bar. The static isResourceAvailable check is shared with RecentFileAction, which calls it before
 * opening an entry.
 */
package com.luciad.lucy.addons.recentfiles;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.h.f;
import com.luciad.internal.lucy.addons.h.m;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;

import java.io.File;
import java.io.IOException;

public class TLcyRecentFilesAddOn extends ALcyPreferencesAddOn {

  private com.luciad.internal.lucy.i.a recentFilesMenu;

  public TLcyRecentFilesAddOn() {
    super(d_2.getLongPrefix(TLcyRecentFilesAddOn.class), d_2.getShortPrefix(TLcyRecentFilesAddOn.class));
  }

  @Override
  public void plugInto(d aContext) {
    // Runs before initRecentFiles and createRecentFilesMenu, which read getLucyEnv and
    // getPreferences.
    super.plugInto(aContext);

    f aCurrentMenuFactory = f.e(aContext);
    initRecentFiles();
    recentFilesMenu = createRecentFilesMenu(aContext);

    // The action from the current menu factory gets an ID ending in manageRecentFilesAction before
    // it is passed to ac.a together with the action bar manager and the preferences.
    e aSaveAsMenuAction = aCurrentMenuFactory.IA(null);
    aSaveAsMenuAction.putValue("LuciadMapActionID", getShortPrefix() + "manageRecentFilesAction");
    ac.a(aSaveAsMenuAction, null, aContext.getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  private com.luciad.internal.lucy.i.a createRecentFilesMenu(d aContext) {
    return new RecentFileItemFactory(this, aContext, null, getPreferences(), getShortPrefix() + "numberOfRecentFiles", aContext);
  }

  private void initRecentFiles() {
    com.luciad.lucy.util.properties.TLcyStringProperties aProperties = getLucyEnv().getPreferencesManager().getCurrentUserPreferences();
    String aRecentFilesKey = getShortPrefix() + "recentFiles";
    // Reads the stored list from the current user's preferences, not from the add-on's own
    // getPreferences object.
    m.a(getLucyEnv(), aProperties, aRecentFilesKey, "unknownConnectionType");
  }

  @Override
  public void unplugFrom(d aContext) {
    // Needs plugInto to have run first, because recentFilesMenu is only set there.
    recentFilesMenu.dispose();
  }

  /**
   * Checks whether the resource can be opened.
   * Resources starting with http://, https:// or jpip:// are assumed to be available.
   */
  static boolean isResourceAvailable(String aResource, ILcdInputStreamFactory aStreamFactory) {
    if (!aResource.startsWith("http://") && !aResource.startsWith("https://") && !aResource.startsWith("jpip://")) {
      try {
        aStreamFactory.createInputStream(aResource).close();
        return true;
      } catch (IOException e) {
        // a directory also counts as available
        return new File(aResource).isDirectory();
      }
    }
    return true;
  }
}
