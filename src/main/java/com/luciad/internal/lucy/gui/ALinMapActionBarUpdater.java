/*
 * Keeps a subclass-supplied set of actions in the action bars of whichever map component is
 * currently active, taking them off the previous map and putting them on the new one whenever the
 * tracked map changes. The actions come from createActions: built on plugInto, dropped on
 * unplugFrom and on every map change, and rebuilt lazily by getActions. The properties that decide
 * which configured bars receive each action are fixed once in the constructor and reused for every
 * insertion and removal.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Helper class for managing map action bar actions.
 * <p/>
 * A subclass defines the action or actions that are to be activated
 * or deactivated. The active map component and the added/removed actions
 * are dynamically updated by this class.
 */
public abstract class ALinMapActionBarUpdater extends ActiveMapComponentTracker {
  private ALcyAddOn addOn;
  private ALcyProperties properties;
  private ILcdAction[] actions;

  protected ALinMapActionBarUpdater(ALcyAddOn aAddOn) {
    addOn = aAddOn;
    // A preferences add-on supplies its own preferences; any other add-on has its config source
    // read here, once, for the lifetime of this updater.
    properties = ((addOn instanceof ALcyPreferencesAddOn) ? ((ALcyPreferencesAddOn) addOn).getPreferences() : LcyPropertyUtils.readConfigFile(addOn.getConfigSourceName()));
  }

  public ALcyAddOn getAddOn() {
    return addOn;
  }

  public ILcdAction[] getActions() {
    // The empty array below is cached too, so createActions is not retried until plugInto replaces
    // the field or a map change clears it.
    if (actions == null && getLucyEnv() != null) {
      actions = createActions(getLucyEnv());
    }
    if (actions == null) {
      actions = new ILcdAction[0];
    }
    return actions;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    // Each plug-in replaces whatever actions were cached before.
    actions = createActions(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Clearing the cache means the next plugInto or getActions call builds fresh actions.
    actions = null;
    super.unplugFrom(aLucyEnv);
  }

  protected abstract ILcdAction[] createActions(ILcyLucyEnv aLucyEnv);

  @Override
  protected void setActiveMapComponent(ILcyMapComponent aActiveMapComponent) {
    // The old map is cleaned up while the cached actions are still the ones that were inserted,
    // before the field is cleared below.
    ILcyMapComponent old_map_component = getActiveMapComponent();
    if (old_map_component != null) {
      removeMapActionBarActions(old_map_component);
    }
    super.setActiveMapComponent(aActiveMapComponent);
    // The new map gets freshly created actions on the next getActions call.
    actions = null;
    ILcyMapComponent new_map_component = getActiveMapComponent();
    if (new_map_component != null) {
      // Removal runs before insertion so the actions are inserted at most once here, and insertion
      // happens only while isActive() holds.
      removeMapActionBarActions(new_map_component);
      if (isActive()) {
        addMapActionBarActions(new_map_component);
      }
    }
  }

  /**
   * A null map is ignored; otherwise getLucyEnv() must be non-null, because the action bar manager
   * is fetched from it for each action.
   */
  protected void addMapActionBarActions(ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    for (ILcdAction action : getActions()) {
      TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getProperties());
    }
  }

  protected void removeMapActionBarActions(ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    for (ILcdAction action : getActions()) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(action, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getProperties());
    }
  }

  /**
   * Package-private so the popup updaters in this package can pass the same properties to their
   * own bar code.
   */
  ALcyProperties getProperties() {
    return properties;
  }
}
