package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Add-on that adds the ability to compare the properties of objects.
 * <p/>
 * The add-on adds an action to the configured action bars of each map.
 * This action allows comparing the selected objects by displaying their properties next to each other.
 * </p>
 * <p/>
 * By default, up to four objects can be compared like this.
 * To change the limit, set the <tt>maximumNumberOfComparisonPanels</tt>
 * property, prefixed with the short prefix of this add-on, in the configuration.
 * </p>
 */
public final class TLcyObjectPropertiesComparisonAddOn extends ALcyPreferencesAddOn {

  private ComparisonPaneTool comparisonPaneTool;

  /**
   * Creates a new add-on that allows to compare the properties of objects.
   * A compare action is added to each map, which allows to select one or more objects and compare their properties.
   */
  public TLcyObjectPropertiesComparisonAddOn() {
    super(ALcyTool.getLongPrefix(TLcyObjectPropertiesComparisonAddOn.class),
          ALcyTool.getShortPrefix(TLcyObjectPropertiesComparisonAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The base class must be plugged in first so that getPreferences() and getLucyEnv() are
    // available to the tool and listeners created below.
    super.plugInto(aLucyEnv);

    comparisonPaneTool = new ComparisonPaneTool(getPreferences(),
                                                getLongPrefix(),
                                                getShortPrefix());
    // The tool is plugged in before any map action is added, so every action created below refers
    // to a tool that already listens to map changes.
    comparisonPaneTool.plugInto(getLucyEnv());

    // Passing true also notifies about maps that already exist, so maps opened before this add-on
    // still get the compare action.
    aLucyEnv.getCombinedMapManager()
            .addMapManagerListener(ILcyGenericMapManagerListener.onMapAdded(this::addComparisonAction), true);

    // The UID is the long prefix plus a fixed suffix, so it stays the same between sessions and a
    // saved workspace finds this delegate again on load.
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new ComparisonWorkspaceCodecDelegate(
        getShortPrefix(),
        getLongPrefix() + "workspaceCodecDelegate",
        comparisonPaneTool));
  }

  private void addComparisonAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    CompareSelectionAction action = new CompareSelectionAction(aMapComponent.getMainView(), comparisonPaneTool);
    // The action ID is prefixed with the short prefix, so the action bar configuration can place
    // this action by name.
    action.putValue("LuciadMapActionID", getShortPrefix() + "compareObjectPropertiesAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action,
                                                   aMapComponent,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                   getPreferences());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);

    // Only the tool is unplugged here; the map manager listener and workspace delegate registered
    // in plugInto stay registered.
    comparisonPaneTool.unplugFrom(aLucyEnv);
  }

  ComparisonPaneTool getComparisonTool() {
    return comparisonPaneTool;
  }
}
