package com.luciad.lucy.util.language;

import com.luciad.util.ILcdStringTranslator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>
 * This class can be used to locate resources such as texts, menu item names and button names in a language independent way.
 * </p>
 * <p>
 * All bundles registered by the {@code Language} class can be translated using the {@code getString} method,
 * which searches the bundles starting with the last registered one. The {@code getStringFrom} method looks
 * up a string in one named bundle, and falls back to the default bundle if that name is not registered.
 * If no translation is found, the key itself is returned.
 * </p>
 */
public class Language {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( Language.class.getName() );

  public static final java.lang.String NEW_MAP = "New Map";
  public static final java.lang.String LAST_CLICK = "Last Click";

  // File menuBar and related actions
  public static final java.lang.String FILE = "File";
  public static final java.lang.String NEW = "New";
  public static final java.lang.String OPEN = "Open";
  public static final java.lang.String LOAD = "Load";
  public static final java.lang.String SAVE = "Save";
  public static final java.lang.String SAVE_AS = "Save As...";
  public static final java.lang.String CLOSE = "Close";
  public static final java.lang.String DELETE = "Delete";
  public static final java.lang.String EXIT = "Exit";

  //For buttons
  /**
   * {@value}
   */
  public static final java.lang.String OK = "OK";
  public static final java.lang.String CANCEL = "Cancel";
  public static final java.lang.String APPLY = "Apply";

  public static final java.lang.String MAP = "Map";
  public static final java.lang.String PROJECTION = "Projection";
  public static final java.lang.String EDIT = "Edit";

  public static final java.lang.String COLORS = "Colors";
  public static final java.lang.String BACKGROUND = "Background...";
  public static final java.lang.String CONTROLS = "Controls";

  public static final java.lang.String EDIT_CURRENT = "Edit Current...";
  public static final java.lang.String SHOW = "Show";
  public static final java.lang.String WARNING = "Warning";

  // Labels group
  public static final java.lang.String SHOW_ALL_ON = "Show all on";
  public static final java.lang.String SHOW_SELECTED_ON = "Show selected on";
  public static final java.lang.String REMOVE_FROM = "Remove from";
  public static final java.lang.String RESET = "Reset";

  public static final java.lang.String MAX_CPU_USAGE = "Max CPU Usage";

  public static final java.lang.String TOTE = "Tote";

  public static final java.lang.String TIME_RANGE = "Time Range";
  public static final java.lang.String TIME_FACTOR = "Time Factor";

  public static final java.lang.String UNCLASSIFIED = "Unclassified";
  public static final java.lang.String RESTRICTED = "Restricted";
  public static final java.lang.String CONFIDENTIAL = "Confidential";
  public static final java.lang.String SECRET = "Secret";

  public static final java.lang.String NOT_A_VALID_CLASSIFICATION = "Not a valid classification";

  /**
   * {0} stays in the text; getString and getStringFrom do no argument substitution.
   */
  public static final java.lang.String CANNOT_ADD_ELEMENT_NOT_AN = "Cannot add element: not an {0}";

  //time intervals
  public static final java.lang.String ONE_SEC = "1sec";
  public static final java.lang.String TWO_SEC = "2sec";
  public static final java.lang.String FIVE_SEC = "5sec";
  public static final java.lang.String TEN_SEC = "10sec";
  public static final java.lang.String THIRTY_SEC = "30sec";
  public static final java.lang.String ONE_MIN = "1min";
  public static final java.lang.String TWO_MIN = "2min";
  public static final java.lang.String FIVE_MIN = "5min";
  public static final java.lang.String TEN_MIN = "10min";
  public static final java.lang.String THIRTY_MIN = "30min";


  public static final java.lang.String PREVIEWER = "Previewer";
  public static final java.lang.String PREVIEW = "Preview";

  public static final java.lang.String MISSION_ID = "MISSION ID";

  public static final java.lang.String ROLE = "ROLE";
  public static final java.lang.String TARGET = "TARGET";

