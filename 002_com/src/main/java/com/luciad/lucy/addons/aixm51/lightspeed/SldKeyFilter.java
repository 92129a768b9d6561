/*
 * Accepts only String keys that begin with "layer.SLD."; any other object, including null, is
 * rejected.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.util.ILcdFilter;

/**
 * Returns true for keys starting with "layer.SLD.".
 */
class SldKeyFilter implements ILcdFilter {
  final SldStyleCodec owner;

  SldKeyFilter(SldStyleCodec aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean accept(Object o) {
    return (o instanceof String && ((String) o).startsWith("layer.SLD."));
  }
}
