/*
 * Persists Lucy's user preferences, and optionally its system preferences, in java.util.prefs.
 * plugInto reads the add-on config, applies the default preference files to the current
 * preferences and then decodes stored values over them. It also registers a listener that encodes
 * the preferences when Lucy closes. Values are stored under a node named storagePrefix plus
 * "Versioned", with one child per major-minor version; a newly created version node is seeded from
 * the nearest older version or from the unversioned root node. Encoding writes only keys that
 * differ from the defaults and prunes stored keys that no longer do. Property keys map to node
 * paths by swapping dots and slashes.
 */
package com.luciad.lucy.addons.preferences;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.util.TLcdCopyright;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

/**
 * Stores preferences on Lucy exit, and retrieves preferences on Lucy startup.
 *
 * <h4>Supported Properties</h4>
 * {@link #plugInto(ILcyLucyEnv aLucyEnv) plugInto} supports the following properties:
 * <ul>
 * <li>TLcyPersistentPreferencesAddOn.storagePrefix</li>
 * <li>TLcyPersistentPreferencesAddOn.loadPreferencesFromPersistentStoreOnStartup</li>
 * <li>TLcyPersistentPreferencesAddOn.storePreferencesOnExit</li>
 * <li>TLcyPersistentPreferencesAddOn.persistSystemPreferences</li>
 * <li>TLcyPersistentPreferencesAddOn.defaultUserPreferences</li>
 * <li>TLcyPersistentPreferencesAddOn.defaultSystemPreferences</li>
 * </ul>
 * This class persists the values of the ILcyPreferencesManager.
 */
public class TLcyPersistentPreferencesAddOn extends ALcyAddOn {
  /**
   * Static and reassigned by the trace setters, so a change made through any instance affects all
   * of them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyPersistentPreferencesAddOn.class.getName());
  /**
   * Set in plugInto; the encode, decode and refresh methods dereference it, so they need plugInto
   * to have run first.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * The config can override this; dots become slashes when it is turned into a node path.
   */
  private String storagePrefix = "com.luciad.lucy.addons.preferences";
  /**
   * Reference values for encoding: a key whose value equals its default is not stored.
   */
  private TLcyStringProperties defaultUserPreferences;
  private TLcyStringProperties defaultSystemPreferences;
  /**
   * When false, neither the startup load nor the close listener touches system preferences; the
   * public system methods still work.
   */
  private boolean persistSystemPreferences;

  /**
   * Appended to storagePrefix with no separator, so the default prefix gives the node
   * "/com/luciad/lucy/addons/preferencesVersioned", a sibling of the root node rather than a child
   * of it.
   */
  private static final String VERSION_NODE_NAME = "Versioned";
  /**
   * Replaces the dots of the version number in node names, for example "7.1" becomes "7-1".
   */
  private static final char VERSION_SEPARATOR = '-';