  public static final java.lang.String UNIT = "UNIT";
  public static final java.lang.String BASE = "BASE";
  public static final java.lang.String AIRCRAFT = "AIRCRAFT";
  public static final java.lang.String NR_AIRCRAFT = "NR_AIRCRAFT";
  public static final java.lang.String SPEED = "SPEED";
  public static final java.lang.String TOT = "TOT";
  public static final java.lang.String OBJ = "OBJ";
  public static final java.lang.String PACKAGE = "PACKAGE";
  public static final java.lang.String ANNEX = "ANNEX";

  public static final java.lang.String OVERVIEW = "Overview";
  /**
   * Evaluated at compile time to "Make Overview".
   */
  public static final java.lang.String MAKE_OVERVIEW = "Make " + OVERVIEW;

  public static final java.lang.String INITIALIZING = "Initializing {0}...";

  public static final java.lang.String LUCY_TITLE = "Viewer - Powered by Example Maps - [ {0} ]";

  public static final java.lang.String DATA = "Data";

  public static final java.lang.String AUTO_CENTER = "Auto Center";
  public static final java.lang.String AUTO_FIT = "Auto Fit";
  public static final java.lang.String AUTO_RESIZE = "Auto Resize";
  public static final java.lang.String AUTO_SELECT = "Auto Select";

  public static final java.lang.String UPDATE_POLYLINE = "Update Polyline";
  public static final java.lang.String COULD_NOT_UPDATE_TERRAIN = "Could not update terrain model";
  public static final java.lang.String COULD_NOT_UPDATE_TERRAIN_SELECT = COULD_NOT_UPDATE_TERRAIN + "! Please select exactly one polyline, and try again.";

  private static final String DEFAULT_RESOURCE_BUNDLE_KEY = "DefaultResourceBundle";

  /**
   * Registration order decides lookup priority in getString: later entries win. Registering again
   * under an existing key replaces the bundle but keeps its original position, and with it its
   * priority.
   */
  private static final LinkedHashMap<String, ResourceBundle> bundles = new LinkedHashMap<String, ResourceBundle>();

  static {
    try {
      // If this bundle is missing, only an error is logged. There is then no default bundle, and
      // lookups return the key itself.
      ResourceBundle defaultBundle = ResourceBundle.getBundle( "lucy.DefaultResources" );
      setDefaultResourceBundle( defaultBundle );
    } catch ( MissingResourceException e ) {
      sLogger.error( "Could not load default resource bundle: " + e.getMessage(), Language.class );
    } catch ( SecurityException e ) {
      sLogger.error( "Security exception while trying to load default resource bundle: " + e.getMessage(), Language.class );
    }
  }

  /**
   * @deprecated Trace output is controlled by the class logger.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * @deprecated Trace output is controlled by the class logger.
   */
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    // Replaces the class logger, which is why sLogger is not final.
    sLogger = com.luciad.internal.util.logging.TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * The default translator that uses the globally registered resource bundles.
   */
  private static final ILcdStringTranslator stringTranslator = new ILcdStringTranslator() {
    public String translate( String aString ) {
      // The lookup runs at call time, so bundles registered after this translator was handed out
      // are still used.
      return getString( aString );
    }
  };

  /**
   * Returns the {@link ILcdStringTranslator} that can be used to delegate calls to {@link #getString(String)} to.
   *
   * @return the default {@link ILcdStringTranslator}
   */
  public static ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  /**
   * Creates a new {@link ILcdStringTranslator} that looks up string translations in the resource bundle
   * registered under the given name, using {@link #getStringFrom(String, String)}.
   *
   * @param aLocale the name of the resource bundle to use
   * @return an {@link ILcdStringTranslator} for the given resource bundle
   */
  public static ILcdStringTranslator createTranslator( final String aLocale ) {
    // aLocale is a registered bundle name, not a java.util.Locale. Each translate call looks it up
    // again, so an unknown name logs a warning on every call.
    return new ILcdStringTranslator() {
      public String translate( String aKey ) {
        return getStringFrom( aLocale, aKey );
      }
    };
  }

