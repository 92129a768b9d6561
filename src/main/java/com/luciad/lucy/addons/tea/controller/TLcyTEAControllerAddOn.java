package com.luciad.lucy.addons.tea.controller;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.tea.ALcdTerrainElevationProvider;

/**
 * This add-on implements a controller in the LuciadMap application that shows the terrain profile along a line. It
 * is implemented using the {@link com.luciad.tea.TLcdTerrainProfileController}. It will be installed as an action in the
 * application's configured action bars.
 *
 */
public class TLcyTEAControllerAddOn extends ALcyAddOn {

  static final String preferencesPackagePrefix = "com.luciad.lucy.addons.tea.controller.";
  static final String preferencesClassPrefix = "TLcyTEAControllerAddOn.";

  private ILcyLucyEnv fLucyEnv;
  private TLcyTEAControllerBackEnd controllerBackEnd;
  private TLcyPreferencesTool preferencesTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything else, so an unlicensed module fails before any state
    // is set or listener registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA});
    ensureTerrainProviderLoaded();
    // The environment must be stored before createControllerBackEnd, because the default factory
    // reads it back through getLucyEnv.
    fLucyEnv = aLucyEnv;

    preferencesTool = new TLcyPreferencesTool(getConfigSourceName(), preferencesPackagePrefix, preferencesClassPrefix);
    preferencesTool.plugInto(aLucyEnv);

    controllerBackEnd = createControllerBackEnd();
    // Passing true also delivers events for map components that already exist, so every map gets
    // the profile action.
    aLucyEnv.getMapManager().addMapManagerListener(new MapManagerListener(), true);
  }

  private void ensureTerrainProviderLoaded() {
    // Touching the class name forces the terrain elevation provider class to be loaded before the
    // add-on is used.
    ALcdTerrainElevationProvider.class.getName();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Only the preferences tool and the environment reference are released; the back-end and the
    // map manager listener stay in place.
    preferencesTool.unplugFrom(aLucyEnv);
    fLucyEnv = null;
  }

  /**
   * Returns the Lucy environment that was provided with the most recent call to {@link #plugInto}.
   * @return the Lucy environment
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the preferences tool of this add-on.
   * @return the preferences tool
   */
  public TLcyPreferencesTool getPreferencesTool() {
    return preferencesTool;
  }

  /**
   * Returns the back-end that is used for the installation of the terrain profile controller in map components.
   *
   * @return The back-end for the installation of the terrain profile controller in map components.
   */
  public TLcyTEAControllerBackEnd getControllerBackEnd() {
    return controllerBackEnd;
  }

  /**
   * Overridable factory method for TLcyTEAControllerBackEnd.
   *
   * @return The back-end for the installation of the terrain profile controller in map components.
   */
  protected TLcyTEAControllerBackEnd createControllerBackEnd() {
    return new TLcyTEAControllerBackEnd(getLucyEnv());
  }

  private void addProfileAction(ILcyMapComponent aMapComponent) {
    TerrainProfileControllerAction action = new TerrainProfileControllerAction(fLucyEnv, controllerBackEnd, aMapComponent);
    // This fixed ID is the key the action bar configuration uses to place this action.
    action.putValue("LuciadMapActionID", "TLcyTEAControllerAddOn.setProfileControllerActiveSettable");

    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), preferencesTool.getCompositeWorkspacePreferences(), false);
  }

  private class MapManagerListener implements ILcyMapManagerListener {
    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Only events with id 0 get the action; events with any other id are ignored.
      if (aMapManagerEvent.getId() == 0) {
        addProfileAction(aMapManagerEvent.getMapComponent());
      }
    }
  }
}
