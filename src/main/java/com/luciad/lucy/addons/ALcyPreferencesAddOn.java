package com.luciad.lucy.addons;

import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Abstract add-on implementation that is configured by a configuration file and a set of preferences.
 *
 * @see #plugInto(com.luciad.lucy.ILcyLucyEnv)
 */
public abstract class ALcyPreferencesAddOn extends ALcyAddOn {

  private ILcyLucyEnv fLucyEnv;
  private TLcyPreferencesTool preferencesTool;
  private String longPrefix;
  private String shortPrefix;

  /**
   * Create a new add-on using the given name prefixes.
   * @param aLongPrefix The long name prefix of this add-on, used by the default implementation of {@link #createPreferencesTool()}.
   * @param aShortPrefix The short name prefix of this add-on, used by the default implementation of {@link #createPreferencesTool()}.
   * @see #createPreferencesTool()
   */
  protected ALcyPreferencesAddOn(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  /**
   * Returns the long preferences prefix for this add-on.
   * @return the long preferences prefix for this add-on.
   */
  public String getLongPrefix() {
    return longPrefix;
  }

  /**
   * Returns the short preferences prefix for this add-on.
   * @return the short preferences prefix for this add-on.
   */
  public String getShortPrefix() {
    return shortPrefix;
  }

  /**
   * Returns the current environment.
   * @return the current environment
   * @see #plugInto(com.luciad.lucy.ILcyLucyEnv)
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the preferences tool for this add-on
   * @return the preferences tool for this add-on
   */
  public TLcyPreferencesTool getPreferencesTool() {
    return preferencesTool;
  }

  /**
   * Returns the composite workspace preferences of this add-on's preferences tool.
   * @return the preferences for this add-on.
   * @see com.luciad.lucy.util.preferences.TLcyPreferencesTool#getCompositeWorkspacePreferences()
   */
  public ALcyProperties getPreferences() {
    // Throws NullPointerException if called before plugInto has created the preferences tool.
    return getPreferencesTool().getCompositeWorkspacePreferences();
  }

  /**
   * Creates a {@link com.luciad.lucy.util.preferences.TLcyPreferencesTool} and plugs it in the environment.
   * @param aLucyEnv The lucy environment that provides the context of this add-on instance.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // Runs only at plug-in time, so the config source name must be set before plugInto.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);
  }

  /**
   * Unplugs the tool created in the {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)} method.
   * @param aLucyEnv The lucy environment that provides the context of this add-on instance.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Fails if plugInto never ran; the tool reference stays set afterwards.
    preferencesTool.unplugFrom(aLucyEnv);
    fLucyEnv = null;
  }

  /**
   * Creates a {@link com.luciad.lucy.util.preferences.TLcyPreferencesTool} for this add-on instance.
   * <p/>
   * The preferences tool is created using the {@link #getConfigSourceName() configuration
   * source}, the {@link #getLongPrefix() long preferences prefix}, and the {@link #getShortPrefix() short preferences prefix}.
   * The configuration source must be defined.
   * <p/>
   * Override this method to return a custom preferences tool.
   *
   * @return the preferences tool for this add-on
   * @see com.luciad.lucy.util.preferences.TLcyPreferencesTool#TLcyPreferencesTool(String, String, String)
   */
  protected TLcyPreferencesTool createPreferencesTool() {
    String configSourceName = getConfigSourceName();
    // A missing configFile entry in the add-on config stops plugging in here with a message naming
    // that entry.
    TLinCheck.checkNotNull(configSourceName, getClass().getSimpleName() + ": the configuration file for this add-on is not defined (see #setConfigSourceName). When using an " +
        "ALcyPreferencesAddOn extension, make sure to add a <configFile> entry in the addons.xml file for this add-on.");
    return new TLcyPreferencesTool(configSourceName, getLongPrefix(), getShortPrefix());
  }
}
