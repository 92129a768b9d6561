/*
 * Base for format add-ons that also expose a GUI factory and an optional application pane tool.
 * plugInto creates the workspace property codec first, runs the superclass plug-in, and then
 * builds the GUI factory and pane tool; unplugFrom unplugs the pane tool before the superclass.
 * The preferences tool created here registers an adapter around that codec. Subclasses supply the
 * codec, the default GUI factory, the base format and the pane tool, which may be null.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.util.properties.codec.PreferencesWorkspaceConverterAdapter;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * Base format add-on that also provides a GUI factory and an optional application pane tool.
 */
abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {

  private static final String guiFactoryKeySuffix = "GUIFactory";

  private ALcyGUIFactory<T> guiFactory;
  private ALcyApplicationPaneTool applicationPaneTool;
  private WorkspacePropertyConverter propertyCodec;

  protected ALcyPanelAndFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  WorkspacePropertyConverter getPropertyCodec() {
    return propertyCodec;
  }

  /**
   * Returns the GUI factory.
   */
  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  public ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Set before the superclass plug-in so that getPropertyCodec already returns it if
    // createPreferencesTool is invoked during that call; otherwise the adapter would receive null.
    propertyCodec = createPropertyCodec();

    super.plugInto(aLucyEnv);

    // Built after the superclass plug-in, since the lookup uses the preferences tool and the Lucy
    // environment.
    guiFactory = createGUIFactory();
    applicationPaneTool = createApplicationPaneTool();
    if (applicationPaneTool != null) {
      applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Mirrors plugInto in reverse: the pane tool is unplugged before the superclass, and the
    // fields keep their values afterwards.
    if ( applicationPaneTool != null ) {
      applicationPaneTool.unplugFrom(aLucyEnv);
    }

    super.unplugFrom(aLucyEnv);
  }

  protected ALcyGUIFactory<T> createGUIFactory() {
    // Use the factory configured in the workspace preferences, if any
    ALcyGUIFactory<T> gui_factory = (ALcyGUIFactory) LcyPropertyUtils.instantiateExtension(getPreferencesTool().getCompositeWorkspacePreferences(),
                                                                                           getShortPrefix() + guiFactoryKeySuffix,
                                                                                           ALcyGUIFactory.class,
                                                                                           getLucyEnv(),
                                                                                           null);
    if ( gui_factory == null ) {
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

    preferences.getCompositePropertyConverter().addPropertyConverter(new PreferencesWorkspaceConverterAdapter(preferences, getPropertyCodec()));

    return preferences;
  }

  abstract WorkspacePropertyConverter createPropertyCodec();

}
