package com.luciad.internal.lucy.addons.vpf;

/**
 * Constants only. ADDON_V2_PREFIX starts with ADDON_PREFIX, so a prefix test against ADDON_PREFIX
 * also matches v2 names.
 */
public abstract class AddOnNames {

  /**
   * Addon name prefix.
   */
  public static final String ADDON_PREFIX = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.";

  /**
   * Addon v2 name prefix
   */
  public static final String ADDON_V2_PREFIX = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.";

  /**
   * Short addon name prefix.
   */
  public static final String ADDON_SHORT_PREFIX = "TLcyVPFDecoderAddOn.";

}