  /**
   * Enables class logging.
   * @param aClassTraceOn whether class logging must be enabled.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The filtered logger replaces the static field, so the setting applies class-wide.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Enables instance logging.
   * @param aTraceOn whether instance logging must be enabled.
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether instance logging is enabled.
   * @return whether instance logging is enabled.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // Config keys that are absent fall back to the current field value or to the literal defaults
    // below.
    ALcyProperties config = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    storagePrefix = config.getString("TLcyPersistentPreferencesAddOn.storagePrefix", storagePrefix);
    boolean load_on_start =
        config.getBoolean("TLcyPersistentPreferencesAddOn.loadPreferencesFromPersistentStoreOnStartup", true);
    boolean store_on_exit = config.getBoolean("TLcyPersistentPreferencesAddOn.storePreferencesOnExit", true);
    persistSystemPreferences =
        config.getBoolean("TLcyPersistentPreferencesAddOn.persistSystemPreferences", false);

    // Defaults are the configured file's values; they are also applied to the current preferences.
    // Encoding stores only keys that differ from these defaults.
    defaultUserPreferences = loadDefaultPreferences(config, "TLcyPersistentPreferencesAddOn.defaultUserPreferences", fLucyEnv.getPreferencesManager().getCurrentUserPreferences());
    // System defaults are loaded and applied even when persistSystemPreferences is false.
    defaultSystemPreferences = loadDefaultPreferences(config, "TLcyPersistentPreferencesAddOn.defaultSystemPreferences", fLucyEnv.getPreferencesManager().getSystemPreferences());

    if (load_on_start) {
      // Decoding runs after the defaults have been applied, so stored values overwrite them.
      decodeUserPreferences();

      if ( persistSystemPreferences )
        decodeSystemPreferences();
    }

    if (store_on_exit) {
      // Runs once at close; persistSystemPreferences is read from the field at that moment.
      aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenClosed(lucy -> {
        encodeUserPreferences();

        if ( persistSystemPreferences )
          encodeSystemPreferences();
      }));
    }
  }

  /**
   * Nothing is undone here, and the close listener added in plugInto stays registered.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Returns the defaults read from the file named under aKey and copies them into aPreferences. If
   * reading fails, the error is logged and the defaults stay empty, so aPreferences is left
   * unchanged.
   */
  TLcyStringProperties loadDefaultPreferences(ALcyProperties aConfig, String aKey, TLcyStringProperties aPreferences) {
    // A missing key gives null, and loadPropertiesFile then only logs a trace message, leaving the
    // defaults empty and the current preferences unchanged.
    String default_prefs = aConfig.getString(aKey, (String) null);

    TLcyStringProperties result = new TLcyStringProperties();
    try {
      loadPropertiesFile(result, default_prefs);
    } catch (IOException e) {
      sLogger.error("Could not load default preferences file[" + default_prefs + "]: " + e.getMessage(), e);
    }

    // Empty-string defaults are skipped by copyProperties, so they never blank out an existing
    // preference.
    copyProperties(result, aPreferences);
    return result;
  }

  /**
   * Defaults first, then stored values, which is the same order plugInto uses. Keys that are
   * neither in the defaults nor in the store keep their current values.
   */
  void refreshUserPreferences() {
    // The defaults are applied again before the stored values are decoded, so stored preferences
    // still win.
    copyProperties(defaultUserPreferences, fLucyEnv.getPreferencesManager().getCurrentUserPreferences());
    decodeUserPreferences();
  }

  /**
   * Copies defined properties.
   */
  private static void copyProperties(ALcyProperties aSourceProperties, TLcyStringProperties aTargetProperties) {
    for (Iterator<String> keys = aSourceProperties.keys(); keys.hasNext(); ) {
      String key = keys.next();
      String value = aSourceProperties.getString(key, null);
      if (value != null && !value.isEmpty()) {
        aTargetProperties.putString(key, value);
      }
    }
  }

  /**
   * Loads a property file.
   */
  private void loadPropertiesFile(final TLcyStringProperties aProperties,
                                  final String aPropertiesFileName) throws IOException {
    // A null name only logs a trace message and loads nothing.
    if (aPropertiesFileName != null) {
      final TLcdInputStreamFactory factory = new TLcdInputStreamFactory();

      // The stream is closed in the finally block even if decoding throws.
      final InputStream in = factory.createInputStream(aPropertiesFileName);
      try {
        copyProperties(new TLcyStringPropertiesCodec().decode(in), aProperties);
      } finally {
        in.close();
      }
    } else {
      sLogger.trace("No config file specified.");
    }
  }

  /**
   * Removes the stored user properties of the current version from the Java preferences.
   *
   * @see java.util.prefs.Preferences#node(String)
   * @see java.util.prefs.Preferences#removeNode()
   */
  public void clearUserPreferences() {
    sLogger.trace(() -> "clearUserPreferences");
    clearNode(Preferences.userRoot());
  }

  /**
   * Removes the stored system properties of the current version from the Java preferences.
   *
   * @see java.util.prefs.Preferences#node(String)
   * @see java.util.prefs.Preferences#removeNode()
   */
  public void clearSystemPreferences() {
    sLogger.trace(() -> "clearSystemPreferences");
    clearNode(Preferences.systemRoot());
  }

