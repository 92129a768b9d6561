/*
 * Moves Lucy's user and system preferences to and from java.util.prefs.Preferences. plugInto reads
 * the add-on config and loads the default files into both Lucy's preferences and the userDefaults
 * and systemDefaults fields; it then optionally decodes stored preferences and registers an exit
 * listener that encodes them. Encoding and decoding both resolve a per-version node through
 * getVersionedNode, which seeds a new version from the latest earlier one or from the unversioned
 * node. Key paths map to preference paths by swapping '.' and '/'. plugInto must run before the
 * encode, decode and reset methods, since they read fLucyEnv and the default fields that it sets.
 */
package com.luciad.lucy.addons.preferences;

import com.luciad.internal.lucy.util.config.APP6ACodedWrapper;
import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.LucyEnvListeners;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.properties.io.SymbolStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ProductVersion;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The TLcyPersistentPreferencesAddOn loads and stores user/system preferences when Lucy starts and stops.
 * <p>
 * The preferences are loaded/saved from <code>java.util.prefs.Preferences</code>.
 * <p>
 * The preference <code>Path</code> equals <code>/storePrefixVersioned/version/key/path</code>, where:
 * <ul>
 * <li><code>storePrefix</code> is the TLcyStringProperty <code>TLcyPersistentPreferencesAddOn.storagePrefix</code> (with each '.' substituted with '/'), for instance <code>com.luciad.lucy.addons.preferences</code></li>
 * <li><code>version</code> is the major and minor version number, joined with '-'</li>
 * <li><code>key/path</code> is the absolute key's path (with each '.' substituted with '/')</li>
 * </ul>
 * The first time a version is used, the preferences of the latest earlier version (or else the unversioned
 * <code>/storePrefix</code> node) are copied into it.
 * <p>
 * The following steps are taken when the add-on is {@link #plugInto Plugged} in lucy:
 * <ol>
 * <li> Get the configuration properties of the add-on.</li>
 * <li> Get the value of the property key <code>TLcyPersistentPreferencesAddOn.storagePrefix</code>.</li>
 * <li> Get the values of the property keys <code>TLcyPersistentPreferencesAddOn.loadPreferencesFromPersistentStoreOnStartup</code>,
 * <code>TLcyPersistentPreferencesAddOn.storePreferencesOnExit</code> and <code>TLcyPersistentPreferencesAddOn.persistSystemPreferences</code>.</li>
 * <li> Load the default user properties from <code>TLcyPersistentPreferencesAddOn.defaultUserPreferences</code>, if defined.</li>
 * <li> Load the default system properties from <code>TLcyPersistentPreferencesAddOn.defaultSystemPreferences</code>, if defined.</li>
 * <li> If enabled, load the user preferences into Lucy.</li>
 * <li> If enabled, load the system preferences into Lucy.</li>
 * <li> If enabled, register a listener that stores the preferences into java.util.Preferences when lucy exits.</li>
 * </ol>
 * <p>
 * The <b>configuration</b> property file for this add-on must comply to this scheme:
 * <pre>
 * {@code
 *  # Uncomment this to comply with the default storage prefix
 *  # TLcyPersistentPreferencesAddOn.storagePrefix=com.luciad.lucy.addons.preferences
 *
 *  TLcyPersistentPreferencesAddOn.loadPreferencesFromPersistentStoreOnStartup=true
 *  TLcyPersistentPreferencesAddOn.storePreferencesOnExit=true
 *  TLcyPersistentPreferencesAddOn.persistSystemPreferences=false
 *
 *  # Config files for persistent preferences
 *  # TLcyPersistentPreferencesAddOn.defaultSystemPreferences=
 *  # TLcyPersistentPreferencesAddOn.defaultUserPreferences=
 * }
 * </pre>
 */
public class TLcyPersistentPreferencesAddOn extends ALcyAddOn {

  /**
   * Not final: the deprecated trace setters replace it with a TraceLoggers-wrapped logger, and
   * because the field is static even the instance setter changes it for every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(
      TLcyPersistentPreferencesAddOn.class.getName());

  /**
   * Set by plugInto and null until then.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * Dotted prefix that, with '.' swapped for '/', names the unversioned node; with "Versioned"
   * appended, it names the parent of the per-version nodes. The config value read in plugInto
   * replaces the constructor default.
   */
  private String storagePrefix;
  /**
   * Values read from the configured user defaults file. encodeUserInto compares against them, and
   * resetUserPreferences copies them back; the field is null until plugInto runs.
   */
  private TLcyStringProperties userDefaults;
  /**
   * Values read from the configured system defaults file, against which encodeSystemInto compares;
   * the field is null until plugInto runs.
   */
  private TLcyStringProperties systemDefaults;
  /**
   * Read in plugInto; it gates system decoding at startup and system encoding in the exit
   * listener.
   */
  private boolean persistSystemPrefs;

  /**
   * Appended before the dot/slash swap, so the prefix a.b gives the node /a/bVersioned.
   */
  private static final String VERSIONED_SUFFIX = "Versioned";
  /**
   * Replaces '.' in the major.minor version to form a child node name, so 5.2 becomes 5-2;
   * Version.parse splits on the same character.
   */
  private static final char VERSION_SEPARATOR = '-';

  public TLcyPersistentPreferencesAddOn() {
    storagePrefix = "com.luciad.lucy.addons.preferences";
  }

  @Deprecated
  public static void setClassTraceOn(final boolean aOn) {
    sLogger = TraceLoggers.withTrace(sLogger, aOn);
  }

  @Deprecated
  public void setTraceOn(final boolean aOn) {
    sLogger = TraceLoggers.withTrace(sLogger, this, aOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    ALcyProperties properties = APP6ACodedWrapper.readConfig(getConfigSourceName());

    // The value already held, which is the constructor default, is the fallback when the key is
    // absent.
    storagePrefix = properties.getString("TLcyPersistentPreferencesAddOn.storagePrefix", storagePrefix);
    // Loading and storing default to on, while system preferences are persisted only when the
    // config asks for it.
    boolean loadPreferencesFromPersistence = properties.getBoolean("TLcyPersistentPreferencesAddOn.loadPreferencesFromPersistentStoreOnStartup", true);
    boolean storePreferencesToPersistence = properties.getBoolean("TLcyPersistentPreferencesAddOn.storePreferencesOnExit", true);
    persistSystemPrefs = properties.getBoolean("TLcyPersistentPreferencesAddOn.persistSystemPreferences", false);

    // Defaults come from the configured files; their values are also applied to Lucy's preferences.
    userDefaults = readDefaults(properties, "TLcyPersistentPreferencesAddOn.defaultUserPreferences", fLucyEnv.getPreferencesManager().getUserPreferences());
    systemDefaults = readDefaults(properties, "TLcyPersistentPreferencesAddOn.defaultSystemPreferences", fLucyEnv.getPreferencesManager().getSystemPreferences());

    // Load the persisted preferences into Lucy's preferences
    if (loadPreferencesFromPersistence) {
      // Decoding runs after the defaults were applied, so stored values override them; system
      // preferences are decoded only when both flags are on.
      decodeUserPreferences();
      if (persistSystemPrefs) {
        decodeSystemPreferences();
      }
    }

    // Store user preferences when application stops
    if (storePreferencesToPersistence) {
      // Encoding waits until Lucy exits, so changes made during the session are captured.
      fLucyEnv.addLucyEnvListener(LucyEnvListeners.onExit(env -> {
        encodeUserPreferences();
        if (persistSystemPrefs) {
          encodeSystemPreferences();
        }
      }));
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Builds a fresh property set from the file named by aKey, or from no file when the key is
   * absent, and copies its non-empty values into aLucyProperties. A read failure is logged and
   * leaves the set empty, so the returned defaults may be empty but are never null.
   */
  TLcyStringProperties readDefaults(ALcyProperties aProperties,
                             String aKey,
                             TLcyStringProperties aLucyProperties) {
    String config = aProperties.getString(aKey, null);
    TLcyStringProperties properties = new TLcyStringProperties();

    try {
      loadConfigFile(properties, config);
    } catch (IOException e) {
      sLogger.error("Could not load default preferences file[" + getConfigSourceName() + "]: " + e.getMessage(), e);
    }

    copyProperties(properties, aLucyProperties);
    return properties;
  }

  /**
   * Restores the defaults into Lucy's user preferences, then decodes stored values over them. Keys
   * that are not among the defaults keep their current values, since nothing is removed.
   */
  void resetUserPreferences() {
    copyProperties(userDefaults, fLucyEnv.getPreferencesManager().getUserPreferences());
    decodeUserPreferences();
  }

  /**
   * Copies only values that are neither null nor empty, so an empty value in a defaults file never
   * overwrites an existing preference. Keys are cast to String.
   */
  private static void copyProperties(ALcyProperties aCopyFrom,
                                     TLcyStringProperties aCopyTo) {
    Iterator iterator = aCopyFrom.keys();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      String value = aCopyFrom.getString(key, null);
      if (value != null && !value.isEmpty()) {
        aCopyTo.putString(key, value);
      }
    }
  }

  private void loadConfigFile(TLcyStringProperties aProperties,
                              String aConfig) throws IOException {
    // A null config name is not an error: only a trace message is logged, and aProperties stays as
    // it is.
    if (aConfig != null) {
      InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aConfig);
      try {
        copyProperties(
            new SymbolStyle().read(inputStream),
            aProperties
        );
      } finally {
        // Closing in finally releases the stream even when reading fails.
        inputStream.close();
      }
    } else {
      sLogger.trace("No config file specified.");
    }
  }

  public void clearUserPreferences() {
    sLogger.log(() -> "clearUserPreferences");
    clearPreferences(Preferences.userRoot());
  }

  public void clearSystemPreferences() {
    sLogger.log(() -> "clearSystemPreferences");
    clearPreferences(Preferences.systemRoot());
  }

  /**
   * Removes only the node of the current version; earlier version nodes and the unversioned node
   * stay. If that node did not exist yet, getVersionedNode first creates and seeds it, and it is
   * then removed at once.
   */
  private void clearPreferences(Preferences aPreferences) {
    Preferences rootPreference = getVersionedNode(aPreferences, this);
    try {
      rootPreference.removeNode();
      // flush writes the removal to the backing store.
      rootPreference.flush();
    } catch (BackingStoreException e) {
      sLogger.error(e.getMessage(), e);
    }
  }

  /**
   * Stores Lucy's user preferences with <code>java.util.prefs.Preferences</code>.
   * <p>
   * Only the preferences that differ from the default user preferences are stored; stored preferences
   * that are no longer among them are removed.
   */
  public void encodeUserPreferences() {
    sLogger.log(() -> "encodeUserPreferences: started ...");
    encodeUserInto(fLucyEnv.getPreferencesManager().getUserPreferences(), this);
    sLogger.log(() -> "encodeUserPreferences: finished");
  }

  /**
   * Stores Lucy's system preferences with <code>java.util.prefs.Preferences</code>.
   * <p>
   * Only the preferences that differ from the default system preferences are stored.
   */
  public void encodeSystemPreferences() {
    sLogger.log(() -> "encodeSystemPreferences: started ...");
    encodeSystemInto(fLucyEnv.getPreferencesManager().getSystemPreferences(), this);
    sLogger.log(() -> "encodeSystemPreferences: finished");
  }

  /**
   * Loads the system preferences from <code>java.util.prefs.Preferences</code> into Lucy's system preferences.
   * <p>
   * It is invoked when the {@link TLcyPersistentPreferencesAddOn} is plugged into {@link ILcyLucyEnv}, if enabled.
   */
  public void decodeSystemPreferences() {
    sLogger.log(() -> "decodeSystemPreferences: started ...");
    decodeSystemInto(fLucyEnv.getPreferencesManager().getSystemPreferences(), this);
    sLogger.log(() -> "decodeSystemPreferences: finished");
  }

  /**
   * Loads the user preferences from <code>java.util.prefs.Preferences</code> into Lucy's user preferences.
   * <p>
   * It is invoked when the {@link TLcyPersistentPreferencesAddOn} is plugged into {@link ILcyLucyEnv}, if enabled.
   */
  public void decodeUserPreferences() {
    sLogger.log(() -> "decodeUserPreferences: started ...");
    decodeUserInto(fLucyEnv.getPreferencesManager().getUserPreferences(), this);
    sLogger.log(() -> "decodeUserPreferences: finished");
  }

  private static String toPreferencePath(String aKeyPath) {
    return swapDotsAndSlashes(aKeyPath);
  }

  private static String toKeyPath(String aPreferencePath) {
    return swapDotsAndSlashes(aPreferencePath);
  }

  /**
   * Swaps '.' and '/' in one pass, so applying it twice gives back the input: the key a.b/c
   * becomes the path a/b.c and back again. toPreferencePath and toKeyPath both rely on this
   * symmetry.
   */
  private static String swapDotsAndSlashes(String aString) {
    int lLength = aString.length();
    StringBuffer l = new StringBuffer(lLength);
    for (int i = 0; i < lLength; ++i) {
      char c = aString.charAt(i);

      if (c == '.') {
        c = '/';
      } else if (c == '/') {
        c = '.';
      }
      l.append(c);
    }
    return l.toString();
  }

  /**
   * Resolves /<prefix>Versioned/<major-minor>; for example, prefix a.b and product version 5.2.1
   * give /a/bVersioned/5-2. Only a node that did not exist before this call is seeded with copied
   * preferences. On a BackingStoreException the unversioned node is returned instead.
   */
  static Preferences getVersionedNode(Preferences aRootNode, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      Preferences versionRootNode = aRootNode.node("/" + swapDotsAndSlashes(aAddOn.storagePrefix + VERSIONED_SUFFIX));
      // This check must come before node() below, because node() creates the node and it would
      // then always exist.
      boolean copy = !versionRootNode.nodeExists(currentVersionSuffix());
      Preferences versionedNode = versionRootNode.node(currentVersionSuffix());
      if (copy) {
        Preferences lastVersionNode = findLatestVersionNode(aRootNode, versionRootNode, aAddOn);
        //without an earlier version, the unversioned node is copied
        copyPreferences(lastVersionNode, versionedNode);
      }
      return versionedNode;
    } catch (BackingStoreException e) {
      sLogger.error(e.getMessage(), e);
    }
    return getUnversionedNode(aRootNode, aAddOn);
  }

  static Preferences getUnversionedNode(Preferences aRootNode, TLcyPersistentPreferencesAddOn aAddOn) {
    return aRootNode.node("/" + swapDotsAndSlashes(aAddOn.storagePrefix));
  }

  /**
   * Scans the children of the versioned root for the highest version below the current one; with
   * children 5-0, 5-1 and 6-0 and current version 5-2, the result is 5-1. The current node,
   * already created by the caller, is excluded by the strict comparison. With no lower version the
   * unversioned node is used. Child names are expected to be numbers joined by '-', as
   * Version.parse requires.
   */
  static Preferences findLatestVersionNode(Preferences aRootNode,
                                           Preferences aVersionRootNode,
                                           TLcyPersistentPreferencesAddOn aAddOn) throws BackingStoreException {
    //find latest version before current version
    String latest = null;
    for (String name : aVersionRootNode.childrenNames()) {
      if (compareVersions(name, currentVersionSuffix()) < 0) {
        if (latest == null || compareVersions(name, latest) > 0) {
          latest = name;
        }
      }
    }
    if (latest != null) {
      return aVersionRootNode.node(latest);
    } else {
      return getUnversionedNode(aRootNode, aAddOn);
    }
  }

  private static int compareVersions(String aVersion1, String aVersion2) {
    return Version.parse(aVersion1).compareTo(Version.parse(aVersion2));
  }

  /**
   * Keeps the text up to the second dot and swaps dots for '-': 5.2.1 gives 5-2, 5.2 also gives
   * 5-2, and a string without dots is used as it is.
   */
  private static String currentVersionSuffix() {
    String version = ProductVersion.getVersion();
    int major = version.indexOf('.');
    if (major > 0) {
      int minor = version.indexOf('.', major + 1);
      if (minor > 0) {
        version = version.substring(0, minor);
      }
    }
    return version.replace('.', VERSION_SEPARATOR);
  }

  /**
   * Recursively copies every key and child node; keys already in aTo are overwritten when they
   * share a name, and all others are left alone.
   */
  static void copyPreferences(Preferences aFrom, Preferences aTo) throws BackingStoreException {
    for (String key : aFrom.keys()) {
      aTo.put(key, aFrom.get(key, null));
    }
    for (String child : aFrom.childrenNames()) {
      copyPreferences(aFrom.node(child), aTo.node(child));
    }
  }

  static void encodeUserInto(TLcyStringProperties aLucyProperties, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      // A SecurityException from reaching the user root is logged instead of propagating.
      encodeChanges(aAddOn.userDefaults, aLucyProperties, getVersionedNode(Preferences.userRoot(), aAddOn), aAddOn);
    } catch (SecurityException e) {
      sLogger.error("Can't encode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  static void encodeSystemInto(TLcyStringProperties aLucyProperties,
                               TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      encodeChanges(aAddOn.systemDefaults, aLucyProperties, getVersionedNode(Preferences.systemRoot(), aAddOn), aAddOn);
    } catch (SecurityException e) {
      sLogger.error("Can't encode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  /**
   * Computes the keys whose values differ from the defaults, deletes stored keys outside that set,
   * writes the set and then flushes. Holding the lock on aChangedMapProperties stops other code
   * synchronized on it, such as decodeUserInto, from changing it mid-write.
   */
  static void encodeChanges(TLcyStringProperties aDefaultMapProperties,
                            TLcyStringProperties aChangedMapProperties,
                            Preferences aNode,
                            TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      synchronized (aChangedMapProperties) {
        TLcyStringProperties properties = new TLcyStringProperties();
        computeChanges(aDefaultMapProperties, aChangedMapProperties, properties);
        try {
          // Stale keys are removed before writing, so a key that went back to its default
          // disappears from the store and the default applies on a later decode.
          removeStaleKeys(aNode, properties, "", aAddOn);
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }

        for (Iterator i = properties.keys(); i.hasNext(); ) {
          String key = (String) i.next();
          if (key != null) {
            Object lValue = properties.get(key, null);
            if (lValue instanceof String) {
              String entryKey = key;
              String entryValue = (String) lValue;
              try {
                // The key a.b.c maps to the path a/b/c, with node a/b and leaf c. A key without a
                // dot goes into aNode itself, since node("") returns the node it is called on.
                String path = toPreferencePath(entryKey);
                int index = path.lastIndexOf('/');
                String entryLeafKey = path.substring(index + 1);
                Preferences entryNode = aNode.node((index == -1) ? "" : path.substring(0, index));

                if (sLogger.isTraceEnabled()) {
                  sLogger.trace("encodePreferences: encoding key[" + entryKey + "], value[" + entryValue + "]", aAddOn);
                }
                entryNode.put(entryLeafKey, entryValue);
              } catch (IllegalArgumentException e) {
                sLogger.warn("Can't store property with key[" + entryKey + "] and value[" + entryValue + "] because: " + e.getMessage(), aAddOn);
              }
            } else {
              sLogger.warn("encodePreferences: Can't store value[" + lValue + "] because not a String", aAddOn);
            }
          } else {
            sLogger.warn("storePreferences: Can't store key[" + key + "] because not a String", aAddOn);
          }
        }
        try {
          // Commits all puts and removals to the backing store in one step.
          aNode.flush();
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    } catch (SecurityException e) {
      sLogger.error("Can't encode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  /**
   * Walks the node tree, rebuilding each stored key's dotted key from the node names joined with
   * '.', and deletes keys that are missing from aTLcyProperties. For example, the leaf c under
   * child node a/b is checked as a.b.c.
   */
  private static void removeStaleKeys(Preferences aPreferences,
                                      TLcyStringProperties aTLcyProperties,
                                      String anAbsoluteKeyPrefixPath,
                                      TLcyPersistentPreferencesAddOn aAddOn) throws BackingStoreException {
    String[] preferenceKeys = aPreferences.keys();
    for (int i = 0; i < preferenceKeys.length; ++i) {
      String preferenceKey = preferenceKeys[i];
      String X = anAbsoluteKeyPrefixPath + toKeyPath(preferenceKey);

      if (!aTLcyProperties.containsKey(X)) {
        aPreferences.remove(preferenceKey);

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("removeUserPreferences: key[" + X + "] removed from java.util.Preferences because it does not exist in java.util.TLcyStringProperties object", aAddOn);
        }
      }
    }

    String[] children = aPreferences.childrenNames();
    for (int i = 0; i < children.length; ++i) {
      Preferences child = aPreferences.node(children[i]);
      removeStaleKeys(child, aTLcyProperties, anAbsoluteKeyPrefixPath + toKeyPath(child.name()) + '.', aAddOn);
    }
  }

  static void decodeUserInto(TLcyStringProperties aTLcyProperties, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      Preferences userPreferences = getVersionedNode(Preferences.userRoot(), aAddOn);
      synchronized (aTLcyProperties) {
        try {
          decodePreferences(userPreferences, aTLcyProperties, "", aAddOn);
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    } catch (SecurityException e) {
      sLogger.error("Can't decode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  static void decodeSystemInto(TLcyStringProperties aTLcyProperties, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      Preferences systemPreferences = getVersionedNode(Preferences.systemRoot(), aAddOn);
      synchronized (aTLcyProperties) {
        try {
          decodePreferences(systemPreferences, aTLcyProperties, "", aAddOn);
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    } catch (SecurityException e) {
      sLogger.error("Can't decode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  /**
   * Walks the tree the same way as removeStaleKeys but copies each stored value into Lucy's
   * properties under the rebuilt dotted key, overwriting the current value. Keys absent from the
   * store are left untouched.
   */
  private static void decodePreferences(Preferences aPreferences,
                                        TLcyStringProperties aTLcyProperties,
                                        String anAbsoluteKeyPrefixPath,
                                        TLcyPersistentPreferencesAddOn aAddOn) throws BackingStoreException {
    String[] preferenceKeys = aPreferences.keys();
    for (int i = 0; i < preferenceKeys.length; ++i) {
      String preferenceKey = preferenceKeys[i];
      String preferenceValue = aPreferences.get(preferenceKey, null);
      String X = anAbsoluteKeyPrefixPath + toKeyPath(preferenceKey);

      if (preferenceValue != null) {
        aTLcyProperties.putString(X, preferenceValue);
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("decodePreferences: key[" + X + "], user value[" + preferenceValue + "]", aAddOn);
      }
    }

    String[] children = aPreferences.childrenNames();
    for (int i = 0; i < children.length; ++i) {
      Preferences child = aPreferences.node(children[i]);
      decodePreferences(child, aTLcyProperties, anAbsoluteKeyPrefixPath + toKeyPath(child.name()) + '.', aAddOn);
    }
  }

  /**
   * Fills aProperties with each key of aChanges whose value differs from the default, counting
   * null on only one side as a difference. With default x=1, a current x=2 puts x=2, while a
   * current x=1 removes x. Keys no longer in aChanges are then removed, so aProperties ends up
   * holding only the current differing keys.
   */
  private static void computeChanges(TLcyStringProperties aDefaultProperties,
                                     TLcyStringProperties aChanges,
                                     TLcyStringProperties aProperties) {
    for (Iterator iterator = aChanges.keys(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      String value2 = aChanges.getString(key, null);
      String value1 = aDefaultProperties.getString(key, null);
      if ((value2 != null && value1 == null) || (value1 != null && value2 == null) || value2 != null && !value2.equals(value1)) {
        aProperties.putString(key, value2);
      } else {
        aProperties.remove(key);
      }
    }

    //remove keys from aProperties that were deleted from aChanges
    ArrayList aXS = new ArrayList();
    for (Iterator iterator = aProperties.keys(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      if (!aChanges.containsKey(key)) {
        aXS.add(key);
      }
    }

    for (Iterator i = aXS.iterator(); i.hasNext(); ) {
      aProperties.remove((String) i.next());
    }
  }

}
