/*
 * Saves and restores which tabs sit in each of a TabbedPaneManager's tab panels as part of a
 * workspace. encode writes, under the key prefix, the panel count, an array of tab references per
 * panel and each panel's selected tab, then stores them as a property file. decode reads the same
 * keys back, resolves each reference through the workspace codec, and adds and selects the tabs on
 * the event thread with AddTabTask and SelectTabTask. Saved locations beyond the current panel
 * count are clamped to the last panel.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.common.gui.TabPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.WorkspaceException;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class TabLayoutCodec extends ALcyWorkspaceCodecDelegate {

  final TabbedPaneManager workspace;

  private final String tabsUid;

  // prefix prepended to every key in the workspace properties
  private String keyPrefix;

  public TabLayoutCodec(TabbedPaneManager workspace, String uid, String keyPrefix) {
    super();
    this.workspace = workspace;
    this.tabsUid = uid;
    this.keyPrefix = keyPrefix;
  }

  /**
   * Keeps only children that are DisposableTab, in container order; other children of a tab panel
   * are not saved.
   */
  private DisposableTab[] filterTabs( Component[] children ) {

    ArrayList tabs = new ArrayList();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof DisposableTab) {
        tabs.add(children[i]);
      }
    }
    return (DisposableTab[]) tabs.toArray(new DisposableTab[tabs.size()]);
  }

  public void encode( ALcyWorkspaceCodec codec, OutputStream os ) throws IOException, WorkspaceException {

    ALcyProperties properties = new TLcyStringProperties();

    // Key layout with prefix p: p+locationCount, p+location0, p+location0.selected, p+location1
    // and so on; decode reads exactly these keys.
    properties.putInt(keyPrefix + "locationCount", workspace.tabPanes.length);
    for (int i = 0; i < workspace.tabPanes.length; i++) {

      TabPanel tabPane = workspace.tabPanes[i];
      Component[] allTabs = tabPane.getComponents();
      DisposableTab[] tabs = filterTabs(allTabs);

      ArrayList refs = new ArrayList();
      for (int j = 0; j < tabs.length; j++) {
        DisposableTab tab = tabs[j];
        // Tabs the codec cannot reference are dropped, so the saved array may be shorter than the
        // panel's tab list.
        if (codec.canEncodeReference(tab)) {
          refs.add(codec.encodeReference(tab));
        }
      }
      String[] saveRefs = (String[]) refs.toArray(new String[refs.size()]);
      properties.putStringArray(keyPrefix + "location" + i, saveRefs);

      Component selComp = tabPane.getSelectedTab();
      // The selected key is written only when the panel has a selection that the codec can
      // reference.
      if (selComp != null) {
        if (codec.canEncodeReference(selComp)) {
          properties.putString(keyPrefix + "location" + i + ".selected", codec.encodeReference(selComp));
        }
      }
    }

    PropertyFileCodec pfp = new PropertyFileCodec();
    pfp.store(properties, os);
  }

  public void decode( ALcyWorkspaceCodec codec, InputStream is ) throws IOException, WorkspaceException {

    PropertyFileCodec pfp = new PropertyFileCodec();
    ALcyProperties properties = pfp.loadFromStream(is);
    // A missing count yields -1, so the loop below does not run and nothing is restored.
    int locCount = properties.getInt(keyPrefix + "locationCount", -1);

    for (int i = 0; i < locCount; i++ ) {
      String[] saveRefs = properties.getStringArray(keyPrefix + "location" + i, null);
      if (saveRefs != null) {
        for ( int j = 0; j < saveRefs.length; j++ ) {
          // A reference that decodes to null is skipped without a warning.
          DisposableTab tab = (DisposableTab)codec.decodeReference(saveRefs[j]);
          if ( tab != null ) {
            // Clamps to the last existing panel: with 3 saved locations and 2 panels, tabs of
            // location 2 go to panel 1.
            int index = Math.min(i, workspace.tabPanes.length-1);
            // invokeAndWait blocks until the tab is added on the event dispatch thread, so tabs
            // arrive in saved order.
            TLcdAWTUtil.invokeAndWait( new AddTabTask( this, index, tab ));
          }
        }

        // select the selected component
        String selComp = properties.getString(keyPrefix + "location" + i + ".selected", (String)null);
        if (selComp != null) {
          DisposableTab tab = (DisposableTab)codec.decodeReference(selComp);
          if (tab != null ) {
            int index = Math.min(i, workspace.tabPanes.length-1);
            // Selection runs after all tabs of this location are added, so the selected tab is
            // already in the target panel.
            TLcdAWTUtil.invokeAndWait( new SelectTabTask( this, index, tab ));
          }
        }
      } else {
        // A location without a tab array is logged as a warning and skipped; later locations are
        // still decoded.
        codec.getLogListener().warn(this,
                                    "Missing tabs at location [" + i + "]");
      }
    }

    // A count mismatch, including -1 from a missing key, is only traced, not treated as an error.
    if (locCount != workspace.tabPanes.length) {
      TabbedPaneManager.sLogger.trace("Possible panel location count of workspace["+locCount+"] does not match actual count["+workspace.tabPanes.length+"].  Some tabs might not be positioned correctly.");
    }
  }

  public String getUID() {

    return tabsUid;
  }
}
