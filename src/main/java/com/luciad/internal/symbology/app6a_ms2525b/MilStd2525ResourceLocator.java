/*
 * Resolves icon (.ims) and properties files of a MIL-STD-2525 standard to classpath URLs. The
 * standard is fixed at construction and chooses the search order: 2525D tries its own directory,
 * then the 2525C one, then the 2525B one; 2525C tries 2525C, then 2525B; any other standard goes
 * straight to 2525B. A null result means no directory held the file.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URL;

public class MilStd2525ResourceLocator implements Ms2525ResourceProvider {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( MilStd2525ResourceLocator.class );

  // MIL STD 2525B locations
  private static final String MS2525B_DIR = "/ms2525b/";
  // MIL STD 2525C locations
  private static final String MS2525C_DIR = "/ms2525c/";
  // MIL STD 2525D locations
  private static final String MS2525D_DIR = "/ms2525d/";

  private ELcdMS2525Standard standard;

  public MilStd2525ResourceLocator( ELcdMS2525Standard aStandard ) {
    standard = aStandard;
  }

  @Override
  public URL getIconUrl( String aIconName ) {
    URL iconFile = null;
    String iconFileName = aIconName + ".ims";
    if ( isMil2525d() ) {
      // The leading slash makes getResource resolve from the classpath root rather than from this
      // class's package.
      iconFile = getClass().getResource( MS2525D_DIR + iconFileName );
    }

    // For 2525D this runs only when the 2525D lookup found nothing, so a URL already found is
    // kept; for example, a 2525D icon that exists only under /ms2525c/ resolves to that URL.
    if ( isMil2525c() || ( isMil2525d() && iconFile == null ) ) {
      iconFile = getClass().getResource( MS2525C_DIR + iconFileName );
    }

    if ( iconFile == null ) {
      iconFile = getClass().getResource( MS2525B_DIR + iconFileName );
    }

    // A missing file is only logged at trace level, and null is still returned to the caller.
    if ( iconFile == null && logger.isTraceEnabled() ) {
      logger.trace( "Could not find " + iconFileName );
    }

    return iconFile;
  }

  @Override
  public URL getPropertiesUrl( String aFileName ) {
    URL propertiesFile = null;

    if ( isMil2525d() ) {
      propertiesFile = getClass().getResource( MS2525D_DIR + aFileName );
    }

    //check for MIL STD 2525c version of the properties file (if enabled)
    if ( isMil2525c() || ( isMil2525d() && propertiesFile == null ) ) {
      propertiesFile = getClass().getResource( MS2525C_DIR + aFileName );
    }

    // check for MIL STD 2525b version of properties file (default if no other properties file was found)
    if ( propertiesFile == null ) {
      propertiesFile = getClass().getResource( MS2525B_DIR + aFileName );
    }

    if ( propertiesFile == null && logger.isTraceEnabled() ) {
      logger.trace( "Could not find " + aFileName );
    }

    return propertiesFile;
  }

  public boolean isMil2525c() {
    return standard == ELcdMS2525Standard.MIL_STD_2525c;
  }

  /**
   * Delegates to the provider's static check, so both classes agree on which standard counts as
   * 2525D.
   */
  public boolean isMil2525d() {
    return MS2525bStandardProvider.isMil2525d( standard );
  }

}
