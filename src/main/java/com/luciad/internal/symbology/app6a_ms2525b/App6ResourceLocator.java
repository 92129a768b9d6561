package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URL;
import java.security.AccessControlException;

/**
 * Looks up symbology resources on the class path. It tries the folder of the most specific
 * standard first and falls back to more general folders; the first match wins.
 */
public class App6ResourceLocator implements Ms2525ResourceProvider {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( App6ResourceLocator.class );

  // APP_6A locations
  private static final String APP6A_DIR = "/app6a/";
  /**
   * APP_6A icons fall back to the MIL-STD-2525B folder when they are not found in /app6a/.
   */
  private static final String[] APP6A_ICON_DIRS = new String[]{APP6A_DIR, "/ms2525b/"};
  // TTA_106 locations (differ per standard)
  private static final String TTA_106_DIR = "/tta_106/";
  private static final String TTA_106A_DIR = "/tta_106a/";
  private static final String TTA_106B_DIR = "/tta_106b/";
  private static final String TTA_106_ICON_DIR = TTA_106_DIR;
  // APP_6B locations
  private static final String APP6B_DIR = "/app6b/";
  // APP_6C locations
  private static final String APP6C_DIR = "/app6c/";
  /**
   * APP_6C icons fall back to the APP_6B folder. For icon "X" under APP_6C the order is
   * /app6c/X.ims, /app6b/X.ims, /tta_106/X.ims if enabled, then /app6a/X.ims and /ms2525b/X.ims.
   */
  private static final String[] APP6C_ICON_DIRS = new String[]{APP6C_DIR, APP6B_DIR};
  private static final String[] APP6B_ICON_DIRS = new String[]{APP6B_DIR};

  private ELcdAPP6Standard standard;

  public App6ResourceLocator( ELcdAPP6Standard aStandard ) {
    standard = aStandard;
  }

  @Override
  public URL getIconUrl( String aIconName ) {
    URL iconFile = null;

    // Icon names are passed without extension, so ".ims" is appended here. Properties file names
    // are used as given.
    String iconFilename = aIconName + ".ims";
    //check for app6c version of the icon (if enabled)
    if ( isApp6C() ) {
      for ( String prefixAPP6CIcon : APP6C_ICON_DIRS ) {
        iconFile = getClass().getResource( prefixAPP6CIcon + iconFilename );
        if ( iconFile != null ) {
          break;
        }
      }
    }

    // check for tta106 version of icon
    if ( iconFile == null && isTta106Enabled() ) {
      // use the general TTA 106 icons
      iconFile = getClass().getResource( TTA_106_ICON_DIR + iconFilename );
    }

    // check for app6b version of icon (if enabled)
    if ( iconFile == null && isApp6B() ) {
      for ( String prefixAPP6BIcon : APP6B_ICON_DIRS ) {
        iconFile = getClass().getResource( prefixAPP6BIcon + iconFilename );
        if ( iconFile != null ) {
          break;
        }
      }
    }

    // check for app6a version of icon (default if no other icon was found)
    if ( iconFile == null ) {
      for ( String prefixAPP6AIcon : APP6A_ICON_DIRS ) {
        iconFile = getClass().getResource( prefixAPP6AIcon + iconFilename );
        if ( iconFile != null ) {
          break;
        }
      }
    }

    if ( iconFile == null && logger.isTraceEnabled() ) {
      logger.trace( "Could not find " + iconFilename );
    }

    return iconFile;
  }

  @Override
  public URL getPropertiesUrl( String aFileName ) {
    URL propertiesFile = null;

    //check for tta106 version of properties file (if enabled)
    if ( isTta106Enabled() ) {
      // use the tta_106b version for APP_6B and the tta_106a version otherwise, falling back to tta_106
      if ( isApp6B() ) {
        propertiesFile = getClass().getResource( TTA_106B_DIR + aFileName );
      } else {
        propertiesFile = getClass().getResource( TTA_106A_DIR + aFileName );
      }
      // If the standard-specific TTA 106 file is missing, the shared /tta_106/ folder is tried.
      if ( propertiesFile == null ) {
        propertiesFile = getClass().getResource( TTA_106_DIR + aFileName );
      }
    }

    // check for APP6C version of the properties file (if enabled)
    if ( propertiesFile == null && standard == ELcdAPP6Standard.APP_6C ) {
      // APP_6C properties go from /app6c/ straight to /app6a/. Unlike icons, the APP_6B folder is
      // not consulted.
      propertiesFile = getClass().getResource( APP6C_DIR + aFileName );
    }

    // check for APP6B version of the properties file (if enabled)
    if ( propertiesFile == null && isApp6B() ) {
      propertiesFile = getClass().getResource( APP6B_DIR + aFileName );
    }

    // check for APP6A version of properties file (default if no other properties file was found)
    if ( propertiesFile == null ) {
      propertiesFile = getClass().getResource( APP6A_DIR + aFileName );
    }

    if ( propertiesFile == null && logger.isTraceEnabled() ) {
      logger.trace( "Could not find " + aFileName );
    }

    return propertiesFile;
  }

  private boolean isApp6B() {
    return standard == ELcdAPP6Standard.APP_6B;
  }

  private boolean isApp6C() {
    return standard == ELcdAPP6Standard.APP_6C;
  }

  /**
   * Reads the system property on every call. When a security manager denies access, TTA 106 lookup
   * is treated as disabled.
   */
  public static boolean isTta106Enabled() {
    try {
      return Boolean.valueOf( System.getProperty( "com.luciad.symbology.app6a.tta106" ) );
    }
    catch ( AccessControlException e ) {
      return false;
    }
  }
}
