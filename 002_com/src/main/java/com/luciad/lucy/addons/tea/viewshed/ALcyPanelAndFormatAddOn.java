package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.util.preferences.PreferencesUtil;
import com.luciad.internal.lucy.util.preferences.definitions.PropertyDefinitions;
import com.luciad.internal.lucy.util.preferences.definitions.PropertyDefinitionsFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.LucyPanel;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {

  private static final String GUI_FACTORY_SUFFIX = "GUIFactory";

  private ALcyGUIFactory<T> guiFactory;
  private LucyPanel panel;
  private PropertyDefinitions propertyDefinitions;

  protected ALcyPanelAndFormatAddOn(String aLucyFormatAddOnCode, String aTpacePrefix) {
    super(aLucyFormatAddOnCode, aTpacePrefix);
  }

  /**
   * @return the preferences definitions for this add-on
   */
  PropertyDefinitions getPropertyDefinitions() {
    return propertyDefinitions;
  }

  /**
   * @return the active GUI factory
   */
  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  /**
   * @return the active GUI panel
   */
  public LucyPanel getPanel() {
    return panel;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Property definitions must exist before super.plugInto, because that call creates the
    // preferences tool and createPreferencesTool reads getPropertyDefinitions().
    propertyDefinitions = createPropertyDefinitions();
    super.plugInto(aLucyEnv);
    // The GUI factory and panel are created after super.plugInto, since createGUIFactory reads the
    // preferences tool and the Lucy environment set up there.
    guiFactory = createGUIFactory();
    panel = createPanel();
    // createPanel may return null; then no panel is plugged in or unplugged.
    if (panel != null) {
      panel.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The panel is unplugged before the add-on itself, the reverse of the order used in plugInto.
    if (panel != null) {
      panel.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Create a GUI factory for this add-on.  If a factory is defined in the preferences, that factory
   * is used.  If no preference for the gui factory exists, a viewshed GUI factory is created
   * and used. Subclasses can override for custom behaviour.
   * @return a GUI factory
   */
  protected ALcyGUIFactory<T> createGUIFactory() {
    // The preference key is the short prefix followed by "GUIFactory"; when no such preference
    // yields an object, the viewshed factory below is used.
    ALcyGUIFactory userDefinedFactory = (ALcyGUIFactory) PreferencesUtil.createObject(getPreferencesTool().getAllPreferences(),
                                                                     getShortPrefix() + GUI_FACTORY_SUFFIX,
                                                                     ALcyGUIFactory.class,
                                                                     getLucyEnv(),
                                                                     null);
    return null != userDefinedFactory ? userDefinedFactory : createViewshedGUIFactory();
  }

  /**
   * Create a viewshed specific GUI factory for this add-on.
   * @return a GUI factory
   */
  abstract ALcyGUIFactory<T> createViewshedGUIFactory();

  /**
   * Create a format for this add-on
   * @return a format
   */
  @Override
  protected abstract FormatContext createBaseFormat();

  /**
   * Create a GUI panel for this add-on.
   * @return a GUI panel
   */
  protected abstract LucyPanel createPanel();

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    // The filter added here holds the property definitions, so they must already be set when this
    // method runs.
    PreferencesPlugin preferences = super.createPreferencesTool();
    preferences.getPreferenceFilters().add(new PropertyDefinitionsFilter(preferences, getPropertyDefinitions()));
    return preferences;
  }

  /**
   * Create the property definitions for this add-on.
   * @return the property definitions
   */
  abstract PropertyDefinitions createPropertyDefinitions();
}
