package com.luciad.internal.lucy.addons.vpf;

/**
 * This abstract class simply groups the prefixes that are used in the decoder's add-on names.
 */
public abstract class VpfDecoderAddOnNames {
  /**
   * Prefix for key names of VPF decoder add-ons.
   */
  public static final String BASE_PREFIX = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.";
  /**
   * Prefix for key names of the second VPF decoder add-on version.
   */
  public static final String V2_PREFIX = BASE_PREFIX + "v2.";
  /**
   * Short prefix for key names of VPF decoder add-ons.
   */
  public static final String SHORT_PREFIX = "TLcyVPFDecoderAddOn.";
}
