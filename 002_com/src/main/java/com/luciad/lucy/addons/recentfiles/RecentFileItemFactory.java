/*
 * Builds one RecentFileAction per recent-file item and gives each action this factory, so it can
 * reach the shared input stream factory for its availability check and the Lucy environment for
 * finding the active map.
 */
package com.luciad.lucy.addons.recentfiles;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.a.V;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

class RecentFileItemFactory extends com.luciad.internal.lucy.i.a {
  final ILcdInputStreamFactory inputStreamFactory;
  final ILcyLucyEnv lucy;

  final TLcyRecentFilesAddOn addOn;


  RecentFileItemFactory(TLcyRecentFilesAddOn addOn, ILcyLucyEnv aContext, String aPath, ALcyProperties aProperties, String aMaxNumberKey, ILcyLucyEnv aLucyEnv) {
    super(aContext, aPath, aProperties, aMaxNumberKey);
    this.addOn = addOn;
    lucy = aLucyEnv;
    // Created once per factory and shared by every action this factory builds.
    inputStreamFactory = com.luciad.internal.lucy.io.a.w(lucy);
  }

  @Override
  protected ILcdAction a(com.luciad.internal.lucy.addons.h.c aFileItem) {
    String aFilePath = aFileItem.dos();
    String aFileName = aFileItem.dow();
    // A null base view is passed; the action looks up the active map component itself when it
    // runs.
    V aFileAction = new RecentFileAction(this, lucy, null, aFilePath, aFileName);
    // The ID is the add-on's short prefix plus openRecentFileAction, so every recent-file action
    // built here carries the same ID.
    aFileAction.putValue("LuciadMapActionID", addOn.getShortPrefix() + "openRecentFileAction");
    aFileAction.setIcon(null);
    return aFileAction;
  }

}
