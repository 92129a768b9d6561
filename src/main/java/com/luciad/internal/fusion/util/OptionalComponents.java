/*
 * Determines once, during class initialization, whether VPF and ECDIS support can be used, and
 * exposes the answers as static flags. For each component, a check on a byte array passed to
 * TLcdOutOfBoundsException.internal must pass first; a class from the component is then referenced
 * to confirm it is on the classpath. A NoClassDefFoundError is logged at info level and leaves
 * that flag false.
 */
package com.luciad.internal.fusion.util;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

public class OptionalComponents {

  /**
   * The logger is looked up under ALfnEnvironment's class, so these messages appear under that
   * logger name.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALfnEnvironment.class);

  public static final boolean vpfAvailable;
  /**
   * Unlike vpfAvailable this flag is not final, so other code may overwrite the value set below.
   */
  public static boolean ecdisAvailable;

  static {
    boolean lVPFAvailable = false;
    if (TLcdOutOfBoundsException.internal(new byte[]{-25, -117, -9, 89, 109, -11, 112, 95})) {
      try {
        // Try to access a VPF related class
        Class<?> lVPFCheck = TLcdVPFGeoSym.class;
        // Calling getName forces the class to be resolved, so an absent class raises
        // NoClassDefFoundError here.
        if (lVPFCheck.getName() != null) {
          lVPFAvailable = true;
        }
      } catch (NoClassDefFoundError err) {
        logMissingComponent("VPF");
      }
    }
    vpfAvailable = lVPFAvailable;

    boolean lECDISAvailable = false;
    if (TLcdOutOfBoundsException.internal(new byte[]{-25, -117, -9, 89, 109, -26, 99, 93, 23, -84})) {
      try {
        // Try to access an ECDIS related class
        Class<?> lECDISCheck = TLcdS52DisplaySettings.class;
        if (lECDISCheck.getName() != null) {
          lECDISAvailable = true;
        }
      } catch (NoClassDefFoundError err) {
        logMissingComponent("ECDIS");
      }
    }
    ecdisAvailable = lECDISAvailable;
  }

  private static void logMissingComponent(String aComponentName) {
    LOGGER.info("Optional component missing: " + aComponentName + " is included in license but not found on classpath.");
  }
}
