/*
 * Delegates every path lookup to VPFExtensionLookup and returns its entry as is.
 */
package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.VPFExtensionLookup;

public class ActiveLookupProvider implements LookupProvider {

  @Override
  public LookupEntry lookup(String aPath) {
    return VPFExtensionLookup.lookup(aPath);
  }
}
