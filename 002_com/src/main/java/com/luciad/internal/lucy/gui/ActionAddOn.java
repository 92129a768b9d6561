package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.util.config.ConfigLoader;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.ALcyAddOn;

/**
 * This is an abstract base class for Lucy map plugins which want to register menu actions
 * on the map component they operate on.
 */
public abstract class ActionAddOn extends ActiveMapPlugin {

  private ALcyAddOn addOn;
  private com.luciad.lucy.util.properties.ALcyProperties preferences;
  private com.luciad.gui.ILcdAction[] menuActions;

  protected ActionAddOn(ALcyAddOn aAddOn) {
    addOn = aAddOn;
    // Preferences come from the add-on itself when it is an ALcyPreferencesAddOn, and otherwise
    // from the config named by the add-on.
    preferences = (addOn instanceof ALcyPreferencesAddOn) ? ((ALcyPreferencesAddOn) addOn).getPreferences() : ConfigLoader.loadConfig(addOn.getConfigSourceName());
  }

  public ALcyAddOn getAddOn() {
    return addOn;
  }

  /**
   * Returns the menu actions that are active on this plugin.
   * In this case, it will usually return the action plugged in after calling the {@link #plugInto} method.
   *
   * @return The menu actions for this plugin. Never <code>null</code>.
   * @see #createMenuActions(com.luciad.lucy.ILcyLucyEnv)
   */
  public com.luciad.gui.ILcdAction[] getMenuActions() {
    // Created lazily, and only once an environment is available.
    if (menuActions == null && getLucyEnv() != null) {
      menuActions = createMenuActions(getLucyEnv());
    }
    // An empty array stands in for no actions, so callers never receive null.
    if (menuActions == null) {
      menuActions = new com.luciad.gui.ILcdAction[0];
    }
    return menuActions;
  }

  /**
   * Creates the menu actions for the given environment.
   *
   * @param aEnv A lucy environment.
   */
  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aEnv) {
    super.plugInto(aEnv);
    // Rebuilt on every plug-in, replacing any earlier array.
    menuActions = createMenuActions(aEnv);
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aEnv) {
    // Cleared before the superclass unplugs, so a later call rebuilds the actions for the next
    // environment.
    menuActions = null;
    super.unplugFrom(aEnv);
  }

  /**
   * Creates the menu actions for this plugin.
   * When the plugin is activated, the actions are added to the menu/toolbar. These are the actions that will get returned by the
   * {@link #getMenuActions} method.
   *
   * @return The menu actions to add for this plugin.
   */
  protected abstract com.luciad.gui.ILcdAction[] createMenuActions(com.luciad.lucy.ILcyLucyEnv aEnv);

  /**
   * Sets the map component on which this plugin operates.
   * <br>
   * For {@link ActionAddOn}, the GUI elements are detached from the previous map component and,
   * if this plugin is active, attached to the new map component.
   *
   * @param aMapComponent A new map component.
   */
  @Override
  protected void setMapComponent(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    com.luciad.lucy.map.ILcyMapComponent oldMapComponent = getMapComponent();
    if (oldMapComponent != null) {
      // Detaching uses the current actions, which belong to the old component, so it must happen
      // before they are cleared below.
      detachMenus(oldMapComponent);
    }
    super.setMapComponent(aMapComponent);
    //no longer valid now that the map component changed
    menuActions = null;
    com.luciad.lucy.map.ILcyMapComponent mapComponent = getMapComponent();
    if (mapComponent != null) {
      // Entries already on the new component are removed first, so attaching cannot add them
      // twice. They are attached only while the plugin is active.
      detachMenus(mapComponent);
      if (isActive()) {
        attachMenus(mapComponent);
      }
    }
  }

  protected void attachMenus(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    // A null component is ignored. This lets callers pass getMapComponent() unchecked.
    if (aMapComponent == null) {
      return;
    }
    for (com.luciad.gui.ILcdAction action : getMenuActions()) {
      com.luciad.lucy.gui.TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getProperties());
    }
  }

  protected void detachMenus(com.luciad.lucy.map.ILcyMapComponent aMapComponent) {
    if (aMapComponent == null) {
      return;
    }
    for (com.luciad.gui.ILcdAction action : getMenuActions()) {
      com.luciad.lucy.gui.TLcyActionBarUtil.removeFromConfiguredActionBars(action, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getProperties());
    }
  }

  com.luciad.lucy.util.properties.ALcyProperties getProperties() {
    return preferences;
  }

}
