/*
 * Builds one OpenRecentFileAction for each recent file entry handed to a. Every action shares the
 * lookup and an input stream factory that is fetched once, at construction. The superclass gets
 * the constructor's lucy, name, preferences and preference key. Each action gets an ID made from
 * the add-on's short prefix, and no icon.
 */
package com.luciad.lucy.addons.recentfiles;

import com.luciad.gui.e;
import com.luciad.internal.lucy.map.a.V;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.d;
import com.luciad.lucy.util.e.a_2;

/**
 * Creates actions for recently opened files.
 *
 */
class RecentFileActionFactory extends com.luciad.internal.lucy.i.a {

  final ILcdInputStreamFactory inputStreamFactory;
  final d lucy;
  final TLcyRecentFilesAddOn addOn;

  RecentFileActionFactory(TLcyRecentFilesAddOn aAddOn,
                          d lucy,
                          String aName,
                          a_2 aPreferences,
                          String aPreferenceKey,
                          d lookup) {
    super(lucy, aName, aPreferences, aPreferenceKey);
    addOn = aAddOn;
    // The lookup argument is kept here, not the lucy given to super, and it feeds both the stream
    // factory and every action.
    this.lucy = lookup;
    inputStreamFactory = com.luciad.internal.lucy.io.a.w(this.lucy);
  }

  @Override
  protected e a(com.luciad.internal.lucy.addons.h.c aRecentFileInfo) {
    String fileName = aRecentFileInfo.cxv();
    String displayName = aRecentFileInfo.cxz();
    // cxv gives the path that is checked and opened, cxz the name shown in errors; the context is
    // null because OpenRecentFileAction.cXE supplies its own.
    V openRecentFileAction = new OpenRecentFileAction(this, lucy, null, fileName, displayName);
    openRecentFileAction.putValue("LuciadMapActionID", addOn.getShortPrefix() + "openRecentFileAction");
    openRecentFileAction.setIcon(null);
    return openRecentFileAction;
  }

}
