package com.luciad.lucy.addons.magneticnorth;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * Base add-on that plugs a preferences tool, an optional format and an optional application pane
 * into a Lucy application.
 *
 * @param <T> the main panel class
 *
 */
abstract class ALcyPanelAndFormatAddOnPackageProtected<T> extends ALcyAddOn {

  private static final String GUI_FACTORY_KEY = "GUIFactory";
  private ILcyLucyEnv fLucyEnv;
  private TLcyPreferencesTool preferencesTool;
  private TLcyFormatTool formatTool;
  private ALcyFormat format;
  private ALcyGUIFactory guiFactory;
  private ALcyApplicationPaneTool applicationPaneTool;
  private String longPrefix;
  private String shortPrefix;

  /**
   * Creates an add-on with the given long and short property prefixes.
   *
   * @param aLongPrefix long property prefix
   * @param aShortPrefix short property prefix
   */
  protected ALcyPanelAndFormatAddOnPackageProtected(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  String getLongPrefix() {
    return longPrefix;
  }

  String getShortPrefix() {
    return shortPrefix;
  }

  ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  TLcyPreferencesTool getPreferencesTool() {
    return preferencesTool;
  }

  ALcyFormat getFormat() {
    return format;
  }

  ALcyGUIFactory<T> getGUIFactory() {
    return guiFactory;
  }

  ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  /**
   * Overrides {@link ALcyAddOn#plugInto(com.luciad.lucy.ILcyLucyEnv)}.
   * Initializes the add-on according to the pattern described below:
   *
   *  - Create the preferences tool by calling {@link #createPreferencesTool()}, and call plugInto on it.
   *  - Create the format tool by calling {@link #createBaseFormat()} and {@link #createFormatWrapper(com.luciad.lucy.format.ALcyFormat)}, and call plugInto on it.
   *    Only if both base format and format wrapper have been created, the format tool will be created.
   *  - Create the GUI factory by calling {@link #createGUIFactory()}.
   *  - Create the application pane tool by calling {@link #createApplicationPaneTool()},
   *    and call plugInto on it (only if it is not <code>null</code>).
   *
   * @param aLucyEnv the Lucy environment on which to plug
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Stored first because the factory methods below read it through getLucyEnv.
    fLucyEnv = aLucyEnv;

    // The preferences tool is created and plugged in before anything else, since the format, GUI
    // factory and pane tool all read its preferences.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);

    // A format tool exists only when both the base format and its wrapper are non-null; otherwise
    // formatTool stays null and unplugFrom skips it.
    ALcyFormat baseFormat = createBaseFormat();
    if (baseFormat != null) {
      format = createFormatWrapper(baseFormat);
      if (format != null) {
        formatTool = createFormatTool(format);
        formatTool.plugInto(aLucyEnv);
      }
    }

    // Created before the pane tool, whose GUI supplier may call getGUIFactory.
    guiFactory = createGUIFactory();

    applicationPaneTool = createApplicationPaneTool();
    if (applicationPaneTool != null) {
      applicationPaneTool.plugInto(aLucyEnv);
    }
  }

  /**
   * Overrides {@link ALcyAddOn#unplugFrom(com.luciad.lucy.ILcyLucyEnv)}.
   * Un-does what has been done in {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}, in reverse order. See {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}.
   *
   * @param aLucyEnv the Lucy environment from which to unplug
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Unplugs in reverse of plugInto; preferencesTool is assumed non-null, so this must follow a
    // successful plugInto.
    if (applicationPaneTool != null) applicationPaneTool.unplugFrom(aLucyEnv);
    if (formatTool != null) formatTool.unplugFrom(aLucyEnv);
    preferencesTool.unplugFrom(aLucyEnv);

    // Only format and the environment are cleared; the other tools keep their references after
    // unplugging.
    format = null;
    fLucyEnv = null;
  }

  /**
   * Creates and returns the format tool, given the format.
   *
   * @param aFormat a format
   * @return the format tool
   */
  TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  /**
   * Creates the GUI factory.
   * Checks if the GUI factory is configured in the preferences. If so, that GUI factory is returned.
   * If no GUI factory is configured, the result of {@link #createDefaultGUIFactory()} is returned.
   */
  ALcyGUIFactory<T> createGUIFactory() {
    // The preference key is the short prefix followed by "GUIFactory"; when nothing is configured
    // there, the subclass default is used instead.
    ALcyGUIFactory<T> gui_factory = (ALcyGUIFactory<T>) LcyPropertyUtils.instantiateExtension(
        getPreferencesTool().getCompositeWorkspacePreferences(),
        getShortPrefix() + GUI_FACTORY_KEY,
        ALcyGUIFactory.class,
        getLucyEnv(), null);
    if (gui_factory == null) {
      gui_factory = createDefaultGUIFactory();
    }
    return gui_factory;
  }

  /**
   * Creates the default GUI factory.
   *
   * @return the GUI factory
   */
  abstract ALcyGUIFactory<T> createDefaultGUIFactory();

  /**
   * Creates a format to be added as an extension format.
   *
   * @return the format, or <code>null</code> if no extension format must be provided
   */
  abstract ALcyFormat createBaseFormat();

  /**
   * Creates the format wrapper, given the base format.
   *
   * @param aBaseFormat a format
   * @return the format wrapper, or <code>null</code> if no format wrapper is required or desired
   */
  abstract ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat);

  /**
   * Creates a pane tool to be plugged into the application.
   *
   * @return a pane tool, or <code>null</code> if there is no pane tool required or desired
   */
  abstract ALcyApplicationPaneTool createApplicationPaneTool();

  /**
   * Creates a preference tool to be plugged into the application.
   *
   * @return a preferences tool
   */
  TLcyPreferencesTool createPreferencesTool() {
    // The config source name comes from the add-on, so the preferences come from that source under
    // the given prefixes.
    return new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }
}
