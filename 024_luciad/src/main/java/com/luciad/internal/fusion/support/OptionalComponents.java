/*
 * Decides once, at class load, whether the licensed VPF and ECDIS support classes are present, and
 * publishes the answers as static flags. Each static block touches a class literal. A missing
 * class raises NoClassDefFoundError, which is caught and logged, and the flag then stays false.
 */
package com.luciad.internal.fusion.support;

import com.luciad.fusion.tiling.FusionController;
import com.luciad.format.s52.S52Support;
import com.luciad.format.vpf.VpfSupport;
import com.luciad.util.Licensing;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class OptionalComponents {

  private static final Logger LOG = LoggerFactory
      .getLogger(FusionController.class);

  //check if the VPF classes are available on the classpath
  public static final boolean VPF_AVAILABLE;

  static {
    boolean vpfAvailable = false;
    if (Licensing.isLicensed(new byte[]{})) {
      try {
        // Resolving the class literal is the step that can throw. getName never returns null, so
        // reaching the assignment means the class loaded.
        String s = VpfSupport.class.getName();
        if (s != null) {
          vpfAvailable = true;
        }
      } catch (NoClassDefFoundError e) {
        logMissingComponent("");
      }
    }
    VPF_AVAILABLE = vpfAvailable;
  }

  public static boolean ECDIS_AVAILABLE;

  static {
    boolean ecdisAvailable = false;
    if (Licensing.isLicensed(new byte[]{})) {
      try {
        String s = S52Support.class.getName();
        if (s != null) {
          ecdisAvailable = true;
        }
      } catch (NoClassDefFoundError e) {
        logMissingComponent("ECDIS");
      }
    }
    ECDIS_AVAILABLE = ecdisAvailable;
  }

  private static void logMissingComponent(String componentExtension) {
    LOG.info("Optional component missing: " + componentExtension + " is included in license but not found on classpath.");
  }
}
