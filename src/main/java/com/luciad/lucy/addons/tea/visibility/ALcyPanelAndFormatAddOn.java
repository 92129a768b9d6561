package com.luciad.lucy.addons.tea.visibility;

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
 * Add-on that contains both a format and a panel.
 */
abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {

  private static final String GUI_FACTORY_KEY_SUFFIX = "GUIFactory";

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

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    //Create a PropertyConverter passed to the preferences tool when this one is created.
    propertyCodec = createPropertyCodec();

    // The codec must exist before this call, because the preferences tool created during it wraps
    // getPropertyCodec() in a converter; a null codec here would be captured for good.
    super.plugInto(aLucyEnv);

    // The GUI factory reads the composite workspace preferences, so it can only be created after
    // super.plugInto has set up the preferences tool.
    this.guiFactory = createGUIFactory();
    applicationPaneTool = createApplicationPaneTool();

    // A subclass may return null from createApplicationPaneTool; the add-on then works without a
    // panel.
    if (applicationPaneTool != null) {
      applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Teardown runs in reverse order: the panel is unplugged before the format and preferences it
    // depends on go away.
    if (applicationPaneTool != null) {
      applicationPaneTool.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }

  protected ALcyGUIFactory<T> createGUIFactory() {
    // A class named under "<shortPrefix>GUIFactory" in the workspace preferences overrides the
    // default; for this add-on the key is "TLcyVisibilityAddOn.GUIFactory".
    ALcyGUIFactory<T> gui_factory = (ALcyGUIFactory<T>) LcyPropertyUtils.instantiateExtension(
            getPreferencesTool().getCompositeWorkspacePreferences(),
            getShortPrefix() + GUI_FACTORY_KEY_SUFFIX,
            ALcyGUIFactory.class,
            getLucyEnv(),
            null
    );
    // Used when no factory is configured or the configured one cannot be instantiated as an
    // ALcyGUIFactory.
    if (gui_factory == null) {
      gui_factory = createDefaultGUIFactory();
    }
    return gui_factory;
  }

  /**
   * Creates the default GUI factory, used when none is configured in the preferences.
   *
   * @return a default GUI factory
   */
  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  /**
   * Creates the base format for this add-on.
   *
   * @return the format for this add-on
   */
  @Override
  protected abstract ALcyFormat createBaseFormat();

  /**
   * Creates the tool for this add-on displaying a panel in the application pane.
   *
   * @return the tool displaying the panel for this add-on
   */
  protected abstract ALcyApplicationPaneTool createApplicationPaneTool();

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    TLcyPreferencesTool preferences = super.createPreferencesTool();
    // Runs inside super.plugInto, after createPropertyCodec, so getPropertyCodec() already returns
    // the subclass codec here.
    preferences.getCompositePropertyConverter().
            addPropertyConverter(new PreferencesWorkspaceConverterAdapter(preferences, getPropertyCodec()));
    return preferences;
  }

  /**
   * Creates the property converter used when encoding and decoding the properties.
   *
   * @return a workspace property converter
   */
  abstract WorkspacePropertyConverter createPropertyCodec();
}