  private void clearNode( Preferences aRoot ){
    // getVersionedNode may first create the current-version node, and seed it from an older one,
    // before it is removed here. Older version nodes and the unversioned root are kept.
    Preferences root = getVersionedNode(aRoot, this);
    try {
      root.removeNode();
      // Writes the removal through to the backing store.
      root.flush();
    } catch (BackingStoreException e) {
      sLogger.error(e.getMessage(), e);
    }
  }


  /**
   * Stores the current preferences in the Java preferences.
   *
   * @see java.util.prefs.Preferences#node(String)
   */
  public void encodeUserPreferences() {
    sLogger.trace(() -> "encodeUserPreferences: started ...");
    TLcyStringProperties preferences = fLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    // Passing this lets the static helpers read defaultUserPreferences and storagePrefix.
    encodeUserProperties(preferences, this);
    sLogger.trace(() -> "encodeUserPreferences: finished");
  }

  /**
   * Stores the current system preferences in the Java preferences.
   *
   * @see java.util.prefs.Preferences#node(String)
   */
  public void encodeSystemPreferences() {
    sLogger.trace(() -> "encodeSystemPreferences: started ...");
    TLcyStringProperties preferences = fLucyEnv.getPreferencesManager().getSystemPreferences();
    encodeSystemProperties(preferences, this);
    sLogger.trace(() -> "encodeSystemPreferences: finished");
  }

  /**
   * Retrieves the system preferences from the Java preferences.
   *
   * @see java.util.prefs.Preferences#node(String)
   */
  public void decodeSystemPreferences() {
    sLogger.trace(() -> "decodeSystemPreferences: started ...");
    TLcyStringProperties preferences = fLucyEnv.getPreferencesManager().getSystemPreferences();
    decodeSystemProperties(preferences, this);
    sLogger.trace(() -> "decodeSystemPreferences: finished");
  }

  /**
   * Retrieves the user preferences from the Java preferences.
   *
   * @see java.util.prefs.Preferences#node(String)
   */
  public void decodeUserPreferences() {
    sLogger.trace(() -> "decodeUserPreferences: started ...");
    TLcyStringProperties preferences = fLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    decodeUserProperties(preferences, this);
    sLogger.trace(() -> "decodeUserPreferences: finished");
  }

  private static String propertyToPath(String aPropertyName) {
    // The swap is its own inverse, so both directions share it: "a.b/c" becomes "a/b.c" and back.
    return swapDotsAndSlashes(aPropertyName);
  }

  private static String pathToProperty(String aPathName) {
    return swapDotsAndSlashes(aPathName);
  }

  // Java preferences use "/" as path separator
  //  -> swap "." with "/"
  private static String swapDotsAndSlashes(String aString) {
    // Example: "map.layer.color" becomes "map/layer/color", turning each dotted segment into a
    // child node.
    final int length = aString.length();
    final StringBuffer aPathName = new StringBuffer(length);
    for (int i = 0; i < length; i++) {
      char c = aString.charAt(i);
      if (c == '.') {
        c = '/';
      } else if (c == '/') {
        c = '.';
      }

      aPathName.append(c);
    }

    return aPathName.toString();
  }

