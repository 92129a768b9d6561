/*
 * Maps a licence byte array back to the name of the module constant that owns it, through a
 * stateless, eagerly created singleton; each lookup scans every module in declaration order.
 */
package com.luciad.internal.util;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;

/**
 * Names the add-on component whose licence check failed, for the message of the
 * {@link com.luciad.internal.lucy.util.LicenseException} that TLinAddOnLicenseUtil throws. The
 * component is found by the byte array its {@link TLinAddOnLicenseUtil.Module} hands to the check:
 * the name is that of the module constant. Nothing is decoded.
 */
public final class LicenseComponentResolver {

  private static final LicenseComponentResolver INSTANCE = new LicenseComponentResolver();

  private LicenseComponentResolver() {
  }

  public static LicenseComponentResolver getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the name of the module whose licence bytes are the given array, or "unknown component"
   * when no module hands out that array.
   *
   * @param aLicenseCheck the array a module's {@link TLinAddOnLicenseUtil.Module#getBytes()} returned
   * @return the name of the module
   */
  public String getComponentName(byte[] aLicenseCheck) {
    for (TLinAddOnLicenseUtil.Module module : TLinAddOnLicenseUtil.Module.values()) {
      // Reference equality, not content: a match needs getBytes to hand out the very array passed
      // in, so an equal copy falls through to "unknown component".
      if (module.getBytes() == aLicenseCheck) {
        // If two modules hand out the same array, the first in declaration order wins.
        return module.name();
      }
    }
    return "unknown component";
  }
}
