package com.luciad.lucy.util.language;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides all static (text) strings that will be used throughout the application.
 * Strings can be loaded from a resourcebundle. In case a string is used, but not found in the
 * resourcebundle, no warning is given.
 *
 * Important: Resource bundles provide constants that are used in this class. Don't change these
 * constants without adjusting the resource files.
 *
 * A default resource bundle is always in place, and can be replaced by a new resource bundle. A
 * resourcebundle must always be registered before it can be used. When a string is requested, the
 * resource bundles are checked in reverse order of registration.
 *
 */
public class TLcyLang {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyLang.class.getName());

  public static final String NEW_MAP = "New Map";
  public static final String LASTCLICK = "Last Click";
  public static final String FILE = "File";
  public static final String NEW = "New";
  public static final String OPEN = "Open";
  public static final String LOAD = "Load";
  public static final String SAVE = "Save";
  public static final String SAVE_AS = "Save As...";
  public static final String CLOSE = "Close";
  public static final String DELETE = "Delete";
  public static final String EXIT = "Exit";
  public static final String OK = "OK";
  public static final String CANCEL = "Cancel";
  public static final String APPLY = "Apply";
  public static final String MAP = "Map";
  public static final String PROJECTION = "Projection";
  public static final String EDIT = "Edit";
  public static final String COLORS = "Colors";
  public static final String BACKGROUND = "Background...";
  public static final String CONTROLS = "Controls";
  public static final String EDIT_CURRENT = "Edit Current...";
  public static final String SHOW = "Show";
  public static final String WARNING = "Warning";
  public static final String SHOW_ALL_ON = "Show all on";
  public static final String SHOW_SELECTED_ON = "Show selected on";
  public static final String REMOVE_FROM = "Remove from";
  public static final String RESET = "Reset";
  public static final String TOTE = "Tote";
  public static final String MAX_CPU_USAGE = "Max CPU Usage";
  public static final String TIME_RANGE = "Time Range";
  public static final String TIME_FACTOR = "Time Factor";
  public static final String UNCLASSIFIED = "Unclassified";
  public static final String RESTRICTED = "Restricted";
  public static final String CONFIDENTIAL = "Confidential";
  public static final String SECRET = "Secret";
  public static final String NOT_VALID_CLASSIFICATION = "Not a valid classification";
  public static final String CAN_NOT_ADD_ELEMENT = "Cannot add element: not an {0}";
  public static final String SEC1 = "1sec";
  public static final String SEC2 = "2sec";
  public static final String SEC5 = "5sec";
  public static final String SEC10 = "10sec";
  public static final String SEC30 = "30sec";
  public static final String MIN1 = "1min";
  public static final String MIN2 = "2min";
  public static final String MIN5 = "5min";
  public static final String MIN10 = "10min";
  public static final String MIN30 = "30min";
  public static final String PREVIEWER = "Previewer";
  public static final String PREVIEW_LAYER_NAME = "Preview";

  public static final String MISSION_ID = "MISSION ID";
  public static final String ROLE = "ROLE";
  public static final String TARGET = "TARGET";
  public static final String UNIT = "UNIT";
  public static final String BASE = "BASE";
  public static final String AIRCRAFT = "AIRCRAFT";
  public static final String NR_AIRCRAFT = "NR_AIRCRAFT";
  public static final String SPEED = "SPEED";
  public static final String TOT = "TOT";
  public static final String OBJ = "OBJ";
  public static final String PACKAGE = "PACKAGE";
  public static final String ANNEX = "ANNEX";

  public static final String OVERVIEW = "Overview";
  public static final String MAKE_OVERVIEW = "Make Overview";

  public static final String INITIALIZING = "Initializing {0}...";
  public static final String APP_TITLE = "Lucy - Powered by Luciad - [ {0} ]";
  public static final String DATA = "Data";
  public static final String AUTO_CENTER = "Auto Center";
  public static final String AUTO_FIT = "Auto Fit";
  public static final String AUTO_RESIZE = "Auto Resize";
  public static final String AUTO_SELECT = "Auto Select";

  // polyline update
  public static final String UPDATE_POLYLINE = "Update Polyline";
  public static final String POINTLIST_ERROR = "Could not update terrain model";
  public static final String POINTLIST_ERROR_MESSAGE = "Could not update terrain model! Please select exactly one polyline, and try again.";


  //ResourceBundle
  /**
   * The identification of the default resourcebundle.
   */
  private static final String defaultBundleId = "DefaultResourceBundle";
  /**
   * Insertion order matters: lookups scan the bundles newest first, so the order here defines
   * precedence. Re-registering an existing ID keeps its original position, because LinkedHashMap
   * does not reorder on put.
   */
  private static final LinkedHashMap <String, ResourceBundle> registeredBundles = new LinkedHashMap <String, ResourceBundle> ();

  static {
    ResourceBundle bundle;
      try {
        // Runs once when the class loads; if the bundle cannot be found, the error is only logged
        // and no default is registered, so lookups fall back to returning the key itself.
        bundle = ResourceBundle.getBundle("lucy.DefaultResources");
        setDefaultResourceBundle(bundle);
      } catch (MissingResourceException ex) {
        sLogger.error("Could not load default resource bundle: " + ex.getMessage(), TLcyLang.class);
      } catch (SecurityException ex) {
        sLogger.error("Security exception while trying to load default resource bundle: " + ex.getMessage(), TLcyLang.class);
      }
  }

  /**
   * Returns the default resource bundle.
   * @return the default resource bundle.
   */
  public static final ResourceBundle getDefaultResourceBundle() {
    return getResourceBundle(defaultBundleId);
  }

  /**
   * Registers the given resource bundle as the default resource bundle.
   *
   * @param aResourceBundle the default resource bundle.
   *
   * @return the previously registered default resource bundle, or <code>null</code> if there was none.
   */
  public static final ResourceBundle setDefaultResourceBundle(ResourceBundle aResourceBundle) {
    return registerResourceBundle(defaultBundleId, aResourceBundle);
  }

  /**
   * Returns whether methods should be traced when logging is on.
   *
   * @return <code>true</code> if class tracing is on.
   *
   * @deprecated Configure the trace level of the logger instead.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether or not methods should be traced when logging is on.
   *
   * @param aClassTraceOn <code>true</code> to enable tracing.
   *
   * @deprecated Configure the trace level of the logger instead.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The logger field is replaced rather than reconfigured, which is why sLogger is not final.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * An internationalization support which retrieves a string from the registered <code>ResourceBundle</code>s.
   */
  private static final ILcdStringTranslator stringTranslator = new ILcdStringTranslator() {
    public String translate(String aOriginalString) {
      return getString(aOriginalString);
    }
  };

  /**
   * Gets an <code>ILcdStringTranslator</code> from the registered <code>ResourceBundle</code>s.
   *
   * @return an <code>ILcdStringTranslator</code> from the registered <code>ResourceBundle</code>s.
   *
   * @see #getString(String)
   */
  public static ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Gets an <code>ILcdStringTranslator</code> from a registered <code>ResourceBundle</code>.
   *
   * @param aResourceBundleID The identification of the <code>ResourceBundle</code>
   *
   * @return an <code>ILcdStringTranslator</code> that translates using the requested <code>ResourceBundle</code>.
   *
   * @see #getString(String, String)
   */
  public static ILcdStringTranslator getStringTranslator(final String aResourceBundleID) {
    return new ILcdStringTranslator() {
      public String translate(String aOriginalString) {
        return getString(aResourceBundleID, aOriginalString);
      }
    };
  }

  /**
   * Retrieves a string from the registered resourcebundles, checking the last registered one first.
   *
   * @param aKey the identification that can be found in the resourcebundle.
   *
   * @return returns the string with identification '<b>aKey</b>' from the resourcebundle, or <b>aKey</b> if nothing was found.
   */
  public static String getString(String aKey) {
    if (aKey == null) {
      return null;
    }

    // Copied before reversing so the registration order in the map itself is never changed. The
    // default bundle is registered first, so it is checked last and any later bundle overrides it.
    List <ResourceBundle> values = new ArrayList <ResourceBundle> (registeredBundles.values());
    Collections.reverse(values);

    for (ResourceBundle bundle : values) {
      // containsKey is checked first so a missing key moves on to the next bundle instead of
      // throwing MissingResourceException.
      if (bundle.containsKey(aKey)) {
        return bundle.getString(aKey);
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("getString: '" + aKey + "' does not exist in any of the registered resource bundles");
    }

    // An unknown key is returned unchanged, so callers always get displayable text; for example
    // getString("Save As...") yields "Save As..." when no bundle defines it.
    return aKey;
  }

  /**
   * Retrieves a string from the specified resourcebundle.
   *
   * @param aResourceBundleID The identification of the <code>ResourceBundle</code>.
   * @param aKey The identification that can be found in the <code>ResourceBundle</code>.
   *
   * @return It returns the string with identification <code>aKey</code> from the <code>ResourceBundle</code> specified by <code>aResourceBundleID</code>.
   * Returns <code>aKey</code> if nothing found.
   */
  public static String getString(String aResourceBundleID, String aKey) {
    if (aKey == null) {
      return null;
    }

    ResourceBundle resourceBundle = null;

    // Throws NullPointerException if aResourceBundleID is null and not registered. An unknown ID
    // falls back to the default bundle with a warning, but asking for the default ID when it is
    // absent gives no warning and simply returns the key.
    if (!registeredBundles.containsKey(aResourceBundleID) && !aResourceBundleID.equals(defaultBundleId)) {
      sLogger.warn("getString: '" +
              aResourceBundleID + "' is not registered. Falling back to default resource bundle", TLcyLang.class);
      aResourceBundleID = defaultBundleId;
      resourceBundle = getDefaultResourceBundle();
    } else {
      resourceBundle = registeredBundles.get(aResourceBundleID);
    }
    // Null when the default bundle failed to load or was unregistered; then the key itself is
    // returned.
    if (resourceBundle != null) {
      if (resourceBundle.containsKey(aKey)) {
        try {
          // The exception is swallowed so a key that the bundle reports but cannot supply still
          // falls through to returning the key.
          return resourceBundle.getString(aKey);
        } catch (MissingResourceException mre) { }
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("getString: '" +
                      aKey + "' does not exist in resourcebundle " + aResourceBundleID, TLcyLang.class);
      }
      return aKey;
    }
    return aKey;
  }

  /**
   * Registers a <code>ResourceBundle</code> with Lucy. The specified <code>ResourceBundle</code> must be registered
   * before the <code>getString()</code> and the <code>getStringTranslator()</code> methods can be used with this bundle.
   *
   * @param aResourceBundleID The identification to use to reference this <code>ResourceBundle</code>.
   * @param aResourceBundle The <code>ResourceBundle</code>.
   *
   * @return the <code>ResourceBundle</code> previously registered with this identification, or <code>null</code>.
   */
  public static final ResourceBundle registerResourceBundle(String aResourceBundleID, ResourceBundle aResourceBundle) {
    if (aResourceBundleID == null) {
      throw new IllegalArgumentException("Null key is not allowed.");
    }
    if (aResourceBundle == null) {
      throw new IllegalArgumentException("Null ResourceBundle is not allowed.");
    }

    // Replacing a bundle under an existing ID keeps that ID's old precedence slot; to move a
    // bundle to the front, unregister it first.
    return registeredBundles.put(aResourceBundleID, aResourceBundle);
  }

  /**
   * Removes <code>ResourceBundle</code> with <code>aResourceBundleID</code> from Lucy.
   *
   * @param aResourceBundleID The identification that is used to find the <code>ResourceBundle</code> that needs to be removed.
   *
   * @return the removed <code>ResourceBundle</code>, or <code>null</code> if none was registered with this identification.
   *
   */
  public static final ResourceBundle unregisterResourceBundle(String aResourceBundleID) {
    if (aResourceBundleID == null) {
      throw new IllegalArgumentException("Null as resource bundle ID is not allowed.");
    }
    // Unregistering the default ID leaves no default bundle, after which getDefaultResourceBundle
    // returns null.
    return registeredBundles.remove(aResourceBundleID);
  }


  /**
   * Returns the resource bundle associated with the specified key
   *
   * @param aResourceBundleID The identification that can be found in the <code>ResourceBundle</code>.
   *
   * @return the resource bundle associated with the specified key
   */
  public static final ResourceBundle getResourceBundle(String aResourceBundleID) {
    return registeredBundles.get(aResourceBundleID);
  }
}
