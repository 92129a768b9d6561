package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.util.properties.codec.PreferencesWorkspaceConverterAdapter;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * Abstract superclass for both panel and format add-ons.
 */
abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {
  /**
   * Appended to the short prefix to form the preference key that may name a custom GUI factory
   * class.
   */
  private static final String GUI_FACTORY_SUFFIX = "GUIFactory";

  private ALcyGUIFactory<T> guiFactory;
  private ALcyApplicationPaneTool applicationPaneTool;
  private WorkspacePropertyConverter propertiesCodec;

  protected ALcyPanelAndFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  WorkspacePropertyConverter getPropertiesCodec() {
    return propertiesCodec;
  }

  /**
   * Returns the GUI factory for this panel and format add-on.
   *
   * @return the GUI factory for this panel and format add-on.
   */
  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  /**
   * Returns the application pane tool for this panel and format add-on.
   *
   * @return the application pane tool for this panel and format add-on.
   */
  public ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  /**
   * Registers the format and installs all the required tools in the specified {@link ILcyLucyEnv Lucy environment}.
   *
   * @param aLucyEnv the Lucy environment to install its tools into
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The codec has to exist before the superclass plugs in, because createPreferencesTool, called
    // during that step, registers a converter that reads it.
    this.propertiesCodec = createPropertiesCodec();
    super.plugInto(aLucyEnv);
    // The GUI factory and pane tool are created only after the superclass has plugged in, so
    // preferences and the Lucy environment are available to them.
    this.guiFactory = createGUIFactory();
    this.applicationPaneTool = createApplicationPaneTool();
    if (this.applicationPaneTool != null) {
      this.applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  /**
   * Unplugs the tool and removes all installed tools from the specified {@link ILcyLucyEnv Lucy environment}.
   *
   * @param aLucyEnv the Lucy environment to remove the tools from
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Tools are removed in the reverse order of plugInto: the pane tool first, then the superclass
    // part.
    if (this.applicationPaneTool != null) {
      this.applicationPaneTool.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }


  protected ALcyGUIFactory<T> createGUIFactory() {
    // A factory class configured in workspace preferences takes precedence; a null result means
    // none was configured.
    ALcyGUIFactory<T> gui_factory = (ALcyGUIFactory) LcyPropertyUtils.instantiateExtension(getPreferencesTool().getCompositeWorkspacePreferences(),
                                                                          getShortPrefix() + GUI_FACTORY_SUFFIX, ALcyGUIFactory.class, getLucyEnv(),
                                                                          null
    );
    if (gui_factory == null) {
      gui_factory = createDefaultGUIFactory();
    }
    return gui_factory;
  }

  /**
   * Creates a default GUI factory
   *
   * @return a default GUI factory
   */
  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  /**
   * Creates the base format.
   *
   * @return The base format.
   */
  @Override
  abstract protected ALcyFormat createBaseFormat();

  /**
   * @return the application pane tool, or <code>null</code> if no such is to be installed.
   */
  abstract protected ALcyApplicationPaneTool createApplicationPaneTool();

  /**
   * Creates the preferences tool for this add-on.
   *
   * @return the preferences tool for this add-on.
   */
  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    TLcyPreferencesTool preferences = super.createPreferencesTool();

    // register a property converter that uses the properties codec
    preferences.getCompositePropertyConverter().addPropertyConverter(new PreferencesWorkspaceConverterAdapter(preferences, getPropertiesCodec()));

    return preferences;
  }

  /**
   * Creates the property codec for a workspace file
   *
   * @return the property codec for a workspace file
   */
  abstract WorkspacePropertyConverter createPropertiesCodec();
}
