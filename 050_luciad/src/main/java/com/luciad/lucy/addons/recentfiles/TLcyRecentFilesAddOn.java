/*
 * plugInto lets the superclass plug in and registers the recentFiles preference key with the
 * connection types from etC. It then creates a RecentFileActionFactory tied to the
 * numberOfRecentFiles key and installs an action from f, whose ID is built from the short prefix.
 * unplugFrom disposes that factory. isExistingFile is the existence test that OpenRecentFileAction
 * runs before it opens a path.
 */
package com.luciad.lucy.addons.recentfiles;

import com.luciad.gui.e;
import com.luciad.internal.lucy.addons.h.f;
import com.luciad.internal.lucy.addons.h.m;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.gui.ac;
import com.luciad.lucy.util.d_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides an action that keeps track of recently opened files.
 *
 */
public class TLcyRecentFilesAddOn extends ALcyPreferencesAddOn {

  private com.luciad.internal.lucy.i.a recentFilesAction;

  public TLcyRecentFilesAddOn() {
    super(d_2.getLongPrefix(TLcyRecentFilesAddOn.class), d_2.getShortPrefix(TLcyRecentFilesAddOn.class));
  }

  @Override
  public void plugInto(d lucy) {
    // The superclass plugs in before getPreferences and getLucyEnv are read by the steps below.
    super.plugInto(lucy);
    f helper = f.e(lucy);
    registerRecentFilesPreference();
    recentFilesAction = createRecentFilesAction(lucy);
    e action = helper.CK(null);
    action.putValue("LuciadMapActionID", getShortPrefix() + "manageRecentFilesAction");
    ac.a(action, null, lucy.cvt().eKb(), getPreferences());
  }

  private com.luciad.internal.lucy.i.a createRecentFilesAction(d lucy) {
    return new RecentFileActionFactory(this, lucy, null, getPreferences(), getShortPrefix() + "numberOfRecentFiles", lucy);
  }

  private void registerRecentFilesPreference() {
    com.luciad.lucy.util.e.e connectionTypes = getLucyEnv().cvq().etC();
    String recentFilesKey = getShortPrefix() + "recentFiles";
    m.a(getLucyEnv(), connectionTypes, recentFilesKey, "unknownConnectionType");
  }

  @Override
  public void unplugFrom(d lucy) {
    // Only the factory made in plugInto is released here, so plugInto must have run first.
    recentFilesAction.dispose();
  }

  static boolean isExistingFile(String aFileName, ILcdInputStreamFactory aInputStreamFactory) {
    // URLs are not checked and always count as existing.
    if (!aFileName.startsWith("http://") &&
        !aFileName.startsWith("https://") &&
        !aFileName.startsWith("jpip://")) {
      try {
        InputStream is = aInputStreamFactory.createInputStream(aFileName);
        // The stream only serves as a probe, so it is closed straight away.
        is.close();
        return true;
      } catch (IOException e) {
        return new File(aFileName).isDirectory();
      }
    }
    return true;
  }


}
