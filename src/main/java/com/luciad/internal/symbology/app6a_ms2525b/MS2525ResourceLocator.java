/*
 * Locates MIL-STD-2525 resource files by trying folders for the configured standard and falling
 * back to the 2525b folder. For 2525d the 2525d folder is tried first, for 2525c the 2525c folder,
 * and the 2525b folder is used whenever nothing was found.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.resource.TLinSymbologyResourcesUtil;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URL;

/**
 * ResourceLocator with version detection.
 *
 * Only for internal use.
 */
public class MS2525ResourceLocator implements ResourceProvider {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(MS2525ResourceLocator.class);

  private static final String ms2525bPath = "/ms2525b/";
  private static final String ms2525cPath = "/ms2525c/";
  private static final String ms2525dPath = "/ms2525d/";

  /**
   * Fixed at construction; it selects which folders findResource tries.
   */
  private ELcdMS2525Standard standard;

  public MS2525ResourceLocator(ELcdMS2525Standard aStandard) {
    standard = aStandard;
  }

  /**
   * For 2525d with the name "x" the lookup tries /ms2525d/x and then /ms2525b/x; the 2525c folder
   * is tried for 2525d only when the name is null. A result of null is logged at trace level.
   */
  @Override
  public URL findResource(String aFileName) {
    URL propertiesFile = null;
    if (isMs2525d()) {
      propertiesFile = TLinSymbologyResourcesUtil.class.getResource(ms2525dPath + aFileName);
    }
    if (isMs2525c() || (isMs2525d() && aFileName == null)) {
      propertiesFile = TLinSymbologyResourcesUtil.class.getResource(ms2525cPath + aFileName);
    }
    if (propertiesFile == null) {
      propertiesFile = TLinSymbologyResourcesUtil.class.getResource(ms2525bPath + aFileName);
    }
    if (propertiesFile == null && logger.isTraceEnabled()) {
      logger.trace("Could not find " + aFileName);
    }
    return propertiesFile;
  }

  private boolean isMs2525c() {
    return standard == ELcdMS2525Standard.MIL_STD_2525c;
  }

  private boolean isMs2525d() {
    return standard == ELcdMS2525Standard.MIL_STD_2525d;
  }

}
