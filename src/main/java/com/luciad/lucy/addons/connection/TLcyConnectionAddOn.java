/*
 * Registers, when plugged into Lucy, one action for managing saved connections and, for every map
 * the combined map manager adds, two connect actions bound to that map. It also loads predefined
 * connection lists from the file paths named in the add-on's preferences. Action IDs are the short
 * prefix plus a fixed suffix.
 */
package com.luciad.lucy.addons.connection;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Add-on that takes care of the connect action as well as the cache
 * configuration action.
 */
public class TLcyConnectionAddOn extends ALcyPreferencesAddOn {

  public TLcyConnectionAddOn() {
    super(ALcyTool.getLongPrefix(TLcyConnectionAddOn.class), ALcyTool.getShortPrefix(TLcyConnectionAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Called first so that getPreferences and the prefixes are ready for the calls below.
    super.plugInto(aLucyEnv);

    ILcdAction cacheSettingsAction = ConnectionManager.getInstance(aLucyEnv).createManageAction(null);
    cacheSettingsAction.putValue("LuciadMapActionID", getShortPrefix() + "cacheSettingsAction");
    // A null map component inserts the manage action into action bars that are not tied to a
    // particular map.
    TLcyActionBarUtil.insertInConfiguredActionBars(cacheSettingsAction, null,
                                                   aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   getPreferences());
    aLucyEnv.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::addConnectActions), true);

    loadDefaultConnectionPaths();
  }

  private void addConnectActions(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // The AUTO action shows as an inline text field in toolbars, while the DIALOG one below always
    // opens the modal dialog; both pass a null connection type.
    TLcyConnectToAction action = new TLcyConnectToAction(null, aMapComponent, getLucyEnv(), TLcyConnectToAction.Representation.AUTO);
    action.putValue("LuciadMapActionID", getShortPrefix() + "connectAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                   getPreferences());

    action = new TLcyConnectToAction(null, aMapComponent, getLucyEnv(), TLcyConnectToAction.Representation.DIALOG);
    action.putValue("LuciadMapActionID", getShortPrefix() + "connectDialogAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                   getPreferences());
  }

  private void loadDefaultConnectionPaths() {
    // Both the list preference and the single-path preference are read, and each path found is
    // loaded with the same connection type; with neither set, nothing is loaded.
    String[] paths = getPreferences().getStringArray(getShortPrefix() + "cacheSettings.default_strings_paths", new String[0]);
    for (String path : paths) {
      PredefinedConnectionLoader.loadFromFile(path, "unknownConnectionType", getLucyEnv());
    }
    String path = getPreferences().getString(getShortPrefix() + "cacheSettings.default_strings_path", null);
    if (path != null) {
      PredefinedConnectionLoader.loadFromFile(path, "unknownConnectionType", getLucyEnv());
    }
  }

}
