/*
 * Holds the property-name prefixes of the VPF decoder add-on: a long one, a second-version long
 * one and a short one.
 */
package com.luciad.internal.lucy.addons.vpf;

public abstract class VPFDecoderAddOnNames {

  public static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.";
  public static final String PACKAGE_PREFIX_V2 = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.";
  public static final String SHORT_PREFIX = "TLcyVPFDecoderAddOn.";

}
