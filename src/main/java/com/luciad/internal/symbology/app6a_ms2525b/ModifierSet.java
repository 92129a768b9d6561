/*
 * Locates APP-6 resource files for a given standard by trying folders from the most specific to
 * the APP-6A base folder. When the tta106 system property is "true", TTA-106 folders come before
 * the APP-6B and APP-6A ones. findResource returns the first URL found, or null.
 */
package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.resource.TLinSymbologyResourcesUtil;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.net.URL;

/**
 * ResourceLocator with version detection.
 * <p/>
 * Only for internal use.
 */
public class ModifierSet implements ResourceProvider {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(ModifierSet.class);

  private static final String app6aPath = "/app6a/";
  private static final String tta106Path = "/tta_106/";
  private static final String tta106aPath = "/tta_106a/";
  private static final String tta106bPath = "/tta_106b/";
  private static final String app6bPath = "/app6b/";
  private static final String app6cPath = "/app6c/";
  private static final String app6dPath = "/app6d/";
  /**
   * Fixed at construction; it chooses which folders findResource tries.
   */
  private ELcdAPP6Standard standard;

  public ModifierSet(ELcdAPP6Standard aStandard) {
    standard = aStandard;
  }

  /**
   * For APP_6B with TTA-106 enabled the order is /tta_106b/, /tta_106/, /app6b/, /app6a/; for
   * APP_6A without it only /app6a/ is tried. APP_6C and APP_6D try their own folder first. A null
   * result is logged at trace level.
   */
  @Override
  public URL findResource(String aFileName) {
    URL propertiesFile = null;
    if (isApp6d()) {
      propertiesFile = TLinSymbologyResourcesUtil.class.getResource(app6dPath + aFileName);
    }
    if (isApp6c()) {
      propertiesFile = TLinSymbologyResourcesUtil.class.getResource(app6cPath + aFileName);
    }
    if (propertiesFile == null && isTta106Enabled()) {
      if (isApp6b()) {
        propertiesFile = TLinSymbologyResourcesUtil.class.getResource(tta106bPath + aFileName);
      } else {
        propertiesFile = TLinSymbologyResourcesUtil.class.getResource(tta106aPath + aFileName);
      }
      if (propertiesFile == null) {
        propertiesFile = TLinSymbologyResourcesUtil.class.getResource(tta106Path + aFileName);
      }
    }
    if (propertiesFile == null && isApp6b()) {
      propertiesFile = TLinSymbologyResourcesUtil.class.getResource(app6bPath + aFileName);
    }
    if (propertiesFile == null) {
      propertiesFile = TLinSymbologyResourcesUtil.class.getResource(app6aPath + aFileName);
    }
    if (propertiesFile == null && logger.isTraceEnabled()) {
      logger.trace("Could not find " + aFileName);
    }
    return propertiesFile;
  }

  private boolean isApp6b() {
    return standard == ELcdAPP6Standard.APP_6B;
  }

  private boolean isApp6c() {
    return standard == ELcdAPP6Standard.APP_6C;
  }

  private boolean isApp6d() {
    return standard == ELcdAPP6Standard.APP_6D;
  }

  /**
   * The property is read again on each call, so changing it affects later lookups; only "true",
   * ignoring case, enables it.
   */
  public static boolean isTta106Enabled() {
    return Boolean.parseBoolean(System.getProperty("com.luciad.symbology.app6a.tta106"));
  }

}