  /**
   * Returns the preferences node corresponding to the Lucy-version and local to this add-on.
   * <p>
   *   When a new node is created, it is initialized with the preferences of the best matching older version.
   * </p>
   */
  static Preferences getVersionedNode(Preferences aRootPref, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      // The leading slash makes the path absolute within the tree of aRootPref.
      Preferences versionNode = aRootPref.node("/" + swapDotsAndSlashes(aAddOn.storagePrefix + VERSION_NODE_NAME));

      // Existence must be checked before node(), because node() creates the node if it is missing.
      boolean copyPreferences = !versionNode.nodeExists(getCurrentVersion());
      Preferences result = versionNode.node(getCurrentVersion());
      if (copyPreferences){
        // Seeding happens only when the current-version node is first created, so later runs do
        // not re-import older values.
        Preferences preferencesToCopy = findBestVersionNode(aRootPref, versionNode, aAddOn);
        copyPreferences(preferencesToCopy, result);
      }
      return result;
    } catch (BackingStoreException e) {
      sLogger.error(e.getMessage(), e);
      // If the backing store fails, the unversioned root node is used instead.
      return getRootNode(aRootPref, aAddOn);
    }
  }

  /**
   * Returns the root node for this add-on.
   */
  static Preferences getRootNode(Preferences aRootPref, TLcyPersistentPreferencesAddOn aAddOn) {
    return aRootPref.node("/" + swapDotsAndSlashes(aAddOn.storagePrefix));
  }

  /**
   * Returns the highest child version strictly below the current one, or the unversioned root node
   * if there is none. Example: children "6-5", "7-0" and "8-0" with current "7-1" give "7-0".
   * Every child name must parse as dash-separated integers, or Integer.valueOf throws
   * NumberFormatException.
   */
  static Preferences findBestVersionNode(Preferences aRootPref, Preferences versionNode, TLcyPersistentPreferencesAddOn aAddOn) throws BackingStoreException {
    String bestMatchingVersion = null;

    for (String s : versionNode.childrenNames()) {
      String targetVersion = getCurrentVersion();
      if (compareVersions(s, targetVersion) < 0 &&
          (bestMatchingVersion == null || compareVersions(s, bestMatchingVersion) > 0)) {
        bestMatchingVersion = s;
      }
    }

    if (bestMatchingVersion != null){
      return versionNode.node(bestMatchingVersion);
    }

    return getRootNode(aRootPref, aAddOn);
  }

  private static int compareVersions(String aExistingVersion, String aTargetVersion) {
    return VersionKey.parse(aExistingVersion).compareTo(VersionKey.parse(aTargetVersion));
  }

  private static String getCurrentVersion(){
    // Keeps at most the first two dot-separated parts: "7.1.3" becomes "7.1" and then "7-1", while
    // "7.1" or "7" stay whole before the dots are replaced.
    String result = TLcdCopyright.getVersionNumber();
    int index = result.indexOf('.');
    if (index > 0) {
      index = result.indexOf('.', index + 1);
      if (index > 0) {
        result = result.substring(0, index);
      }
    }

    return result.replace('.', VERSION_SEPARATOR);
  }

  /**
   * Stores the preferences to a new parent node.
   */
  static void copyPreferences(Preferences aSource, Preferences aTarget) throws BackingStoreException {
    // Copies keys, then recurses into each child, recreating the whole subtree under aTarget.
    for (String key : aSource.keys()) {
      //noinspection ConstantConditions
      aTarget.put(key, aSource.get(key, null));
    }

    for (String s : aSource.childrenNames()) {
      copyPreferences(aSource.node(s), aTarget.node(s));
    }
  }

  /**
   * Encode the given preferences under a versioned default node
   */
  static void encodeUserProperties(TLcyStringProperties aProperties, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      // The user defaults are the diff reference, so only changed keys reach the store.
      encodeProperties(aAddOn.defaultUserPreferences, aProperties, getVersionedNode(Preferences.userRoot(), aAddOn), aAddOn);
    } catch (SecurityException e) {
      sLogger.error("Can't encode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  /**
   * Encode the given preferences under a versioned default node
   */
  static void encodeSystemProperties(TLcyStringProperties aProperties, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      encodeProperties(aAddOn.defaultSystemPreferences, aProperties, getVersionedNode(Preferences.systemRoot(), aAddOn), aAddOn);
    } catch (SecurityException e) {
      sLogger.error("Can't encode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  /**
   * Encode the given preferences if they differ from the default ones, otherwise remove them from the encoded preferences.
   */
  static void encodeProperties(TLcyStringProperties aDefaultProperties, TLcyStringProperties aProperties, Preferences aPreferences, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      // Holding the lock on aProperties keeps other synchronized users from changing it between
      // the diff and the writes.
      synchronized (aProperties) {
        TLcyStringProperties changedProperties = new TLcyStringProperties();
        diffProperties(aDefaultProperties, aProperties, changedProperties);

        try {
          // Pruning runs before writing, so a key reset to its default loses its stored value.
          pruneNodes(aPreferences, changedProperties, "", aAddOn);
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }

        Iterator<String> keys = changedProperties.keys();
        while (keys.hasNext()) {
          String key_as_object = keys.next();
          if (key_as_object != null) {
            Object value_as_object = changedProperties.get(key_as_object, null);
            if (value_as_object instanceof String) {
              final String key = key_as_object;
              final String value = (String) value_as_object;
              try {
                // Example: "map.layer.color" becomes the path "map/layer/color", with parent
                // "map/layer" and key "color". A key without dots has parent "", and node("") is
                // the node itself.
                String path_name = propertyToPath(key);
                int slash_index = path_name.lastIndexOf('/');
                String pref_key = path_name.substring(slash_index + 1);
                String parent_path = (slash_index == -1) ? "" : path_name.substring(0, slash_index);

                final Preferences preferences = aPreferences.node(parent_path);
                if (sLogger.isTraceEnabled()) {
                  sLogger.trace("encodePreferences: encoding key[" + key + "], value[" + value + "]", aAddOn);
                }

                preferences.put(pref_key, value);
              } catch (IllegalArgumentException e) {
                sLogger.warn(
                    "Can't store property with key[" + key + "] and value[" + value + "] because: " + e.getMessage(),
                    aAddOn);
              }
            } else {
              sLogger.warn("encodePreferences: Can't store value[" + value_as_object +
                           "] because not a String", aAddOn);
            }
          } else {
            sLogger.warn("storePreferences: Can't store key[" + key_as_object +
                         "] because not a String", aAddOn);
          }
        }

        try {
          // A single flush after all writes persists them together.
          aPreferences.flush();
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    } catch (SecurityException e) {
      sLogger.error("Can't encode preferences because security exception: " + e.getMessage(), aAddOn);
    }
  }

  /**
   * Walks the stored tree, rebuilding each property key from the dotted node names plus the key,
   * and removes every key that is not among the changed properties. Child nodes themselves are
   * never removed, even when they become empty.
   */
  private static void pruneNodes(Preferences aPrefs,
                                 final TLcyStringProperties aProperties,
                                 String aPrefix, TLcyPersistentPreferencesAddOn aAddOn) throws
      BackingStoreException {
    final String[] keys = aPrefs.keys();
    for (int i = 0; i < keys.length; i++) {
      String key = keys[i];
      // The key is swapped back too: a property "a/b" is stored as key "a.b" and maps back to
      // "a/b" here.
      String prop_key = aPrefix + pathToProperty(key);
      if (!aProperties.containsKey(prop_key)) {
        aPrefs.remove(key);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("removeUserPreferences: key[" + prop_key +
                        "] removed from java.util.Preferences because it does not exist" +
                        " in java.util.TLcyStringProperties object", aAddOn);
        }
      }
    }

    final String[] children = aPrefs.childrenNames();
    for (int i = 0; i < children.length; i++) {
      String child = children[i];
      final Preferences preferences = aPrefs.node(child);
      pruneNodes(preferences, aProperties, aPrefix + pathToProperty(preferences.name()) + ".", aAddOn);
    }
  }

  /**
   * Decodes the user preferences from the Java preferences.
   */
  static void decodeUserProperties(TLcyStringProperties aProperties, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      // This may create and seed the current-version node on the first read.
      Preferences user_root = getVersionedNode(Preferences.userRoot(), aAddOn);
      synchronized (aProperties) {
        try {
          decodeNode(user_root, aProperties, "", aAddOn);
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    } catch (SecurityException ex) {
      sLogger.error("Can't decode preferences because security exception: " + ex.getMessage(), aAddOn);
    }
  }

  /**
   * Decodes the system preferences from the Java preferences.
   */
  static void decodeSystemProperties(TLcyStringProperties aProperties, TLcyPersistentPreferencesAddOn aAddOn) {
    try {
      Preferences root = getVersionedNode(Preferences.systemRoot(), aAddOn);
      synchronized (aProperties) {
        try {
          decodeNode(root, aProperties, "", aAddOn);
        } catch (BackingStoreException e) {
          sLogger.error(e.getMessage(), e);
        }
      }
    } catch (SecurityException ex) {
      sLogger.error("Can't decode preferences because security exception: " + ex.getMessage(), aAddOn);
    }
  }

  /**
   * Decodes the preference tree recursively and writes the values into the TLcyStringProperties object.
   * @see TLcyStringProperties
   */
  private static void decodeNode(final Preferences aPrefs,
                                 final TLcyStringProperties aProperties,
                                 String aPrefix, TLcyPersistentPreferencesAddOn aAddOn) throws
      BackingStoreException {
    // Stored values overwrite entries in aProperties; keys absent from the store are left alone.
    String[] keys = aPrefs.keys();
    for (int i = 0; i < keys.length; i++) {
      String key = keys[i];
      //noinspection ConstantConditions
      String value = aPrefs.get(key, null);
      String prop_key = aPrefix + pathToProperty(key);
      if (value != null) {
        aProperties.putString(prop_key, value);
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("decodePreferences: key[" + prop_key + "], user value[" + value + "]", aAddOn);
      }
    }

    String[] children = aPrefs.childrenNames();
    for (int i = 0; i < children.length; i++) {
      String child = children[i];
      final Preferences preferences = aPrefs.node(child);
      // The child's name is swapped back and a dot appended, so node "map" then "layer" yields the
      // prefix "map.layer.".
      decodeNode(preferences, aProperties,
                 aPrefix + pathToProperty(preferences.name()) + ".", aAddOn);
    }
  }

  /**
   * Fills aToSFCT with the keys of aActual whose values differ from aReference, removes equal
   * ones, then drops keys absent from aActual. Example: default color=red and actual color=blue
   * stores blue; an actual red is removed. Keys present only in aReference are never added.
   */
  private static void diffProperties(TLcyStringProperties aReference, TLcyStringProperties aActual, TLcyStringProperties aToSFCT) {
    for (Iterator<String> keys = aActual.keys(); keys.hasNext(); ) {
      String key = keys.next();
      String value = aActual.getString(key, null);
      String defaultValue = aReference.getString(key, null);
      if ((value != null && defaultValue == null) ||
          (defaultValue != null && value == null) ||
          (value != null && !value.equals(defaultValue))) {
        aToSFCT.putString(key, value);
      }
      else {
        aToSFCT.remove(key);
      }
    }

    ArrayList<String> toRemove = new ArrayList<String>();
    for (Iterator<String> toKeys = aToSFCT.keys(); toKeys.hasNext(); ) {
      String key = toKeys.next();
      if (!aActual.containsKey(key)) {
        toRemove.add(key);
      }
    }

    for (String key : toRemove) {
      aToSFCT.remove(key);
    }
  }

  /**
   * A comparable version made of numeric parts.
   * The values are sorted numerically by the parts.
   */
  private static class VersionKey implements Comparable {

    private final int[] parts;

    /**
     * Parses the given version and returns a {@link VersionKey} instance.
     */
    private static VersionKey parse(String aVersionString) {
      // The separator is quoted because split takes a regex: "7-1" gives [7, 1], and a non-numeric
      // part throws NumberFormatException.
      String[] versionStringParts = aVersionString.split(Pattern.quote(String.valueOf(VERSION_SEPARATOR)));
      int[] versionParts = new int[versionStringParts.length];
      for (int i = 0; i < versionStringParts.length; i++) {
        String versionStringPart = versionStringParts[i];
        versionParts[i] = Integer.valueOf(versionStringPart);
      }
      return new VersionKey(versionParts);
    }

    private VersionKey( int[] aVersionParts ) {
      parts = aVersionParts;
    }

    @Override
    public int compareTo(Object o) {
      if (!(o instanceof VersionKey)) {
        // Raw Comparable, so the argument type is only checked here at runtime.
        throw new IllegalArgumentException();
      }
      VersionKey other = (VersionKey) o;
      int[] otherVersions = other.parts;
      // Compares part by part, numerically; when one key is a prefix of the other, the longer one
      // is greater. Example: "7-1-2" compared with "7-1" gives 1, and "7-1" compared with "7-1-0"
      // gives -1.
      for (int i = 0; i < parts.length; i++) {
        int versionPart = parts[i];
        if (otherVersions.length < i + 1) {
          return 1;
        }
        int otherPart = otherVersions[i];
        if (versionPart < otherPart) {
          return -1;
        }
        else if (versionPart > otherPart) {
          return 1;
        }
      }
      return otherVersions.length > parts.length ? -1 : 0;
    }
  }
}
