/*
 * Lucy add-on that sets up the object comparison feature. On plug-in it creates the comparison
 * panel from the add-on's preferences and prefixes, and plugs the panel in. It then installs a
 * Compare action for each map component through a map-manager listener, and registers a workspace
 * codec that is given the panel. Unplugging unplugs the add-on first and then the panel.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Add-on to compare the properties of multiple objects at the same time.
 */
public final class TLcyObjectPropertiesComparisonAddOn extends ALcyPreferencesAddOn {

  private ComparisonPanel comparisonPanel;

  public TLcyObjectPropertiesComparisonAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyObjectPropertiesComparisonAddOn.class),
          PrefixUtil.getShortPrefix(TLcyObjectPropertiesComparisonAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs first so the preferences and Lucy environment used below are available.
    super.plugInto(aLucyEnv);

    // Created on each plug-in; getComparisonPanel returns the latest one.
    comparisonPanel = new ComparisonPanel(getPreferences(), getLongPrefix(), getShortPrefix());
    comparisonPanel.plugInto(getLucyEnv());

    // Add a "Compare..." action to the context menu of all map components
    aLucyEnv.getMapManager().addMapManagerListener(MapManagerListener.create(this::createCompareAction), true);

    // Register the workspace codec for the comparison panel
    aLucyEnv.getWorkspaceManager().register(new ComparisonStateCodec(getShortPrefix(), getLongPrefix() + "workspaceCodecDelegate", comparisonPanel));
  }

  private void createCompareAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    CompareAction compareAction = new CompareAction(aMapComponent.getMapView(), comparisonPanel);
    compareAction.putValue("LuciadMapActionID", getShortPrefix() + "compareObjectPropertiesAction");
    // The action ID set above is stored as an action value before installation.
    BalloonContentProviderMorpher.install(compareAction, aMapComponent, getLucyEnv().getUiContext().getTheme(), getPreferences());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    comparisonPanel.unplugFrom(aLucyEnv);
  }

  /**
   * Returns null before the first plugInto.
   */
  ComparisonPanel getComparisonPanel() {
    return comparisonPanel;
  }
}
