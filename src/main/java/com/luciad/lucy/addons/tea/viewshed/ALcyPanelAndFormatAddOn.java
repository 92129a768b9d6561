package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.util.properties.codec.PreferencesWorkspaceConverterAdapter;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {

  private static final String guiFactorySuffix = "GUIFactory";

  private ALcyGUIFactory<T> guiFactory;
  private ALcyApplicationPaneTool applicationPaneTool;
  private WorkspacePropertyConverter propertyCodec;

  protected ALcyPanelAndFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  WorkspacePropertyConverter getPropertyCodec() {
    return propertyCodec;
  }

  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  public ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  /**
   * Creates the property codec, plugs in the format add-on, and creates the GUI factory
   * and the application pane tool, which is plugged in as well.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The codec must exist before the base plug-in, because createPreferencesTool, which runs
    // during it, wraps this codec in a PreferencesWorkspaceConverterAdapter.
    propertyCodec = createPropertyCodec();
    super.plugInto(aLucyEnv);
    // The GUI factory and pane tool are created after the base plug-in, so the preferences tool
    // and Lucy environment are available to them.
    guiFactory = createGUIFactory();
    applicationPaneTool = createApplicationPaneTool();
    if (applicationPaneTool != null) {
      applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  /**
   * Unplugs the application pane tool and then the format add-on.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Teardown reverses plug-in order: the pane tool goes first, then the format add-on.
    if (applicationPaneTool != null) {
      applicationPaneTool.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }

  protected ALcyGUIFactory<T> createGUIFactory() {
    // A GUI factory class configured under the short prefix plus "GUIFactory" takes precedence
    // over the default one.
    ALcyGUIFactory<T> gui_factory = (ALcyGUIFactory<T>) LcyPropertyUtils.instantiateExtension(
        getPreferencesTool().getCompositeWorkspacePreferences(),
        getShortPrefix() + guiFactorySuffix,
        ALcyGUIFactory.class,
        getLucyEnv(),
        null
    );
    if (gui_factory == null) {
      gui_factory = createDefaultGUIFactory();
    }
    return gui_factory;
  }

  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  @Override
  protected abstract ALcyFormat createBaseFormat();

  protected abstract ALcyApplicationPaneTool createApplicationPaneTool();

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    TLcyPreferencesTool preferences = super.createPreferencesTool();
    // Adds a converter so that preferences pass through this add-on's property codec.
    preferences.getCompositePropertyConverter().addPropertyConverter(
        new PreferencesWorkspaceConverterAdapter(preferences, getPropertyCodec())
    );
    return preferences;
  }

  abstract WorkspacePropertyConverter createPropertyCodec();
}
