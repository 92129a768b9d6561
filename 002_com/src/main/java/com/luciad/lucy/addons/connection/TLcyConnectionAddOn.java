/*
 * Plugs connection features into Lucy. It inserts one cache-settings action, registers a map
 * manager listener that adds two connection actions to each added map component, and then loads
 * the default cache settings named in the preferences. The short prefix built in the constructor
 * is used for both action IDs and preference keys.
 */
package com.luciad.lucy.addons.connection;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connections.CacheSettingsLoader;
import com.luciad.internal.lucy.addons.connections.ConnectionSettingsManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Provides a connection action (connectAction and connectDialogAction) for each map that opens.
 */
public class TLcyConnectionAddOn extends ALcyPreferencesAddOn {

  public TLcyConnectionAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyConnectionAddOn.class),
          PrefixUtil.getShortPrefix(TLcyConnectionAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    ILcdAction cacheSettingAction = ConnectionSettingsManager.getInstance(aLucyEnv).createCacheSettingsAction(null);
    cacheSettingAction.putValue("LuciadMapActionID", getShortPrefix() + "cacheSettingsAction");
    // Passes null where the per-map actions pass their map component.
    BalloonContentProviderMorpher.insertAction(cacheSettingAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());

    // The listener calls addConnectionActions for each map component that is added.
    aLucyEnv.getMapManager().addMapManagerListener(MapManagerListener.onMapComponentAdded(TLcyConnectionAddOn.this::addConnectionActions), true);

    addDefaultCacheSettings();
  }

  /**
   * Each map gets an AUTO action, which can become an inline field on a ToolBar, and a DIALOG
   * action, which always opens the dialog; neither has a preset location.
   */
  private void addConnectionActions(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcdAction connectAction = new ConnectionAction(null, aMapComponent, getLucyEnv(), Identity.AUTO);
    connectAction.putValue("LuciadMapActionID", getShortPrefix() + "connectAction");
    BalloonContentProviderMorpher.insertAction(connectAction, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());

    ILcdAction connectDialogAction = new ConnectionAction(null, aMapComponent, getLucyEnv(), Identity.DIALOG);
    connectDialogAction.putValue("LuciadMapActionID", getShortPrefix() + "connectDialogAction");
    BalloonContentProviderMorpher.insertAction(connectDialogAction, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  /**
   * Looks if there are cache settings that should be added, based on the preferences.
   */
  private void addDefaultCacheSettings() {
    // Reads both the array key and the single-path key and loads every path found, array entries
    // first; for example, two array entries plus a single path give three loads.
    String[] defaultPaths = getPreferences().getStringArray(getShortPrefix() + "cacheSettings.default_strings_paths", new String[0]);
    for (String stringsPath : defaultPaths) {
      CacheSettingsLoader.load(stringsPath, "unknownConnectionType", getLucyEnv());
    }
    String defaultPath = getPreferences().getString(getShortPrefix() + "cacheSettings.default_strings_path", null);
    if (defaultPath != null) {
      CacheSettingsLoader.load(defaultPath, "unknownConnectionType", getLucyEnv());
    }
  }
}
