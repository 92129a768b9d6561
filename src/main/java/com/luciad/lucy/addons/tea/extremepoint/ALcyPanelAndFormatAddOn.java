package com.luciad.lucy.addons.tea.extremepoint;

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
 * Base add-on that pairs a format with a GUI factory and an application pane tool. The property
 * codec, GUI factory and pane tool fields stay null until plugInto runs, so their getters return
 * null before that.
 */
abstract class ALcyPanelAndFormatAddOn<T> extends ALcyFormatAddOn {

  private static final String GUI_FACTORY_SUFFIX = "GUIFactory";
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
   * Returns the GUI factory associated with this add-on.
   *
   * @return the GUI factory associated with this add-on.
   * @see #createGUIFactory() <code>createGUIFactory</code> method.
   */
  public ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  /**
   * Returns the {@code ALcyApplicationPaneTool} for this add-on.
   *
   * @return the {@code ALcyApplicationPaneTool} for this add-on.
   * @see #createApplicationPaneTool() <code>createapplicationPaneTool</code> method.
   */
  public ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This implementation creates and configures a GUI factory and a <code>ALcyApplicationPaneTool</code> for this add-on.
   *
   * @see #createGUIFactory() <code>createGUIFactory</code> method.
   * @see #createApplicationPaneTool() <code>createApplicationPaneTool</code> method.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The codec must exist before super.plugInto, because that call creates the preferences tool,
    // and createPreferencesTool registers a converter built from getPropertyCodec(); creating it
    // later would register a converter with a null codec.
    propertyCodec = createPropertyCodec();
    super.plugInto(aLucyEnv);
    // Created only after super.plugInto so that the preferences tool and Lucy environment used by
    // createGUIFactory are already available.
    guiFactory = createGUIFactory();
    applicationPaneTool = createApplicationPaneTool();
    // Subclasses may return null from createApplicationPaneTool, in which case no pane tool is
    // plugged in.
    if (applicationPaneTool != null) {
      applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This implementation unplugs the application pane tool of this add-on.
   *
   * @see #getApplicationPaneTool() <code>getApplicationPaneTool</code> method.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The pane tool is unplugged before the superclass unplugs, the reverse of the order used in
    // plugInto.
    if (applicationPaneTool != null) {
      applicationPaneTool.unplugFrom(aLucyEnv);
    }
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Creates a GUI factory for this add-on. The default implementation first looks in the workspace
   * preferences for a GUI factory configured under {@code getShortPrefix() + "GUIFactory"}.
   * <p/>
   * If no such GUI factory is available, {@code createDefaultGUIFactory()} is used.
   *
   * @return The GUI factory for this addon.
   */
  protected ALcyGUIFactory<T> createGUIFactory() {
    // Try the GUI factory configured under the short prefix, appended with "GUIFactory".
    ALcyGUIFactory<T> gui_factory = (ALcyGUIFactory) LcyPropertyUtils.instantiateExtension(
        getPreferencesTool().getCompositeWorkspacePreferences(),
        getShortPrefix() + GUI_FACTORY_SUFFIX,
        ALcyGUIFactory.class,
        getLucyEnv(),
        null
    );
    // A configured extension under getShortPrefix() + "GUIFactory" wins; for a short prefix "X."
    // the key is "X.GUIFactory". Without such an entry the subclass default is used.
    if (gui_factory == null) {
      gui_factory = createDefaultGUIFactory();
    }
    return gui_factory;
  }

  /**
   * Creates a default gui factory for the AddOn.
   *
   * @return A default instance of AddOn gui factory
   */
  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  /**
   * Creates the base format that will be plugged into Lucy when this add-on is added.
   *
   * @return The base format for this addon.
   */
  @Override
  protected abstract ALcyFormat createBaseFormat();

  /**
   * Creates an application pane tool to be used with this add-on.
   *
   * @return an application pane tool to be used with this add-on
   */
  protected abstract ALcyApplicationPaneTool createApplicationPaneTool();

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    // Adds a codec-based converter so workspace properties pass through the add-on's own codec.
    // This relies on propertyCodec having been set before this method is called.
    TLcyPreferencesTool preferences = super.createPreferencesTool();
    preferences.getCompositePropertyConverter().addPropertyConverter(
        new PreferencesWorkspaceConverterAdapter(preferences, getPropertyCodec())
    );
    return preferences;
  }


  /**
   * Called at the very start of plugInto, before the superclass is plugged in, so implementations
   * must not depend on the preferences tool or Lucy environment.
   */
  abstract WorkspacePropertyConverter createPropertyCodec();
}
