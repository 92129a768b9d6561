/*
 * Maintains a list of recently opened files and a manage action in the action bars. plugInto
 * migrates older recent-file entries from the user preferences, builds the recent list, and
 * inserts the manage action created by the connection manager. Each list entry is a connection
 * action that reopens its stored source in the active map, but first checks with pathExists that
 * the source is still reachable and shows an error dialog when it is not. unplugFrom disposes the
 * list that plugInto created.
 */
package com.luciad.lucy.addons.recentfiles;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.map.action.ConnectionAction;
import com.luciad.internal.lucy.recent.RecentConnectionsActionList;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * An add-on that adds functionality for managing the list of recently opened files.
 */
public class TLcyRecentFilesAddOn extends ALcyPreferencesAddOn {

  /**
   * Null until plugInto has run; disposed in unplugFrom.
   */
  private RecentConnectionsActionList recentFiles;

  /**
   * Default constructor.
   */
  public TLcyRecentFilesAddOn() {
    super(ALcyTool.getLongPrefix(TLcyRecentFilesAddOn.class), ALcyTool.getShortPrefix(TLcyRecentFilesAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    ConnectionManager connectionManager = ConnectionManager.getInstance(aLucyEnv);

    // initialize the preferences
    initConnectionPreferences();

    // create the recent file menu
    recentFiles = createRecentFilesList(aLucyEnv);

    // create the "manage recent files" action and put it into the action bar
    ILcdAction manageConnectionsAction = connectionManager.createManageAction(null);
    // The id joins the short prefix and a fixed suffix, so a prefix "P." gives
    // "P.manageRecentFilesAction".
    manageConnectionsAction.putValue("LuciadMapActionID", getShortPrefix() + "manageRecentFilesAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(manageConnectionsAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  private RecentConnectionsActionList createRecentFilesList(final ILcyLucyEnv aLucyEnv) {
    // The list gets the preferences and a key ending in numberOfRecentFiles, and turns each stored
    // connection into an action through createConnectionAction.
    return new RecentConnectionsActionList(aLucyEnv, null, getPreferences(), getShortPrefix() + "numberOfRecentFiles") {

      // Created once per list and shared by the existence check of every entry.
      private final ILcdInputStreamFactory inputStreamFactory = TLinIOUtil.createDefaultInputStreamFactory(aLucyEnv);

      @Override
      protected ILcdAction createConnectionAction(ConnectionContainer aConnectionContainer) {
        // Read later by the anonymous action, when the user picks the entry.
        final String source = aConnectionContainer.getSource();
        final String dataDisplayName = aConnectionContainer.getDisplayName();

        ConnectionAction result = new ConnectionAction(aLucyEnv, null) {
          @Override
          protected ConnectionAction.FileSelection selectFiles(Component aParentComponent) {
            // Skips any file chooser: the selection is always the single stored source.
            return new FileSelection(null, new String[]{source});
          }

          @Override
          public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
            // Resolved on each call, so the file opens in whichever map is active when the action
            // runs, not when it was created.
            return aLucyEnv.getCombinedMapManager().getActiveMapComponent();
          }

          @Override
          public void actionPerformed(ActionEvent aEvent) {
            // we perform an additional check that the data indicated by the "connection" actually exists
            Component parent = TLcdAWTUtil.findParentFrame(aEvent.getSource());
            // A missing path gets a dialog naming the display name rather than the raw source, and
            // the superclass open is not called.
            if (!TLcyRecentFilesAddOn.pathExists(source, inputStreamFactory)) {
              String pattern = TLcyLang.getString("The file ''{0}'' does not exist.");
              String message = MessageFormat.format(pattern, dataDisplayName);
              JOptionPane.showMessageDialog(parent, message, TLcyLang.getString("Cannot open file"), JOptionPane.ERROR_MESSAGE);
            } else {
              super.actionPerformed(aEvent);
            }
          }
        };

        // All entries share one id: the add-on's short prefix followed by openRecentFileAction.
        result.putValue("LuciadMapActionID", TLcyRecentFilesAddOn.this.getShortPrefix() + "openRecentFileAction");
        result.setIcon(null);
        return result;
      }
    };
  }

  /**
   * Migrates entries kept in the current user's preferences under the short prefix plus
   * recentFiles, passing unknownConnectionType as the type argument.
   */
  private void initConnectionPreferences() {
    TLcyStringProperties userPreferences = getLucyEnv().getPreferencesManager().getCurrentUserPreferences();
    String key = getShortPrefix() + "recentFiles";
    PredefinedConnectionLoader.migrateFromProperties(getLucyEnv(), userPreferences, key, "unknownConnectionType");
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Assumes plugInto created the list; if called before plugInto, this fails on a null field.
    recentFiles.dispose();
  }

  /**
   * Checks a source in up to three steps. First, URL schemes are accepted without checking. Next,
   * the source is opened as a stream. Last, it is tested as a directory. For example, a local
   * folder path whose stream cannot be opened is still reported as existing.
   */
  static boolean pathExists(String aPath, ILcdInputStreamFactory aInputStreamFactory) {
    // Paths starting with any of these three schemes count as existing without any access to them.
    if (aPath.startsWith("http://") || aPath.startsWith("https://") || aPath.startsWith("jpip://")) {
      return true;
    }
    try {
      // The stream is opened only to test that it can be read, and is closed at once.
      aInputStreamFactory.createInputStream(aPath).close();
      return true;
    } catch (IOException e) {
      // When opening fails, the path counts as existing only if it names a directory.
      return new File(aPath).isDirectory();
    }
  }
}
