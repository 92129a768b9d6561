package com.luciad.lucy.util.preferences;

import com.luciad.internal.lucy.util.Checks;
import com.luciad.internal.util.ExceptionUtil;
import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.BasicProperties;
import com.luciad.lucy.util.LucyPlugin;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.support.PreferenceFilterList;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * This class provides system, user and workspace preferences for a plugin.
 * <p/>
 * System and user preferences are read from the configuration source and from the system and user preference
 * stores of the Lucy environment. Values that differ from the defaults are written back to those stores when the
 * Lucy environment reports status 2, and when the plugin is unplugged.
 * <p/>
 * Workspace preferences are encoded in and decoded from workspaces by a codec delegate that is registered
 * while the plugin is plugged in.
 * <p/>
 * All preference keys must start with the short prefix. In the preference stores they are additionally prefixed
 * with the long prefix.
 * <p/>
 * The filters returned by {@link #getPreferenceFilters()} are applied to preferences before they are stored or
 * encoded, and after they are loaded or decoded.
 */
public class PreferencesPlugin extends LucyPlugin {
  //Logger/trace
  static Logger sLogger = LoggerFactory.getLogger(PreferencesPlugin.class.getName());
  /**
   * May be null only with the defaults-taking constructor; the create methods then skip config
   * decoding.
   */
  private final String configSource;
  final String longPrefix;
  private final String shortPrefix;
  private ALcyProperties allPreferences;
  private ALcyProperties systemAndUserPreferences;
  private ALcyProperties systemPreferences;
  private ALcyProperties userPreferences;
  ALcyProperties workspacePreferences;
  private final TLcyStringProperties systemDefaults = new TLcyStringProperties();
  private final TLcyStringProperties userDefaults = new TLcyStringProperties();
  /**
   * One listener per plugin; it is added in plugInto and removed in unplugFrom, so the same
   * instance is needed for removal.
   */
  private final PreferencesStatusListener lucyEnvListener = new PreferencesStatusListener(this);
  final PreferenceFilterList preferenceFilters = new PreferenceFilterList();
  private WorkspacePreferencesCodec workspaceCodec;
  private ALcyWorkspaceCodec workspace;

  /**
   * Basic ctor.
   *
   * @param aConfigSource the config source used to read the default preferences from.
   * @param aPrefixClass  the class from which the long and short prefixes are derived.
   * @deprecated use {@link #PreferencesPlugin(String, String, String)} instead
   */
  @Deprecated
  public PreferencesPlugin(String aConfigSource, Class aPrefixClass) {
    this(aConfigSource, getLongPrefix(aPrefixClass), getShortPrefix(aPrefixClass));
  }

  /**
   * Additional ctor.
   *
   * @param aConfigSource resource path to the configuration file, must not be {@code null}.
   * @param aLongPrefix   The long prefix, prepended to the keys in the preference stores.
   * @param aShortPrefix  The short prefix, with which all preference keys must start.
   */
  public PreferencesPlugin(String aConfigSource, String aLongPrefix, String aShortPrefix) {
    this(null, null, aConfigSource, aLongPrefix, aShortPrefix, true);
  }

  /**
   * Constructor that takes an instance of system and user preferences into account.
   *
   * @param aSystemDefaults the system defaults
   * @param aUserDefaults the user defaults
   * @param aConfigSource path to the configuration file
   * @param aLongPrefix long prefix for the short prefix
   * @param aShortPrefix short prefix
   */
  public PreferencesPlugin(ALcyProperties aSystemDefaults,
                           ALcyProperties aUserDefaults,
                           String aConfigSource,
                           String aLongPrefix,
                           String aShortPrefix) {
    this(aSystemDefaults, aUserDefaults, aConfigSource, aLongPrefix, aShortPrefix, false);
  }


  /**
   * Only the config-source-only constructors require a config source; with explicit defaults it
   * may be null.
   */
  private PreferencesPlugin(ALcyProperties aSystemDefaults, ALcyProperties aUserDefaults, String aConfigSource, String aLongPrefix, String aShortPrefix, boolean aConfigSourceRequired) {
    if (aConfigSourceRequired) {
      Checks.checkNotNull(aConfigSource,
                          "Configuration file source cannot be null for this constructor");
    }
    Checks.checkNotNull(aLongPrefix, "Long prefix cannot be null");
    Checks.checkNotNull(aShortPrefix, "Short prefix cannot be null");
    configSource = aConfigSource;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;

    // Defaults are copied, so later changes to the caller's objects do not affect this plugin.
    if (aSystemDefaults != null) systemDefaults.putAll(aSystemDefaults);
    if (aUserDefaults != null) userDefaults.putAll(aUserDefaults);
  }

  /**
   * Returns a {@link ALcyProperties} of all available preferences (system preferences, user preferences and workspace preferences)
   */
  public ALcyProperties getAllPreferences() {
    assertPlugged();
    return allPreferences;
  }

  /**
   * Returns a {@link ALcyProperties} of both system preferences and user preferences
   */
  public ALcyProperties getSystemAndUserPreferences() {
    assertPlugged();
    return systemAndUserPreferences;
  }

  /**
   * Returns an {@link ALcyProperties} instance containing all the system preferences of the add-on.
   */
  public ALcyProperties getSystemPreferences() {
    assertPlugged();
    return systemPreferences;
  }

  /**
   * Returns an {@link ALcyProperties} instance containing all the user preferences of the add-on.
   */
  public ALcyProperties getUserPreferences() {
    assertPlugged();
    return userPreferences;
  }

  /**
   * Returns an {@link ALcyProperties} instance containing the workspace preferences of the add-on.
   */
  public ALcyProperties getWorkspacePreferences() {
    assertPlugged();
    return workspacePreferences;
  }

  public PreferenceFilterList getPreferenceFilters() {
    return preferenceFilters;
  }

  private ALcyProperties createSystemPreferences() {
    if (configSource != null) {
      try {
        // Decoding into systemDefaults means the config values count as defaults, so
        // persistPreferences stores only differences from them. A failure here aborts plugging in,
        // unlike the user case.
        getLucyEnv().getPreferencesManager().getSystemConfigDecoder().decode(configSource, systemDefaults, true);
      }
      catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    // Layer order: defaults are copied first, then stored values overwrite them under the same
    // short-prefixed keys. PrefixedProperties throws on a key without the short prefix.
    BasicProperties lTempProperties = new PrefixedProperties(shortPrefix);
    copyEntries(systemDefaults, lTempProperties);
    ALcyProperties lSystemPreferences = getLucyEnv().getPreferencesManager().getSystemPreferenceStore()
                                                        .withPrefix(longPrefix + shortPrefix);
    // The store is viewed under longPrefix+shortPrefix, so its keys lack the short prefix; writing
    // through this view adds it back. Example: store key long+short+"x" arrives as short+"x".
    ALcyProperties lSystemPreferencesWithPrefix = lTempProperties.withPrefix(shortPrefix);
    copyEntries(lSystemPreferences, lSystemPreferencesWithPrefix);
    warnOnUnexpectedKeys(lTempProperties, shortPrefix);
    // Load filters run after merging, so they see the final values.
    getPreferenceFilters().applyOnLoad(lTempProperties);
    return lTempProperties;
  }

  private ALcyProperties createUserPreferences() {
    if (configSource != null) {
      try {
        // A missing user config file is normal. Other read errors clear the partly decoded
        // defaults and log, so plugging in still succeeds.
        getLucyEnv().getPreferencesManager().getUserConfigDecoder().decode(configSource, userDefaults, true);
      }
      catch (FileNotFoundException e) {
        // Not a problem
      }
      catch (IOException e) {
        userDefaults.clear();
        sLogger.error("createUserPreferences: Could not decode user preferences because: " + ExceptionUtil.getBaseThrowable(e).getMessage(), this);
        sLogger.error(e.getMessage(), e);
      }
    }

    BasicProperties lTempProperties = new PrefixedProperties(shortPrefix);
    copyEntries(userDefaults, lTempProperties);
    ALcyProperties lSystemPreferences = getLucyEnv().getPreferencesManager().getUserPreferenceStore().withPrefix(longPrefix + shortPrefix);
    ALcyProperties lSystemPreferencesWithPrefix = lTempProperties.withPrefix(shortPrefix);
    copyEntries(lSystemPreferences, lSystemPreferencesWithPrefix);
    warnOnUnexpectedKeys(lTempProperties, shortPrefix);
    getPreferenceFilters().applyOnLoad(lTempProperties);
    return lTempProperties;
  }

  /**
   * Starts empty; content arrives later from a workspace decode.
   */
  private ALcyProperties createWorkspacePreferences() {
    BasicProperties lTempProperties = new PrefixedProperties(shortPrefix);
    warnOnUnexpectedKeys(lTempProperties, shortPrefix);
    return lTempProperties;
  }

  private ALcyProperties createAllPreferences() {
    TLcyCompositeProperties compositeProperties = new TLcyCompositeProperties();
    // Child order is system, user, then workspace; this relies on the getters, so the fields must
    // be set before this call.
    compositeProperties.addProperties(getSystemPreferences());
    compositeProperties.addProperties(getUserPreferences());
    compositeProperties.addProperties(getWorkspacePreferences());
    return compositeProperties;
  }

  private ALcyProperties createSystemAndUserPreferences() {
    TLcyCompositeProperties compositeProperties = new TLcyCompositeProperties();
    compositeProperties.addProperties(getSystemPreferences());
    compositeProperties.addProperties(getUserPreferences());
    return compositeProperties;
  }

  private void copyEntries(ALcyProperties aSource, ALcyProperties aDest) {
    Iterator<String> lKeyIterator = aSource.keys();
    while (lKeyIterator.hasNext()) {
      String lKey = lKeyIterator.next();
      String lValue = aSource.getString(lKey, null);
      aDest.putString(lKey, lValue);
    }
  }

  // Stores the entries of aCurrent that differ from aDefaults in aStorage, and removes all other entries from aStorage
  private void storeChangedEntries(ALcyProperties aDefaults, ALcyProperties aCurrent, ALcyProperties aStorage) {
    // Change/copy all new values to storage
    Iterator<String> keyIterator = aCurrent.keys();
    while (keyIterator.hasNext()) {
      String lKey = keyIterator.next();
      String lCurrentValue = aCurrent.getString(lKey, null);
      String lDefaultValue = aDefaults.getString(lKey, null);
      if ((lCurrentValue != null && lDefaultValue == null) ||
          (lDefaultValue != null && lCurrentValue == null) ||
          ((lCurrentValue != null) && (!lCurrentValue.equals(lDefaultValue)))) {
        // Value might have changed. Store it!
        if (sLogger.isTraceEnabled()) sLogger.trace("  Storing key[" + lKey + "] with value[" + lCurrentValue + "]");
        aStorage.putString(lKey, lCurrentValue);
      }
      else {
        // No need to store a default value
        if (sLogger.isTraceEnabled() && aStorage.containsKey(lKey)) {
          sLogger.trace("  Removing key[" + lKey + "] with value[" + lCurrentValue
                        + "] because value identical to default value");
        }
        aStorage.remove(lKey);
      }
    }

    // Remove all values from the storage that don't appear in current (are no longer used)
    List<String> lKeysToDelete = new ArrayList<String>();
    keyIterator = aStorage.keys();
    while (keyIterator.hasNext()) {
      String key = keyIterator.next();
      if (!aCurrent.containsKey(key)) {
        lKeysToDelete.add(key);
      }
    }

    keyIterator = lKeysToDelete.iterator();
    while (keyIterator.hasNext()) {
      String key = keyIterator.next();
      if (sLogger.isTraceEnabled()) sLogger.trace("Removing key[" + key + "] because it no longer exists");
      aStorage.remove(key);
    }
  }

  private void warnOnUnexpectedKeys(ALcyProperties aProperties, String aPrefix) {
    Iterator<String> iterator = aProperties.keys();
    while (iterator.hasNext()) {
      String next = iterator.next();
      if (!next.startsWith(aPrefix)) {
        sLogger.warn("Properties contains key[" + next + "] that does not start with expected short prefix[" + aPrefix + "].");
      }
    }
  }

  /**
   * Works on copies so save filters do not alter the live preferences. Both sides are compared
   * with the short prefix stripped, matching the store view's key form.
   */
  final void persistPreferences() {
    if (sLogger.isTraceEnabled()) sLogger.trace("Listing saved system preferences for [" + longPrefix + "]:");
    BasicProperties lTempSystemPreferences = new BasicProperties();
    lTempSystemPreferences.copyFrom(systemPreferences);
    preferenceFilters.applyOnSave(lTempSystemPreferences);
    ALcyProperties lSystemPrefProperties = getLucyEnv().getPreferencesManager()
                                                           .getSystemPreferenceStore()
                                                           .withPrefix(longPrefix + shortPrefix);
    storeChangedEntries(systemDefaults.subset(shortPrefix), lTempSystemPreferences.withPrefix(shortPrefix), lSystemPrefProperties);
    if (sLogger.isTraceEnabled()) sLogger.trace("Done listing saved system preferences for [" + longPrefix + "]");

    if (sLogger.isTraceEnabled()) sLogger.trace("Listing saved user preferences for [" + longPrefix + "]:");
    BasicProperties lTempUserPreferences = new BasicProperties();
    lTempUserPreferences.copyFrom(userPreferences);
    preferenceFilters.applyOnSave(lTempUserPreferences);
    ALcyProperties lUserPrefProperties = getLucyEnv().getPreferencesManager()
                                                         .getUserPreferenceStore()
                                                         .withPrefix(longPrefix + shortPrefix);
    storeChangedEntries(userDefaults.subset(shortPrefix), lTempUserPreferences.withPrefix(shortPrefix), lUserPrefProperties);
    if (sLogger.isTraceEnabled()) sLogger.trace("Done listing saved user preferences for [" + longPrefix + "]");
  }


  //From LucyPlugin
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    // Order matters: the composites read these fields through the getters, and the listener and
    // codec must not run before they exist.
    systemPreferences = createSystemPreferences();
    userPreferences = createUserPreferences();
    workspacePreferences = createWorkspacePreferences();
    allPreferences = createAllPreferences();
    systemAndUserPreferences = createSystemAndUserPreferences();
    aLucyEnv.addLucyEnvListener(lucyEnvListener);
    workspaceCodec = new WorkspacePreferencesCodec(this);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(workspaceCodec);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Persists before the fields are nulled, since persistPreferences reads them.
    persistPreferences();
    aLucyEnv.removeLucyEnvListener(lucyEnvListener);
    allPreferences = null;
    systemAndUserPreferences = null;
    workspacePreferences = null;
    userPreferences = null;
    systemPreferences = null;
    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(workspaceCodec);
    workspaceCodec = null;
    super.unplugFrom(aLucyEnv);
  }

  ALcyWorkspaceCodec getWorkspace() {
    return workspace;
  }

  public void setWorkspace(ALcyWorkspaceCodec aWorkspace) {
    workspace = aWorkspace;
  }

  //Convenience methods, Trace on/off for all instances/this instance
  /**
   * Sets class wide tracing to on or off.
   *
   * @param aOn <code>true</code> to turn on tracing for all instances, <code>false</code> to turn off tracing.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aOn) {
    // Replacing the shared static logger affects every instance.
    sLogger = TraceLoggers.withTrace(sLogger, aOn);
  }

  /**
   * Sets the tracing on/off for a plugin instance.
   *
   * @param aOn {@code true} turns on tracing for the current instance, {@code false} turn off tracing for
   *            this instance.
   */
  @Deprecated
  public void setTraceOn(boolean aOn) {
    // Still assigns the static logger, so the change is seen by all instances.
    sLogger = TraceLoggers.withTrace(sLogger, this, aOn);
  }

  /**
   * Checks if tracing is on.
   *
   * @return {@code true} if tracing is on and {@code false} else.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

}