  /**
   * Returns the translation for the given key belonging to the first resource bundle
   * that contains a translation. The resource bundles are searched in the reverse order in
   * which they were registered.
   * If the given key is not defined in any known resource bundle, the key itself is returned.
   *
   * @param aKey The key of the bundle
   * @return A String
   */
  public static String getString( String aKey ) {
    // A null key yields null rather than being echoed back as a key.
    if ( aKey == null ) {
      return null;
    }
    // first iterate the resource bundles in the reverse order in which they're registered,
    // to make sure we get the ones that are registered last first (for allowing overrides)
    List<ResourceBundle> reversed = new ArrayList<ResourceBundle>( bundles.values() );
    Collections.reverse( reversed );
    for ( ResourceBundle rb : reversed ) {
      // ResourceBundle.containsKey also searches the bundle's parent chain, so keys inherited from
      // a parent count as found.
      if ( rb.containsKey( aKey ) ) {
        return rb.getString( aKey );
      }
    }
    // none found: fall back to the key itself.
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "getString: '" + aKey + "' does not exist in any of the registered resource bundles" );
    }
    return aKey;
  }

  /**
   * Returns the translation for the given key belonging to the given resource bundle.
   * If no resource bundle is registered under the given name, the default resource bundle is used.
   * If no translation is known, the key itself is returned.
   *
   * @param aLocale The name of the bundle
   * @param aKey    The key this bundle contains
   * @return A String
   */
  public static String getStringFrom( String aLocale, String aKey ) {
    if ( aKey == null ) {
      return null;
    }

    ResourceBundle bundle;
    // The default name is let through even when no default bundle is registered. bundles.get then
    // returns null, and the key itself is returned.
    if ( !bundles.containsKey( aLocale ) && !aLocale.equals( DEFAULT_RESOURCE_BUNDLE_KEY ) ) {
      sLogger.warn( "getString: '" + aLocale + "' is not registered. Falling back to default resource bundle", Language.class );
      aLocale = DEFAULT_RESOURCE_BUNDLE_KEY;
      bundle = getDefaultResourceBundle();
    } else {
      bundle = bundles.get( aLocale );
    }

    if ( bundle != null ) {
      if ( bundle.containsKey( aKey ) ) {
        // A MissingResourceException is treated the same as an absent key.
        try {
          return bundle.getString( aKey );
        } catch ( MissingResourceException e ) {
          // fall back to the key itself
        }
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "getString: '" + aKey + "' does not exist in resourcebundle " + aLocale, Language.class );
      }
      return aKey;
    } else {
      return aKey;
    }
  }

  public static final ResourceBundle setDefaultResourceBundle( ResourceBundle aDefaultResourceBundle ) {
    // Returns the previously registered default bundle, or null.
    return registerBundle( DEFAULT_RESOURCE_BUNDLE_KEY, aDefaultResourceBundle );
  }

  public static final ResourceBundle getDefaultResourceBundle() {
    return getBundle( DEFAULT_RESOURCE_BUNDLE_KEY );
  }

  /**
   * Registers a resource bundle.
   *
   * @param aKey   The key name for the bundle
   * @param aValue The value belonging to the key
   * @return An existing bundle, or null
   */
  public static final ResourceBundle registerBundle( final String aKey, final ResourceBundle aValue ) {
    if ( aKey == null ) {
      throw new IllegalArgumentException( "Null key is not allowed." );
    }
    if ( aValue == null ) {
      throw new IllegalArgumentException( "Null ResourceBundle is not allowed." );
    }
    // Returns the bundle previously registered under aKey, or null. Re-registering does not move
    // the key to the end of the search order.
    return bundles.put( aKey, aValue );
  }

  /**
   * Unregisters a resource bundle.
   *
   * @param aKey The key name of the bundle
   * @return The removed resource bundle, or null
   */
  public static final ResourceBundle unregisterBundle( final String aKey ) {
    if ( aKey == null ) {
      throw new IllegalArgumentException( "Null as resource bundle ID is not allowed." );
    }
    // Removing the default key is allowed. Unknown names passed to getStringFrom then resolve to
    // no bundle and return the key.
    return bundles.remove( aKey );
  }

  /**
   * Returns a bundle with the given key
   *
   * @param aKey The key name
   * @return A resource bundle with the given name, or null
   */
  public static final ResourceBundle getBundle( String aKey ) {
    return bundles.get( aKey );
  }
}
