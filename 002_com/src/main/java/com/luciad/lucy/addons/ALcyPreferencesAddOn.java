/*
 * Gives add-ons a preferences tool whose lifetime follows the add-on's. plugInto records the
 * environment, builds a PreferencesPlugin through the overridable createPreferencesTool and plugs
 * it in. unplugFrom unplugs that same tool. The two prefixes given at construction are handed to
 * the tool. getPreferences reads through the tool.
 */
package com.luciad.lucy.addons;

import com.luciad.internal.util.Assertions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Objects;

/**
 * Abstract add-on class that handles preferences.
 */
public abstract class ALcyPreferencesAddOn extends ALcyAddOn {

  private ILcyLucyEnv fLucyEnv;
  private PreferencesPlugin preferencesTool;
  private String longPrefix;
  private String shortPrefix;

  protected ALcyPreferencesAddOn(String longPrefix, String shortPrefix) {
    this.longPrefix = longPrefix;
    this.shortPrefix = shortPrefix;
  }

  public String getLongPrefix() {
    return longPrefix;
  }

  public String getShortPrefix() {
    return shortPrefix;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public PreferencesPlugin getPreferencesTool() {
    return preferencesTool;
  }

  /**
   * Throws NullPointerException if called before plugInto, because the tool is still null then.
   */
  public ALcyProperties getPreferences() {
    return getPreferencesTool().getAllPreferences();
  }

  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    fLucyEnv = lucyEnv;
    // The tool is created on every plugInto call through the overridable factory, so subclasses
    // can replace or extend it, as the AIXM add-on does.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(lucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv lucyEnv) {
    // This needs the tool made by plugInto. If a subclass's plugInto skipped super.plugInto,
    // requireNonNull throws NullPointerException with this explanation. The tool is kept after
    // unplugging; only the environment is cleared.
    Objects.requireNonNull(preferencesTool, getClass().getName() + ": The unplugFrom method is called before the plugInto method has been called. The most common cause is implementing a custom ALcyPreferencesAddOn extension and forgetting to call super.plugInto from your custom plugInto implementation.").unplugFrom(lucyEnv);
    fLucyEnv = null;
  }

  /**
   * Creates the preferencesTool.
   *
   * @return The preferencesTool instance.
   */
  protected PreferencesPlugin createPreferencesTool() {
    // The config source name becomes the tool's configuration file. A null name is reported
    // through Assertions.checkNotNull, with a hint to add a configFile entry for the add-on.
    String configFileName = getConfigSourceName();
    Assertions.checkNotNull(configFileName, getClass().getSimpleName() + ": the configuration file for this add-on is not defined (see #setConfigSourceName). When using an ALcyPreferencesAddOn extension, make sure to add a <configFile> entry in the addons.xml file for this add-on.");
    return new PreferencesPlugin(configFileName, getLongPrefix(), getShortPrefix());
  }
}
