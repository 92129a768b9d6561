/*
 * Picks one of two shared providers on each call: the delegating one while VPFExtension is active,
 * otherwise the one returning null.
 */
package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.VPFExtension;

public class LookupProviderSelector {
  private static ActiveLookupProvider activeProvider = new ActiveLookupProvider();
  private static InactiveLookupProvider inactiveProvider = new InactiveLookupProvider();

  public static LookupProvider getProvider() {
    return VPFExtension.isActive() ? activeProvider : inactiveProvider;
  }
}
