/*
 * Base add-on that pairs a format with a GUI factory and an optional application pane tool.
 * plugInto first creates the properties codec, which createPreferencesTool registers through a
 * converter adapter. It then runs the base plug-in step and builds the GUI factory and pane tool.
 * unplugFrom removes the pane tool before the base add-on. Subclasses supply the format, the
 * default GUI factory, the pane tool and the properties codec.
 */
package com.luciad.lucy.addons.tea.loscoverage;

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
 * An addon that includes both a format and a GUI factory
 *
 * @param <T> The type of objects in the GUI factory.
 */
abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {

  private static final String guiFactoryKey = "GUIFactory";

  private ALcyGUIFactory<T> guiFactory;
  private ALcyApplicationPaneTool applicationPaneTool;
  private WorkspacePropertyConverter propertiesCodec;

  protected ALcyPanelAndFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  /**
   * Returns the property codec.
   */
  WorkspacePropertyConverter getPropertiesCodec() {
    return propertiesCodec;
  }

  /**
   * Returns the GUI factory.
   *
   * @return The GUI factory.
   */
  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  public ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Created before the base plug-in step so the codec is already set whenever
    // createPreferencesTool reads it through getPropertiesCodec.
    propertiesCodec = createPropertiesCodec();

    super.plugInto(aLucyEnv);

    // Runs after the base plug-in step because createGUIFactory reads the preferences tool and the
    // Lucy environment.
    guiFactory = createGUIFactory();
    applicationPaneTool = createApplicationPaneTool();
    if (applicationPaneTool != null) {
      applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (applicationPaneTool != null) {
      applicationPaneTool.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }

  protected ALcyGUIFactory<T> createGUIFactory() {
    // Looks up an extension class in the composite workspace preferences under the short prefix
    // plus "GUIFactory", for example "los.GUIFactory" for a short prefix of "los.".
    ALcyGUIFactory<T> gui_factory = (ALcyGUIFactory) LcyPropertyUtils.instantiateExtension(getPreferencesTool().getCompositeWorkspacePreferences(), getShortPrefix() + guiFactoryKey, ALcyGUIFactory.class, getLucyEnv(), null);
    // When no extension is configured, the subclass default is used instead.
    if (gui_factory == null) {
      gui_factory = createDefaultGUIFactory();
    }
    return gui_factory;
  }

  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  @Override
  protected abstract ALcyFormat createBaseFormat();

  /**
   * May return null, in which case no pane tool is plugged in or unplugged.
   */
  protected abstract ALcyApplicationPaneTool createApplicationPaneTool();

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    TLcyPreferencesTool preferences = super.createPreferencesTool();
    preferences.getCompositePropertyConverter().addPropertyConverter(new PreferencesWorkspaceConverterAdapter(preferences, getPropertiesCodec()));
    return preferences;
  }

  abstract WorkspacePropertyConverter createPropertiesCodec();
}
